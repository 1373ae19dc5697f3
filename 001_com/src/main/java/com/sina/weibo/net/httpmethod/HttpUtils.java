/*
 * Sends GET or POST requests through HttpEngine and wraps the outcome in a RequestResult, read
 * either as text or as a raw stream. Every public request entry ends in sendRequestWithProxy,
 * which first refuses the call when the app is not in the foreground unless background data is
 * enabled and the module is whitelisted. It then builds an HttpRequest from the URL, the query
 * bundle, headers taken from httpMethodParams and, for POST only, a body from RequestBodyFactory.
 * executeRequest adds caller cookies as one Cookie header, runs the engine, moves the null-keyed
 * header to statusline and marks non-2xx results as errors when redirects are followed
 * automatically.
 */
package com.sina.weibo.net.httpmethod;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.RequestResult;
import com.sina.weibo.net.body.RequestBodyFactory;
import com.sina.weibo.net.engine.HttpEngine;
import com.sina.weibo.net.engine.HttpRequest;
import com.sina.weibo.net.engine.HttpResult;
import com.sina.weibo.net.engine.RequestType;

import java.io.InputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    public static int connectTimeout = 30000; // 30s

    public static int readTimeout = 60000; // 60s

    public static int bufferSize = 8192; // 8192B

    public static int maxConnections = 200;

    /**
     * Modules that may fetch data while the app is in the background; consulted only when the app
     * is not in the foreground.
     */
    private static final Whitelists moduleWhitelist = Whitelists.createDefault();

    public static enum NetworkState {
        NOTHING, MOBILE, WIFI
    }

    /**
     * Forces a string response with automatic redirect on and rethrows any exception stored in the
     * result, so for example a 404 throws, because executeRequest records non-2xx codes as errors
     * when autoRedirect is true.
     */
    public static String requestText(Context context, int module, String httpMethod, Bundle httpMethodParams,
            String url, Bundle getParams, Bundle postParams, boolean enableBgDataSwitch)
            throws WeiboIOException, BackgroudForbiddenException {
        RequestResult httpResult = sendRequest(context, url, httpMethod, getParams, postParams, httpMethodParams,
                module, false, enableBgDataSwitch, null, true);
        if (httpResult != null && httpResult.exception != null)
            throw new WeiboIOException(httpResult.exception);
        return httpResult.getResponseStr();
    }

    /**
     * Same flow as requestText but with typeBlob true, so the engine keeps the body as bytes and
     * the result's input stream is returned instead of a string.
     */
    public static InputStream openStream(Context context, String url, String httpMethod, Bundle getParams,
            Bundle postParams, Bundle httpMethodParams, int module, boolean enableBgDataSwitch)
            throws WeiboIOException, BackgroudForbiddenException {

        RequestResult requestResult = sendRequest(context, url, httpMethod, getParams, postParams, httpMethodParams,
                module, true, enableBgDataSwitch, null, true);
        if (requestResult != null && requestResult.exception != null) {
            throw new WeiboIOException(requestResult.exception);
        }

        return requestResult.getInputStream();
    }

    /**
     * Throws instead of returning false, so a true result only means the call may go on; in the
     * foreground both flags are ignored. Example: a background call with enableBgDataSwitch true
     * but a module outside the whitelist is refused.
     */
    private static boolean checkBackgroundAllowed(boolean enableBgDataSwitch, int module, Context context)
            throws BackgroudForbiddenException {
        if (!isAppInForeground(context)) {
            if (!enableBgDataSwitch || !moduleWhitelist.contains(module)) {
                throw new BackgroudForbiddenException("backgroud data forbidden . permission deny");
            }
        }
        return true;
    }

    /**
     * Same as sendRequestWithProxy with a null proxy.
     */
    public static RequestResult sendRequest(Context context, String mUrl, String httpMethod, Bundle getParams,
            Bundle postParams, Bundle httpMethodParams, int module, boolean typeBlob, boolean enableBgDataSwitch,
            Map<String, String> requestProperties, boolean autoRedirect)
            throws WeiboIOException, BackgroudForbiddenException {
        return sendRequestWithProxy(context, mUrl, httpMethod, getParams, postParams, httpMethodParams, module,
                typeBlob, enableBgDataSwitch, requestProperties, autoRedirect, null);
    }

    /**
     * Cookies are built only when requestProperties is non-null, and the status check below only
     * runs when the engine itself recorded no exception.
     */
    private static RequestResult executeRequest(int module, HttpRequest request,
            Map<String, String> requestProperties) {
        /** prepare user-defined cookies */
        if (requestProperties != null) {
            // Each entry becomes key=value plus a semicolon, and the last semicolon is cut below,
            // e.g. {a=1, b=2} gives a=1;b=2 in the map's iteration order.
            StringBuilder cookiesBuilder = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = requestProperties.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                cookiesBuilder.append(key + "=" + value);
                cookiesBuilder.append(";");
            }
            // An empty map still sets a Cookie header, with an empty value.
            String cookieStr = "";
            if (cookiesBuilder.length() > 0) {
                cookieStr = cookiesBuilder.subSequence(0, cookiesBuilder.length() - 1).toString();
            }
            Map<String, String> httpHeader = new HashMap<String, String>();
            httpHeader.put("Cookie", cookieStr);
            // Merges into the headers already set from httpMethodParams so they are kept, though a
            // Cookie key among them is overwritten.
            if (request.headers != null && request.headers.size() > 0) {
                request.headers.putAll(httpHeader);
            } else {
                request.setHeaders(httpHeader);
            }
        }

        // Read before execution; it also decides below whether a non-2xx status counts as an
        // error.
        boolean autoRedirect = request.autoRedirect;
        /** get up HttpEngine */
        HttpEngine httpClient = new HttpEngine();
        HttpResult httpResultEntity = httpClient.execute(request);
        Map<String, List<String>> header = httpResultEntity.responseHeader;
        // Replaces the engine's headers with a copy that never holds a null key.
        httpResultEntity.responseHeader = fixResponseHeaders(header);

        RequestResult httpResult = new RequestResult(httpResultEntity);
        int statusCode = httpResult.getStatusCode();
        // Example: a 302 with autoRedirect true becomes an error, while with autoRedirect false it
        // is returned without an exception.
        if (((statusCode < 200) || (statusCode >= 300)) && autoRedirect && httpResult.exception == null) {
            WeiboIOException ex = new WeiboIOException(String.format("Invalid response from server: %s", statusCode));
            httpResult.exception = ex;
        }
        return httpResult;
    }

    public static RequestResult sendRequestWithProxy(Context context, String mUrl, String httpMethod, Bundle getParams,
            Bundle postParams, Bundle httpMethodParams, int module, boolean typeBlob, boolean enableBgDataSwitch,
            Map<String, String> requestProperties, boolean autoRedirect, Proxy proxy)
            throws WeiboIOException, BackgroudForbiddenException {

        // Runs before any validation, so a forbidden background call throws even when the method
        // is invalid.
        checkBackgroundAllowed(enableBgDataSwitch, module, context);

        /** verify HTTP method */
        if (TextUtils.isEmpty(httpMethod) || (!"GET".equals(httpMethod) && !"POST".equals(httpMethod))) {
            // Only the exact upper-case strings GET and POST pass; get or PUT are rejected here.
            throw new WeiboIOException("Invalid HTTP method");
        }

        /** init HttpRequest instance */
        HttpRequest request = new HttpRequest(mUrl);

        // Missing query parameters become an empty bundle so the request always receives a
        // non-null one.
        if (getParams == null) {
            getParams = new Bundle();
        }

        Map<String, String> httpHeader = new HashMap<String, String>();
        // Each entry becomes a request header read with getString, so a value that is not a string
        // comes out as null.
        if (httpMethodParams != null && !httpMethodParams.isEmpty()) {
            for (String key : httpMethodParams.keySet()) {
                httpHeader.put(key, httpMethodParams.getString(key));
            }
        }

        RequestType type = RequestType.GET;
        HttpRequest.RequestBody<?> requestBody = null;

        if ("POST".equals(httpMethod)) {
            type = RequestType.POST;
            // The header map goes to the factory before setHeaders below, so anything the factory
            // puts into it is sent; for GET, postParams are ignored.
            requestBody = RequestBodyFactory.create(postParams, httpHeader);
        }
        request.setType(type);
        request.setHeaders(httpHeader);
        request.setGetParams(getParams);
        request.setRequestBody(requestBody);
        request.setProxy(proxy);
        request.setAutoRedirect(autoRedirect);
        // Exactly one of the two flags is set: blob requests force a byte array response, all
        // others a string.
        if (typeBlob) {
            request.setForceByteArr(typeBlob);
        } else {
            request.setForceString(true);
        }

        RequestResult httpResult = executeRequest(module, request, requestProperties);

        return httpResult;
    }

    /**
     * Compares the package of the top activity of the most recent task with this app's package; a
     * null context counts as background.
     */
    public static boolean isAppInForeground(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                String pkg = task.topActivity.getPackageName();
                if ((!TextUtils.isEmpty(pkg)) && (pkg.equals(context.getPackageName()))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Copies the headers and moves any entry stored under the null key to the key statusline; a
     * null input gives an empty map.
     */
    private static Map<String, List<String>> fixResponseHeaders(Map<String, List<String>> headers) {
        Map<String, List<String>> response_headers = new HashMap<String, List<String>>();
        // NEVER add a header of key null to response headers.
        if (headers != null) {
            // Works on a copy so the engine's own map is left as is; on an exception the trace is
            // printed and whatever was copied so far is returned.
            Map<String, List<String>> tmp = new HashMap<String, List<String>>();
            tmp.putAll(headers);
            try {
                List<String> value = tmp.remove(null);
                if (value != null) {
                    tmp.put("statusline", value);
                }
                response_headers.putAll(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response_headers;
    }

}
