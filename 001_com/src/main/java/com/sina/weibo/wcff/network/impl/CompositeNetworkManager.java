/*
 * Routes each NetworkManager call to a per-code delegate stored in a SparseArray, which the
 * constructor fills with one NetworkClient under code 1. Lifecycle calls and listener registration
 * fan out to every delegate in index order. Each request call first runs the login check, which
 * can start an async login and throw. Only after that check passes is the request dispatched,
 * keyed by its getHostCode value.
 */
package com.sina.weibo.wcff.network.impl;

import android.util.SparseArray;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.login.LoginRequestFactory;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.network.RequestHandle;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.ResultCallback;
import com.sina.weibo.wcff.network.exception.UserInvalidException;
import com.sina.weibo.wcff.network.okhttp.NetworkClient;

import org.json.JSONException;

public class CompositeNetworkManager implements NetworkManager {
    /**
     * 按hostCode存放的网络请求管理器
     */
    private SparseArray<NetworkManager> netWorkManagers = new SparseArray<>();
    private AppContext appContext;

    public CompositeNetworkManager(AppContext appContext) {
        this.appContext = appContext;
        /**
         * 目前默认OkHttp 网络访问
         */
        initManagers();
    }

    private void initManagers() {
        NetworkClient okHttpManager = new NetworkClient(appContext);
        netWorkManagers.put(1, okHttpManager);
    }

    @Override
    public void start() {
        for (int i = 0; i < netWorkManagers.size(); i++) {
            NetworkManager netWorkManager = netWorkManagers.valueAt(i);
            netWorkManager.start();
        }
    }

    @Override
    public void resume() {
        for (int i = 0; i < netWorkManagers.size(); i++) {
            NetworkManager netWorkManager = netWorkManagers.valueAt(i);
            netWorkManager.resume();
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < netWorkManagers.size(); i++) {
            NetworkManager netWorkManager = netWorkManagers.valueAt(i);
            netWorkManager.stop();
        }
    }

    @Override
    public void addListener(NetworkListener listener) {
        for (int i = 0; i < netWorkManagers.size(); i++) {
            NetworkManager netWorkManager = netWorkManagers.valueAt(i);
            netWorkManager.addListener(listener);
        }
    }


    @Override
    public Response execute(Request params) {
        checkAccount(params);
        // RequestImpl.getHostCode returns its requestType (default 1), not the hostCode used for
        // url resolution, so a default request goes to the NetworkClient.
        return netWorkManagers.get(params.getHostCode()).execute(params);
    }

    @Override
    public <T> T executeAs(Request params, Class<T> classOfT) throws ParseException, JSONException{
        checkAccount(params);
        return netWorkManagers.get(params.getHostCode()).executeAs(params,classOfT);
    }

    @Override
    public Response executeCached(Request params) {
        checkAccount(params);
        return netWorkManagers.get(params.getHostCode()).executeCached(params);
    }

    @Override
    public <T> T executeCachedAs(Request params, Class<T> classOfT) throws ParseException, JSONException{
        checkAccount(params);
        return netWorkManagers.get(params.getHostCode()).executeCachedAs(params,classOfT);
    }

    @Override
    public <T> RequestHandle enqueue(Request params, ResultCallback<T> result) {
        // The synchronous methods let the login exception reach the caller, but enqueue turns it
        // into onFailure and returns null instead of a handle, so callers must accept a null
        // handle.
        try{
            checkAccount(params);
        }catch(UserInvalidException ee){
            result.onFailure(ee);
            return null;
        }
        return netWorkManagers.get(params.getHostCode()).enqueue(params, result);
    }

    @Override
    public void download(Request params, String localPath) {
        checkAccount(params);
        netWorkManagers.get(params.getHostCode()).download(params, localPath);
    }


    /**
     * Throws only when the login state is 0 and the request requires login; requests built with
     * disableLoginCheck pass whatever the state.
     */
    private void checkAccount(Request params) {
        AccountManager accountManager = appContext.getAppCore().getManager(AccountManager.class);
        int accountType = accountManager.getLoginState();
        if (accountType == 0 && params.isLoginRequired()) {
            //需要登录但未登录时发起登录
            RequestImpl param = LoginRequestFactory.createLoginRequest(new FallbackPageContext(appContext));
            accountManager.loginAsync(param);
            throw new UserInvalidException("user invalid");
        }
    }
}
