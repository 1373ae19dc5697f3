package com.sina.push.util;

import com.sina.push.datacenter.ProviderUris;

class AppIdFromUriTask implements Runnable{
	final PreferenceUtil owner;
	AppIdFromUriTask(PreferenceUtil owner) {
		this.owner=owner;
	}

	/**
	 * Like the gdid task, but for the app id, stored through setAppId: an empty answer leaves the id
	 * that command 500 may have set meanwhile.
	 */
	public void run() {
		String cacheAppId = owner.uriProvider.getProviderValue(ProviderUris.getAppidUri(owner.context));
		owner.setAppId(cacheAppId);
		PushLog.debug("PreferenceUtil init, adi need to getFromUri" + cacheAppId);
	}
}
