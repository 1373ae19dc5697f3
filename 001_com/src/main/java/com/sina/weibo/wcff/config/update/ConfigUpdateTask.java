/*
 * Sends one push/active request on a worker thread and returns whether it succeeded.
 * doInBackground passes the Long[] to runUpdate, which builds the request body from the feature,
 * push-active and app configs, sends it, applies any parsed RemoteConfigs to the feature config
 * and then refreshes the account's gsid. onPostExecute hands the Boolean to handleResult, which
 * subclasses can override. The page context is held weakly, so a running task does not keep it
 * alive.
 */
package com.sina.weibo.wcff.config.update;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.config.impl.PushActiveConfig;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.ChannelUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConfigUpdateTask extends
        ExtendedAsyncTask {

    /**
     * Cleared once the context is collected; runUpdate then returns false without sending
     * anything.
     */
    protected WeakReference<PageContext> contextRef;

    public ConfigUpdateTask(PageContext context) {
        this.contextRef = new WeakReference<PageContext>(context);
    }

    protected Boolean runUpdate(Long... paramss) {

        PageContext context = contextRef.get();
        if (context == null) {
            return false;
        }

        // The array must have at least two elements, a flag and then a time in milliseconds. These
        // reads sit outside the try, so a shorter array throws out of runUpdate.
        long flag = paramss[0];
        long localTime = paramss[1];

        ConfigProvider configProvider = context.getAppCore().getService(ConfigProvider.class);
        FeatureConfig featureConfig = (FeatureConfig) configProvider.getConfig(3);

        String push_version = featureConfig
                .getString("push_version", null);
        // A missing value becomes an empty string, so the push_version parameter is always sent.
        if (TextUtils.isEmpty(push_version)) {
            push_version = "";
        }

        String preinstall_wm = ChannelUtils.getPreInstallChannel();
        if (TextUtils.isEmpty(preinstall_wm)) {
            preinstall_wm = "";
        }

        PushActiveConfig pushConfig = (PushActiveConfig) configProvider.getConfig(4);
        Map<String, ?> pushConfigMap = pushConfig.getAll();

        AppConfig appConfig = (AppConfig) configProvider.getConfig(0);
        int appId = appConfig.getAppId();
        // Seconds with three decimals: a localTime of 1500000000123 gives "1500000000.123".
        String sequenceid = String.format("%.3f", localTime / 1000.0);

        NetworkManager netWorkManager = context.getAppCore().getService(
                NetworkManager.class);
        // The body joins the fixed fields from the feature and app configs with the entries added
        // below. enableNoCache is set on this request.
        RequestImpl.RequestBuilder builder =
                new RequestImpl.RequestBuilder(context)
                        .setHostCode(1004)
                        .setUrl("push/active")
                        .addBodyParam("flag", String.valueOf(flag))
                        .addBodyParam("sequenceid", sequenceid)
                        .addBodyParam("push_version", push_version)
                        .addBodyParam("preinstall_wm", preinstall_wm)
                        .addBodyParam("app_id", String.valueOf(appId))
                        .addBodyParam("ua", appConfig.getUa())
                        .addBodyParam("gdid", appConfig.getGdid())
                        .addBodyParam("device_name", appConfig.getDeviceName())
                        .addBodyParam("device_id", appConfig.getDeviceId())
                        .addBodyParam("from", appConfig.getFrom())
                        .enableNoCache();

        // Every stored push-active entry is sent as an extra body field, with its stored key as
        // the name.
        appendParams(builder, pushConfigMap);

        RequestImpl params = builder.build();
        try {
            // Parsed by RemoteConfigsParser, the parser that @ParseWith names on RemoteConfigs.
            // The result is null for an empty body or an object with no keys, and then only the
            // account refresh runs.
            RemoteConfigs configs = netWorkManager.executeCachedAs(params, RemoteConfigs.class);
            if (configs != null) {
                saveConfigs(configProvider, configs);
            }
            // Runs only after the request completes without throwing. A failure here also makes
            // the task return false.
            refreshAccount(context);

        } catch (Throwable e) {
            Logger.logException(e);
            return false;
        }

        return true;
    }

    private void appendParams(
            RequestImpl.RequestBuilder builder,
            Map<String, ?> params) {
        Set<?> paramEntries = params.entrySet();
        for (Iterator<?> it = paramEntries.iterator(); it.hasNext(); ) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
            String name = entry.getKey();
            Object value = entry.getValue();
            builder.addBodyParam(name, value);
        }
    }


    private void saveConfigs(ConfigProvider configProvider, RemoteConfigs configs) {
        FeatureConfig featureConfig = (FeatureConfig) configProvider.getConfig(3);
        featureConfig.applyUpdate(configs);
    }


    private void refreshAccount(PageContext context) {
        AccountManager accountManager = context.getAppCore().getService(AccountManager.class);
        accountManager.updateGsid();
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // This cast works only when the array was created as Long[], as startUpdateTask does; a
        // plain Object[] throws ClassCastException.
        return runUpdate((Long[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        handleResult((Boolean) object);
    }

    /**
     * Subclasses override this to act on the result. The default only forwards it to the base
     * onPostExecute.
     */
    protected void handleResult(Boolean updated) {
        super.onPostExecute(updated);
    }
}
