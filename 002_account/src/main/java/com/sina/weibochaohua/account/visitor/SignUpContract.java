package com.sina.weibochaohua.account.visitor;

import com.sina.weibo.wcff.mvp.BasePresenter;
import com.sina.weibo.wcff.mvp.BaseView;
import com.sina.weibochaohua.foundation.business.base.BusinessBase;

/**
 * Contract between the visitor sign-up screen and its presenter.
 */
public interface SignUpContract extends BusinessBase {
    interface SignUpView extends BaseView<SignUpPresenter> {
        void initView();

        /**
         * Receives the remaining milliseconds once per countdown tick.
         */
        void updateCountdown(long millisUntilFinished);

        void enableResend();

        void showLoading();

        void onPasswordLogin();
    }

    interface SignUpPresenter extends BasePresenter {
        void sendSms(String phoneNum);

        void onLogin(String smsCode);

        void onPasswordLogin();
    }
}
