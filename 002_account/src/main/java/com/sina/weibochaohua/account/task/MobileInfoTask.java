/*
 * Looks up mobile information for an account name. It shows a processing message, then sends the
 * name as username to AccountApi.fetchMobileInfo inside doInBackground, and afterwards reports the
 * outcome through MobileInfoCallback. A response with errno 0 is delivered as a success. An
 * APIException whose ErrorMessage has code "0" is also delivered as a success, with an info object
 * built from that error's mobile value.
 */
package com.sina.weibochaohua.account.task;

import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.models.JsonUserMobileInfo;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;

public class MobileInfoTask extends LoadingAsyncTask<Void, Void, JsonUserMobileInfo> {

    private MobileInfoCallback callback;
    private String account;
    /**
     * Only an APIException is stored here; any other exception from fetchMobileInfo is not caught
     * by requestMobileInfo.
     */
    private Throwable error;

    /**
     * 手机号登录信息回调接口。
     */
    public interface MobileInfoCallback {

         void onMobileInfo(JsonUserMobileInfo result);
         void onMobileInfoError(Throwable error);
    }

    /**
     * A new mobile info task for the given account.
     * @param activity The activity context.
     * @param callback The callback being used to deliver the results.
     * @param account The account to query.
     */
    public MobileInfoTask(BaseActivity activity, MobileInfoCallback callback, String account) {
        super(activity);
        this.callback = callback;
        this.account = account;
    }

    @Override
    protected void onPreExecute() {
        // Unlike the other tasks here, it does not call super.onPreExecute.
        if (isContextAlive()) {
            showLoading(R.string.processing);
        }
    }

    @Override
    protected JsonUserMobileInfo doInBackground(Void... params) {
        return requestMobileInfo(params);
    }

    /**
     * Returns null without setting an error when the context is gone, and onMobileInfo then calls
     * neither callback.
     */
    protected JsonUserMobileInfo requestMobileInfo(Void... args) {
        if (!isContextAlive()) return null;
        JsonUserMobileInfo result = null;
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);
        builder.addParam("username", account);
        try {
            result = AccountApi.fetchMobileInfo(builder);
        } catch (APIException e) {
            e.printStackTrace();
            this.error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(JsonUserMobileInfo result) {
        onMobileInfo(result);
    }

    /**
     * hideLoading runs before the liveness check, so the loading text is dismissed even when no
     * callback follows. A result with a non-zero errno and no stored error calls neither callback.
     */
    protected void onMobileInfo(JsonUserMobileInfo result) {
        super.onPostExecute(result);
        hideLoading();
        if (!isContextAlive()) return;

        // 优先成功后回调
        if (null != callback && null != result && result.getErrno() == 0) {
            callback.onMobileInfo(result);
        }

        if (null != error && null != callback) {
            if (error instanceof APIException) {
                APIException apiException = (APIException) error;
                ErrorMessage errorMessage = apiException.getErrorMessage();
                if (null != errorMessage) {
                    String code = errorMessage.getErrorCode();
                    // With code "0", a fresh info object with errno 0 and the error's mobile is
                    // sent to onMobileInfo, and the early return skips onMobileInfoError.
                    if ("0".equals(code)) {
                        JsonUserMobileInfo info = new JsonUserMobileInfo();
                        info.setErrno(0);
                        info.setMobile(errorMessage.getMobile());
                        callback.onMobileInfo(info);
                        return;
                    }
                }
            }
            callback.onMobileInfoError(error);
        }

    }
}
