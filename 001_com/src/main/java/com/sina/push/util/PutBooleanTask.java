/*
 * Runnable that stores one boolean under a key through the editor from owner.edit(), commits it on
 * whichever thread runs the task, and then logs the key and value.
 */
package com.sina.push.util;

class PutBooleanTask implements Runnable{
    final PrefsManager owner;
    final String key;
    final boolean value;

    PutBooleanTask(PrefsManager owner, String key, boolean value){
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {

        owner.edit().putBoolean(key, value).commit();
        PushLog.debug("PushSharedPref PutString" + key + ":" + String.valueOf(value));

    }
}
