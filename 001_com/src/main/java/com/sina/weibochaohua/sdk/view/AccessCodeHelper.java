/*
 * Runs a verification-code step for one AccessCode. The constructor picks which handler to build
 * from the code's type and the login flag. start() hands control to that handler's onDone, and
 * release() dismisses any dialog a handler holds. Results reach the caller through
 * AccessCodeListener and, when given, AccessCodeUpdateListener.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;

import com.sina.weibochaohua.sdk.models.AccessCode;

public class AccessCodeHelper {

    private AccessCode accessCode;
    private BaseAccessCodeHandler<?> loginHandler;
    private boolean isLogin;//是否需要登录
    private BaseAccessCodeHandler<?> picHandler;

    /**
     * @param accessCode     controller model
     * @param listener       验证码回调
     * @param needWeiboLogin true 需要登录的通道
     */
    public AccessCodeHelper(Context context, AccessCode accessCode, AccessCodeListener listener, boolean needWeiboLogin) {
        this(context, accessCode, listener, null, needWeiboLogin);
    }

    public AccessCodeHelper(Context context, AccessCode accessCode, AccessCodeListener listener, AccessCodeUpdateListener updateListner, boolean needWeiboLogin) {
        this.accessCode = accessCode;
        this.isLogin = needWeiboLogin;
        // accessCode must be non-null here. A picture handler is built in every case except type 1
        // with login required; that case creates no handler in this constructor.
        if (this.accessCode.type != 1 || !needWeiboLogin) {
            picHandler = new PicAccessCodeHandler(context, accessCode, listener, updateListner);
            return;
        }
    }

    public void start() {
        // Uses the same test as the constructor to choose a handler. If the chosen handler is
        // null, start does nothing.
        if (accessCode.type == 1 && isLogin) {
            if (null != loginHandler)
                loginHandler.onDone();
            return;
        }
        if (null != picHandler)
            picHandler.onDone();
    }

    public void release() {
        if (picHandler != null) {
            picHandler.dismissDialog();
        }
        if (loginHandler != null) {
            loginHandler.dismissDialog();
        }
    }

    public interface AccessCodeListener {
        void onAccessCodeSuccess(AccessCode accessCode);

        void onAccessCodeFailure(AccessCode accessCode);

        void onAccessCodeCancel();
    }

    public interface AccessCodeUpdateListener {
        void onAccessCodeUpdate(AccessCode accessCode);
    }
}
