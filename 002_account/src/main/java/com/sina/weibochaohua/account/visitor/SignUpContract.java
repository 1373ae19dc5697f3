/*
 * Pairs the sign-up view and presenter. The presenter starts SMS sending, SMS login and password
 * login, and the view shows the countdown, resend and loading states.
 */
package com.sina.weibochaohua.account.visitor;

import com.sina.weibochaohua.account.base.BaseView;

public interface SignUpContract {
    interface SignUpView extends BaseView<SignUpPresenter> {
        void initView();

        void updateCountdown(long millisUntilFinished);

        void enableResend();

        void showLoading();

        void hideLoading();
    }

    interface SignUpPresenter {
        void sendSms(String phoneNum);

        void onLogin(String smsCode);

        void onPasswordLogin();
    }
}
