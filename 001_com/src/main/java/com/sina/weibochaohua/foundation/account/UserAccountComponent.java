/*
 * Keeps a started component in step with the current account and runs InviteTipManager's clipboard
 * check. Account changes, app foregrounding and every handled action re-read the current user.
 * Foregrounding and every handled action also call syncSession. If getInviteCodeRegex returns
 * empty, syncSession registers a feature-config listener instead; that listener runs the check
 * once the value is non-empty and then unregisters itself. start must run before any of these
 * paths, because it creates accountService and sessionManager, which they use without null checks.
 */
package com.sina.weibochaohua.foundation.account;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseComponent;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.lifecycle.ForegroundListener;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibochaohua.foundation.invite.InviteTipManager;

/**
 * 用户账户管理组件
 */
public class UserAccountComponent extends BaseComponent
{
    /**
     * Obtained in start, where it is only used to register a NetworkCallback listener.
     */
    private NetworkManager networkService;
    private AccountManager accountService;
    private AccountStateListener accountListener = new AccountListener();
    private LifecycleListener lifecycleListener = new LifecycleListener();
    private ConfigListener configListener = new ConfigListener();

    /**
     * Null until start runs; stop checks for null, while syncSession and the listeners assume
     * start has already run.
     */
    private InviteTipManager sessionManager;

    public UserAccountComponent(AppContext appContext)
    {
        super(appContext);
    }

    @Override
    public void start()
    {
        super.start();
        // 注册帐号变更监听回调
        addAccountListener(accountListener);
        networkService = getAppCore().getManager(NetworkManager.class);
        // 获取帐号变更接口
        accountService = getAppCore().getManager(AccountManager.class);
        networkService.addListener(new NetworkCallback());
        addForegroundListener(lifecycleListener);
        sessionManager = new InviteTipManager();
    }

    @Override
    public int handleAction(final String action, final Bundle data)
    {
        // The parent's result code is returned unchanged, so the user refresh and clipboard sync
        // run after every action.
        final int code = super.handleAction(action, data);
        refreshUser();
        syncSession();
        return code;
    }

    private void syncSession()
    {
        // An empty value from getInviteCodeRegex means the clipboard check is deferred until a
        // config change supplies one; otherwise the check runs at once.
        if (TextUtils.isEmpty(sessionManager.getInviteCodeRegex(this))) {
            sessionManager.addListener(this, configListener);
        }
        else {
            sessionManager.checkClipboard(this);
        }
    }

    @Override
    public void stop()
    {
        super.stop();

        removeAccountListener(accountListener);
        removeForegroundListener(lifecycleListener);
        if (sessionManager != null) {
            sessionManager.removeListener(this, configListener);
        }
    }

    private void refreshUser()
    {
        final User user = accountService.getCurrentUser();
        if (user != null) {
            // Only user type 0 reaches onUserLoaded, but onUserReady runs for any non-null user; a
            // null current user triggers neither.
            if (user.getUserType() == 0) {
                onUserLoaded(user);
            }
            onUserReady();
        }
    }

    private void onUserLoaded(final User user)
    {
    }

    private void onUserReady()
    {
    }

    private class ConfigListener implements FeatureConfig.Listener2
    {

        @Override
        public void onChanged()
        {
            // Acts only once the config yields a non-empty value: it clears the stored last
            // content, checks, then removes itself so later config changes do not repeat the
            // check.
            if (!TextUtils.isEmpty(sessionManager.getInviteCodeRegex(UserAccountComponent.this))) {
                sessionManager.clearLastContent();
                sessionManager.checkClipboard(UserAccountComponent.this);
                sessionManager.removeListener(UserAccountComponent.this, configListener);
            }
        }
    }

    private class LifecycleListener implements ForegroundListener
    {
        @Override
        public void onForeground()
        {
            syncSession();
        }

        @Override
        public void onBackground()
        {
        }
    }

    private class NetworkCallback implements NetworkManager.NetworkListener
    {
    }

    private class AccountListener implements AccountStateListener
    {

        @Override
        public void onAccountChanged(User newUser, User oldUser)
        {
            refreshUser();
            // True only for a switch between two users with non-empty, different uids; logging in
            // from no user (oldUser null) or a same-uid update only refreshes the user.
            if (newUser != null && oldUser != null
                    && !TextUtils.isEmpty(newUser.getUid())&&!TextUtils.isEmpty(oldUser.getUid())
                    &&!newUser.getUid().equals(oldUser.getUid())) {
                sessionManager.clearLastContent();
                syncSession();
            }
        }

    }

}
