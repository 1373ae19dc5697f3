package com.sina.push.util;

import com.sina.push.datacenter.ProviderUris;

class AppIdFromUriTask implements Runnable{
	final PreferenceUtil owner;
	AppIdFromUriTask(PreferenceUtil owner) {
		this.owner=owner;
	}

	/**
	 * Like the gdid task, but for the app id; it is stored as the data center's aid.
	 */
	public void run() {
		String cacheAppId = owner.uriProvider.getFromUri(ProviderUris.getAppidUri(owner.context));
		owner.dataCenter.setAid(cacheAppId);
		owner.prefs.putString("key.appid", cacheAppId);
		PushLog.debug("PreferenceUtil init, adi need to getFromUri" + cacheAppId);
	}
}
