/*
 * Sends a GET request only to learn the status code. fetchUrl opens the connection through the
 * mobile proxy from ProxyUtil when one is configured, sets timeouts and, for HTTPS, a lazily built
 * TLS socket factory, then reads the response code. The returned body holds that code as text or,
 * on any failure, the exception message; the response content itself is never read.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.os.Build;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {
    private static SSLSocketFactory sslSocketFactory;

    public static ResponseResult fetchUrl(Context context, String url) {
        ResponseResult rr = new ResponseResult();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // Before Froyo, keep-alive is turned off through a system property, which affects
            // every later HttpURLConnection in the process.
            System.setProperty("http.keepAlive", "false");
        }

        String result = "";
        try {
            URL getUrl = new URL(url);
            Proxy proxy = ProxyUtil.getProxy(context);
            HttpURLConnection connection;
            if (proxy != null) {
                connection = (HttpURLConnection) getUrl
                        .openConnection(proxy);
            } else {
                connection = (HttpURLConnection) getUrl.openConnection();
            }
            // Both timeouts are AdConfig.maxCount seconds; a value of 5 gives 5000 ms for
            // connecting and 5000 ms for reading.
            connection.setConnectTimeout(AdConfig.maxCount * 1000);
            connection.setReadTimeout(AdConfig.maxCount * 1000);
            connection.setRequestMethod("GET");
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory sf = getSslSocketFactory();
                if (sf != null) {
                    ((HttpsURLConnection) connection)
                            .setSSLSocketFactory(sf);
                }
            }
            result += connection.getResponseCode();
            // On failure this line is skipped, so the status code keeps whatever default
            // ResponseResult has and only the body carries the error.
            rr.setStatusCode(connection.getResponseCode());
        } catch (Throwable e) {
            result += e.getMessage();
        } finally {
            // finally sets the body on both the success and the failure path.
            rr.setBody(result);
        }
        return rr;
    }

    /**
     * 获取使用系统默认证书校验的SSL socket factory
     */
    public static SSLSocketFactory getSslSocketFactory() {
        // Double-checked lazy initialisation. init(null, null, null) uses the default key
        // managers, trust managers and random source. If creation throws, the field stays null,
        // the connection keeps its default factory, and the next call tries again.
        if (sslSocketFactory == null) {
            synchronized (HttpClient.class) {
                if (sslSocketFactory == null) {
                    try {
                        SSLContext sc = SSLContext.getInstance("TLS");
                        sc.init(null, null, null);
                        sslSocketFactory = sc.getSocketFactory();
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return sslSocketFactory;
    }

}
