/*
 * Reports the app moving between foreground and background as action logs. While started, it hears
 * these switches. Entering the foreground opens a new session through SessionManager and logs a
 * flag-1 record with the start time. Leaving it closes the session and logs a flag-0 record with
 * start, end and duration. Both records carry the device id and, when a user is found, that user's
 * uid.
 */
package com.sina.weibochaohua.foundation.session;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseComponent;
import com.sina.weibo.wcff.lifecycle.ForegroundListener;
import com.sina.weibo.wcff.lifecycle.ForegroundTracker;
import com.sina.weibo.wcff.log.ActionLogger;

public class StatisticsService extends BaseComponent {

    //监听App前后台切换
    private SwitchListener switchListener = new SwitchListener();
    //监听登录态
    private AccountStateListener accountListener = new AccountListener();

    public StatisticsService(AppContext appContext) {
        super(appContext);
    }

    /**
     * Listeners are added here and removed in stop, so no transitions are reported before start or
     * after stop.
     */
    @Override
    public void start() {
        super.start();
        addForegroundListener(switchListener);
        addAccountListener(accountListener);
    }

    @Override
    public int handleAction(String action, Bundle data) {
        if (ForegroundTracker.getInstance().isForeground()) {
            onForeground();
        } else {
            onBackground();
        }
        return 0;
    }

    @Override
    public void stop() {
        removeForegroundListener(switchListener);
        removeAccountListener(accountListener);
    }

    private void reportForeground() {
        // With no session the time becomes 0, which the lower bound below rejects.
        Session session = SessionManager.getCurrentSession();
        long foregroundTime = session != null ? session.getForegroundTime() : 0;
        //过滤异常的时间戳
        if (foregroundTime < 1452740129000L) {
            Logger.e("StatisticsService", "Error foreground timestamp : " + foregroundTime);
            return;
        }
        Bundle pageLog = new Bundle();
        pageLog.putInt("flag", 1);
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) { // 排除掉未登录UID
            pageLog.putString("uid", uid);
        }
        pageLog.putString("did", DeviceId.getDeviceId(getSysApplicationContext()));
        String toForegroundTime = formatTime(foregroundTime);
        pageLog.putString("toForegroundTime", toForegroundTime);
        ActionLogger.logAction("2321", null, pageLog, this);
    }

    private void reportSession() {
        Session session = SessionManager.getCurrentSession();
        if (!SessionManager.isValidSession(session)) {
            Logger.e("StatisticsService", "Session is invalid.session : " + session);
            return;
        }
        // useTime is the background time minus the foreground time, e.g. 5000 for a five-second
        // visit, reported as "5.000".
        long backgainTime = session.getBackgroundTime();
        long foregainTime = session.getForegroundTime();
        long useTime = backgainTime - foregainTime;
        //过滤异常的时间戳
        if (useTime < 0 || foregainTime < 1452740129000L || backgainTime > 4102416000000L) {
            Logger.e("StatisticsService", "Session is invalid.session : " + session);
            return;
        }
        Bundle pageLog = new Bundle();
        pageLog.putInt("flag", 0);
        String uid = getCurrentUid();
        if (!TextUtils.isEmpty(uid)) { // 排除掉未登录UID
            pageLog.putString("uid", uid);
        }
        pageLog.putString("did", DeviceId.getDeviceId(getSysApplicationContext()));
        String toForegroundTime = formatTime(foregainTime);
        String toBackgroundTime = formatTime(backgainTime);
        String duration = formatTime(useTime);
        pageLog.putString("toForegroundTime", toForegroundTime);
        pageLog.putString("toBackgroundTime", toBackgroundTime);
        pageLog.putString("useTime", duration);
        ActionLogger.logAction("2321", null, pageLog, this);
    }

    /**
     * Converts milliseconds to seconds with three decimals, e.g. 1234 gives "1.234", using the
     * default locale's number format.
     */
    private String formatTime(long timestamp) {
        return String.format("%.3f", timestamp / 1000.0);
    }

    private void onUserChanged(User newUser, User oldUser) {

    }

    /**
     * Login states 1 and 2 both read the current user. Any other state, or a null user, gives an
     * empty string, which callers leave out of the log.
     */
    private String getCurrentUid() {
        AccountManager accountManager = getAppCore().getManager(AccountManager.class);
        User currentUser = null;
        int loginState = accountManager.getLoginState();
        if (loginState == 2) {
            currentUser = accountManager.getCurrentUser();
        } else if (loginState == 1) {
            currentUser = accountManager.getCurrentUser();
        }
        return currentUser != null ? currentUser.getUid() : "";
    }

    private class SwitchListener implements ForegroundListener {
        @Override
        public void onForeground() {
            Logger.i("StatisticsService", "Switch to foreground.");
            StatisticsService.this.onForeground();
        }

        @Override
        public void onBackground() {
            Logger.i("StatisticsService", "Switch to background.");
            StatisticsService.this.onBackground();
        }
    }

    private class AccountListener implements AccountStateListener {

        @Override
        public void onAccountChanged(User newUser, User oldUser) {
            StatisticsService.this.onUserChanged(newUser, oldUser);
        }
    }

    /**
     * Stamps with wall-clock time. startSession must run before reportForeground, because the
     * report reads the session that startSession creates.
     */
    private void onForeground() {
        long foregroundTimestamp = System.currentTimeMillis();
        SessionManager.startSession(foregroundTimestamp);
        reportForeground();
    }

    /**
     * endSession must run first so that reportSession sees the background stamp. If no session
     * exists, endSession logs and returns, and the report is then dropped as invalid.
     */
    private void onBackground() {
        long backgroundTimestamp = System.currentTimeMillis();
        SessionManager.endSession(backgroundTimestamp);
        reportSession();
    }
}
