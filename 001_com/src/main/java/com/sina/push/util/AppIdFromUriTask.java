package com.sina.push.util;

import com.sina.push.datacenter.ProviderUris;

class AppIdFromUriTask implements Runnable{
	final PreferenceUtil owner;
	AppIdFromUriTask(PreferenceUtil owner) {
		this.owner=owner;
	}

	/**
	 * Like the gdid task, but for the app id.
	 */
	public void run() {
		String cacheAppId = owner.uriProvider.getProviderValue(ProviderUris.getAppidUri(owner.context));
		owner.dataCenter.setAppid(cacheAppId);
		owner.prefs.putString("key.appid", cacheAppId);
		PushLog.debug("PreferenceUtil init, adi need to getFromUri" + cacheAppId);
	}
}
