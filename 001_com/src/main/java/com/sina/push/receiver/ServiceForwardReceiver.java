/*
 * Forwards every intent it receives to the PushService passed at construction, through
 * dispatchCommand. Because it has no no-argument constructor, it must be registered at runtime,
 * and with a null service it drops every broadcast.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.service.PushService;

public class ServiceForwardReceiver extends BroadcastReceiver {

    private PushService service;

    public ServiceForwardReceiver(PushService mService) {
        this.service = mService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if( this.service != null) {
            this.service.dispatchCommand(intent);
        }
    }
}
