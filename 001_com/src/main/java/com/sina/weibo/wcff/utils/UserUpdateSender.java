package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.support.v4.util.Pair;
import android.webkit.CookieManager;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.CookieData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in user's web cookie, tells registered callbacks when a new one is saved and
 * announces user changes to the app by local broadcast.
 */
public class UserUpdateSender {

    public interface Callback {
        void onCookieUpdated(CookieData cookieData);

        void onCancel();

        void onFailure();
    }

    public static final String EXTRA_USER = "user";

    private static final String PREFS = "user_update_sender";
    private static final String KEY_EXPIRE = "cookie_expire";
    private static final String KEY_UID = "cookie_uid";
    private static final String COOKIE_DOMAIN = ".weibo.cn";

    /**
     * Built once from the first caller's application context, so it never holds a page or an
     * activity.
     */
    private static UserUpdateSender instance;

    private final Context context;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    private UserUpdateSender(Context context) {
        this.context = context;
    }

    public static synchronized UserUpdateSender getInstance(PageContext pageContext) {
        if (instance == null) {
            instance = new UserUpdateSender(pageContext.getSysApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when no cookie is stored or the stored one has run out (expire is in seconds).
     */
    public boolean isExpired() {
        // The default of 0 makes "nothing stored" count as expired. Seconds are scaled to
        // milliseconds, so an expire of 100 becomes 100000.
        long expire = prefs().getLong(KEY_EXPIRE, 0L);
        return expire * 1000L <= System.currentTimeMillis();
    }

    public synchronized void addCallback(Callback callback) {
        // Duplicates are ignored, so a callback is told once per save.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Stores the cookie's expiry and owner and hands it to the waiting callbacks.
     */
    public void saveCookie(CookieData cookie) {
        if (cookie == null) {
            return;
        }
        // apply() writes to disk later, but the in-memory values change at once, so isExpired sees
        // them immediately.
        prefs().edit().putLong(KEY_EXPIRE, cookie.getExpire()).putString(KEY_UID, cookie.getUid()).apply();
        List<Callback> waiting;
        synchronized (this) {
            // The callbacks run on a copy, outside the lock. A callback can remove itself without
            // a ConcurrentModificationException and cannot block other threads' add or remove.
            waiting = new ArrayList<Callback>(callbacks);
        }
        for (Callback callback : waiting) {
            callback.onCookieUpdated(cookie);
        }
    }

    /**
     * Puts the cookie's values into the web view cookie store.
     */
    public void syncCookie(CookieData cookie) {
        if (cookie == null || cookie.getCookieList() == null) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (Pair<String, String> pair : cookie.getCookieList()) {
                if (pair != null && !TextUtils.isEmpty(pair.first)) {
                    // Every pair is set for the .weibo.cn domain. Pairs with an empty name are
                    // skipped.
                    cookieManager.setCookie(COOKIE_DOMAIN, pair.first + "=" + pair.second);
                }
            }
            // Writes the cookies to storage now instead of waiting.
            cookieManager.flush();
        } catch (RuntimeException e) {
            // no web view support on this device
        }
    }

    public void notifyUserChanged(User user) {
        send(WcffConstants.ACTION_USER_CHANGED, user);
    }

    public void sendUpdate(User user) {
        send(WcffConstants.ACTION_USER_UPDATED, user);
    }

    /**
     * Forgets the stored cookie (sign-out) and tells the waiting callbacks.
     */
    public void clear() {
        // Removes both expiry and owner, so isExpired is true afterwards.
        prefs().edit().clear().apply();
        try {
            // Removes all web view cookies, not only the .weibo.cn ones. The null callback means
            // no completion notice.
            CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException e) {
            // no web view support on this device
        }
        List<Callback> waiting;
        synchronized (this) {
            waiting = new ArrayList<Callback>(callbacks);
        }
        for (Callback callback : waiting) {
            // Sign-out is reported as onCancel, not onFailure.
            callback.onCancel();
        }
    }

    private void send(String action, User user) {
        Intent intent = new Intent(action);
        if (user != null) {
            // Without a user the extra is absent, so receivers must handle a missing "user".
            intent.putExtra(EXTRA_USER, user);
        }
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
