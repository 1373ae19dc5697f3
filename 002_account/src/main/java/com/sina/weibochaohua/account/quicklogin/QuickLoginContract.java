package com.sina.weibochaohua.account.quicklogin;

/**
 * Quick-login screen: the view shows the cached account, the presenter logs it in or hands over
 * to the full login page.
 */
public interface QuickLoginContract {

    interface IView {
        void setPresenter(Object presenter);

        void initView();

        void showToast(String message);

        void onLoginStart();

        void showUserInfo(String name, String avatarUrl);
    }

    interface IPresenter {
        void login();

        /**
         * Leaves the cached account for the full login page.
         */
        void switchAccount();

        void showLoadingDialog();
    }
}
