/*
 * Fetches the app id and then the gdid from their provider URIs and stores both in the owner's
 * data center. A failure on the app id skips the gdid, and exceptions are only printed.
 */
package com.sina.push.util;

import com.sina.push.datacenter.ProviderUris;

class IdSyncTask implements Runnable{

    final PreferenceUtil owner;

    /**
     * 跨进程获取appid和gdid
     */
    IdSyncTask(PreferenceUtil owner) {
        this.owner=owner;
    }

    public void run() {
        PushLog.verbose("start a thread to set appid  and gdid");
        try {
        	owner.dataCenter.setAppid(owner.uriProvider.getProviderValue(ProviderUris.getAppidUri(owner.context)));
        	owner.dataCenter.setGdid(owner.uriProvider.getProviderValue(ProviderUris.getGdidUri(owner.context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
