package com.sina.push.proxy;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.security.PrivilegedAction;

/**
 * 
 * The authenticator for password.
 * 
 * 描述：以SOCKS5方式向代理请求密码认证
 */
class ProxyAuthenticator implements PrivilegedAction {
    final SocksProxy	owner;
    final InetAddress	address;

    ProxyAuthenticator(SocksProxy owner, InetAddress address){
        this.owner = owner;
        this.address = address;
    }


    @Override
    public Object run() {
        return requestAuth();
    }

    /**
     * Performs a get password authentication callback.
     * 
     * @return 
     *          The password authentication corresponding to the host.
     */
    public PasswordAuthentication requestAuth() {
        PasswordAuthentication auth = null;

        // Returns null when no default Authenticator is installed or it supplies no credentials;
        // callers must handle a null result.
        auth = Authenticator.requestPasswordAuthentication("socks.proxy.example", address, 62000, "SOCKS5", "SOCKS authentication", null);
        return auth;
    }


}
