/*
 * Holds one foreground period of the app: a random UUID string that identifies it, and the
 * millisecond times it came to the foreground and went to the background. Both times stay 0 until
 * set, and SessionManager treats a session as complete only when both are positive and the
 * background time is later.
 */
package com.sina.weibochaohua.foundation.session;

import java.util.UUID;

public class Session {

    private String sessionId;
    private long foregroundTime;
    private long backgroundTime;

    public Session() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getForegroundTime() {
        return foregroundTime;
    }

    public void setForegroundTime(long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public void setBackgroundTime(long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    @Override
    public String toString() {
        return "sessionId:(" + sessionId + "),foregroundTime:("
                + foregroundTime + "),backgroundTime:(" + backgroundTime + ")";
    }

}
