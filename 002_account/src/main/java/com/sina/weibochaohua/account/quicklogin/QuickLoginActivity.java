/*
 * Full-screen quick-login screen. On create it inflates its layout, wires a QuickLoginView and
 * QuickLoginPresenter to each other and registers the presenter as a lifecycle observer so its
 * destroy handler runs. It then starts the presenter and logs a login-page event.
 */
package com.sina.weibochaohua.account.quicklogin;

import android.os.Bundle;

import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class QuickLoginActivity extends BaseActivity {
    private QuickLoginPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.quick_login_activity);
        QuickLoginView view = new QuickLoginView(this);
        presenter = new QuickLoginPresenter(this, view);
        view.bindPresenter(presenter);
        getLifecycle().addObserver(presenter);
        // This must come after setContentView, because the view looks up its widgets in this
        // activity's layout.
        presenter.start();
        Bundle bundle = new Bundle();
        bundle.putString("pageState", "auth_login");
        AccountAnalyticsUtils.logActionWithBundle("loginPage", bundle, this);
    }
}
