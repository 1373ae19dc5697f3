/*
 * Commits one int to the owner's preferences synchronously when run, as queued by
 * PrefsManager.putInt.
 */
package com.sina.push.util;

class IntPutTask implements Runnable {
	
	final PrefsManager owner;
	final String key;
	final int value;
	
	IntPutTask(PrefsManager owner, String key, int value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		owner.edit().putInt(key, value).commit();
	}

}
