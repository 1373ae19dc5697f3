/*
 * Keeps the current account in memory, backed by two Room databases: an account table holding
 * every stored user with its state, and a login list that only receives guest users with a name.
 * init restores the current user from the account table and, if one is found, notifies the
 * listener, starts app modules and asks for detailed info. setCurrentUser is the common switch
 * path used by login and removeGuestUser: it resets module config, clears every stored state,
 * drops cached details, saves the user and notifies. Detailed info lives in fullUserInfo and in a
 * per-user storage cache that is filled from the network when empty. Login and refresh tasks are
 * kept in fields, so a new one starts only after the previous one has finished.
 */
package com.sina.weibo.wcff.account;

import android.arch.persistence.room.migration.Migration;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.abtest.AbTestManager;
import com.sina.weibo.wcff.account.datasource.AccountDataBase;
import com.sina.weibo.wcff.account.datasource.UserDao;
import com.sina.weibo.wcff.account.datasource.UserDataSource;
import com.sina.weibo.wcff.account.datasource.UserListDataBase;
import com.sina.weibo.wcff.account.login.FullUserInfoFetcher;
import com.sina.weibo.wcff.account.login.LoginRequestFactory;
import com.sina.weibo.wcff.account.login.LoginTask;
import com.sina.weibo.wcff.account.login.RefreshUserInfoTask;
import com.sina.weibo.wcff.account.datasource.CreateUserTableMigration;
import com.sina.weibo.wcff.account.datasource.CreateUserTableWithSchemeMigration;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.db.DatabaseProvider;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.UserUpdateSender;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class AccountManagerImpl implements AccountManager {

    private AppContext appContext;
    private UserDao accountDao;
    private UserDataSource userListDao;
    private NetworkManager networkService;
    private User currentUser;
    private JsonUserInfo fullUserInfo;
    private AccountStateListener accountStateListener;
    private LoginTask loginTask; // 登录异步任务引用
    private RefreshUserInfoTask refreshTask;


    public AccountManagerImpl(AppContext appContext) {
        this.appContext = appContext;
        DatabaseProvider dbManager = appContext.getAppCore().getService(DatabaseProvider.class);
        // The two migrations step the account schema from version 1 to 2 and from 2 to 3. Any
        // later schema version needs another entry appended here.
        AccountDataBase accountDataBase = dbManager.createDatabase(AccountDataBase.class,
                "account", false, new Migration[]{
                        new CreateUserTableMigration(1, 2),
                        new CreateUserTableWithSchemeMigration(2, 3)
                });
        accountDao = accountDataBase.userDao();
        UserListDataBase userListDataBase = dbManager.createDatabase(UserListDataBase.class,
                "userlist");
        userListDao = userListDataBase.userListDao();
        networkService = appContext.getAppCore().getService(NetworkManager.class);
    }

    @Override
    public void init() {
        // currentUser stays null unless the stored user has a uid, and the rest of start-up is
        // skipped in that case.
        restoreCurrentUser();
        if (null != currentUser) {
            // The old user is passed as null because no account was active before start-up.
            notifyAccountChanged(currentUser, null);
            initAppModules(true);
            // Called for its side effect: with no cached details it returns a stub and starts a
            // non-forced background refresh.
            getCurrentFullUserInfo();
        }
    }

    private void restoreCurrentUser() {
        User activeUser = accountDao.getCurrentUser();
        if (isValidUser(activeUser)) {
            currentUser = activeUser;
        }
    }

    private void initAppModules(boolean isAppLaunch) {
        // Order of steps: feature config, then network resume, then the AB test refresh, then
        // crash-report identity from the user that is already current.
        updateFeatureConfig(isAppLaunch);
        resetNetworkConfig();
        refreshAbTest();
        syncCrashlyticsUser();
    }

    private void syncCrashlyticsUser() {
        User user = getCurrentUser();
        if (null != user) {
            // Uid and screen name are each pushed only when non-empty.
            if (!TextUtils.isEmpty(user.getUid())) {
                Crashlytics.setUserIdentifier(user.getUid());
            }
            if (!TextUtils.isEmpty(user.getScreen_name())) {
                Crashlytics.setUserName(user.getScreen_name());
            }
        }
    }

    private void notifyAccountChanged(User currentUser, User user) {
        if (null != accountStateListener) {
            accountStateListener.onAccountChanged(currentUser, user);
        }
    }

    private void resetNetworkConfig() {
        NetworkManager network = appContext.getAppCore().getService(NetworkManager.class);
        network.resume();
    }

    private void updateFeatureConfig(boolean isAppLaunch) {
        // Config index 3 is cast to FeatureConfig. App launch calls init on it, while an account
        // switch (isAppLaunch false) calls clearAll.
        FeatureConfig featureConfig = (FeatureConfig) appContext.getAppCore().getService(ConfigProvider.class).getConfig(3);
        if (isAppLaunch) {
            featureConfig.init();
        } else {
            featureConfig.clearAll();
        }
    }

    private void refreshAbTest() {
        AbTestManager abTestManager = appContext.getAppCore().getService(AbTestManager.class);
        abTestManager.refresh();
    }

    /**
     * 0: 未登录, 1: 已登录, 2: 游客
     */
    @Override
    public int getLoginState() {
        // Example: a user with a uid and type 1 gives 1, and type 0 gives 2 (guest). Any other
        // type, a missing uid or no user gives 0.
        int loginState = 0;
        if (isValidUser(currentUser)) {
            int userType = currentUser.getUserType();
            if (1 == userType) {
                loginState = 1;
            } else if (0 == userType) {
                loginState = 2;
            } else {
                loginState = 0;
            }
        }
        return loginState;
    }

    @Override
    public User getCurrentUser() {
        return currentUser;
    }

    @Override
    public JsonUserInfo getCurrentFullUserInfo() {
        JsonUserInfo result = null;
        // Cached details are returned only when their id matches the current uid. For example, a
        // cache for uid A while B is current is dropped, and a stub for B is built below.
        if (null != fullUserInfo) {
            String uid = fullUserInfo.getId();
            String mActiveUid = currentUser.getUid();
            if (mActiveUid.equals(uid)) {
                result = fullUserInfo;
                return result;
            } else {
                fullUserInfo = null;
            }
        }
        // The stub carries only id and screen name. The method returns null when there is no
        // current user and no cache.
        if (null == fullUserInfo && null != currentUser) {
            result = new JsonUserInfo();
            result.setId(currentUser.getUid());
            result.setScreenName(currentUser.getScreen_name());
            refreshUserInfoAsync(false);
        }
        return result;
    }

    @Override
    public JsonUserInfo getFullUserInfo(User user) throws APIException, IOException, JSONException {
        return loadFullUserInfo(false, user);
    }

    private void clearFullUserInfo() {
        fullUserInfo = null;
    }

    @Override
    public void refreshUserInfoAsync(boolean isFetchedFromServer) {
        // While a refresh is pending or running, the call is dropped along with its
        // isFetchedFromServer flag.
        if (refreshTask == null || refreshTask.getStatus() == ExtendedAsyncTask
                .Status.FINISHED) {
            refreshTask = new RefreshUserInfoTask(appContext);
            refreshTask.setmParams(new Boolean[]{isFetchedFromServer});
            AsyncTaskManager.getInstance().execute(refreshTask, AsyncUtils.Business.LOW_IO);

        }
    }

    @Override
    public void setFullUserInfo(JsonUserInfo userInfo) {
        fullUserInfo = userInfo;
    }

    @Override
    public User getLastLoginUser() {
        // Uses the DAO's default user, while removeGuestUser picks its replacement with the DAO's
        // getLastLoginUser query.
        return accountDao.getDefaultUser();
    }

    @Override
    public List<User> getAllUsers() {
        return this.accountDao.getAllUsers();
    }

    @Override
    public List<User> getUserList() {
        return this.userListDao.getAll();
    }

    @Override
    public void setCurrentUser(User user) {
        User oldUser = null;
        if (null != currentUser) {
            // The old user is captured as a clone before the swap, and listeners receive it as the
            // second argument.
            oldUser = currentUser.cloneSafe();
        }
        currentUser = user;
        // user must not be null, because its state is set before anything else. Order matters:
        // updateUserState(0) below writes 0 to every stored row, and only the later saveUser puts
        // this user back with state 1. Swapping those two steps would leave the new user at 0.
        currentUser.setUserState(1);
        // 初始化模块
        initAppModules(false);
        //清除账号状态
        updateUserState(0);
        //清楚用户详细信息
        clearFullUserInfo();
        //账号保存登录状态
        saveUser(user);
        //通知账号状态变更
        notifyAccountChanged(this.currentUser, oldUser);
        //发送用户更新通知
        UserUpdateSender.getInstance(new FallbackPageContext(appContext)).notifyUserChanged(user);
    }

    @Override
    public void updateGsid() {
        // No-op when there is no current user or the feature config holds no gsid. Otherwise the
        // gsid is copied onto the user and persisted.
        if (null != currentUser) {
            FeatureConfig featureConfig = (FeatureConfig) appContext.getAppCore().getService(ConfigProvider.class).getConfig(3);
            String gsid = featureConfig.getString("gsid", null);
            if (!TextUtils.isEmpty(gsid)) {
                currentUser.setGsid(gsid);
                saveUser(currentUser);
            }
        }
    }

    private void updateUserState(int userState) {
        // Reads every stored user, sets the state on each, and writes them all back in one
        // insertUsers call.
        List<User> users = accountDao.getAllUsers();
        for (User user : users) {
            user.setUserState(userState);
        }
        accountDao.insertUsers(users);
    }

    @Override
    public void saveUser(User user) {
        // Every user goes into the account table. Only guests (type 0) with a non-empty name are
        // added to the login list.
        accountDao.insertUser(user);
        if (isGuestUser(user) && !TextUtils.isEmpty(user.getName())) {
            userListDao.insert(user);
        }
    }

    public void removeUser(User user) {
        // Writes the given user through updateUser with the fields as passed in.
        accountDao.updateUser(user);
    }

    @Override
    public User login(com.sina.weibo.wcff.network.Request params) throws ParseException, JSONException {
        // Blocking network call parsed into a User. A null result leaves all state unchanged and
        // is returned as is.
        User user = networkService.executeAs(params, User.class);
        if (null != user) {
            // The type is set to 1 before setCurrentUser, so getLoginState reports 1 and saveUser
            // skips the login list.
            user.setUserType(1);
            applyAid(user);
            setCurrentUser(user);
            // The timestamp is written after every successful login here, so checkGuestLogin waits
            // a full day from this point.
            saveGuestLoginTime();
        }
        return user;
    }

    @Override
    public void loginAsync(com.sina.weibo.wcff.network.Request param) {
        // Same guard as refreshUserInfoAsync: a call made while a login task is unfinished is
        // dropped along with its request.
        if (loginTask == null || loginTask.getStatus() == ExtendedAsyncTask
                .Status.FINISHED) {
            loginTask = new LoginTask();
            loginTask.setmParams(new Request[]{param});
            AsyncTaskManager.getInstance().execute(loginTask);
        }
    }

    @Override
    public void checkGuestLogin() {
        long currentTime = System.currentTimeMillis();
        long lastTime = getGuestLoginTime();
        // Example: with no saved stamp, lastTime is 0 and the difference exceeds a day, so a login
        // starts. A stamp three hours old starts nothing.
        if (currentTime - lastTime >= DateUtils.DAY_IN_MILLIS) {
            RequestImpl param = LoginRequestFactory.create(AppBootstrap.getInstance().getAppContext());
            loginAsync(param);
        }
    }

    private static long getGuestLoginTime() {
        return AppBootstrap.getInstance().getService(StorageManager.class)
                .getSharedPreferences("ACCOUNT_LOGIN")
                .getLong("guestLogin_timestamp", 0L);
    }

    private static void saveGuestLoginTime() {
        SharedPreferences sp = AppBootstrap.getInstance().getService(StorageManager.class)
                .getSharedPreferences("ACCOUNT_LOGIN");
        // commit writes synchronously on the calling thread.
        sp.edit().putLong("guestLogin_timestamp", System.currentTimeMillis()).commit();
    }

    @Override
    public void removeGuestUser() {
        int loginState = getLoginState();
        if (loginState == 2) {
            User user = getCurrentUser();
            removeUser(user);
            // If the replacement user is valid, the full switch path runs. Otherwise only the
            // in-memory state is reset below.
            User topUser = getTopUser();
            boolean isValidTopUser = (topUser != null && topUser.isValid());
            if (isValidTopUser) {
                setCurrentUser(topUser);
            } else {
                // Clears memory and tells the listeners of the logout; the stored rows stay as
                // updateUser left them.
                currentUser = null;
                clearFullUserInfo();
                notifyAccountChanged(null, user);
            }
        }
    }

    private User getTopUser() {
        return accountDao.getLastLoginUser();
    }

    /**
     * 账号有效性检测
     */
    private boolean isValidUser(User user) {
        // Valid means non-null with a non-empty uid. The user type is not checked.
        boolean valid = false;
        if (null != user) {
            String uid = user.getUid();
            if (!TextUtils.isEmpty(uid)) {
                valid = true;
            }
        }
        return valid;
    }

    private boolean isGuestUser(User user) {
        return isValidUser(user) && user.getUserType() == 0;
    }

    private void applyAid(User user) {
        // Config index 0 is cast to AppConfig and receives the user's aid.
        AppConfig appConfig = (AppConfig) appContext.getAppCore().getService(ConfigProvider.class).getConfig(0);
        appConfig.setAid(user.getAid());
    }

    @Override
    public JsonUserInfo getFullUserInfo(boolean isFetchedFromServer) throws APIException, IOException, JSONException {
        return loadFullUserInfo(isFetchedFromServer, getCurrentUser());
    }

    /**
     * With a forced fetch, details come from the network and overwrite the cache entry
     * "full_user_info" under "account" for that user. Otherwise the cache is read first, any
     * Throwable counts as a miss, and a miss is then fetched and cached. Fetch errors propagate to
     * the caller. fullUserInfo is not touched here.
     */
    private JsonUserInfo loadFullUserInfo(boolean isFetchFromServer, User user) throws APIException, IOException, JSONException {
        JsonUserInfo userInfo = null;
        String key = "full_user_info";
        StorageManager storageManager = AppBootstrap.getInstance()
                .getService(StorageManager.class);
        if (isFetchFromServer) {
            userInfo = FullUserInfoFetcher.fetch(new FallbackPageContext(appContext), user);
            storageManager.writeCacheObject(userInfo, user, "account",
                    key, StorageManager.STRATEGY.KEEP);
        } else {
            try {
                userInfo = (JsonUserInfo) storageManager.readCacheObject(user, "account", key, StorageManager.STRATEGY.KEEP, JsonUserInfo.class.getClassLoader());
                //缓存读取失败，捕获异常，主动从网络获取数据
            } catch (Throwable throwable) {
            }
            if (null == userInfo) {
                userInfo = FullUserInfoFetcher.fetch(new FallbackPageContext(appContext), user);
                storageManager.writeCacheObject(userInfo, user, "account",
                        key, StorageManager.STRATEGY.KEEP);
            }

        }
        return userInfo;
    }

    @Override
    public void setAccountStateListener(AccountStateListener accountStateListener) {
        // AccountStateDispatcher.init installs its forwarding listener through this setter.
        this.accountStateListener = accountStateListener;
    }

    @Override
    public void deleteUser(User user) {
        this.userListDao.delete(user);
    }

}
