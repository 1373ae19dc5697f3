// Plain stand-in for the crash-reporting SDK (not served by any registry). It replaces the
// calls that tag reports with the signed-in user; nothing is reported, the values are kept so
// they can be read back.
package com.crashlytics.android;

public class Crashlytics {

    private static volatile String userIdentifier;
    private static volatile String userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static String getUserName() {
        return userName;
    }
}
