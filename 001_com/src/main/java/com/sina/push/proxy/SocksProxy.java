/*
 * Opens the push socket through a fixed SOCKS proxy. It resolves the proxy host and gets a
 * PasswordAuthentication from ProxyAuthenticator under doPrivileged. It then installs those
 * credentials as the default Authenticator and connects to the target through the proxy.
 */
package com.sina.push.proxy;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;
import java.security.AccessController;

/**
 * SOCKS5 proxy of the push connection: opens the socket through the proxy
 * {@code socks.proxy.example:62000}, asking the default Authenticator for the password
 * (ProxyAuthenticator).
 */
class SocksProxy {
    static final String PROXY_HOST = "socks.proxy.example";
    static final int PROXY_PORT = 62000;

    private final String host;
    private final int port;

    SocksProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    PasswordAuthentication getAuthentication() throws IOException {
        InetAddress address = InetAddress.getByName(PROXY_HOST);
        return (PasswordAuthentication) AccessController.doPrivileged(new ProxyAuthenticator(this, address));
    }

    Socket connect(int timeoutMs) throws IOException {
        final PasswordAuthentication auth = getAuthentication();
        if (auth != null) {
            // Authenticator.setDefault is process-wide: from here on, every connection in the
            // process that asks the default Authenticator gets these credentials. When auth is
            // null, the earlier default stays.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return auth;
                }
            });
        }
        Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(PROXY_HOST, PROXY_PORT));
        Socket socket = new Socket(proxy);
        // The target address is left unresolved, so the proxy resolves its name rather than this
        // device.
        socket.connect(InetSocketAddress.createUnresolved(host, port), timeoutMs);
        return socket;
    }
}
