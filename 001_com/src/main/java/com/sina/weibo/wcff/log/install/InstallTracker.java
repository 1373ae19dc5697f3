/*
 * Reports an install event when an install flag is stored, and clears the flag only after the
 * server confirms the upload. Flags live in the "install_flag" SharedPreferences obtained through
 * StorageManager. saveFlag sets or clears the pending type and report reads it, so a failed or
 * unsuccessful upload leaves the flag for the next report call.
 */
package com.sina.weibo.wcff.log.install;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.log.AnalyticsLogger;
import com.sina.weibo.wcff.log.UploadResult;
import com.sina.weibo.wcff.network.ResultCallback;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.ChannelUtils;

public class InstallTracker {


    public static void report(final AppContext context) {
        String flag = readFlag(context);
        // A null or empty flag means nothing is pending, so no request is sent.
        if (!TextUtils.isEmpty(flag)) {
            Bundle args = new Bundle();
            args.putString("type", flag);
            // preinstall_wm is added only when a pre-install channel is present.
            String preInstallWm = ChannelUtils.getPreInstallChannel();
            if (!TextUtils.isEmpty(preInstallWm)) {
                args.putString("preinstall_wm", preInstallWm);
            }
            AnalyticsLogger.uploadAction("install", args, new ResultCallback<UploadResult>() {
                @Override
                public void onSuccess(UploadResult result) {
                    if (result != null && result.isSuccessful()) {
                        // Saving null removes the "flag" key, so readFlag returns null afterwards
                        // and later calls send nothing.
                        saveFlag(context, null);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });

        }
    }

    private static String readFlag(AppContext context) {
        SharedPreferences p = context.getAppCore().getManager(StorageManager.class).getSharedPreferences("install_flag");
        String flag = p.getString("flag", null);

        return flag;
    }

    public static void saveFlag(AppContext context, String flag) {
        final SharedPreferences sharedPreferences = context.getAppCore().getManager(StorageManager.class).getSharedPreferences("install_flag");
        // commit writes synchronously, so the value is stored before the caller continues.
        sharedPreferences.edit().putString("flag", flag).commit();
    }

    public static void saveHotFirstFlag(AppContext context, boolean newinstall) {
        final SharedPreferences sharedPreferences = context.getAppCore().getManager(StorageManager.class).getSharedPreferences("install_flag");
        // Kept in the same preferences file under key_visitor_hot_first; nothing in this class
        // reads it.
        sharedPreferences.edit().putBoolean("key_visitor_hot_first", newinstall).commit();
    }

}
