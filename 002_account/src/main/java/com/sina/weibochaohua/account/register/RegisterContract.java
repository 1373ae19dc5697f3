/*
 * Declares the two sides of phone registration. The view shows errors, disables its register
 * button and receives its presenter. The presenter requests the SMS code and exposes the phone
 * number and extra parameter.
 */
package com.sina.weibochaohua.account.register;

import com.sina.weibochaohua.account.watcher.ValueCallback;

/**
 * 手机号注册contract
 */

public interface RegisterContract {

    interface RegisterView extends ValueCallback<RegisterPresenter> {

        // 展示错误提示
        void showError(String msg);

        // 禁用注册按钮
        void disableRegisterButton();

    }

    interface RegisterPresenter {

        // 请求注册验证码
        void requestSmsCode(String phone);

        String getUserPhone();

        String getExtParam();

    }

}
