/*
 * Hosts the phone-number registration screen. It reuses or adds the registration fragment in the
 * content frame, then builds the presenter, which binds itself to that fragment. Activity results
 * and destruction are forwarded to the presenter. A clear-stack receiver is registered in onCreate
 * and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.sina.weibochaohua.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class RegisterActivity extends BaseActivity {

    private ClearStackReceiverHolder accountHelper;
    private RegisterPresenterImpl presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard starts hidden when the window first shows. The
        // fragment's keyboard listener reacts later, when the user opens it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);

        ActionLogger.log("2524", null, null, this);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragment, so a new one is only
        // created when none is found. The presenter is still rebuilt on each onCreate and
        // reattached to whichever fragment is used.
        RegisterFragment registerFragment = (RegisterFragment) fm.findFragmentById(R.id.register_contentFrame);
        if (registerFragment == null) {
            // Create the fragment
            registerFragment = RegisterFragment.newInstance();
            AccountNavigation.replaceFragment(fm, registerFragment, R.id.register_contentFrame);
        }
        // Create the presenter
        presenter = new RegisterPresenterImpl(this, registerFragment);

        accountHelper = new ClearStackReceiverHolder(this);
        accountHelper.registerClearStackReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter receives every result after the base class has handled it.
        presenter.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountHelper.unregisterClearStackReceiver();
        presenter.onDestroyHandled();
    }

    public String getPageId(){
        return "10000608";
    }
    public String getPageParam(){
        return null;
    }
}
