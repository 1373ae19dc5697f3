/*
 * Thin static wrappers over Android SharedPreferences. Every method opens the named preferences
 * file in private mode, then reads, writes, removes or clears one key. Writers use apply(), so a
 * new value is visible to later reads in this process at once while the disk write finishes in the
 * background. removeKey alone uses commit() and returns whether the write succeeded. Readers
 * return defaults for an absent key: "" for strings, 0 for longs and a new empty set for string
 * sets, so callers test for those values rather than for null.
 */
package com.weibo.mobileads;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * SharePreference数据管理
 * 
 * 封装保存数据的类，数据保存在/data/data/packagename/shared_prefs/目录下
 * 
 */

public class AdSource {
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void putString(Context context, String name, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// apply() returns at once and reports no failure, so the caller cannot learn whether the
		// disk write succeeded.
		editor.apply();
	}
	
	public static String getString(final Context context, final String fileName,
			final String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(Context context, String name, String key,
			Set<String> value) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet(key, value);
		editor.apply();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(final Context context, final String fileName,
			final String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// An absent key yields a new empty HashSet, never null, so callers can iterate the result
		// without a check.
		return sp.getStringSet(key, new HashSet<String>());
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void putLong(Context context, String name, String key,
			long value) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public static long getLong(final Context context, final String fileName,
			final String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	public static SharedPreferences getPrefs(final Context context,
			final String fileName) {
		return context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
	}

	/*
	 * 移除某个key值已经对应的值 fileName 文件名 key 键
	 */
	public static boolean removeKey(final Context context,
			final String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, and its boolean result is passed
		// straight back to the caller.
		return settings.edit().remove(key).commit();
	}

	/**
	 * 清除
	 * 
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void clearPrefs(final Context context, String fileName) {

		final SharedPreferences prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// clear() drops every key in this one file; other preference files are untouched.
		prefs.edit().clear().apply();
	}

}
