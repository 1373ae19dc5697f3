/*
 * Keeps the push client's settings and identifiers in one process-wide object. Each value lives in
 * a PushConfig cache and many of them also in the "sina_push_pref" preference store, while gdid
 * and appid can also come from a content provider through ProviderValueStore. The constructor
 * fills the cache once through loadPreferences. Getters return the cached value and fall back to
 * storage while it still holds a null or -1 marker; setters update the cache and often write
 * through to storage. gsid and aid are stored encrypted through Crypto, network state is shared
 * through a one-byte file in the app's files directory, and some runtime flags live only in
 * memory.
 */
package com.sina.push.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sina.push.datacenter.ProviderUris;
import com.sina.push.datacenter.ProviderValueStore;
import com.sina.push.datacenter.PushConfig;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.gdid.NetworkInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.UUID;

/**
 * The single instance is created lazily by getInstance and kept in a static field, so every caller
 * shares the same dataCenter cache and preference store.
 */
public final class PreferenceUtil {

	/**
	 * Set once by getInstance and never cleared, so the first Context passed in decides which
	 * application context the object keeps.
	 */
	private static PreferenceUtil instance;

	/**
	 * Backing store opened with the name "sina_push_pref" in private mode; keys here are plain
	 * strings such as "key.gdid", and they must match between each getter and setter.
	 */
	PrefsManager prefs;

	Context context;
	
	ProviderValueStore uriProvider;
	
	/**
	 * In-memory cache of every value; for most fields null or -1 means "not loaded yet", and the
	 * getters below check for that marker before reading storage.
	 */
	PushConfig dataCenter;
	
	/**
	 * Static and replaced by each constructor run; because getInstance runs the constructor at
	 * most once, it is created a single time per process.
	 */
	public static MpsLog pushState;

	/**
	 * Used only for the gsid and aid entries, which are written encrypted and decrypted on load.
	 */
	private Crypto cipher;
	private long connectDuration = -1;

	private PreferenceUtil(Context context) {
		// A static singleton holding an Activity or Service would keep that component alive, so
		// those are swapped for their application context before being stored.
		if (context instanceof Activity || context instanceof Service) {
			context = context.getApplicationContext();
		}
		this.context = context;
		pushState = new MpsLog();
		
		// This call reads this.context, so it has to come after the assignment above.
		pushState.setIgnoringBatteryOptimizations(this.isIgnoringBatteryOptimizations());
		
		prefs = PrefsManager.getInstance(context, "sina_push_pref", Context.MODE_PRIVATE);
		
		uriProvider = new ProviderValueStore(context);

		dataCenter = new PushConfig();
		
		cipher = new Crypto("sina_push_pref");

		// Runs last because it uses prefs, uriProvider, dataCenter and cipher, all of which must
		// be built first.
		loadPreferences();
		
	}

	/**
	 * Synchronized so two threads calling at the same time cannot each build an instance; the
	 * Context of any later call is ignored.
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}
	
	
	/**
	 * Copies device facts and stored settings into dataCenter; defaults passed to prefs apply when
	 * a key was never written, e.g. command logging 2, push enabled true, timeouts -1.
	 */
	public void loadPreferences(){
		dataCenter.setPackageName(context.getPackageName());
		dataCenter.setClientUa(PushUtils.getUserAgent(context));
		dataCenter.setLang(PushUtils.getLanguage(context));
		dataCenter.setMac(PushUtils.getMacAddress(context));
		dataCenter.setDeviceSerial(PushUtils.getDeviceHash(context));

		// canPush starts at -1, so getCanPush reads "key.can_push" on first use.
		dataCenter.setCanPush(-1);
		dataCenter.setChannelid(prefs.getString("key.channnelid", ""));
		dataCenter.setChannelType(PushConfig.getChannelTypeOf(dataCenter.getChannelid()));
		dataCenter.setCommandLoggable(prefs.getInt("key.command.loggable", 2));
		dataCenter.setFrom(prefs.getString("key.from", ""));
		dataCenter.setNormalLoggable(prefs.getInt("key.normal.loggable", 0));
		dataCenter.setPushEnabled(prefs.getBoolean("key.push.enable", true));
		
		// The action is built from whatever appid the cache holds now, before the stored appid is
		// read further down; if that appid is null the string ends in "null", which
		// getServiceAction detects and rebuilds.
		if (FeatureSwitch.isNewServiceEnabled(context)){
			dataCenter.setServiceAction("sina.push.action.new.service." + dataCenter.getAppid());
		}
		else{
		  dataCenter.setServiceAction("sina.push.action.service." + dataCenter.getAppid());
		}
		
		dataCenter.setChannelWm(prefs.getString("key.wm", ""));
		
		// Both decrypts share one try, so if the gsid decrypt throws, aid is not loaded here and
		// stays null until getAid reads it.
		try {
			dataCenter.setGsid(cipher.decrypt(prefs.getString("key.gsid", "")));
			dataCenter.setAid(cipher.decrypt(prefs.getString("key.aid", "")));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dataCenter.setGwid(prefs.getString("key.gwid", ""));
		
		// Any exception while reading the stored uid is only printed, leaving the cached uid
		// unset; getUid retries when it finds it empty.
		try{
		  dataCenter.setUid(Long.toString(prefs.getLong("key.uid.new", 0L)));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// Channel type 0 reads gdid and appid from preferences, and only when one is missing
		// schedules a background task to fetch it from the provider, so this method does not block
		// on the provider.
		if (dataCenter.getChannelType() == 0) {
			String gdid = prefs.getString("key.gdid", ""); 
			PushLog.debug("PreferenceUtil init getSPGdid = "+ gdid);
			if (!TextUtils.isEmpty(gdid)) {
				dataCenter.setGdid(gdid); // get from sp
			} else {
				Runnable updateGdidTask = new GdidFromUriTask(this); 
				TaskExecutor.getInstance().execute(updateGdidTask);
			}
			
			String appid = prefs.getString("key.appid", "");
			PushLog.debug("PreferenceUtil init getSPAppId = "+ appid);
			if (!TextUtils.isEmpty(appid)) {
				dataCenter.setAppid(appid); // get from sp
			} else {
				Runnable updateAppIdTask = new AppIdFromUriTask(this); 
				TaskExecutor.getInstance().execute(updateAppIdTask);
			}
		}
		else{
			// For every other channel type the ids are refreshed by IdSyncTask on the executor,
			// and no stored gdid or appid is read here.
			Runnable updateSyncTask = new IdSyncTask(this); 
			TaskExecutor.getInstance().execute(updateSyncTask);
		}
		
		dataCenter.setAppVersion(prefs.getString("key.app.version", ""));
		dataCenter.setProxy(prefs.getBoolean("key.isproxy", false));

		dataCenter.setUnicomProxyEnabled(prefs.getBoolean("key.isproxyenabled", false));
		
		dataCenter.setAlarmWakeup(prefs.getBoolean("key.mps.is.alarm.wake.up", true));
		dataCenter.setAutoReconnect(prefs.getBoolean("key.mps.is.auto.reconnect", true));
		// -1 is the stored default for both values and means "not configured"; isInactiveTriggered
		// does nothing while either inactivity timeout is -1.
		dataCenter.setInActiveTimeout(prefs.getLong("key.mps.background.inactive.timeout", -1L));
		dataCenter.setCustomHeartbeatInterval(prefs.getLong("key.mps.custom.heartbeat.interval", -1L));
	}
	
  	
	public void setPushServiceEnabled(boolean flag) {
		PushLog.verbose("PreferenceUtil.isPushServiceEnabled="+flag);
		dataCenter.setPushEnabled(flag);
		prefs.putBoolean("key.push.enable", flag);
	}

	/**
	 * Returns the stored flag, not the cached one the log line prints, so the two can differ only
	 * if the cache was changed without a write.
	 */
	public boolean isPushServiceEnabled() {
		PushLog.verbose("PreferenceUtil.isPushServiceEnabled="+dataCenter.isPushEnabled());
		return prefs.getBoolean("key.push.enable", true);
	}
	
	public MpsLog getPushState() {
		return pushState;
	}

	/**
	 * Loads the gdid lazily: for channel type 0 from preferences, then from the provider, saving a
	 * non-empty provider value back to preferences; for other types from the separate provider URI
	 * only.
	 */
	public String getGdid() {
		if (dataCenter.getGdid() == null) {
			String gdid = "";
			if (dataCenter.getChannelType() == 0) {
				String spGdid = prefs.getString("key.gdid", ""); // get from sp
				if (!TextUtils.isEmpty(spGdid)){
					gdid = spGdid;
					PushLog.debug("PreferenceUtil getGdid, no cache, getFromSP = "+spGdid);
				} else {
					gdid = uriProvider.getProviderValue(ProviderUris.getGdidUri(context));
					if (!TextUtils.isEmpty(gdid)){
						prefs.putString("key.gdid", gdid); // store gdid in sp file
					}
					PushLog.debug("PreferenceUtil getGdid, no cache, getFromUri = "+gdid);
				}
			} else {
				gdid = uriProvider.getProviderValue(ProviderUris.getGxGdidUri(context));
			}
			// An empty result is cached too, and because the check above is for null only, later
			// calls return "" without asking storage or the provider again.
			dataCenter.setGdid(gdid);
		}
		PushLog.debug("PreferenceUtil getGdid, have cache, getGdid = "+dataCenter.getGdid());
		return dataCenter.getGdid();
	}

	public void setGdid(String gdid) {
		// Empty and unchanged values are ignored, so storage is written only when the gdid really
		// changes.
		if (TextUtils.isEmpty(gdid) || gdid.equals(dataCenter.getGdid())){
			return;
		}
		dataCenter.setGdid(gdid);
		pushState.setGdid(gdid);
			Uri uri = null;
			// Type 0 stores the gdid both in preferences and under the type 0 provider URI; type 1
			// stores it only under its own provider URI.
			switch (dataCenter.getChannelType()) {
			case 0:
				uri = ProviderUris.getGdidUri(context);
				prefs.putString("key.gdid", gdid); // store gdid in sp file
				break;
			case 1:
				uri = ProviderUris.getGxGdidUri(context);
				break;
			default:
				break;
			}
			uriProvider.setProviderValue(uri, gdid);
	}

	public void setAppId(String appid) {
		if (TextUtils.isEmpty(appid) || appid.equals(dataCenter.getAppid())){
			return;
		}
		dataCenter.setAppid(appid);
		prefs.putString("key.appid", appid); // store appid in sp file
		pushState.setAppid(appid);
	}

 	/**
 	 * Same lookup order as getGdid, but an appid obtained from the provider is only cached in
 	 * memory and not written to preferences.
 	 */
 	public String getAppId() {
		if (dataCenter.getAppid() == null) {
			String appId = "";
			
			String spAppId = prefs.getString("key.appid", ""); // get from sp
			if (!TextUtils.isEmpty(spAppId)){
				appId = spAppId;
				PushLog.debug("PreferenceUtil getAppId, no cache, getFromSP = "+spAppId);
			}
			else {
				appId = uriProvider.getProviderValue(ProviderUris.getAppidUri(context));
				PushLog.debug("PreferenceUtil getAppId, no cache, getFromUri = "+appId);
			}
			dataCenter.setAppid(appId);
		}
		PushLog.debug("PreferenceUtil getAppId, have cache, getAppId = "+dataCenter.getAppid());
		return dataCenter.getAppid();
	}

	public void setChannelId(String channelid) {
		if (TextUtils.isEmpty(channelid) || channelid.equals(dataCenter.getChannelid())){
			return;
		}
		dataCenter.setChannelid(channelid);
		prefs.putString("key.channnelid", channelid);
	}

	public String getChannelId() {
		if (dataCenter.getChannelid() == null){
			dataCenter.setChannelid(prefs.getString("key.channnelid", ""));
		}
		return dataCenter.getChannelid();
	}

	/**
	 * The cache keeps the plain value while preferences get the encrypted form; if encryption
	 * throws, an empty string is written, so the next load decrypts "".
	 */
	public void setGsid(String gsid) {
		if (TextUtils.isEmpty(gsid) || gsid.equals(dataCenter.getGsid())){
			return;
		}
		
		dataCenter.setGsid(gsid);
		String en_gsid = "";
		try {
			en_gsid = cipher.encrypt(gsid);
		} catch (Exception e) {
			PushLog.error("encrypt gsid error");
			e.printStackTrace();
		}

		prefs.putString("key.gsid", en_gsid);
		PushLog.info("gsid updated");
	}

	public String getGwid() {
		if (dataCenter.getGwid() == null){
			dataCenter.setGwid(prefs.getString("key.gwid", ""));
		}
		return dataCenter.getGwid();
	}

	public void setGwid(String gwid) {
		if (TextUtils.isEmpty(gwid) || gwid.equals(dataCenter.getGwid())){
			return;
		}
		
		dataCenter.setGwid(gwid);
		prefs.putString("key.gwid", gwid);
	}
	
	/**
	 * Decrypts the stored gsid on first use; a decrypt failure leaves "" in the cache, and the
	 * check below also turns a null result into "".
	 */
	public String getGsid() {
		if (dataCenter.getGsid() == null) {
			String gsid = "";
			try {
				gsid = cipher.decrypt(prefs.getString("key.gsid", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			dataCenter.setGsid(gsid);
		}
		if (dataCenter.getGsid() == null) {
			dataCenter.setGsid("");
		}
		PushLog.info("gsid loaded");
	  return dataCenter.getGsid();
	}

	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric uid such as "abc"; by then the
	 * cache already holds the new string.
	 */
	public void setUid(String uid) {
		if (TextUtils.isEmpty(uid) || uid.equals(dataCenter.getUid())){
			return;
		}
		dataCenter.setUid(uid);
		prefs.putLong("key.uid.new", Long.parseLong(uid));
	}

	/**
	 * Fills the cache from preferences when empty (default 0 becomes "0"), then parses it; a
	 * cached value that is not a number is logged and 0 is returned.
	 */
	public long getUid() {
		long uid = 0;
		try{
			if (TextUtils.isEmpty(dataCenter.getUid())){
        dataCenter.setUid(Long.toString(prefs.getLong("key.uid.new", 0L)));
			}
			if (!TextUtils.isEmpty(dataCenter.getUid())){
			  uid = Long.parseLong(dataCenter.getUid());
			}
		}
		catch(NumberFormatException e){
			PushLog.error("parse uid error" + e.getMessage());
		}

		return uid;
	}
	

	public String getPackageName() {
		if (dataCenter.getPackageName() == null){
			dataCenter.setPackageName(context.getPackageName());
		}
		return dataCenter.getPackageName();
	}

	/**
	 * Returns the client user-agent string from PushUtils, cached after the first call.
	 */
	public String getAppName() {
		if (dataCenter.getClientUa() == null){
			dataCenter.setClientUa(PushUtils.getUserAgent(context));
		}
		return dataCenter.getClientUa();
	}

	public void setLanguage(String language) {
		if (TextUtils.isEmpty(language) || language.equals(dataCenter.getLang())){
			return;
		}
		dataCenter.setLang(language);
		prefs.putString("key.lang", language);
	}

	public String getLanguage() {
		if (dataCenter.getLang() == null){
			dataCenter.setLang(PushUtils.getLanguage(context));
		}
		return dataCenter.getLang();
	}

	/**
	 * Returns the device hash from PushUtils.getDeviceHash, cached after the first call;
	 * getDeviceIdentifier uses this value for apps that are not special app ids.
	 */
	public String getCountry() {
		if (dataCenter.getDeviceSerial() == null){
		  dataCenter.setDeviceSerial(PushUtils.getDeviceHash(context));
		}
		
		return dataCenter.getDeviceSerial();
	}
	
	// device identifier cut to at most 20 characters
	public String getShortDeviceId() {
		String result = "";
		String device_serial = getDeviceIdentifier(context);
		
		if (!TextUtils.isEmpty(device_serial))
		{
			try
			{
				int length = device_serial.length();
				// Lengths of 20 or more are cut to the first 20 characters, e.g. 32 characters
				// give 20; shorter ones are kept whole, e.g. 12 characters give 12.
				if (length > 19)
					result = device_serial.substring(0, 20);
				else
					result = device_serial.substring(0, length);
			}
			catch (Exception e)
			{
				PushLog.error("getShortDeviceID: " + e.getMessage());
			}
		}
		
		return result;
	}
	
	// stored gwid, or the short device id when none is stored yet
	public String getDeviceId() {
		String result = getGwid(); // in sp, if present, return
		if(TextUtils.isEmpty(result))
		{
			result = getShortDeviceId(); // 1、if not exists, get serial
			// setGwid skips empty strings, so when no device id is available nothing is stored and
			// the next call tries again.
			setGwid(result); // 2、store in sp
		}
		
		return result;
	}
	
	/**
	 * Returns the MAC address from PushUtils, cached after the first call.
	 */
	public String getOperator() {
		if (dataCenter.getMac() == null){
			dataCenter.setMac(PushUtils.getMacAddress(context));
		}
		return dataCenter.getMac();
	}

	public void setServiceAction(String serviceAction) {
		if (TextUtils.isEmpty(serviceAction) || serviceAction.equals(dataCenter.getServiceAction())){
			return;
		}
		dataCenter.setServiceAction(serviceAction);
	}

	public String getServiceAction() {
		String serviceActionString = dataCenter.getServiceAction();
		// A null action, or one whose appid part was null when it was built, is rebuilt with the
		// current cached appid.
		if (serviceActionString == null || serviceActionString !=null && serviceActionString.endsWith("null")) {
			 
			if (FeatureSwitch.isNewServiceEnabled(context)){
				dataCenter.setServiceAction("sina.push.action.new.service." + dataCenter.getAppid());
			}
			else{
				dataCenter.setServiceAction("sina.push.action.service." + dataCenter.getAppid());
			}
		}
		
		return dataCenter.getServiceAction();
	}

	public void setNormalLoggable(boolean normalLog) {
		PushLog.debug("Pref setNormalFlag = " + normalLog);

		// The boolean is stored as 1 or 0, and storage is written only when it differs from the
		// cached flag.
		int flag = normalLog ? 1 : 0;
		if (dataCenter.getNormalLoggable() != flag) {
			dataCenter.setNormalLoggable(flag);
			prefs.putInt("key.normal.loggable", flag);
		}
	}

	public void setCommandLoggable(int flag) {
		// Only 0, 1 and 2 are accepted; any other value is dropped without changing cache or
		// storage.
		if (flag != 0 && flag != 1 && flag != 2) {
			return;
		}

		if (dataCenter.getCommandLoggable() != flag) {
			dataCenter.setCommandLoggable(flag);
			prefs.putInt("key.command.loggable", flag);
		}
	}

	public int getCommandLoggable() {
		// -1 marks the cache as unloaded; the stored default is 2.
		if (dataCenter.getCommandLoggable() == -1) {
			dataCenter.setCommandLoggable(prefs.getInt("key.command.loggable", 2));
		}
		return dataCenter.getCommandLoggable();
	}

	public String getWm() {
		if (dataCenter.getChannelWm() == null){
			dataCenter.setChannelWm(prefs.getString("key.wm", ""));
		}
		return dataCenter.getChannelWm();
	}

	public void setWm(String wm) {
		if (TextUtils.isEmpty(wm) || wm.equals(dataCenter.getChannelWm())){
			return;
		}
		dataCenter.setChannelWm(wm);
		prefs.putString("key.wm", wm);
	}

	public String getFrom() {
		if (dataCenter.getFrom() == null){
			dataCenter.setFrom(prefs.getString("key.from", ""));
		}
		return dataCenter.getFrom();
	}

	public void setFrom(String from) {
		if (TextUtils.isEmpty(from) || from.equals(dataCenter.getFrom())){
			return;
		}
		dataCenter.setFrom(from);
		prefs.putString("key.from", from);
	}

	public void setAid(String aid) {
		if (TextUtils.isEmpty(aid) || aid.equals(dataCenter.getAid())){
			return;
		}
		dataCenter.setAid(aid);
		pushState.setAid(aid);
		String en_aid = "";
		try {
			en_aid = cipher.encrypt(aid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		prefs.putString("key.aid", en_aid);
	}

	public String getAid() {
		if (dataCenter.getAid() == null) {
			try {
				dataCenter.setAid(cipher.decrypt(prefs.getString("key.aid", "")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (dataCenter.getAid() == null) {
			dataCenter.setAid("");
		}
	  return dataCenter.getAid();
	}


	public int getCanPush() {
		// -1 marks the cache as unloaded (loadPreferences sets it); when nothing was stored the
		// result is 0.
		if (dataCenter.getCanPush() == -1){
			dataCenter.setCanPush(prefs.getInt("key.can_push", 0));
		}
		return dataCenter.getCanPush();
	}

	public void setCanPush(int flag) {
		if (dataCenter.getCanPush() != flag){
			dataCenter.setCanPush(flag);
			prefs.putInt("key.can_push", flag);
		}
	}

	/**
	 * Changes only the cached channel type; it is not saved, so the next process start derives it
	 * again from the channel id.
	 */
	public void setPushType(int type) {
		if (dataCenter.getChannelType() != type){
			dataCenter.setChannelType(type);
		}
	}

	public int getPushType() {
		// When unloaded, the type is derived from the cached channel id, the same way
		// loadPreferences derives it.
		if (dataCenter.getChannelType() == -1)
		{
			dataCenter.setChannelType(PushConfig.getChannelTypeOf(dataCenter.getChannelid()));
		}
		return dataCenter.getChannelType();
	}

	public void setAppVersion(String version) {
		if (TextUtils.isEmpty(version) || version.equals(dataCenter.getAppVersion())){
			return;
		}
		dataCenter.setAppVersion(version);
		prefs.putString("key.app.version", version);
	}

	public String getAppVersion() {
		if (dataCenter.getAppVersion() == null){
			dataCenter.setAppVersion(prefs.getString("key.app.version", ""));
		}
		return dataCenter.getAppVersion();
	}

	/***** use reflection to call UnicomCenter's method getSocks5Username() ******/
	public String getSocksUsername() {
		// Apps that are not special app ids get the fixed name "test"; otherwise the name comes
		// from a static method found by reflection, and any reflective failure is printed and
		// leaves null.
		String results = null;
		if (!PushUtils.isSpecialAppId(context)) {
			results = "test";
		} else {
			try {
				Class<?> clazz = Class.forName("com.sina.weibo.business.UnicomCenter");
				Method method = clazz.getMethod("getSocks5Username");
				results = (String) method.invoke(clazz);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return results;
	}
	
	/*** use reflection to call com.sina.deviceidjnisdk.DeviceId's method getDeviceId() ***/
	public static  String getDeviceIdentifier(Context ctx) {
		// Static so it can be called with only a Context; apps that are not special app ids get
		// the cached device hash through the singleton, others get a value from a reflected
		// method, and any failure returns null.
		String results = null;
		if (!PushUtils.isSpecialAppId(ctx)) {
			results = PreferenceUtil.getInstance(ctx).getCountry();
		} else {
			try {
				Class<?> clazz = Class.forName("com.sina.deviceidjnisdk.DeviceId");
				Method method = clazz.getMethod("getDeviceId", Context.class);
				results = (String) method.invoke(clazz, ctx);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	public void setProxy(boolean isProxy) {
		if (isProxy != dataCenter.isProxy()){
			dataCenter.setProxy(isProxy);
			prefs.putBoolean("key.isproxy", isProxy);
		}
	}

	public boolean isProxy() {
	  // Re-reads storage on every call and refreshes the cache with it, so a value written by
	  // another instance of the preference store is picked up.
	  dataCenter.setProxy(prefs.getBoolean("key.isproxy", false));
		return dataCenter.isProxy();
	}

	public void setProxyEnabled(boolean enabled) {
		if (enabled != dataCenter.isUnicomProxyEnabled()){
			dataCenter.setUnicomProxyEnabled(enabled);
			prefs.putBoolean("key.isproxyenabled", enabled);
		}
	}

	public boolean isProxyEnabled() {
		// Like isProxy, storage is read on every call and copied into the cache before returning.
		dataCenter.setUnicomProxyEnabled(prefs.getBoolean("key.isproxyenabled", false));
		return dataCenter.isUnicomProxyEnabled();
	}
	
	/**
	 * Writes one status byte to "filelock" in the files directory while holding an exclusive file
	 * lock, so concurrent writers in other processes take turns.
	 */
	private void writeLockFile(Context context, int status) {

		String lockFileName = "filelock";

		FileOutputStream rw = null;
		FileChannel rwc = null;
		FileLock fl = null;
		try {
			String filePath = context.getFilesDir() + File.separator + lockFileName;

			// 创建文件对象
			File fileText = new File(filePath);
			// 如果文件不存在，就创建文件
			if (!fileText.exists()) {
				fileText.createNewFile();
			}

			// 获取文件输出流并加排它锁
			rw = new FileOutputStream(fileText, false);
			rwc = rw.getChannel();
			// lock() waits until the exclusive lock is granted; the write below only happens once
			// it is held.
			fl = rwc.lock(); // 此处会block,之到获得文件锁

			if (null != fl) {
				// write(int) stores the low 8 bits, e.g. status 1 becomes the single byte 1.
				rw.write(status);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The lock is released before the channel and stream are closed; each step is skipped
			// if the earlier open failed and left it null.
			try {
				if (fl != null)
					fl.release();
				if (rwc != null)
					rwc.close();
				if (rw != null)
					rw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first byte of "filelock", or -1 when the file is missing, empty or unreadable;
	 * the files directory is created first if it is absent.
	 */
	private int readLockFile(Context context) {
		File privateFilesDir = context.getFilesDir();
		if (!privateFilesDir.exists()) {
			privateFilesDir.mkdirs();
		}
		File file = new File(context.getFilesDir() + File.separator + "filelock");

		FileInputStream stream = null;
		int netState = -1;
		try {
			stream = new FileInputStream(file);
			netState = stream.read();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return netState;
	}

	/**
	 * Keeps the state in the cache, the log object and the lock file; the file copy is what
	 * getNetworkType reads back.
	 */
	public void setNetworkType(NetworkInfo2.ConnectionState status) {
		dataCenter.setNetStatus(status.ordinal());
		pushState.setNetworkType(status.toString());
		this.writeLockFile(context, status.ordinal());
	}

	public NetworkInfo2.ConnectionState getNetworkType() {
		// The cache is always refreshed from the file, so the last writer wins; 0 maps to MOBILE
		// and 1 to WIFI, which matches setNetworkType only while those enum ordinals are 0 and 1,
		// and -1 or any other byte gives UNKNOW.
		dataCenter.setNetStatus(readLockFile(context));
		switch (dataCenter.getNetStatus()) {
		case 0:
			return NetworkInfo2.ConnectionState.MOBILE;
		case 1:
			return NetworkInfo2.ConnectionState.WIFI;
		
		default:
			return NetworkInfo2.ConnectionState.UNKNOW;
		}
	}

	public void setPushInitialized(int flag) {
		dataCenter.setInitialized(flag);
		prefs.putInt("key.push.already.init", flag);
	}

	public int getPushInitialized() {
		// -1 means not cached; the stored value (default 0) is returned without being put into the
		// cache, so each such call reads storage.
		int flag = dataCenter.getInitialized();
		if (flag == -1){
			flag = prefs.getInt("key.push.already.init", 0);
		}
		return flag;
	}

	public void setUuid(String uuid) {
		dataCenter.setUuid(uuid);
		prefs.putString("key.push.uuid", uuid);
	}

	public String getUuid() {
		if (dataCenter.getUuid() == null){
			dataCenter.setUuid(prefs.getString("key.push.uuid", ""));
		}
	    return dataCenter.getUuid();
	}

	public void setDuration(long duration) {
		dataCenter.setMpsDuration(duration);
		prefs.putLong("key.mps.duration", duration);
	}

	public void setLastActiveTime(long time) {
		dataCenter.setLastActiveTime(time);
		prefs.putLong("key.mps.last.active", time);
	}

	public long getLastActiveTime() {
		// -1 means not cached; the stored value, default 0, is returned without caching it.
		long lastActiveTime = dataCenter.getLastActiveTime();
		if (lastActiveTime == -1){
			lastActiveTime = prefs.getLong("key.mps.last.active", 0L);
		}
		return lastActiveTime;
	}

	public void setOrgType(int type) {
		dataCenter.setOrgType(type);
		prefs.putInt("key.mps.org.type", type);
	}

	public int getOrgType() {
		int orgType = dataCenter.getOrgType();
		if (orgType == -1){
			orgType = prefs.getInt("key.mps.org.type", 0);
		}
		return orgType;
	}

	public void setPushLastActive(long time) {
		dataCenter.setPushLastActiveTime(time);
		prefs.putLong("key.push.last.active", time);
	}

	public long getPushLastActive() {
		long lastActive = dataCenter.getPushLastActiveTime();
		if (lastActive == -1){
			// With nothing stored the current time is returned and not saved, so repeated calls on
			// an empty store give different values.
			lastActive = prefs.getLong("key.push.last.active", System.currentTimeMillis());
		}
		return lastActive;
	}

	public void setStartAnchor(long anchor) {
		dataCenter.setPushStartAnchor(anchor);
		pushState.setServiceStartTime(anchor);
		prefs.putLong("key.push.start.anchor", anchor);
	}

	public long getStartAnchor() {
		long anchor = dataCenter.getPushStartAnchor();
		if (anchor == -1){
			// Same pattern as getPushLastActive: when nothing is stored, the current time is
			// returned and not saved.
			anchor = prefs.getLong("key.push.start.anchor", System.currentTimeMillis());
		}
		return anchor;
	}

	public void setAvailable(boolean isAvailable) {
		dataCenter.setSoundAndVibrateAvailable(isAvailable);
	}

	public boolean isAvailable() {
		return dataCenter.isSoundAndVibrateAvailable();
	}

	public void setLastActiveAnchor(long anchor) {
		dataCenter.setMpsConnectStartTime(anchor);
	}

	public long getLastActiveAnchor() {
		return dataCenter.getMpsConnectStartTime();
	}

	/** Time the last connect took (ms), reported with the session duration; -1 when not measured. */
	public void setConnectDuration(long duration) {
		connectDuration = duration;
	}

	public long getConnectDuration() {
		return connectDuration;
	}

	public void setLastConnectTime(long time) {
		dataCenter.setMpsLastConnectTime(time);
		prefs.putLong("key.mps.last.connect.time", time);
	}

	public long getLastConnectTime() {
		long time = dataCenter.getMpsLastConnectTime();
		if (time == -1){
			// When nothing is stored, the current time is returned and not saved.
			time = prefs.getLong("key.mps.last.connect.time", System.currentTimeMillis());
		}
		return time;
	}
	
	// only work when Build.VERSION.SDK_INT >= 23
	public boolean isIgnoringBatteryOptimizations() {
		// PowerManager.isIgnoringBatteryOptimizations exists only from API 23; older devices and
		// any thrown error give false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try{
			  PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		    return manager.isIgnoringBatteryOptimizations(context.getPackageName());
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public boolean isDeviceIdleMode() {
		// isDeviceIdleMode also exists only from API 23; otherwise, or on any error, the result is
		// false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			try{
			  PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			  return manager.isDeviceIdleMode();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean isAlarmWakeup() {
		// Re-reads storage on every call (default true) and refreshes the cache before returning
		// it.
		dataCenter.setAlarmWakeup(prefs.getBoolean("key.mps.is.alarm.wake.up", true));
		return dataCenter.isAlarmWakeup();
	}

	public void setAlarmWakeup(boolean isAlarmWakeup) {
		dataCenter.setAlarmWakeup(isAlarmWakeup);
		prefs.putBoolean("key.mps.is.alarm.wake.up", isAlarmWakeup);
	}

	public boolean isAutoReconnect() {
		dataCenter.setAutoReconnect(prefs.getBoolean("key.mps.is.auto.reconnect", true));
		return dataCenter.isAutoReconnect();
	}

	public void setAutoReconnect(boolean isAutoReconnect) {
		dataCenter.setAutoReconnect(isAutoReconnect);
		prefs.putBoolean("key.mps.is.auto.reconnect", isAutoReconnect);
	}

	public long getBackgroundInactiveTimeout() {
		// The stored default is also -1, so when no timeout was ever set this reads storage on
		// every call and keeps returning -1.
		if (dataCenter.getInActiveTimeout() == -1){
			dataCenter.setInActiveTimeout(prefs.getLong("key.mps.background.inactive.timeout", -1L));
		}
		
		PushLog.debug("BatteryOpt: getBackgroundInActiveTimeout:" + dataCenter.getInActiveTimeout());
		return dataCenter.getInActiveTimeout();
	}

	public void setBackgroundInactiveTimeout(long time) {
		PushLog.debug("BatteryOpt: setBackgroundInActiveTimeout:" + time);
		// -1 is refused, so this setter cannot turn the timeout back off; only a different, non -1
		// value is cached and stored.
		if (time == -1L || time == dataCenter.getInActiveTimeout()){
			return;
		}
		dataCenter.setInActiveTimeout(time);
		prefs.putLong("key.mps.background.inactive.timeout", time);
	}

	public long getScreenOffInactiveTimeout() {
		if (dataCenter.getScreenOffInActiveTimeout() == -1){
		  dataCenter.setScreenOffInActiveTimeout(prefs.getLong("key.mps.screen.off.inactive.timeout", -1L));
		}
		
		PushLog.debug("BatteryOpt: getScrrenOffInActiveTimeout:" + dataCenter.getScreenOffInActiveTimeout());
		return dataCenter.getScreenOffInActiveTimeout();
	}

	public void setScreenOffInactiveTimeout(long time) {
		PushLog.debug("BatteryOpt: setScreenOffInActiveTimeout:" + time);
		// Same rule as the background timeout: -1 and unchanged values are ignored.
		if (time == -1L || time == dataCenter.getScreenOffInActiveTimeout()){
			return;
		}
		dataCenter.setScreenOffInActiveTimeout(time);
		prefs.putLong("key.mps.screen.off.inactive.timeout", time);
	}
	
	public long getHeartbeatInterval() {
		// -1 means no custom interval; as with the timeouts, storage is read again while it stays
		// -1.
		if (dataCenter.getCustomHeartbeatInterval() == -1){
			dataCenter.setCustomHeartbeatInterval(prefs.getLong("key.mps.custom.heartbeat.interval", -1L));
		}
		
		return dataCenter.getCustomHeartbeatInterval();
	}

	public void setHeartbeatInterval(long interval) {
		// -1 and unchanged intervals are dropped, so a custom interval cannot be cleared through
		// this setter.
		if (interval == -1L || interval == dataCenter.getCustomHeartbeatInterval()){
			return;
		}
		
		dataCenter.setCustomHeartbeatInterval(interval);
		prefs.putLong("key.mps.custom.heartbeat.interval", interval);
	}

	public void setLastScreenOffTime(long time) {
		dataCenter.setLastScreenOffTime(time);
	}

	public long getLastScreenOffTime() {
		return dataCenter.getLastScreenOffTime();
	}

	public void setLastToBackTime(long time) {
		dataCenter.setLastScreenOnTime(time);
	}

	public long getLastToBackTime() {
		return dataCenter.getLastToBackTime();
	}

	public void setLastBackgroundCheck(long check) {
		dataCenter.setLastToBackTime(check);
	}

	public void setScreenOffCheck(long check) {
		dataCenter.setLastToForthTime(check);
	}

	public boolean isBackground() {
		return dataCenter.isBackground();
	}

	public void setBackground(boolean isBackground) {
		dataCenter.setBackground(isBackground);
	}

	public boolean isScreenOff() {
		return dataCenter.isScreenOff();
	}

	public void setScreenOff(boolean isScreen) {
		dataCenter.setScreenOff(isScreen);
	}

	public void setGdidRegisterSuccess(boolean success) {
		// Written to storage first and then to the cache; isGdidRegisterSuccess always reloads the
		// stored flag.
		prefs.putBoolean("key.mps.is.gdid.register.success", success);
		dataCenter.setGdidRegisterSuccess(success);
	}

	public boolean isGdidRegisterSuccess() {
		dataCenter.setGdidRegisterSuccess(prefs.getBoolean("key.mps.is.gdid.register.success", false));
		return dataCenter.isGdidRegisterSuccess();
	}
	
	/**
	 * Reports whether the inactive state should start; both timeouts must be configured (not -1),
	 * and then either the screen-off duration or the background duration has to exceed its
	 * timeout.
	 */
	public boolean isInactiveTriggered() {
		long screenOffTime = getLastScreenOffTime();
		boolean screenOff = isScreenOff();
		
		long toBackTime = getLastToBackTime();
		boolean background = isBackground();
		
		long curTime = System.currentTimeMillis();
		
		long backgroundInActiveTimeout = getBackgroundInactiveTimeout();
		long screenOffInActiveTimeout = getScreenOffInactiveTimeout();
		boolean trigger = false;
			
	  if (backgroundInActiveTimeout != -1 && screenOffInActiveTimeout != -1)
		{
		  PushLog.debug("BatteryOpt: isTriggerInActive, screen off time = " +screenOffTime +", screenOffInActiveTimeout = " + screenOffInActiveTimeout);
		  PushLog.debug("BatteryOpt: isTriggerInactive, last to back time = " +toBackTime +"current time = "+curTime +", backgroundTimeout = " + backgroundInActiveTimeout);
		  
			// && binds tighter than ||, so this reads as (screen off and past its timeout) or (in
			// background and past its timeout); e.g. screen off at 1000 ms, now 61000 ms, timeout
			// 30000 ms gives 60000 > 30000, so true.
			if (screenOff && (curTime - screenOffTime > screenOffInActiveTimeout) || (background && (curTime - toBackTime > backgroundInActiveTimeout)))
			{
				PushLog.debug("BatteryOpt: trigger inactive operation!!!!!!!!!");
				trigger = true;
			}
		}
	
		return trigger;
	}
	
	public void setSmartHeartbeatEnabled(boolean enable) {
		dataCenter.setSmartHeartbeatEnabled(enable);
	}

	public boolean isSmartHeartbeatEnabled() {
		PushLog.debug("PreferenceUtil: isSmartHeartbeatEnable = " + dataCenter.isSmartHeartbeatEnabled());
		return dataCenter.isSmartHeartbeatEnabled();
	}

	public void setLockSchemeData(String lockSchemeData) {
		dataCenter.setLockSchemeData(lockSchemeData);
		prefs.putString("key.mps.push.lock.scheme.data", lockSchemeData);
	}

	public String getLockSchemeData() {
		if (dataCenter.getLockSchemeData() == null){
			dataCenter.setLockSchemeData(prefs.getString("key.mps.push.lock.scheme.data", ""));
		}
		return dataCenter.getLockSchemeData();
	}

	public long getGdidRegisterTime() {
		// On the very first call with nothing stored, the current time is taken as the
		// registration time and saved, so later calls return that same moment.
		if (dataCenter.getLastGdidRegisterSuccessTime() == -1){
			long curPrefTime = prefs.getLong("key.gdid.register.success.time", -1L);
			if (curPrefTime == -1){
				long curTime = System.currentTimeMillis();
				dataCenter.setLastGdidRegisterSuccessTime(curTime);
				prefs.putLong("key.gdid.register.success.time", curTime);
			} else {
				dataCenter.setLastGdidRegisterSuccessTime(curPrefTime);
			}
		}
		return dataCenter.getLastGdidRegisterSuccessTime();
	}

	public void setGdidRegisterTime(long time) {
		dataCenter.setLastGdidRegisterSuccessTime(time);
		prefs.putLong("key.gdid.register.success.time", time);
	}
	
	/**
	 * The id is a random UUID made once and saved under "key.install.id"; later calls and later
	 * process starts reuse the stored string until storage is cleared.
	 */
	public String getInstallId() {
		if (dataCenter.getRegistrationId() == null) {
			String regId = prefs.getString("key.install.id", "");

			if (TextUtils.isEmpty(regId)) {
				regId = UUID.randomUUID().toString();
				dataCenter.setRegistrationId(regId);
				prefs.putString("key.install.id", regId);
			} else {
				dataCenter.setRegistrationId(regId);
			}
		}
		PushLog.debug("getInstallId = " + dataCenter.getRegistrationId());
		return dataCenter.getRegistrationId();
	}

}
