/*
 * Opens a page by routing its scheme URI through RouterManager, optionally behind a
 * LoginInterceptor and with extras passed along as a nested Bundle. The listener's onStart fires
 * first, and the router's callbacks then turn into listener calls. The start of navigation counts
 * as success, a route not found as failure and an interception as a cancel.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.router.Navigator;
import com.sina.weibo.router.NavigationCallback;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.router.LoginInterceptor;

import org.json.JSONException;

public class LinkAction extends CommonAction
{
    public static final String KEY_LINK_EXTRAS = "link_extras";

    @SerializedName("scheme")
    public String scheme;

    @Override
    public String getType() {
        return "link";
    }

    @Override
    public void action(PageContext context, final ActionRunner.ActionListener listener)
    {
        // onStart is sent even when scheme is empty; in that case nothing else follows and
        // onFinish is never called.
        if (listener != null)
        {
            listener.onStart(this,getType());
        }

        if (!TextUtils.isEmpty(scheme))
        {
            Uri schemeUri = Uri.parse(scheme);
            Navigator router = RouterManager.getInstance().routeToUri(schemeUri);

            // needLogin 1 selects the visitor login path, any other non-zero value selects
            // "login", and 0 adds no interceptor.
            if(needLogin != 0){
                String loginPath;
                if(needLogin == 1){
                    loginPath = "/account/visitorlogin";
                }else{
                    loginPath = "login";
                }
                LoginInterceptor interceptor = new LoginInterceptor(loginPath);
                router = router.addInterceptor(interceptor);
            }

            // Extras that fail to parse are logged and dropped. A parsed bundle is attached only
            // when non-empty, nested under KEY_LINK_EXTRAS so the target page reads it from that
            // one key.
            if (extras != null && extras.length() > 0)
            {
                Bundle bundle = null;
                try {
                    bundle = BundleUtils.parseBundle(extras);
                } catch (JSONException e) {
                    Logger.error(e);
                }
                if(bundle != null && bundle.size() > 0){
                    Bundle params = new Bundle();
                    params.putBundle(KEY_LINK_EXTRAS,bundle);
                    router.withExtras(params);
                }
            }

            // Success is reported as soon as navigation starts; onArrive sends nothing, so arrival
            // itself is not reported to the listener.
            router.navigateWithCallback(context, new NavigationCallback()
            {
                @Override
                public void onStart(Navigator route)
                {
                    if(listener != null)
                    {
                        listener.onFinish(LinkAction.this, LinkAction.this.getType(), true, null);
                    }
                }

                @Override
                public void onNotFound(Navigator route)
                {
                    if(listener != null)
                    {
                        listener.onFinish(LinkAction.this, LinkAction.this.getType(), false, null);
                    }
                }

                @Override
                public void onArrive(Navigator route)
                {

                }

                @Override
                public void onIntercepted(Navigator route)
                {
                    if(listener != null)
                    {
                        listener.onCancel(LinkAction.this,LinkAction.this.getType());
                    }
                }
            });
        }
    }
}
