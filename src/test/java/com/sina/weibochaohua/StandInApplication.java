package com.sina.weibochaohua;

import android.content.Context;

import java.lang.reflect.Field;

import stubs.server.StandInServer;

/**
 * The app as the manifest creates it, with the stand-in server started first and the app's own
 * debug-host setting pointing every host at it.
 */
public class StandInApplication extends WeiboApplication {

    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            // A server left running by an earlier test in this process is stopped before a new one
            // takes the port.
            if (server != null) {
                server.stop();
            }
            server = new StandInServer();
            server.start();
        } catch (Exception e) {
            // The application is never created without its server; any start failure stops the run
            // here.
            throw new IllegalStateException(e);
        }
        // Runs before super.onCreate(), so the app's own start-up finds the per-process state
        // already cleared.
        freshProcess();
        // a phone's external storage is mounted; Robolectric's device starts without it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // commit() writes synchronously, so the debug hosts are stored before super.onCreate()
        // starts the app.
        getSharedPreferences("project_config", Context.MODE_PRIVATE).edit()
                .putString("common_http_debug_hosts", server.debugHosts()).commit();
        super.onCreate();
    }

    /**
     * Each test creates a new application in the same process: state the app sets once per process
     * (Glide's view tag id, the A/B engine) is cleared as a new process start would.
     */
    private static void freshProcess() {
        resetStatic("com.bumptech.glide.request.target.ViewTarget", "tagId", null);
        resetStatic("com.bumptech.glide.request.target.ViewTarget", "isTagUsedAtLeastOnce", false);
        resetStatic("com.weibo.abtest.ABEngine", "appContext", null);
        // push, ads and video SDK singletons that keep the app's context or database
        for (String c : new String[]{"com.sina.push.PushManager", "com.sina.push.util.PreferenceUtil",
                "com.sina.push.util.PushLogger", "com.sina.push.notification.NotifyIdManager",
                "com.sina.weibochaohua.foundation.notification.NotificationHelper",
                "com.weibo.mobileads.controller.AdFetchController", "com.weibo.mobileads.AdDatabaseHelper",
                "com.weibo.mobileads.AdCacheStore", "com.weibo.mobileads.AdCacheManager", "com.weibo.mobileads.AdTimesDao",
                "com.weibo.mobileads.AdDayCountDao", "com.weibo.mobileads.AdLogDao", "com.weibo.mobileads.AdPvDao",
                "com.weibo.mobileads.AdRefreshDao", "com.weibo.mobileads.AdClickStore", "com.weibo.mobileads.AdCloseDao",
                "com.weibo.mobileads.AdLinkTipsDao", "com.weibo.mobileads.AdSwitchBackgroundDao",
                "com.weibo.mobileads.TrackingManager", "com.weibo.mobileads.controller.WeiboAdTracking",
                "com.weibo.mobileads.AdTrackSettings", "com.weibo.mobileads.AdUrlResolver",
                "com.sina.weibochaohua.video.VideoManager",
                "com.sina.weibochaohua.foundation.share.sdk.WxLoginHelper", "com.sina.weibochaohua.foundation.share.ShareManager"}) {
            resetStatic(c, "instance", null);
        }
        // the app's task pools: a picture load of the last test that waits for a delivery its reset main
        // loop dropped would hold a pool thread for good
        resetStatic("com.sina.weibo.wcfc.common.exttask.AsyncTaskManager", "instance", null);
        // the ad positions registered per process; a fresh AdFetchController takes its context on registering
        com.weibo.mobileads.util.AdRegistry.settings.clear();
        // the push preference files cached per process, with what the last app stored in them
        try {
            // Cleared in place rather than set to null, so the field still holds a map for the
            // next app.
            Field prefs = Class.forName("com.sina.push.util.PrefsManager").getDeclaredField("instances");
            prefs.setAccessible(true);
            ((java.util.Map<?, ?>) prefs.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a static field, private or not, to the value; a missing class or field fails with
     * IllegalStateException instead of being skipped.
     */
    private static void resetStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
