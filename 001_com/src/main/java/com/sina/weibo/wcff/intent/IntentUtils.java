/*
 * Returns the Serializable extra only if it is an instance of clazz; otherwise, or on any
 * exception, returns null.
 */
package com.sina.weibo.wcff.intent;

import android.content.Intent;

import java.io.Serializable;

public class IntentUtils {
	
	@SuppressWarnings("unchecked")
	public static <T> T getSerializableExtra(Intent intent, String name, Class<T> clazz){
		try {
			Serializable s = intent.getSerializableExtra(name);
			if(clazz.isInstance(s)){
				return (T) s;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

}
