/*
 * Runs the super-topic page by handing its work to a PageLifecycle object, by default a
 * SuperPagePresenter built with this activity. onCreate creates that object, and each later
 * lifecycle override calls super first and then forwards the same arguments, so the object sees
 * each event after the base activity has handled it. An alert raised by a button action opens a
 * follow prompt dialog.
 */
package com.sina.weibochaohua.card.supertopic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sina.weibochaohua.card.supertopic.view.AlertFollowDialog;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.AlertAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;

public class SuperPageActivity extends BaseActivity implements AlertAction.AlertListener{
    /**
     * Always reports this page as translucent.
     */
    public boolean isTranslucent() {
        return true;
    }

    protected PageLifecycle lifecycle;
    /**
     * Subclasses can override this to supply another lifecycle object; it is called once, from
     * onCreate after super.onCreate.
     */
    protected PageLifecycle createLifecycle(){
        return new SuperPagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lifecycle is null until this point, so the forwarding overrides below depend on onCreate
        // having run.
        lifecycle = createLifecycle();
        lifecycle.onCreate(savedInstanceState);
    }

    @Override
    public String getPageId() {
        // The same fixed page id is returned for every instance of this activity.
        return "30000272";
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycle.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycle.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycle.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAlert(ButtonActionModel model) {
        // Builds a new dialog for each alert in the transparent dialog style, showing the model's
        // rich content.
        AlertFollowDialog alertFollowDialog = new AlertFollowDialog(this, R.style.TransparentDialog);
        alertFollowDialog.setMessage(model.params.getRichContent());
        alertFollowDialog.show();
    }
}
