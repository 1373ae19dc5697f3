/*
 * Keeps app and device identifiers in the "app_config" preferences and serves them through
 * getters. init first fills the store: some keys only when absent, others refreshed on each run
 * from debug overrides, cfg.json, manifest meta-data or device utilities. It then passes the
 * stored app and client key strings through SecretProvider and keeps the results in fields. Both
 * wm values are also cached in the static WmCache fields, shared across the process. resetConfig
 * clears the store and runs init again while keeping aid.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.Configurable;
import com.sina.weibo.wcff.config.WmCache;
import com.sina.weibo.wcff.config.cfg.ConfigLoader;
import com.sina.weibo.wcff.device.DeviceUtils;
import com.sina.weibo.wcff.security.SecretProvider;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.NetUtils;

/**
 * @描述: App环境类.
 */
public class AppConfig extends BaseConfig implements Configurable {

    public static final String KEY_APP_KEY = "appkey";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_WM = "wm";
    public static final String KEY_AID = "aid";
    public static final String KEY_FROM = "from";
    public static final String KEY_L_V = "l_v";
    public static final String KEY_UA = "ua";
    public static final String KEY_CLIENT_KEY = "c";
    public static final String KEY_INFO = "i";
    public static final String KEY_DID = "did";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_IMEI = "imei";
    /**
     * This is not a store key: getLanguage returns it as the language value itself.
     */
    public static final String KEY_LANGUAGE = "zh_CN";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_GDID = "gdid";
    public static final String KEY_DUID = "duid";

    /**
     * Default returned for a missing duid and by getPlaceholder.
     */
    public static final String PLACEHOLDER = "";

    public static final int DEF_APP_ID = 1401;

    /**
     * Set only by loadDeviceKeys, so both fields are null until init has run.
     */
    private String appKey; // 注册ID
    private String clientKey;

    public AppConfig(AppContext context) {
        super(context);
    }

    @Override
    protected SharedPreferences getPrefs() {
        // Runs inside the BaseConfig constructor after context is set there, so it may use context
        // but no field of this class.
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        return storageManager.getSharedPreferences("app_config");
    }

    @Override
    public void init() {
        // initDefaults must come first, because loadDeviceKeys reads the key strings it stores.
        initDefaults(context.getSysApplicationContext());

        loadDeviceKeys();
    }

    /**
     * putIfAbsent entries keep any value stored by an earlier run, while put entries are refreshed
     * on every init. Through put, an empty string leaves the old value in place and a null value
     * throws.
     */
    private void initDefaults(Context context) {
        //AppKey
        putIfAbsent(KEY_CLIENT_KEY, "6A6650751EDEAAB0CB026E5171210169");
        putIfAbsent(KEY_APP_KEY, "DFD177B08DDCF2491FAAFADB8CD8913C");
        putIfAbsent(KEY_APP_ID, DEF_APP_ID);
        put(KEY_WM, resolveWm());
        put(KEY_FROM, resolveFrom());
        put(KEY_INFO, DeviceUtils.getDeviceId(context));
        put(KEY_UA, DeviceUtils.getDeviceInfo(context));
        put(KEY_DID, DeviceId.getDeviceId(context));
        put(KEY_DEVICE_ID, DeviceId.getDeviceId(context));
        put(KEY_DEVICE_NAME, DensityUtils.getDeviceName());
        put(KEY_IMEI, DensityUtils.getImei(context));
    }

    private void loadDeviceKeys() {
        SecretProvider secrets = AppBootstrap.getInstance().getService(SecretProvider.class);

        // The stored strings go through SecretProvider.decryptString. Only the results are kept,
        // in fields, and they are never written back to the store.
        String rawAppKey = getString(KEY_APP_KEY, null);
        appKey = secrets.decryptString(rawAppKey);

        String rawClientKey = getString(KEY_CLIENT_KEY, null);
        clientKey = secrets.decryptString(rawClientKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppId() {
        return getInt(KEY_APP_ID, DEF_APP_ID);
    }

    public String getFrom() {
        return getString(KEY_FROM, null);
    }

    public String getLVersion() {
        return getString(KEY_L_V, null);
    }

    public String getUa() {
        return getString(KEY_UA, null);
    }

    public String getWm() {
        // Prefers the process-wide cache and, on a miss, reads the store and caches what it finds.
        // Once a non-empty value is cached, later changes to the stored wm (for example by
        // resetConfig) are not seen in this process.
        String wm = WmCache.wm;
        if (TextUtils.isEmpty(wm)) {
            wm = getString(KEY_WM, null);
            WmCache.wm = wm;
        }
        return wm;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getDeviceInfo() {
        return getString(KEY_INFO, null);
    }

    public String getAid() {
        return getString(KEY_AID, null);
    }

    public String getDid() {
        String str = getString(KEY_DID, null);
        // A missing or empty stored did is recomputed from DeviceId on each call and not written
        // back.
        if (TextUtils.isEmpty(str))
            str = DeviceId.getDeviceId(context.getSysContext());
        return str;
    }

    public String getDeviceId() {
        return getString(KEY_DEVICE_ID, null);
    }

    public String getDeviceName() {
        return getString(KEY_DEVICE_NAME, null);
    }

    public String getImei() {
        String str = getString(KEY_IMEI, null);
        // Same fallback as getDid, here through DensityUtils.
        if (TextUtils.isEmpty(str))
            str = DensityUtils.getImei(context.getSysApplicationContext());
        return str;
    }

    public String getLanguage() {
        return KEY_LANGUAGE;
    }

    public void setAid(String aid) {
        putString(KEY_AID, aid);
    }

    public String getVersionName() {
        return getString(KEY_VERSION_NAME, null);
    }

    public String getVersionCode() {
        return getString(KEY_VERSION_CODE, null);
    }

    public void setVersionName(String newVersionName) {
        putString(KEY_VERSION_NAME, newVersionName);
    }

    public void setVersionCode(String newVersionCode) {
        putString(KEY_VERSION_CODE, newVersionCode);
    }

    public String getGdid() {
        return getString(KEY_GDID, null);
    }

    public void setDuid(String duid) {
        putString(KEY_DUID, duid);
    }

    public String getDuid() {
        return getString(KEY_DUID, PLACEHOLDER);
    }

    public String getPlaceholder() {
        return PLACEHOLDER;
    }

    private static final String KEY_OLD_WM = "oldwm";

    public String getOldWm() {
        // Looks in the cache, then in the stored "oldwm", then falls back to the current wm, which
        // is stored only if no "oldwm" key exists. Example: a first call with wm "A" stores and
        // caches "A"; if wm later becomes "B", getOldWm still returns "A".
        String oldWM = WmCache.oldWm;
        if (TextUtils.isEmpty(oldWM)) {
            oldWM = getString(KEY_OLD_WM, PLACEHOLDER);
        }
        if (TextUtils.isEmpty(oldWM)) {
            oldWM = getWm();
            putIfAbsent(KEY_OLD_WM, oldWM);
        }
        if (TextUtils.isEmpty(WmCache.oldWm)) {
            WmCache.oldWm = oldWM;
        }
        return oldWM;
    }

    public String getNetworkType() {
        return NetUtils.getNetworkType(context.getSysApplicationContext());
    }

    private String getDebugValue(String key) {
        // Debug overrides live in ProjectConfig's store, registered as type 1 by
        // ConfigProviderImpl. The ConfigProvider service must therefore be reachable while init
        // runs.
        ProjectConfig config = context.getAppCore().getService(ConfigProvider.class).getConfig(1);
        String value = config.getString(key, null);
        return value;
    }

    private String resolveWm() {
        // Priority order: debug override, then the cfg.json WM, then the manifest meta-data "wm",
        // then the fixed fallback. The fallback also covers a bundle whose "wm" is missing or
        // empty.
        String wm = getDebugValue(ProjectConfig.DEBUG_WM);
        if (TextUtils.isEmpty(wm)) {
            String wmInCfg = ConfigLoader.getWm(context);
            if (!TextUtils.isEmpty(wmInCfg)) {
                wm = wmInCfg;
            } else {
                Logger.info("getWMInManifest from cfg failed");

                Bundle bundle = readMetaData();
                if (bundle == null) {
                    Logger.info("getWMInManifest from default metaData null");
                    wm = "90196_90002";
                } else {
                    wm = bundle.getString("wm");
                    if (TextUtils.isEmpty(wm)) {
                        wm = "90196_90002";
                    }
                    Logger.info("getWMInManifest from manifest:" + wm);
                }
            }

        }
        return wm;
    }

    /**
     * Debug override first, then the manifest "from" entry; the fixed value is used when the
     * meta-data bundle or its entry is missing.
     */
    private String resolveFrom() {
        String from = getDebugValue(ProjectConfig.DEBUG_FROM);
        if (TextUtils.isEmpty(from)) {
            Bundle bundle = readMetaData();
            if (bundle == null) {
                from = "218C295010";
            } else {
                // bundle.get is used instead of getString because Android stores numeric-looking
                // meta-data values as numbers; toString turns them back into text.
                Object value = bundle.get(KEY_FROM);
                from = value == null ? "218C295010" : value.toString();
            }
        }
        return from;
    }

    private Bundle readMetaData() {
        // Null when the package lookup fails or the manifest declares no meta-data.
        Bundle bundle = null;
        try {
            String packageName = context.getSysApplicationContext().getPackageName();
            ApplicationInfo appInfo = context.getSysApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        return bundle;
    }

    public void resetConfig() {
        // aid is read before clear and written back after init. Any other key init does not
        // rebuild, such as version_name or oldwm, is dropped. clear's apply empties the in-memory
        // map at once, so init's putIfAbsent calls see those keys as absent.
        String aid = getAid();
        clear();
        init();
        setAid(aid);
    }
}
