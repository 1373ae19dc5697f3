package com.sina.weibochaohua;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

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
            if (server != null) {
                server.stop();
            }
            server = new StandInServer();
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        freshProcess();
        getSharedPreferences("project_config", Context.MODE_PRIVATE).edit()
                .putString("common_http_debug_hosts", server.debugHosts()).commit();
        resetGlide();
        super.onCreate();
    }

    /** Each test is a new process start: library singletons from the previous test's app are dropped. */
    private static void freshProcess() {
        try {
            Glide.tearDown();
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Glide keeps process-wide state (its singleton and the view tag id the app sets once per
     * process); every test creates a new application in the same process, so it starts afresh.
     */
    private static void resetGlide() {
        com.bumptech.glide.Glide.tearDown();
        try {
            java.lang.reflect.Field tagId = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
            java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the A/B engine may be initialised once per process
        resetStatic("com.weibo.abtest.ABEngine", "appContext", null);
    }

    private static void resetStatic(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
