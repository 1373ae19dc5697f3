/*
 * Commits one String to the owner's preferences synchronously when run, as queued by
 * PrefsManager.putString.
 */
package com.sina.push.util;

class StringPutTask implements Runnable {

	final PrefsManager owner;
	final String key;
	final String value;
	
	StringPutTask(PrefsManager owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		owner.edit().putString(key, value).commit();
	}

}
