/*
 * Wraps a server Uri, read from JSON through HostGsonAdapter, together with an integer type code.
 * It splits the Uri into scheme, host and port, and also handles a bare "host:port" string that
 * Uri parses without a host.
 */
package com.sina.weibo.wcff.config.impl;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;

@Keep
public class Host {
    @JsonAdapter(HostGsonAdapter.class)
    private Uri uri;

    /**
     * Defaults to 0 when neither a constructor nor the JSON sets it; ProjectConfig.getHostByType
     * matches on it.
     */
    private int type;

    public Host(Uri uri) {
        this.uri = uri;
    }

    public Host(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    /**
     * Null for a host given as "host:port", which has no scheme (Uri reads its host name as one).
     */
    public String getScheme() {
        return TextUtils.isEmpty(uri.getHost()) ? null : uri.getScheme();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHost() {
        // For "devhost:8080" Uri has no host, so the text before the first colon, "devhost", is
        // used. getPort then gives 8080 and getAuthority gives "devhost:8080".
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            host = uri.toString().split(":")[0];
        }
        return host;
    }

    public int getPort() {
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            String[] parts = uri.toString().split(":");
            // Integer.parseInt throws when the text after the colon is not a number.
            return parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
        }
        return uri.getPort();

    }

    public String getAuthority() {
        String host = getHost();
        int port = getPort();

        StringBuilder builder = new StringBuilder(host);

        if (port != -1) {
            builder.append(":").append(port);
        }

        return builder.toString();
    }

    public Uri getUri() {
        return uri;
    }
}
