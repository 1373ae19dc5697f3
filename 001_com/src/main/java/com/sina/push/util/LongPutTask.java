/*
 * Commits one long to the owner's preferences synchronously when run, as queued by
 * PrefsManager.putLong.
 */
package com.sina.push.util;

class LongPutTask implements Runnable {
	
	final PrefsManager owner;
	final String key;
	final long value;
	
	LongPutTask(PrefsManager owner, String key, long value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		owner.edit().putLong(key, value).commit();
	}

}
