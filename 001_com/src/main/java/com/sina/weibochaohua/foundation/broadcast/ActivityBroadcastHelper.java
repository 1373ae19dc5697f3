/*
 * Sends and receives in-app activity notification broadcasts. sendActivityBroadcast emits the
 * notify action to this app's own package. Subclasses of ActivityActionReceiver register on an
 * activity for that action plus the observed action, and must later unregister on the same
 * activity.
 */
package com.sina.weibochaohua.foundation.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.weibo.wcff.utils.Constants;

public class ActivityBroadcastHelper {
    public static void sendActivityBroadcast(Activity activity){
        if(activity!=null){
            Intent intent = new Intent();
            // Limits delivery to receivers in this app's package.
            intent.setPackage(activity.getPackageName());
            intent.setAction(Constants.ACTION_NOTIFY_ACTIVITY);
            activity.sendBroadcast(intent);
        }
    }
    public static abstract class ActivityActionReceiver extends BroadcastReceiver{
        public void registerForActions(Activity activity){
            if(activity!=null){
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Constants.ACTION_NOTIFY_ACTIVITY);
                intentFilter.addAction(Constants.ACTION_OBSERVED_ACTIVITY);
                activity.registerReceiver(this,intentFilter);
            }
        }
        public void unregisterFromActions(Activity activity){
            if(activity!=null){
                // Must follow a registerForActions on the same activity, since Android throws when
                // asked to unregister a receiver it does not hold.
                activity.unregisterReceiver(this);
            }
        }
    }

}
