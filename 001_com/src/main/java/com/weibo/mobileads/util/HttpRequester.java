/*
 * Makes a blocking GET and reports one tracking event per call through AdUtil.trackNetApi. The
 * event Bundle carries the caller's type and is_ok, which starts at "0" and becomes "1" only after
 * a body is read. It also carries the elapsed milliseconds and a pipe-separated msg that records
 * the timeout, scheme, and status code or exception message. The method returns the body, or an
 * empty string when the request fails.
 */
package com.weibo.mobileads.util;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpRequester {

  /**
   * Sends an HTTP request to the specified URL
   * 
   * @param httpUrl
   * @param timeoutInMs
   */

  public static String httpGet(String httpUrl, final int timeoutInMs, final String type) {
    URL url = null;
    HttpURLConnection urlConn = null;
    String msg = null;
    int code = 0;
    String response = "";
    InputStream in = null;
    BufferedReader br = null;

    Bundle params = new Bundle();
    params.putString("type", type);
    final long time_start = System.currentTimeMillis();

    msg = "timeout:" + timeoutInMs + "|";
    try {
      // Set before any work, so every early exit, including a malformed URL, is reported as a
      // failure.
      params.putString("is_ok", "0");// 首先设置标记标识接口错误

      url = new URL(httpUrl);

      if (url.getProtocol().equalsIgnoreCase("https")) {
        urlConn = (HttpsURLConnection) url.openConnection();
        msg += "https|";
      } else {
        urlConn = (HttpURLConnection) url.openConnection();
        msg += "http|";
      }
      urlConn.setConnectTimeout(timeoutInMs);
      urlConn.setReadTimeout(timeoutInMs);
      urlConn.setUseCaches(false);
      urlConn.setRequestMethod("GET");
      urlConn.connect();
      code = urlConn.getResponseCode();
      // Codes 1 to 399 are read as success. A code of 400 or above leaves response empty and is_ok
      // at "0".
      if (code > 0 && code < 400) {
        in = urlConn.getInputStream();
        br = new BufferedReader(new InputStreamReader(in));
        response = "";
        StringBuffer buffer = new StringBuffer();
        String line = "";
        // readLine drops line breaks, so a multi-line body comes back joined with no separators.
        while ((line = br.readLine()) != null) {
          buffer.append(line);
        }
        response = buffer.toString();
        params.putString("is_ok", "1");// 设置标记标识接口请求成功
      } else {
        in = null;
      }
      // For example, a 5000 ms https call answered with 200 produces msg
      // "timeout:5000|https|code:200|". On an exception, the message text is appended after the
      // scheme in place of the code.
      msg += "code:" + code + "|";
    } catch (Throwable t) {
      // getMessage() can be null; string concatenation records it as "null".
      msg += t.getMessage();
    } finally {
      // Closing the stream and then the reader is harmless, because closing the reader also closes
      // the stream it wraps.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
        in = null;
      }
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
        }
      }
    }

    // 接口请求的耗时时间
    long duration = System.currentTimeMillis() - time_start;
    // If the clock moved backwards or no time passed, duration is left out of the event, so a
    // negative or zero value is never sent.
    if (time_start > 0 && duration > 0) {
      params.putString("duration", "" + duration);
    }
    params.putString("msg", msg);

    AdUtil.trackNetApi(params);

    return response;
  }

  /**
   * 使用系统默认的TrustManager
   * 
   * @param connection
   */
  public static void trustAllCertificates(HttpsURLConnection connection) {
    try {
      // Null key and trust managers make the context use the platform defaults. A failure only
      // prints a stack trace and leaves the connection's socket factory unchanged.
      SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, null, new SecureRandom());
      connection.setSSLSocketFactory(sc.getSocketFactory());
      connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    }
  }
}
