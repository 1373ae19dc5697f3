/*
 * Builds and holds one request. RequestBuilder collects url, parameters, headers, file and byte
 * parts and flags; its PageContext constructor pre-fills app, account, foreground-state and
 * statistics parameters, keeping statistics extras apart. build() folds those extras into an ext
 * JSON parameter and hands the builder to the RequestImpl constructor. That constructor copies
 * every collection and resolves a relative url against the host registered for hostCode. The
 * result is read through the Request interface, where getHostCode reports requestType.
 */
package com.sina.weibo.wcff.network.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.Host;
import com.sina.weibo.wcff.config.impl.ProjectConfig;
import com.sina.weibo.wcff.security.SecretProvider;
import com.sina.weibo.wcff.lifecycle.ForegroundTracker;
import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.utils.BundleUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestImpl implements Request {
    private String url;//请求url
    private Bundle params;//请求参数
    private Bundle extraParams;//统计参数，会转成ext=JSONObject形式
    private Bundle headers;//请求头参数
    /**
     * Multipart file parts keyed by field name; filled only by RequestBuilder.addFile.
     */
    private Map<String, FileEntry<File>> fileParams;
    /**
     * Raw byte values keyed by name; putTyped routes any byte[] here, whichever bundle it was
     * asked to fill.
     */
    private Map<String, byte[]> byteParams;
    private boolean needLogin;//是否需要登录
    private PageContext context;
    /**
     * Defaults to 1 and can be put back to 1 with resetRequestType; CompositeNetworkManager
     * dispatches on this value.
     */
    private int requestType;//请求类型
    /**
     * -1 means no host resolution: the url is kept exactly as given.
     */
    private int hostCode = -1;//服务器地址
    private boolean noCache;//请求缓存策略

    /**
     * Copies the builder's collections into fresh ones with putAll, so later changes to the
     * builder's bundles and maps do not reach this request; contained values such as byte arrays
     * and File objects are shared. The defaults assigned first are all overwritten from the
     * builder.
     */
    public RequestImpl(RequestBuilder builder) {
        params = new Bundle();
        extraParams = new Bundle();
        headers = new Bundle();
        fileParams = new HashMap<>();
        byteParams = new HashMap<>();
        requestType = 1;
        needLogin = true;
        context = builder.context;
        hostCode = builder.hostCode;
        // The url is resolved once, here, from the builder's hostCode, which is assigned on the
        // line before.
        url = resolveHost(builder.url, hostCode);
        params.putAll(builder.params);
        extraParams.putAll(builder.extraParams);
        headers.putAll(builder.headers);
        fileParams.putAll(builder.fileParams);
        byteParams.putAll(builder.byteParams);
        requestType = builder.requestType;
        needLogin = builder.needLogin;
        noCache = builder.noCache;
    }

    /**
     * A relative url gets the server address registered for its host code.
     */
    private static String resolveHost(String url, int hostCode) {
        // Returned unchanged when there is no url, no host code, or the url already carries a
        // scheme, meaning it is absolute.
        if (url == null || hostCode == -1 || Uri.parse(url).getScheme() != null) {
            return url;
        }
        // A missing ConfigProvider service, project config or host entry also leaves the url
        // untouched rather than failing.
        ConfigProvider configProvider = AppBootstrap.getInstance().getService(ConfigProvider.class);
        ProjectConfig projectConfig = configProvider == null ? null : (ProjectConfig) configProvider.getConfig(1);
        Host host = projectConfig == null ? null : projectConfig.getHostByType(hostCode);
        if (host == null) {
            return url;
        }
        String base = host.getUri().toString();
        // Joins with exactly one slash: base "b/" with url "/x" gives "b/x", base "b" with url "x"
        // gives "b/x", and the mixed cases are concatenated as they are.
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        } else if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }

    /**
     * @return 请求url
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * @return 请求参数
     */
    @Override
    public Bundle getParams() {
        return params;
    }

    /**
     * @return 请求头参数
     */
    @Override
    public Bundle getHeaders() {
        return headers;
    }

    /**
     * @return 文件参数
     */
    @Override
    public Map<String, FileEntry<File>> getFileParams() {
        return fileParams;
    }

    /**
     * @return bytes参数
     */
    @Override
    public Map<String, byte[]> getByteParams() {
        return byteParams;
    }

    /**
     * @return 是否需要登录后才能访问
     */
    @Override
    public boolean isLoginRequired() {
        return needLogin;
    }

    /**
     * @return 用于选择网络管理器的请求类型code
     */
    @Override
    public int getHostCode() {
        // Returns requestType rather than the hostCode field; hostCode only feeds url resolution.
        return requestType;
    }

    /**
     * @return 页面上下文
     */
    @Override
    public PageContext getContext() {
        return context;
    }

    /**
     * Mutable builder whose setters return this for chaining; the RequestImpl constructor reads
     * its package-visible fields directly.
     */
    public static final class RequestBuilder {
        Bundle params;
        Bundle extraParams;
        Bundle headers;
        int requestType;
        boolean needLogin;
        boolean noCache;
        String url;
        PageContext context;
        int hostCode;
        private Map<String, FileEntry<File>> fileParams;
        private Map<String, byte[]> byteParams;

        /**
         * Creates a builder without context or common parameters; addCommonParams cannot be used
         * on it, because it reads the context, which stays null here.
         */
        public RequestBuilder() {
            params = new Bundle();
            extraParams = new Bundle();
            headers = new Bundle();
            fileParams = new HashMap<>();
            byteParams = new HashMap<>();
            requestType = 1;
            needLogin = true;
            hostCode = -1;
        }

        /**
         * Fills params in a fixed order: app values, account values, foreground flag, then
         * statistics info, so a later step overwrites an earlier key with the same name.
         * Statistics extras go to extraParams so build() can pack them into ext.
         */
        public RequestBuilder(PageContext context) {
            params = new Bundle();
            extraParams = new Bundle();
            headers = new Bundle();
            fileParams = new HashMap<>();
            byteParams = new HashMap<>();
            requestType = 1;
            needLogin = true;
            hostCode = -1;
            this.context = context;
            //添加公共参数
            addAppParams(params);
            addAccountParams(params);
            addStateFlag(params);
            addStatisticsInfo(params);
            addStatisticsExtras(extraParams);
        }

        /**
         * 添加公共参数到指定请求
         */
        private void addCommonParamsTo(Bundle params) {
            //添加公共参数
            addAppParams(params);
            addAccountParams(params);
            addStateFlag(params);
            addStatisticsInfo(params);
            // Unlike the context constructor, the extras land directly in the target bundle as
            // plain strings instead of passing through extraParams and the ext JSON.
            addStatisticsExtras(params);
        }

        /**
         * 添加公共参数，值存储到headers中
         */
        public RequestBuilder addCommonParams() {
            // Targets headers, so on a builder made with a PageContext the common values end up
            // both in params and in headers.
            addCommonParamsTo(headers);
            return this;
        }

        public RequestBuilder setHostCode(int hostCode) {
            this.hostCode = hostCode;
            return this;
        }


        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParam(String key, Object value) {
            // A null value adds nothing; putTyped decides which typed put is used.
            putTyped(params, key, value);
            return this;
        }

        public RequestBuilder addParams(Bundle params) {
            // Raw putAll: a byte[] value stays in the bundle instead of moving to byteParams, and
            // existing keys are overwritten.
            this.params.putAll(params);
            return this;
        }

        /**
         * 在headers bundle中增加一个请求参数
         */
        public RequestBuilder addBodyParam(String key, Object value) {
            // A byte[] value still goes to byteParams rather than headers.
            putTyped(headers, key, value);
            return this;
        }

        /**
         * 在headers bundle中设置请求体字节数组
         */
        public RequestBuilder setBody(byte[] data) {
            // Kept under the key body_byte_array, not in byteParams; a later call replaces the
            // earlier array.
            headers.putByteArray("body_byte_array", data);
            return this;
        }

        /**
         * 在headers bundle中增加所有的参数。
         */
        public RequestBuilder addBodyParams(Bundle params) {
            this.headers.putAll(params);
            return this;
        }

        /**
         * 往指定bundle中增加参数，byte[]类型的值存入byteParams
         */
        private void putTyped(Bundle bundle, String key, Object value) {
            // A null value adds nothing and removes nothing, so an existing entry under the same
            // key survives.
            if (value != null) {
                // Checks run from specific to general, with boxed primitives first, then byte[],
                // then any Serializable; an Integer is stored with putInt although it is also
                // Serializable, and a value matching none of these throws
                // IllegalArgumentException.
                if (value instanceof String) {
                    bundle.putString(key, String.valueOf(value));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Short) {
                    bundle.putShort(key, (Short) value);
                } else if (value instanceof Character) {
                    bundle.putChar(key, (Character) value);
                } else if (value instanceof Byte) {
                    bundle.putByte(key, (Byte) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof byte[]) {
                    // The bundle argument is ignored here, so a byte[] passed through addBodyParam
                    // also ends up in byteParams.
                    byteParams.put(key, (byte[]) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                } else {
                    throw new IllegalArgumentException("Unsupported params type!");
                }
            }
        }

        public Bundle getParams() {
            return params;
        }

        public RequestBuilder removeParam(String key) {
            // Removes the key from headers and params only; byteParams, fileParams and extraParams
            // keep their entries.
            this.headers.remove(key);
            this.params.remove(key);
            return this;
        }

        /**
         * 重置请求类型为默认值
         */
        public RequestBuilder resetRequestType() {
            // Only requestType changes; hostCode and the url stay as set.
            requestType = 1;
            return this;
        }

        public RequestBuilder addNonNullParams(Bundle params) {
            // Unlike addParams, a null bundle is accepted and ignored.
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * 添加app相关的公共参数（在网络库中需要添加的参数）
         *
         * @param params 请求参数
         */
        private void addAppParams(Bundle params) {
            // The config is fetched with id 0 and cast to AppConfig; the same lookup is repeated
            // in addAccountParams.
            ConfigProvider configManager = context.getAppCore().getManager(ConfigProvider.class);
            AppConfig config = (AppConfig) configManager.getConfig(0);

            params.putString("c", config.getClientKey());
            params.putString("i", config.getDeviceInfo());
            // aid is the only app parameter skipped when empty; the others are put even when their
            // getters return null.
            if (!TextUtils.isEmpty(config.getAid())) {
                params.putString("aid", config.getAid());
            }
            params.putString("lang", config.getLanguage());
            params.putString("from", config.getFrom());
            params.putString("wm", config.getWm());
            params.putString("ua", config.getUa());
            params.putString("imei", config.getImei());
            params.putString("appkey", config.getAppKey());
            params.putString("l_v", config.getLVersion());
            params.putString("oldwm", config.getOldWm());
            params.putString("networktype", config.getNetworkType());
            params.putString("device_id", DeviceId.getDeviceId(context.getSysApplicationContext()));

        }

        /**
         * 添加用户信息相关的公共参数
         *
         * @param params 请求参数
         */
        private void addAccountParams(Bundle params) {
            AccountManager accountManager = context.getAppCore().getManager(AccountManager.class);
            SecretProvider securityManager = context.getAppCore().getManager(SecretProvider.class);
            User user;
            // Login state 2 sends no did or checktoken; state 1 builds checktoken from the current
            // user's uid; any other state, 0 included, builds it from an empty uid. In every state
            // uid, s and gsid are added when a current user exists.
            int accountType = accountManager.getLoginState();
            if (accountType == 2) {
                user = accountManager.getCurrentUser();
            } else if (accountType == 1) {
                ConfigProvider configManager = context.getAppCore().getManager(ConfigProvider.class);
                AppConfig config = (AppConfig) configManager.getConfig(0);
                user = accountManager.getCurrentUser();
                // did is cut to its first 32 characters, and a null or empty value becomes an
                // empty string.
                String did = config.getDid();
                if (TextUtils.isEmpty(did)) {
                    did = "";
                } else {
                    did = did.substring(0, 32);
                }
                params.putString("did", did);
                params.putString("checktoken", securityManager.buildToken(user.getUid(), did));
            } else {
                ConfigProvider configManager = context.getAppCore().getManager(ConfigProvider.class);
                AppConfig config = (AppConfig) configManager.getConfig(0);
                user = accountManager.getCurrentUser();
                String did = config.getDid();
                if (TextUtils.isEmpty(did)) {
                    did = "";
                } else {
                    did = did.substring(0, 32);
                }
                params.putString("did", did);
                params.putString("checktoken", securityManager.buildToken("", did));
            }
            if (user != null) {
                String signString = securityManager.calculateSign(user.getUid());
                params.putString("uid", user.getUid());
                params.putString("s", signString);
                params.putString("gsid", user.getGsid());
            }
        }

        /**
         * Copies the statistics stack's info map into params as strings; a missing stack or map
         * adds nothing.
         */
        private void addStatisticsInfo(Bundle params) {
            StackStatisticsInfo info = context.getStatisticsStack();
            if (info != null) {
                Map<String, String> paramsMap = info.getInfo();
                if (paramsMap != null) {
                    putAllStrings(params, paramsMap);
                }
            }
        }

        /**
         * Same for the extras map, which the context constructor directs into extraParams for the
         * ext JSON.
         */
        private void addStatisticsExtras(Bundle extras) {
            StackStatisticsInfo info = context.getStatisticsStack();
            if (info != null) {
                Map<String, String> extrasMap = info.getExtras();
                if (extrasMap != null) {
                    putAllStrings(extras, extrasMap);

                }
            }
        }

        /**
         * Each entry overwrites any key already in the bundle, including common parameters put
         * earlier.
         */
        private void putAllStrings(Bundle bundle, Map<String, String> paramsMap) {
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                bundle.putString(key, value);
            }
        }

        /**
         * Adds a file sent as a multipart part; the mime type is kept in FileEntry.fileName,
         * where RequestBodyFactory reads it.
         */
        public RequestBuilder addFile(String key, File file, String mimeType) {
            FileEntry<File> entry = new FileEntry<File>();
            entry.value = file;
            entry.fileName = mimeType;
            fileParams.put(key, entry);
            return this;
        }

        /**
         * Makes CompositeNetworkManager's login check pass for this request whatever the login
         * state is.
         */
        public RequestBuilder disableLoginCheck() {
            this.needLogin = false;
            return this;
        }

        public RequestBuilder enableNoCache() {
            noCache = true;
            return this;
        }

        /**
         * 将统计内容加入ext参数
         */
        private void addExtJson() {
            // Only a non-empty JSON object becomes ext, and it replaces any ext set earlier with
            // addParam; extraParams is filled only by the PageContext constructor, so other
            // builders get no ext here.
            JSONObject jsonObject = BundleUtils.toJson(extraParams);
            if (jsonObject != null && jsonObject.length() > 0) {
                addParam("ext", jsonObject.toString());
            }
        }

        public RequestImpl build() {
            // ext is added before the constructor copies params, so it is part of the built
            // request.
            addExtJson();
            return new RequestImpl(this);
        }

        public void addStateFlag(Bundle params) {
            // The state is read when this runs, so the flag reflects foreground status at builder
            // creation, not at send time.
            ForegroundTracker tracker = ForegroundTracker.getInstance();
            // 添加并标识当前应用前后台状态
            params.putString("sflag", tracker.isForeground() ? "1" : "0");
        }
    }

    /**
     * Generic holder of a value plus a name string, used for the entries of fileParams.
     */
    public static class FileEntry<T> {
        public T value;
        public String fileName;
    }
}
