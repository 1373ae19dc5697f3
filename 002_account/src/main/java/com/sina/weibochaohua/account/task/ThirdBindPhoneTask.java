/*
 * Sends a request that binds a phone number to a third-party login source, showing a processing
 * dialog while it runs and reporting through ThirdBindCallback. buildRequest adds the phone and
 * source, sends empty gsid and s values unless the login state is 2, and logs a ThirdBind
 * analytics event. onPostExecute reports any error, then either onNoResult or onBindSuccess, and
 * hides the dialog, all only while the context is alive.
 */
package com.sina.weibochaohua.account.task;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.models.ThirdBindPhoneResult;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;

public class ThirdBindPhoneTask extends LoadingAsyncTask<Void, Void,ThirdBindPhoneResult> {
    
    private String phone;
    private String source;
    private ThirdBindCallback callback;
    /**
     * Set only by an APIException in doInBackground and read in onPostExecute.
     */
    private Throwable error;
    
    public ThirdBindPhoneTask(BaseActivity activity,ThirdBindCallback callback,String phone,String source) {
        super(activity);
        this.callback = callback;
        this.phone = phone;
        this.source = source;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isContextAlive()) {
            showLoading(R.string.processing);
        }
    }
    
    @Override
    protected ThirdBindPhoneResult doInBackground(Void... params) {
        ThirdBindPhoneResult result = null;
        try {
            // An APIException leaves result null, so onPostExecute then calls both onBindError and
            // onNoResult.
            result = AccountApi.bindThirdPhone(buildRequest());
        } catch (APIException e1) {
            e1.printStackTrace();
            error = e1;
        }
        return result ;
    }
    
    private RequestImpl.RequestBuilder buildRequest() {
         // context is the inherited page context, not a field of this class.
         RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                 .setHostCode(1007);
         AccountManager mAccountManager = AppBootstrap.getInstance().getService(AccountManager.class);
         // Without an AccountManager no gsid or s params are added at all.
         if ((mAccountManager != null)) {
             mAccountManager.getCurrentUser();
             if (2 != mAccountManager.getLoginState()) {
                builder.addParam("gsid", "");
                 builder.addParam("s", "");
             }
         }
        builder.addParam("phone", phone);
        builder.addParam("thirdsource", source);
        // Logged while the request is built, before it is sent, so it records attempts rather than
        // outcomes.
        AccountAnalyticsUtils.logThirdLogin("ThirdBind",source,"","","",context);
        return builder;
    }
    
    @Override
    protected void onPostExecute(ThirdBindPhoneResult result) {
        super.onPostExecute(result);
        // If the context is gone no callback runs and the dialog is not hidden here.
        if (isContextAlive()) {
            if (error != null) {
                callback.onBindError(error);
            }
            
            if (result == null) {
                callback.onNoResult();
            } else {
                callback.onBindSuccess(result,phone,source);
            }
            hideLoading();
        }
    }
    
    /**
     * The task needs a non-null callback, since onPostExecute calls it without a check.
     */
    public interface ThirdBindCallback {
        
        void onBindError(Throwable error);
        
        void onNoResult();
        
        void onBindSuccess(ThirdBindPhoneResult result,String phone,String source);
    }
}
