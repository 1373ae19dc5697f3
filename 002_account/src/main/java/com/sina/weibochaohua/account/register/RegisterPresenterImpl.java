/*
 * Drives registration by phone: it reads the launch intent, sends a code request on a background
 * task and reacts to the reply. A reply that sent an SMS opens the verification screen with the
 * phone, extra parameter and request type. An invalid message shows an error, and a reply with
 * neither an SMS nor a password retries as a login-code request. Each start cancels an unfinished
 * earlier task. The login callbacks save the account, broadcast the change and open the main
 * screen.
 */
package com.sina.weibochaohua.account.register;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.VerifySmsCodeActivity;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.response.RequestSendCodeResult;
import com.sina.weibochaohua.account.task.LoginTask;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.account.utils.RegisterAnalyticsUtils;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class RegisterPresenterImpl implements LoginTask.LoginCallback, RegisterContract.RegisterPresenter {

    /**
     * Request types passed to SendCodeTask: TYPE_SEND asks for a registration code, TYPE_VERIFY
     * for a login code.
     */
    private final int TYPE_SEND = 0;
    private final int TYPE_VERIFY = 4;

    private BaseActivity activity;
    private RegisterContract.RegisterView view;
    private String info;
    private String userPhone = null;
    private String phone;
    private String extParam;
    /**
     * Stays -1 until a request returns a result. It then holds that request's type and is passed
     * to the verification screen.
     */
    private int verifyMode = -1;
    private SendCodeTask sendCodeTask;

    public RegisterPresenterImpl(BaseActivity activity, RegisterContract.RegisterView view) {
        this.view = view;
        // The presenter hands itself to the view at once, so the fragment can call back into it.
        view.accept(this);
        this.activity = activity;
        parseIntent(activity.getIntent());
    }

    private void parseIntent(Intent intent) {

        if (intent != null) {
            info = intent.getStringExtra("info");
            userPhone = intent.getStringExtra("user_phone_number");
            Uri uri = intent.getData();
            // getQueryParameter only works on hierarchical URIs, so an opaque data URI leaves
            // extParam null.
            if(uri!=null && uri.isHierarchical()){
                extParam = uri.getQueryParameter("extparam");
            }
        }
    }

    @Override
    public String getUserPhone() {
        return userPhone;
    }

    @Override
    public void onLoginSucceeded(User model) {
        // Opens the main screen, closes this one, then clears the rest of the stack. The uid is
        // logged only when a user model is given.
        AccountNavigation.openMainFrame(activity);
        activity.finish();
        AccountUtils.clearStack(activity);
        RegisterAnalyticsUtils.logRegister("qq", model != null ? model.getUid() : null, activity);
    }

    @Override
    public void onAccountReady(User model) {
        // The user is saved before the two local broadcasts go out.
        AccountUtils.saveUser(activity, model);
        BroadcastUtils.sendLocalBroadcast(activity, new Intent(WcffConstants.ACTION_LOGIN_CHANGED));
        BroadcastUtils.sendLocalBroadcast(activity, new Intent(WcffConstants.ACTION_USER_CHANGED));
    }

    @Override
    public void onLoginError(Throwable e, String contentSpId) {

        if (null != e) {
            // Any error disables the register button. API errors with one of the two codes below
            // stay silent; other API errors show their message as a toast.
            view.disableRegisterButton();
            if (e instanceof APIException) {
                APIException apiException = (APIException) e;
                boolean handled = false;
                ErrorMessage errorMessage = apiException.getErrorMessage();
                if (errorMessage != null) {
                    switch (errorMessage.getErrorCode()) {
                        case "50112071":
                            handled = true;
                            break;
                        case "-1007":
                            handled = true;
                            break;
                        default:
                            break;
                    }
                    if (!handled) {
                        ToastUtils.showToast(errorMessage.getErrorMessage());
                    }
                }
            }
        }
    }

    @Override
    public void requestSmsCode(String phone) {
        this.phone = phone;
        startSendCodeTask(TYPE_SEND);
    }

    private void cancelSendCodeTask() {
        // startSendCodeTask calls this every time, including for the retry started from within a
        // result.
        if (sendCodeTask != null && sendCodeTask.getStatus() != ExtendedAsyncTask.Status.FINISHED) {
            sendCodeTask.cancel(true);
        }
    }

    private void startSendCodeTask(int type) {
        cancelSendCodeTask();
        // Both request types use the same host code and the phone stored by requestSmsCode.
        RequestImpl.RequestBuilder requestBuilder = new RequestImpl.RequestBuilder(activity)
                .setHostCode(1007)
                .addParam("phone", phone)
                .addParam("flag", "1");
        sendCodeTask = new SendCodeTask(activity, type, requestBuilder);
        sendCodeTask.executeTask();
    }

    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {

    }

    public void onDestroyHandled() {

    }

    public void onSendCodeResult(RequestSendCodeResult result) {
        // Nulls never arrive here, because handleResult sends them to onSendCodeError instead.
        if (result != null) {
            Logger.debug("jdoe", "register sendcode result:" + result.isSendsms());
            if (result.isSendsms()) {
                forwardToVerify(result);
            } else {
                // With no SMS sent, an invalid message shows a fixed error and disables the
                // button. Otherwise, when no password is set, the same phone is retried as
                // TYPE_VERIFY. When a password is set, nothing is shown.
                if (AccountUtils.isInvalidMessage(result.getMsg())) {
                    String errorMessage = "验证码发送失败";
                    view.showError(errorMessage);
                    view.disableRegisterButton();
                }
                else if(!result.isPasswd()){
                    startSendCodeTask(TYPE_VERIFY);
                }
            }

        }
    }

    public void onSendCodeError(Throwable throwable) {
        // A null throwable, as when the type matches neither request branch, changes nothing.
        if (throwable != null) {
            view.disableRegisterButton();
            String errorMessage = throwable.getMessage();
            view.showError(errorMessage);
        }
    }

    protected void forwardToVerify(RequestSendCodeResult result) {
        Logger.debug("jdoe", "forwadverify start");
        Intent intent = new Intent(activity, VerifySmsCodeActivity.class);
        // The extra parameter, phone and mode are passed each time; cfrom is passed only when the
        // reply has one.
        intent.putExtra("extparam", extParam);
        intent.putExtra("phone", phone);
        if(!TextUtils.isEmpty(result.getCfrom())){
            intent.putExtra("cfrom", result.getCfrom());
        }
        intent.putExtra("verify_mode", verifyMode);
        activity.startActivity(intent);
        Logger.debug("jdoe", "forwadverify end");
        // The reply's message is shown as a long toast after the verification screen is started.
        Toast.makeText(activity, result.getMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public String getExtParam() {
        return extParam;
    }

    private class SendCodeTask extends LoadingAsyncTask<RequestImpl.RequestBuilder, Void, RequestSendCodeResult> {

        SendCodeTask(BaseActivity activity, int type, RequestImpl.RequestBuilder builder) {
            super(activity);
            this.type = type;
            this.builder = builder;
        }

        private Throwable exception;
        private int type;
        private RequestImpl.RequestBuilder builder;

        @Override
        protected RequestSendCodeResult doInBackground(RequestImpl.RequestBuilder... requestBuilders) {
            // The varargs are ignored; request uses the builder given to the constructor.
            return request(requestBuilders);
        }

        @Override
        protected void onPostExecute(RequestSendCodeResult result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown only while the activity is alive. hideLoading at the end
            // of handleResult closes it.
            if (isContextAlive()) {
                showLoading(R.string.processing);
            }
        }

        protected RequestSendCodeResult request(RequestImpl.RequestBuilder... requestBuilders) {
            RequestSendCodeResult result = null;
            try {
                // An APIException is kept in exception and the result stays null. A type matching
                // neither branch leaves both null.
                if (TYPE_SEND == type) {
                    result = AccountApi.requestRegisterCode(this.builder);
                } else if (TYPE_VERIFY == type) {
                    result = AccountApi.requestLoginCode(this.builder);
                }

                Logger.debug("jdoe", "regist doinbackground result:" + result);

                return result;
            } catch (APIException e) {
                exception = e;
                Logger.debug("jdoe", "regist err:" + e);
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(RequestSendCodeResult result) {
            // Calls the parent's onPostExecute directly, because the override above routes here,
            // so LoadingAsyncTask's own post-execute step still runs.
            super.onPostExecute(result);
            Logger.debug("jdoe", "regist result:" + result);
            if (null != result) {
                Logger.debug("jdoe", "regist result:" + result.isSendsms());
                // Records the type of the request that produced this result before
                // onSendCodeResult may forward it or start a retry.
                verifyMode = type;
                onSendCodeResult(result);

            } else {
                onSendCodeError(exception);
            }
            hideLoading();
        }
    }
}
