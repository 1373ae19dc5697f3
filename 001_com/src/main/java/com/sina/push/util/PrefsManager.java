/*
 * Caches one SharedPreferences wrapper per file name and mode. Writes go through TaskExecutor,
 * while reads go straight to SharedPreferences. Each put wraps its key and value in a task whose
 * run commits a single-key edit, so a new value becomes visible to the getters only once that task
 * has executed.
 */
package com.sina.push.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import com.sina.push.executor.TaskExecutor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PrefsManager {

	/**
	 * Keyed by the pair (name, mode). The access-ordered LinkedHashMap starts with capacity 5 and
	 * is wrapped for synchronized access, and getInstance also locks the class.
	 */
	private static final Map<Pair2<String, Integer>, PrefsManager> instances = Collections.synchronizedMap(new LinkedHashMap<Pair2<String, Integer>, PrefsManager>(5, 0.75f, true));
	
	private SharedPreferences prefs;
	private String spName;
	private Context context;
	
	/**
	 * The first caller's context is kept. Later calls with the same name and mode return that
	 * instance whatever context they pass.
	 */
	public static synchronized PrefsManager getInstance(Context context, String name, int mode) {
		PrefsManager result = instances.get(Pair2.of(name, mode));
		if(result == null) {
			result = new PrefsManager(context, name, mode);
			instances.put(Pair2.of(name, mode), result);
		}
		return result;
	}
	
	private PrefsManager(Context context, String name, int mode) {
		// Activity and Service contexts are swapped for the application context, so the cached
		// instance does not hold on to them.
		if(context instanceof Activity || context instanceof Service) {
			this.context = context.getApplicationContext();
		} else {
			this.context = context;
		}
		this.spName = name;
		prefs = this.context.getSharedPreferences(name, mode);
	}
	
	public SharedPreferences.Editor edit() {
		return prefs.edit();
	}
	
	public void putString(String key, String value) {
		TaskExecutor.getInstance().execute(new StringPutTask(this, key, value));
	}
	
	public void putInt(String key, int value) {
		TaskExecutor.getInstance().execute(new IntPutTask(this, key, value));
	}
	
	public void putLong(String key, long value) {
		TaskExecutor.getInstance().execute(new LongPutTask(this, key, value));
	}
	
	public void putBoolean(String key, boolean value) {
		TaskExecutor.getInstance().execute(new PutBooleanTask(this, key, value));
	}
	
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
	
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
