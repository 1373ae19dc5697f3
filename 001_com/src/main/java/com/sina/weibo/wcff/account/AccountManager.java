/*
 * Declares the account contract that AccountManagerImpl fulfils: restoring the account at
 * start-up, logging in either blocking or in the background, switching and saving the current
 * user, reading detailed user info, and keeping the stored account and login lists. Calls marked
 * as blocking do network or storage work on the calling thread. They report failures as parse,
 * API, IO or JSON exceptions.
 */
package com.sina.weibo.wcff.account;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.network.exception.APIException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 用户账号管理
 */
public interface AccountManager {

    /**
     * 初始化
     */
    void init();

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    void setAccountStateListener(AccountStateListener accountStateListener);

    /**
     * 登录, 阻塞调用
     */
    User login(com.sina.weibo.wcff.network.Request authenticationParams) throws ParseException, JSONException;

    /**
     * 设置当前用户
     */
    void setCurrentUser(User user);

    /**
     * 网络请求登录
     */
    void loginAsync(com.sina.weibo.wcff.network.Request param);


    /**
     * 异步加载用户信息
     */
    void refreshUserInfoAsync(boolean isFetchedFromServer);

    /**
     * 刷新gsid
     */
    void updateGsid();

    /**
     * 获取登录状态
     */
    int getLoginState();

    /**
     * 获取当前用户
     */
    User getCurrentUser();

    /**
     * 获取当前用户的用户信息，无缓存时返回简单用户信息
     */
    JsonUserInfo getCurrentFullUserInfo();

    /**
     * 获取当前用户的详细用户信息，阻塞调用
     *
     * @param isFetchedFromServer 是否强制从服务器请求信息
     */
    JsonUserInfo getFullUserInfo(boolean isFetchedFromServer) throws APIException, IOException, JSONException;

    /**
     * 获取指定用户的详细用户信息，阻塞调用
     */
    JsonUserInfo getFullUserInfo(User user) throws APIException, IOException, JSONException;

    /**
     * 设置当前用户的详细用户信息,本地
     */
    void setFullUserInfo(JsonUserInfo userInfo);

    /**
     * 保存账号
     */
    void saveUser(User user);

    /**
     * 查询最后登录的user
     */
    User getLastLoginUser();

    /**
     * 获取账号列表
     */
    List<User> getAllUsers();

    /**
     * 获取登录列表
     */
    List<User> getUserList();

    /**
     * Removes the user from the login list only. The account table keeps its row.
     */
    void deleteUser(User user);

    /**
     * Starts a background login only when at least one day has passed since the stored guest login
     * time.
     */
    void checkGuestLogin();

    /**
     * Acts only while the current user is a guest (login state 2).
     */
    void removeGuestUser();

}
