/*
 * Reads the gdid from its provider URI and stores it in two places: the owner's data center and
 * preferences under key.gdid.
 */
package com.sina.push.util;

import com.sina.push.datacenter.ProviderUris;

class GdidFromUriTask implements Runnable{
	final PreferenceUtil owner;
	GdidFromUriTask(PreferenceUtil owner) {
		this.owner=owner;
	}

	public void run() {
		String cacheGdid = owner.uriProvider.getProviderValue(ProviderUris.getGdidUri(owner.context));
		owner.dataCenter.setGdid(cacheGdid);
		owner.prefs.putString("key.gdid", cacheGdid);
		PushLog.debug("PreferenceUtil init, gdid need to getFromUri = " + cacheGdid);
	}
}
