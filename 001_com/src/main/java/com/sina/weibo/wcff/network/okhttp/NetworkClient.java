/*
 * Implements the app's network service on top of one OkHttp client. start() reads the app and
 * project configs, caches the user agent and builds the client, so it must run before any request
 * method, because those methods use the client and host config it sets. A request URL passes
 * through applyDebugHost, then rewriteApiUrl (downloads skip this step), then gets its query
 * parameters appended. It is then built with HeaderRequestBuilder, so every call carries the
 * User-Agent and, when the current user has a gsid, a gsid header. Synchronous results are wrapped
 * in OkHttpResponse and checked by ApiErrorHandler, the As variants parse them with
 * DefaultResponseParser, and enqueue hands results to a callback instead.
 */
package com.sina.weibo.wcff.network.okhttp;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.UriUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.ServerConfig;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.ProjectConfig;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.network.RequestHandle;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.base.DefaultResponseParser;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.exception.ApiErrorHandler;
import com.sina.weibo.wcff.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * 基于okhttp实现的http client
 * 
 */
public class NetworkClient implements NetworkManager {
    private OkHttpClient httpClient;
    /**
     * Static and set only on the first start() call, so every instance and the static
     * HeaderRequestBuilder share that first user agent.
     */
    private static String userAgent;
    private ProjectConfig hostConfig;
    private AppConfig appConfig;

    private AppContext appContext;

    public NetworkClient(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void start() {
        ConfigProvider configManager = appContext.getAppCore().getService(ConfigProvider.class);
        // Config index 0 is cast to AppConfig and index 1 to ProjectConfig, so a config of another
        // type at either index fails here with ClassCastException.
        appConfig = (AppConfig) configManager.getConfig(0);
        if (userAgent == null) {
            userAgent = appConfig.getUa();
        }
        hostConfig = (ProjectConfig) configManager.getConfig(1);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ProjectConfig config = (ProjectConfig) configManager.getConfig(1);
        // the debug SSL switch accepts every certificate and host, so a debuggable build alone honours it
        if (config.isSskDebug() && (appContext.getSysApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // The socket factory and the always-true hostname verifier replace the builder's
            // defaults only inside this branch; otherwise OkHttp's default TLS checks stay in
            // place.
            SSLContext sslContext = createSslContext();
            builder.sslSocketFactory(sslContext.getSocketFactory())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
        }
        // Built on each start() call, so calling start() again replaces the client, while
        // userAgent keeps its first value.
        httpClient = builder.build();
    }

    // for https
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        // The check methods are empty, so no chain is rejected, and no accepted issuers are
        // reported.
        TrustManager[] trustAllCerts = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    java.security.cert.X509Certificate[] x509Certificates = new java.security.cert.X509Certificate[0];
                    return x509Certificates;
                }
            }
        };
        // If the "SSL" protocol is unavailable or init fails, the error is only printed and null
        // is returned to start().
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * Listeners are ignored, and resume and stop do nothing, so this client has no lifecycle steps
     * beyond start().
     */
    @Override
    public void addListener(NetworkListener listener) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    /**
     * SneakyThrows lets the IOException from the call, and anything ApiErrorHandler throws,
     * propagate without a throws clause.
     */
    @SneakyThrows
    @Override
    public Response execute(Request params) {
        String url = applyDebugHost(params.getUrl());
        String middleUrl = rewriteApiUrl(url);
        String newUrl = UriUtils.appendParams(UriUtils.appendParams(middleUrl, params.getParams()), params.getHeaders());
        // No method is set, so the builder's default GET is sent with no body.
        okhttp3.Request request = new HeaderRequestBuilder().url(newUrl).build();
        okhttp3.Response response = httpClient.newCall(request).execute();
        Response newResponse = new OkHttpResponse(response);
        // The flag is computed from the original URL, before the debug-host and rewrite steps
        // change it.
        ApiErrorHandler.checkResponse(params.getContext(), newResponse, CommonUtils.isNotWeiboApi(params.getUrl()));
        return newResponse;
    }

    @Override
    public <T> T executeAs(Request params, Class<T> classOfT) throws ParseException, JSONException {
        // Reuses execute, so this parses the result of a GET, while executeCachedAs parses the
        // result of a POST.
        Response response = execute(params);
        DefaultResponseParser<T> handler = new DefaultResponseParser<T>();
        return handler.parse(response, classOfT);
    }

    @SneakyThrows
    @Override
    public Response executeCached(Request params) {
        String url = applyDebugHost(params.getUrl());
        String middleUrl = rewriteApiUrl(url);
        String newUrl = UriUtils.appendParams(middleUrl, params.getParams());
        // Unlike execute, the body comes from RequestBodyFactory and the request is a POST;
        // nothing in this method reads or writes a cache.
        RequestBody requestBody = RequestBodyFactory.buildRequestBody(params);
        okhttp3.Request request = new HeaderRequestBuilder().url(newUrl).post(requestBody).build();
        okhttp3.Response response = httpClient.newCall(request).execute();
        Response newResponse = new OkHttpResponse(response);
        ApiErrorHandler.checkResponse(params.getContext(), newResponse, CommonUtils.isNotWeiboApi(params.getUrl()));
        return newResponse;
    }

    @Override
    public <T> T executeCachedAs(Request params, Class<T> classOfT) throws ParseException, JSONException {
        Response response = executeCached(params);
        DefaultResponseParser<T> handler = new DefaultResponseParser<T>();
        return handler.parse(response, classOfT);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> RequestHandle enqueue(Request params, com.sina.weibo.wcff.network.ResultCallback<T> result) {
        String url = applyDebugHost(params.getUrl());
        url = rewriteApiUrl(url);
        url = UriUtils.appendParams(url, params.getParams());
        RequestBody requestBody = RequestBodyFactory.buildRequestBody(params);
        okhttp3.Request.Builder requestBuilder = new HeaderRequestBuilder().url(url);
        requestBuilder.post(requestBody);
        ResponseCallback<T> callBack;
        // As in the synchronous paths, the host test uses the original URL: URLs that fail the API
        // check get ErrorCheckingCallback and all others get the plain ResponseCallback.
        if (CommonUtils.isNotWeiboApi(params.getUrl())) {
            callBack = new ErrorCheckingCallback<T>(params.getContext(), result);
        } else {
            callBack = new ResponseCallback<T>(params.getContext(), result);
        }

        Call call = httpClient.newCall(requestBuilder.build());
        // The returned handle wraps the same Call that is enqueued next, so it refers to this
        // in-flight request.
        RequestHandle realCall = new OkHttpCall(call);
        call.enqueue(callBack);
        return realCall;
    }

    @SneakyThrows
    @Override
    public void download(Request params, String localPath) {
        // support breakpoint download
        File file = new File(localPath);
        File parent = file.getParentFile();
        // Requires at least 3 * 1024 * 1024 = 3,145,728 bytes free in the parent directory,
        // whatever the size of the download.
        long usableSpace = parent.getUsableSpace();
        if (usableSpace < 3 * 1024 * 1024) {
            throw new NoFreeSpaceException("The SD card usable space not enough! size:" + usableSpace);
        }
        RandomAccessFile raFile = new RandomAccessFile(file, "rw");
        // Opening in "rw" mode creates a missing file. A new file therefore has length 0 and the
        // seek goes to 0, while an existing 5000-byte file resumes at offset 5000.
        long breakpoint = file.length();
        if (file.exists()) {
            raFile.seek(breakpoint);
        }
        String url = applyDebugHost(params.getUrl());
        url = UriUtils.appendParams(url, params.getParams());
        okhttp3.Request.Builder requestBuilder = new HeaderRequestBuilder().url(url);
        // Identity encoding asks for the body uncompressed, so its bytes line up with file
        // offsets. The open-ended range requests everything from the breakpoint, e.g.
        // "bytes=5000-".
        requestBuilder.addHeader("Accept-Encoding", "identity").addHeader("Range", "bytes=" + breakpoint + "-");
        okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
        // Any non-2xx code becomes an APIException whose ErrorMessage carries the numeric code as
        // a string and the status message.
        if (!response.isSuccessful()) {
            // 校验HTTP Code
            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.setErrorCode(String.valueOf(response.code()));
            errorMessage.setErrorMessage(response.message());
            APIException apiException = new APIException(response.message());
            apiException.setErrorMessage(errorMessage);
            throw apiException;
        }
        long contentLength = response.body().contentLength();
        InputStream inputStream = response.body().byteStream();
        // Only a length of exactly 0 is rejected, so an unknown length of -1 still streams.
        if (contentLength == 0 || inputStream == null) {
            throw new APIException("Content length is " + contentLength);
        }
        byte[] buffer = new byte[10 * 1024];
        int count = 0;
        try {
            // Copies in 10 * 1024 = 10,240-byte chunks, and each write lands at the current file
            // position, so the data appends after the breakpoint.
            while (count != -1) {
                count = inputStream.read(buffer);
                if (count > -1) {
                    raFile.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(raFile);
            response.close();
        }
    }

    private String applyDebugHost(String url) {
        // Depends on start() having set hostConfig, and the mapping itself is done by
        // ProjectConfig.
        return hostConfig.applyDebugHost(url);
    }

    /**
     * Being static, it reads the shared userAgent and gets the account service through
     * AppBootstrap, not through this instance's AppContext.
     */
    private static class HeaderRequestBuilder extends okhttp3.Request.Builder {
        public HeaderRequestBuilder() {
            // Headers are fixed when the builder is created, so the gsid is that of the user
            // logged in at that moment.
            header("User-Agent", userAgent);
            AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
            User user = accountManager.getCurrentUser();
            if (user != null && !TextUtils.isEmpty(user.getGsid())) {
                header("gsid", user.getGsid());
            }
        }
    }

    // 将特定host的请求改写到配置的服务地址
    private String rewriteApiUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            if ("forum.example".equals(host)) {
                url = ServerConfig.getInstance().getUrl("chaohua_serve") + uri.getEncodedPath();
            } else if ("gateway.example".equals(host)) {
                url = ServerConfig.getInstance().getUrl("mapi_serve") + uri.getEncodedPath();
            }
        }
        return url;
    }
}
