/*
 * Returns an HTTP proxy built from the http.proxyHost and http.proxyPort system properties, but
 * only while the active network is mobile data. On WiFi, with no active network, with no host, or
 * with a port that is not a positive number, it returns null and callers connect directly.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 检查是否使用接入点代理
 */
public class ProxyUtil
{
  public static Proxy getProxy(Context context)
  {
    Proxy proxy = null;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    if ((netInfo != null) && (netInfo.getType() == ConnectivityManager.TYPE_MOBILE))
    {
      String portProperty = System.getProperty("http.proxyPort");
      int port = -1;
      // isDigitsOnly rejects signs and letters, so "-1" or "80a" leave port at -1 and no proxy is
      // built.
      if (!TextUtils.isEmpty(portProperty) && TextUtils.isDigitsOnly(portProperty))
      {
        port = Integer.valueOf(portProperty);
      }
      String proxyHost = System.getProperty("http.proxyHost");
      if (!TextUtils.isEmpty(proxyHost) && port > 0)
      {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
      }
    }
    return proxy;
  }

}
