/*
 * Drives SMS login and sign-up for visitors. sendSms requests a code through RegisterTask; on
 * success a 60-second countdown starts, cfrom is stored and registered becomes true. If the
 * request fails with error 1006, the code is requested again with source 0 and the flow switches
 * to SMS_REGISTER. onLogin acts only after a code was sent: in SMS mode it runs LoginTask with
 * this presenter as callback, and in register mode it runs NewRegistTask with registCallback. A
 * successful login either saves a follow scheme and opens the fill-info screen, or routes to the
 * destination intent; the activity finishes either way. On destroy the presenter unregisters its
 * receiver and cancels the timer.
 */
package com.sina.weibochaohua.account.visitor;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.LoginTask;
import com.sina.weibochaohua.account.task.NewRegistTask;
import com.sina.weibochaohua.account.task.RegisterTask;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.RegisterAnalyticsUtils;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class VisitorSignUpPresenter implements LifecycleObserver, LoginTask.LoginCallback,
        RegisterTask.RegisterProgressCallback, SignUpContract.SignUpPresenter {

    private SignUpContract.SignUpView view;
    private VisitorContext context;
    private ClearStackReceiverHolder accountHelper;
    private String cfrom;
    private String phone;
    private VisitorSignUpPresenter.SmsCountDownTimer countDownTimer;
    /**
     * Selects the branch in onLogin; requestSmsCode resets it to SMS, and only the 1006 retry and
     * onPasswordLogin change it.
     */
    private AccountAnalyticsUtils.LoginType loginType = AccountAnalyticsUtils.LoginType.SMS;
    private Intent destIntent;
    /**
     * True only after a code request succeeded, and cleared on any request error; onLogin does
     * nothing while it is false.
     */
    private boolean registered = false;
    private RegisterTask smsTask;

    public VisitorSignUpPresenter(VisitorContext context, SignUpContract.SignUpView view) {
        this.context = context;
        this.view = view;

        //自定义广播 用于登录成功之后finish本页面
        accountHelper = new ClearStackReceiverHolder(context.getActivity());
        // Registered once per presenter and unregistered in onDestory.
        accountHelper.registerClearStackReceiver();
    }

    //=================UI===========================================

    @Override
    public void onPasswordLogin() {
        // With PWD set, a later onLogin runs neither branch, even if registered is true.
        loginType = AccountAnalyticsUtils.LoginType.PWD;
        RouterManager.getInstance().routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(context);
    }

    @Override
    public void sendSms(String phoneNum) {
        // The first request uses source 4; the 1006 retry in onRegisterError uses 0.
        requestSmsCode(phoneNum, 4);
    }

    public void requestSmsCode(String phoneNum, int source) {
        loginType = AccountAnalyticsUtils.LoginType.SMS;
        RegisterTask.RegisterParams tmpParams = new RegisterTask.RegisterParams(source);
        // phone keeps inner spaces and is what onLogin sends, while the request strips them. For
        // example, " 138 0000 " is stored as "138 0000" and sent as "1380000".
        phone = phoneNum.toString().trim();
        tmpParams.phone = phone.replace(" ", "");
        // The cast requires the host activity to be a BaseActivity.
        smsTask = new RegisterTask((BaseActivity) context.getActivity(), this, tmpParams);
        smsTask.executeTask();
    }

    @Override
    public void onLogin(String smsCode) {
        // The click is logged as SMS on both the login and the register path.
        AccountAnalyticsUtils.logLoginClick(AccountAnalyticsUtils.LoginType.SMS, this.context);
        if (registered) {
            if (loginType == AccountAnalyticsUtils.LoginType.SMS) {
                // cfrom comes from the code-request response that set registered.
                LoginTask.LoginParams params = new LoginTask.LoginParams(5);
                params.phone = phone;
                params.smsCode = smsCode;
                params.fromSource = cfrom;
                LoginTask mLoginTask = new LoginTask((BaseActivity) this.context.getActivity(), this, params);
                mLoginTask.executeTask();
            } else if (loginType == AccountAnalyticsUtils.LoginType.SMS_REGISTER) {
                // The register path sends no cfrom, and its result goes to registCallback rather
                // than to this presenter's login callbacks.
                NewRegistTask.RegistParams params = new NewRegistTask.RegistParams();
                params.phone = phone;
                params.smsCode = smsCode;
                NewRegistTask registTask = new NewRegistTask((BaseActivity) this.context.getActivity(),
                        registCallback, params, 0);
                registTask.executeTask();
            }
        }
    }
    //==============================================================================

    public void init() {
        view.initView();
        readDestIntent();
    }

    private void readDestIntent() {
        // This is null when the caller passed no "dest_intent"; jumpToDest checks for that.
        destIntent = context.getActivity().getIntent().getParcelableExtra("dest_intent");
    }

    //======================request sms code===========================
    @Override
    public boolean onRegisterError(Throwable throwable, Context bypass) {
        // Blocks onLogin until a later request succeeds.
        registered = false;
        if (throwable instanceof APIException && ((APIException) throwable).getErrorMessage() != null
                && "1006".equals(((APIException) throwable).getErrorMessage().getErrorCode())) {
            // The assignment below has to follow this call, because requestSmsCode resets
            // loginType to SMS.
            requestSmsCode(phone, 0);
            loginType = AccountAnalyticsUtils.LoginType.SMS_REGISTER;
        } else {
            String errorMsg = throwable.getLocalizedMessage();
            showError(errorMsg);
        }
        return true;
    }

    public void showError(String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public boolean onRegisterSucceeded(NewRegistResult result) {
        countDownTimer = new VisitorSignUpPresenter.SmsCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
        cfrom = result.getCfrom();
        registered = true;
        return true;
    }
    //=======================sms login=============================================


    @Override
    public void onLoginError(Throwable throwable, String username) {
        if (throwable != null && throwable instanceof APIException) {
            ErrorMessage errMsg = ((APIException) throwable).getErrorMessage();
            if (errMsg != null) {
                // For error 50112071, the jump URL is followed only if isjump is 1 and the URL is
                // not empty, and no toast is shown.
                if ("50112071".equals(errMsg.getErrorCode())) {
                    if (errMsg.isjump == 1 && !TextUtils.isEmpty(errMsg.getErrurl())) {

                        Uri uri = Uri.parse(errMsg.getErrurl());
                        RouterManager.getInstance().routeToUri(uri).navigate(context);
                    }
                    onFinished();
                    return;
                }

                // For other API errors, a jump replaces the toast.
                if (errMsg.isjump == 1 && !TextUtils.isEmpty(errMsg.getErrurl())) {
                    Uri uri = Uri.parse(errMsg.getErrurl());
                    RouterManager.getInstance().routeToUri(uri).navigate(context);
                    onFinished();
                    return;
                } else {
                    showError(throwable.getMessage());
                }
            }
        }
        // Non-API errors and API errors without a message end here with no toast.
        onFinished();
    }

    //无论成功还是失败都会走这里
    private void onFinished() {

    }

    @Override
    public void onLoginSucceeded(User result) {
        AccountUtils.hideKeyboard(context.getActivity());
        String goto_scheme = result.getGoto_scheme();
        String fast_scheme = result.getFastregist_callback_scheme();
        Logger.debug("visitor_dev", "logintask result goto_scheme:" + goto_scheme + ", fast:" + fast_scheme);
        // goto_scheme takes priority; the fast-registration scheme is used only when it is empty.
        if (TextUtils.isEmpty(goto_scheme)) {
            goto_scheme = fast_scheme;
        }
        // With no scheme, the activity routes to the destination intent and returns the user as
        // its OK result.
        if (TextUtils.isEmpty(goto_scheme)) {
            jumpToDest();
            Intent intent = new Intent();
            intent.putExtra("account", result);
            context.getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            // The pieces join into the same preferences file name that saveLoginMode writes.
            SharedPreferences sp = context.getActivity().getSharedPreferences("com.sina" + "" +
                    ".weibochaohua.action.account_new", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("follow_scheme", goto_scheme);
            // commit writes synchronously, so follow_scheme is stored before the fill-info
            // activity starts.
            editor.commit();
            Logger.debug("visitor_dev", "account start fillinfo");
            Intent intent = new Intent().setClassName("com.sina.weibochaohua", "com.sina.weibochaohua.account.NewFillUserInfoActivity");
            intent.putExtra("from", ((Object) this).getClass().getCanonicalName());
            context.getActivity().startActivity(intent);
            // Clears the flag that saveLoginMode sets to true.
            sp.edit().putBoolean("sms_first_login", false).apply();
            Logger.debug("visitor_dev", "account end fillinfo");
        }
        // Both branches finish this screen.
        context.getActivity().finish();
        onFinished();
    }

    private void jumpToDest() {
        if (destIntent != null) {
            RouterManager.getInstance().routeToIntent(destIntent).navigate(context);
        }
    }

    @Override
    public void onAccountReady(User result) {
        // A null user is ignored, so nothing is saved or broadcast.
        if (result != null) {

            //更新账戶信息
            AccountManager accountProvider = AppBootstrap.getInstance()
                    .getService(AccountManager.class);
            // The service may be missing; the local save and broadcasts below run either way.
            if (accountProvider != null) {
                accountProvider.saveUser(result);
            }

            AccountUtils.saveUser(this.context, result);

            //发送广播 用于告知用户信息更新完毕
            BroadcastUtils.sendBroadcast(context.getActivity(), new Intent(WcffConstants.ACTION_ACCOUNT_UPDATED));
            BroadcastUtils.sendBroadcast(context.getActivity(), new Intent(WcffConstants.ACTION_USER_INFO_UPDATED));
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //生命周期管理======================================
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestory(LifecycleOwner owner) {
        // Undoes the constructor's registration; cancelling stops onTick from calling a destroyed
        // view.
        accountHelper.unregisterClearStackReceiver();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Reports the remaining time to the view each interval and turns resend back on at the end.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With the 60000 ms and 1000 ms settings, the remaining time counts down about one
            // second per tick from near 60000.
            view.updateCountdown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            view.enableResend();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    //===================自动注册===============
    @Override
    public void onRegisterStart() {
        // onRegisterStart and onRegisterEnd bracket the SMS request with the loading state.
        view.showLoading();
    }

    @Override
    public void onRegisterEnd() {
        view.hideLoading();
    }

    private NewRegistTask.NewRegistCallback registCallback = new NewRegistTask.NewRegistCallback() {
        @Override
        public void onRegistError(String error) {
            showError(error);
        }

        @Override
        public void onRegistSuccess(int loginModel, NewRegistResult result, NewRegistTask.RegistParams params) {

            //保存登录mode
            saveLoginMode(loginModel, result);
            AccountUtils.hideKeyboard(context.getActivity());

            //快注跳转
            RouterManager.getInstance().routeToPath("/main/frame").navigate(context);
            context.getActivity().finish();

            RegisterAnalyticsUtils.logRegister("phone", result.getUid(), context);
        }
    };

    private void saveLoginMode(int loginModel, NewRegistResult result) {
        // Only mode 0 writes preferences; other modes store nothing here.
        if (loginModel == 0) {
            SharedPreferences sp = context.getActivity().getSharedPreferences("com.sina" + "" +
                    ".weibochaohua.action.account_new", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("com.sina.weibochaohua.action.account_new", true);
            Logger.debug("visitor_dev", "getFollowScheme:" + result.getFollowScheme());
            editor.putString("follow_scheme", result.getFollowScheme());
            editor.putBoolean("sms_first_login", true);
            // commit writes synchronously, before the routing and finish in onRegistSuccess.
            editor.commit();
        }
    }
}
