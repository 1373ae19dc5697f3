/*
 * Hosts the draft box screen: it builds the view, model and presenter, puts a centred title in the
 * title bar, and hands its content view and lifecycle events to the presenter. The draft list is
 * rebuilt on creation and on every resume, and the presenter's receiver and send connection are
 * released on destroy.
 */
package com.sina.weibochaohua.draft;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.draft.view.DraftView;
import com.sina.weibochaohua.foundation.base.BaseActivity2;

public class DraftMainActivity extends BaseActivity2 {

    private DraftPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view, model and presenter are built before super.onCreate so the presenter already
        // exists whenever createContentView asks it for the view.
        DraftView mainView = new DraftView(this);
        DraftModel draftModel = new DraftModel(this);
        presenter = new DraftPresenter(this, mainView, draftModel);
        super.onCreate(savedInstanceState);
        presenter.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TextView tv = new TextView(this);
        tv.setText(R.string.composer_draft);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.color_333333));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar.setTitleView(tv, lp);
        titleBar.setLeftButtonBackgroundResource(R.drawable.navigationbar_back);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected View createContentView() {
        return presenter.createView(null);
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onTitleRightClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the operation run in onActivityCreated, so the list is rebuilt each time the
        // screen comes back to the foreground.
        presenter.runDraftOperation(3, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the send client and unregisters the broadcast receiver that
        // onActivityCreated registered.
        presenter.onDestroyView();
    }
}
