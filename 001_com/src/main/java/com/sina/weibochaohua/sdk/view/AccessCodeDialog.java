package com.sina.weibochaohua.sdk.view;

import android.content.Context;

import com.sina.weibochaohua.sdk.models.AccessCode;

/**
 * The captcha dialog a screen shows when the server asks for a code: it shows the captcha
 * picture, lets the user fetch another one and hands back the typed code so that the screen can
 * send its request again.
 */
public class AccessCodeDialog implements AccessCodeHelper.AccessCodeListener {

    /** The screen that asked for the code. */
    public interface Callback {
        /** The user typed a code; accessCode.code holds it, to send with the retried request. */
        void onAccessCodeVerified(AccessCode accessCode);

        /** A new captcha was fetched; it replaces the one the screen holds. */
        void setAccessCode(AccessCode accessCode);

        /** The user closed the dialog without a code. */
        void clearAccessCode();
    }

    private final AccessCodeHelper helper;
    private final Callback callback;

    /**
     * The callback may be null; every event is then dropped. needWeiboLogin goes unchanged to the
     * helper.
     */
    public AccessCodeDialog(Context context, AccessCode accessCode, Callback callback, boolean needWeiboLogin) {
        this.callback = callback;
        this.helper = new AccessCodeHelper(context, accessCode, this, needWeiboLogin);
    }

    public void show() {
        // The helper is created once in the constructor; show and dismiss only start and release
        // it.
        helper.start();
    }

    public void dismiss() {
        helper.release();
    }

    /** Called with the typed code once the user confirms it. */
    @Override
    public void onAccessCodeFailure(AccessCode accessCode) {
        if (callback != null) {
            // The helper's failure event is passed on as onAccessCodeVerified, so the screen
            // retries its request with accessCode.code.
            callback.onAccessCodeVerified(accessCode);
        }
    }

    /** Called when a new captcha has been fetched. */
    @Override
    public void onAccessCodeSuccess(AccessCode accessCode) {
        if (callback != null) {
            // Forwarded so that the screen's held captcha is replaced by the newly fetched one.
            callback.setAccessCode(accessCode);
        }
    }

    @Override
    public void onAccessCodeCancel() {
        if (callback != null) {
            // Clears the code the screen holds so that no stale captcha is sent with a later
            // request.
            callback.clearAccessCode();
        }
    }
}
