/*
 * Keeps the single current Session in a static field. startSession replaces it with a fresh
 * session stamped with the foreground time, and endSession stamps the background time on that same
 * session. isValidSession checks that a session has both stamps, in order.
 */
package com.sina.weibochaohua.foundation.session;

import com.sina.weibo.wcfc.util.Logger;

public class SessionManager {

    private static Session currentSession;

    public static Session getCurrentSession() {
        return currentSession;
    }

    /**
     * Logs a warning when the previous session never got a background time later than its
     * foreground time, then discards that session anyway.
     */
    public static void startSession(long foregroundTimestamp) {
        if (currentSession != null
                && (currentSession.getBackgroundTime() <= 0 || currentSession
                .getBackgroundTime() <= currentSession.getForegroundTime())) {
            Logger.d("AppSessionManager",
                    "Warning!Last session has no background timestamp.");
        }
        currentSession = new Session();
        currentSession.setForegroundTime(foregroundTimestamp);
        Logger.i("AppSessionManager", "Current session :" + currentSession.getSessionId() + " foregroundTimestamp :" + foregroundTimestamp);
    }

    /**
     * The session is not cleared here, so a second call overwrites the background time.
     */
    public static void endSession(long backgroundTimestamp) {
        if (currentSession == null) {
            Logger.e("AppSessionManager",
                    "Error background timestamp ,current no foreground timestamp.");
            return;
        }
        currentSession.setBackgroundTime(backgroundTimestamp);
        Logger.i("AppSessionManager", "Current session :" + currentSession.getSessionId() + " backgroundTimestamp :" + backgroundTimestamp);
    }

    /**
     * Example: a foreground time of 1000 with a background time of 1000 fails, because the
     * background time must be strictly later. A null session or an unset stamp of 0 also fails.
     */
    public static boolean isValidSession(Session session) {
        return session != null && session.getForegroundTime() > 0
                && session.getBackgroundTime() > 0
                && session.getBackgroundTime() > session.getForegroundTime();
    }
}
