/*
 * Sends a broadcast with a fixed action, limited by setPackage to receivers in this app's own
 * package.
 */
package com.sina.weibo.wcff.schedule;

import android.content.Context;
import android.content.Intent;

public class ScheduleLauncher {
    public static void sendScheduleBroadcast(Context context){

        Intent intent = new Intent("com.sina.weibo.lightning.ACTION_SCHEDULE_MAINACTIVITY");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
