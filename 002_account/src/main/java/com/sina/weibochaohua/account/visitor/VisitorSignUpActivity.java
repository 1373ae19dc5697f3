/*
 * Hosts the visitor SMS sign-up screen. onCreate sets the layout, builds a context, a view and a
 * presenter on top of this activity, and links the view to the presenter. It then registers the
 * presenter for lifecycle events, initializes it and logs a page event. Activity results go on to
 * the presenter, and closing the screen runs no transition animation.
 */
package com.sina.weibochaohua.account.visitor;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

/**
 * 游客登录，登录注册入口
 */
public class VisitorSignUpActivity extends BaseActivity {

    private VisitorSignUpPresenter presenter;

    public String getPageId() {
        return "30000285";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ly_visitor_signup);

        VisitorContext visitor = new VisitorContext(this);
        VisitorSignUpView view = new VisitorSignUpView(visitor);
        presenter = new VisitorSignUpPresenter(visitor, view);
        // The view gets its presenter before init calls initView.
        view.setPresenter(presenter);

        // Lifecycle observation lets the presenter unregister its receiver and cancel its
        // countdown on destroy.
        getLifecycle().addObserver(presenter);

        presenter.init();
        sendPageAnalytics();
    }

    private void sendPageAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString("pageState", "sms");
        // Logs the login page with pageState "sms", matching the presenter's default login type.
        AccountAnalyticsUtils.logActionWithBundle("loginPage", bundle, this);
    }

    public boolean supportsSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }
}
