/*
 * Static helpers shared by the ad code. They cover device and environment probes (permissions,
 * audio, orientation, notch and bar sizes, user agent), cache paths and file handling, ad rotation
 * and show limits, and tracking events. State lives in static fields: the application context
 * stored by setAppContext drives the choice of cache root and the debug flag, and lazily filled
 * caches hold the user agent, the app capabilities and the audio manager. registerActionReceiver
 * installs ActionReceiver, whose broadcasts clear the cached network type and flip the background
 * flag read by isInBackground. The selection methods keep a "next ad id" per container in
 * AdPreferences, so each call moves a rotation pointer that the following call reads;
 * getAdByShowOrder may also remove ads from the caller's list.
 */
package com.weibo.mobileads.util;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weibo.mobileads.controller.WeiboAdTracking;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.AdCacheManager;
import com.weibo.mobileads.AdCacheStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class AdUtil {
    /**
     * Application context stored by setAppContext and read by getCacheRootDir and
     * isDebugAdEnabled; it stays null until that setter runs with a non-null context.
     */
    private static Context appContext;
    public static java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static List<AdInfo> adList;

    public static AtomicBoolean running = new AtomicBoolean(false);

    public static String cachedUid = null;
    public static String cachedSource = null;
    public static boolean debugEnabled = false;

    public static SaveDBType saveDbType = SaveDBType.Direct;
    /**
     * Lazily set by isEnabled; null means isEnabled has not been called yet.
     */
    private static Boolean cachedFlag = null;
    /**
     * Stays null until getAppCapabilities succeeds once; a failed attempt leaves it null, so the
     * next call tries again.
     */
    private static String cachedAppCapabilities = null;
    private static AudioManager audioManager = null;
    private static boolean enabledFlag = true;
    /**
     * Guards registerActionReceiver against registering again; getAdHolder checks it to register
     * lazily.
     */
    private static boolean receiverRegistered = false;
    /**
     * Built once by getUserAgent and reused for the rest of the process.
     */
    private static String cachedUserAgent = null;
    /**
     * Flipped by ActionReceiver on the host's background and foreground broadcasts; false until
     * the first such broadcast arrives.
     */
    private static boolean inBackground = false;

    /**
     * Checks the internet, network-state and external-storage-write permissions in that order and
     * returns false at the first one denied, so true means all three are granted.
     */
    public static boolean hasRequiredPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int result = pm.checkPermission("android.permission.INTERNET", packageName);
        if (result == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            result = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName);
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                result = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName);
                return result != PackageManager.PERMISSION_DENIED;
            }
        }
    }

    /**
     * Always yields true: the first call stores Boolean true in cachedFlag and later calls return
     * that stored value; the context is never read.
     */
    public static boolean isEnabled(Context context) {
        if (cachedFlag != null) {
            return cachedFlag.booleanValue();
        } else {
            Boolean tmpCachedFlag = true;
            cachedFlag = tmpCachedFlag;
            return tmpCachedFlag.booleanValue();
        }
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static boolean isHttpUri(Uri u) {
        String scheme = u.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }

    /**
     * Builds a comma-separated list of letters, one for each probe intent that no installed
     * activity can handle: "m" for the geo query, "a" for the market search and "t" for the tel
     * URI, always in that order. Example: a device with no map or store app but with a dialer
     * yields "m,a", and a device that handles all three yields "". 65536 is
     * PackageManager.MATCH_DEFAULT_ONLY.
     */
    public static String getAppCapabilities(Context context) {
        if (cachedAppCapabilities == null) {
            try {
                PackageManager manager = context.getPackageManager();
                StringBuilder builder = new StringBuilder();
                Intent meterIntent = new Intent("android.intent.action.VIEW", Uri.parse("geo:0,0?q=donuts"));
                List<ResolveInfo> aList = manager.queryIntentActivities(meterIntent, 65536);
                if (aList == null || aList.size() == 0) {
                    builder.append("m");
                }

                Intent tmapIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:com.google"));
                aList = manager.queryIntentActivities(tmapIntent, 65536);
                if (aList == null || aList.size() == 0) {
                    // A comma is written only between letters, so no leading comma appears when
                    // the first probe resolved.
                    if (builder.length() > 0) {
                        builder.append(",");
                    }

                    builder.append("a");
                }

                Intent tapIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel://6509313940"));
                aList = manager.queryIntentActivities(tapIntent, 65536);
                if (aList == null || aList.size() == 0) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }

                    builder.append("t");
                }

                // The result is cached only on success; an exception in any query leaves the cache
                // null, and the method then returns null.
                cachedAppCapabilities = builder.toString();
            } catch (Exception e) {
            }
        }

        return cachedAppCapabilities;
    }

    /**
     * Classifies the current audio state. The AudioManager is fetched once and kept. Emulators
     * return EMULATOR before anything else is checked. VIBRATE is returned when music is playing,
     * the speakerphone is on, the audio mode is ringtone (1) or in call (2), or the ringer is
     * silent (0) or vibrate (1). Only another ringer mode with none of those active gives SPEAKER.
     * Any exception gives INVALID.
     */
    public static AdUtil.AudioMode getAudioMode(Context context) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            int mode = audioManager.getMode();
            if (DeviceInfo.isEmulator()) {
                return AudioMode.EMULATOR;
            }
            int ringerMode = audioManager.getRingerMode();
            return !audioManager.isMusicActive() && !audioManager.isSpeakerphoneOn() && mode != 2 && mode != 1 ? ((ringerMode != 0) && (ringerMode != 1) ? AudioMode.SPEAKER : AudioMode.VIBRATE) : AudioMode.VIBRATE;
        } catch (Exception e) {
            e.printStackTrace();
            return AudioMode.INVALID;
        }
    }

    /**
     * Only rotation value 1 (90 degrees) reports "l"; 0, 180 and 270 degrees, and any failure to
     * read the display, report "p".
     */
    public static String getScreenOrientation(Context context) {
        String o = "p";

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return windowManager.getDefaultDisplay().getRotation() == 1 ? "l" : "p";
        } catch (Throwable e) {
            return o;
        }
    }

    /**
     * Decodes the query into a key-value map. Null input gives null, and a URI with no query gives
     * an empty map. Every pair must contain '=', or the whole result is null rather than a partial
     * map. Keys and values are URL-decoded, so "+" and "%20" become spaces, and a repeated key
     * keeps its last value. Example: "a=1&b=x%20y&a=2" gives {a=2, b="x y"}, and "a=1&b" gives
     * null.
     */
    public static HashMap<String, String> parseQueryParams(Uri url) {
        if (null == url) {
            return null;
        } else {
            HashMap<String, String> result = new HashMap();
            String query = url.getEncodedQuery();
            if (query == null) {
                return result;
            } else {
                String[] kvPars = query.split("&");

                for (int i = 0; i < kvPars.length; ++i) {
                    // 61 is the character code of '='. Splitting at the first '=' keeps any later
                    // '=' inside the value, so "t=a=b" gives key "t" and value "a=b".
                    int j = kvPars[i].indexOf(61);
                    if (j == -1) {
                        return null;
                    }

                    String k = kvPars[i].substring(0, j);
                    String v = kvPars[i].substring(j + 1);
                    k = URLDecoder.decode(k);
                    v = URLDecoder.decode(v);
                    result.put(k, v);
                }

                return result;
            }
        }
    }

    /**
     * Registers one ActionReceiver on the given context for the unlock, screen-off, connectivity
     * and host background/foreground actions. The flag is set only after registerReceiver returns,
     * so a call that throws can be retried.
     */
    public static void registerActionReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("com.sina.weibo.action.BACK_TO_BACKGROUND");
            filter.addAction("com.sina.weibo.action.BACK_TO_FORGROUND");
            context.registerReceiver(new AdUtil.ActionReceiver(), filter);
            receiverRegistered = true;
        }

    }

    /**
     * Works out the WebView user agent once and caches it. WebView and WebSettings must be used on
     * the main thread, so the lookup runs directly when the caller is already on it; otherwise it
     * is posted there while the caller blocks on the latch until it finishes. Before KitKat the
     * agent comes from a throwaway WebView, and from KitKat on it comes from
     * WebSettings.getDefaultUserAgent.
     */
    public static String getUserAgent(final Context context) {
        if (cachedUserAgent == null) {
            final String[] agent = new String[1];
            Handler handler = new Handler(Looper.getMainLooper());
            final CountDownLatch latch = new CountDownLatch(1);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            WebView webView = new WebView(context);
                            WebSettings settings = webView.getSettings();
                            settings.setSavePassword(false);
                            agent[0] = settings.getUserAgentString();
                            webView.destroy();
                        } else {
                            agent[0] = WebSettings.getDefaultUserAgent(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Counting down in finally releases the waiting thread even when the
                        // lookup throws; agent[0] then stays null and the fallback below is used.
                        latch.countDown();
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                handler.post(task);
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and carries on with whatever agent[0] holds,
                    // which may still be null and so falls through to the built string.
                    Thread.currentThread().interrupt();
                }
            }
            String configuration = agent[0];
            // Fallback agent built from system properties when the lookup gave nothing usable.
            // Example: os.name "Linux", release "13" and locale zh_CN give "(Linux; U; Android 13;
            // cn-zh; <model> Build/<id>)" inside the string. A locale without a country gives just
            // the language, and an empty language becomes "en".
            if (configuration == null || configuration.length() == 0 || configuration.equals("Java0")) {
                String name = System.getProperty("os.name", "Linux");
                String version = "Android " + android.os.Build.VERSION.RELEASE;
                Locale l = Locale.getDefault();
                String language = l.getLanguage().toLowerCase();
                if (language.length() == 0) {
                    language = "en";
                }

                String lc = language;
                String country = l.getCountry().toLowerCase();
                if (country.length() > 0) {
                    lc = country + "-" + language;
                }

                configuration = "Mozilla/5.0 (" + name + "; U; " + version + "; " + lc + "; " + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/0.0 (KHTML, like Gecko) Version/0.0 Mobile Safari/0.0";
            }

            // The SDK tag is appended both to a WebView-provided agent and to the built fallback.
            cachedUserAgent = configuration + " (Mobile; " + "afma-sdk-onShow-v4.1.0" + ")";
        }

        return cachedUserAgent;
    }

    /**
     * Applies the cached agent, looked up through the application context (the first call may
     * block as described in getUserAgent), and turns off password saving; any failure is only
     * logged.
     */
    public static void applyUserAgent(WebView webview) {
        try {
            String userAgent = getUserAgent(webview.getContext().getApplicationContext());
            webview.getSettings().setUserAgentString(userAgent);
            webview.getSettings().setUserAgentString(userAgent);
            webview.getSettings().setSavePassword(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns local-time [start of today, start of tomorrow] in epoch milliseconds. Formatting to
     * "yyyy-MM-dd" and parsing back drops the time of day and leaves midnight. Example: at 15:30
     * the start is today 00:00 and the end is 00:00 of the next day, usually 86,400,000 ms later,
     * more or less on a daylight-saving change day. A parse failure returns null.
     */
    public static long[] getTodayTimeRange() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
        long start = 0;
        long end = 0;

        try {
            start = df_date.parse(df_date.format(calendar.getTime())).getTime();
            // Field 5 is Calendar.DATE, so this moves one calendar day forward and rolls the month
            // and year as needed.
            calendar.add(5, 1);
            end = df_date.parse(df_date.format(calendar.getTime())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return new long[]{start, end};
    }

    /**
     * Makes sure ActionReceiver is registered, so a connectivity broadcast clears cachedAdHolder.
     * Returns the cached network type when one is set and otherwise asks NetworkUtil on each call.
     */
    public static NetworkUtil.NetworkType getAdHolder(Context context) {
        if (!receiverRegistered) {
            registerActionReceiver(context);
        }

        return cachedAdHolder != null ? cachedAdHolder : NetworkUtil.getNetworkType(context);
    }

    /**
     * True only when the external storage state is exactly "mounted"; read-only media reports a
     * different state, and any exception gives false.
     */
    public static boolean isExternalStorageMounted() {
        boolean isSdcardAvailable = false;

        try {
            isSdcardAvailable = "mounted".equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return isSdcardAvailable;
        }

        return isSdcardAvailable;
    }

    /**
     * Requires mounted external storage with at least 10,485,760 bytes (10 MiB) free. The casts to
     * long keep the product from overflowing int. Example: 4096-byte blocks × 3,000 available is
     * 12,288,000 bytes and passes, while 2,000 blocks is 8,192,000 bytes and fails.
     */
    public static boolean hasEnoughStorage() {
        if (!isExternalStorageMounted()) {
            return false;
        } else {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long available = (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
            return available >= 10485760L;
        }
    }

    private static boolean backCache = false;
    /**
     * Network type returned by getAdHolder; ActionReceiver resets it to null on every connectivity
     * change.
     */
    private static NetworkUtil.NetworkType cachedAdHolder = null;
    private static boolean initialized = false;

    /**
     * Keeps the application context rather than the caller's context, so an activity passed here
     * is not held. Null is ignored and leaves the previous value.
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }

    }

    /**
     * Picks the root for the ad cache: external storage when it is mounted with 10 MiB free;
     * otherwise the app's internal files directory if setAppContext was called; otherwise the
     * external path anyway.
     */
    public static String getCacheRootDir() {
        if (isExternalStorageMounted() && hasEnoughStorage()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (appContext != null) {
            return appContext.getFilesDir().getAbsolutePath();
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * The path is worked out again on each call, so it can move between external and internal
     * storage as free space or mount state changes.
     */
    public static String getAdCacheDir() {
        return getCacheRootDir() + "/sina/weibo/.wbadcache";
    }

    /**
     * The cache file name is HashUtil.hash of the URL, so one URL always maps to the same file
     * within the current cache directory. An empty or null URL gives "" rather than a path.
     */
    public static String getCacheFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return getAdCacheDir() + "/" + HashUtil.hash(url);
    }

    public static String getCacheFileUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return "file://" + getCacheFilePath(url);
    }

    /**
     * Same directory as getAdCacheDir, but it is created or repaired through ensureDirectory
     * before being returned.
     */
    public static File getCacheDirFile() {
        File dir = new File(getCacheRootDir(), "sina/weibo/.wbadcache");
        ensureDirectory(dir);
        return dir;
    }

    /**
     * Reads only the image header: with inJustDecodeBounds set, decodeStream fills outWidth,
     * outHeight and outMimeType without allocating pixels. Returns null when the file is null or
     * missing; otherwise the options are returned whatever decoding found.
     */
    public static BitmapFactory.Options decodeImageBounds(File file) {
        BitmapFactory.Options bounds = null;
        if (file != null && file.exists()) {
            bounds = new BitmapFactory.Options();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(fis, null, bounds);
                closeQuietly(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bounds;
    }

    /**
     * Returns true only when a non-null closeable closed without an IOException.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                // quiet
            }
        }
        return false;
    }

    /**
     * Looks up a class by name at runtime, calls its static getInstance(Context) and then
     * loadAidFromCache() on that instance. A missing class or method, any thrown exception, or an
     * empty result gives "".
     */
    public static String getAidFromCache(Context context) {
        try {
            Class clazz = Class.forName("com.sina.weibo.sdk.b.a");
            Method getIns = clazz.getMethod("getInstance", new Class[]{Context.class});
            Object instance = getIns.invoke((Object) null, context);
            Method loadAid = clazz.getMethod("loadAidFromCache", new Class[0]);
            String aid = (String) loadAid.invoke(instance, new Object[0]);
            return !TextUtils.isEmpty(aid) ? aid : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the public "uid" field of the object returned by the static getVisitorUser() on a
     * class found by name. Any reflection failure gives "" and a null user leaves "". A null uid
     * field is returned as null, unlike getWeiboUid, which maps it to "".
     */
    public static String getVisitorUid() {
        String vuid = "";

        try {
            Class clazz = Class.forName("com.sina.weibo.a");
            if (clazz != null) {
                Method m = clazz.getMethod("getVisitorUser", new Class[0]);
                if (m != null) {
                    Object u = m.invoke((Object) null, new Object[0]);
                    if (u != null) {
                        Class cu = u.getClass();
                        if (cu != null) {
                            Field f = cu.getField("uid");
                            if (f != null) {
                                vuid = (String) f.get(u);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }

        return vuid;
    }

    /**
     * Stores the list in the static adList field; the selection methods below take their list as a
     * parameter and do not read this field.
     */
    public static void setAdList(List<AdInfo> adList) {
        AdUtil.adList = adList;
    }

    /**
     * Picks the ad to show, starting from curAdInfo. The visible ads (getVisible() == 1) from
     * curAdInfo up to the next non-visible ad form the candidate run. If that run reaches the end
     * of the list, the visible ads before the first non-visible ad are appended, wrapping round.
     * current holds the fallback: the first non-visible ad after the run, or otherwise the first
     * non-visible ad in the list. The candidates' ids are sent to the show API, which may name one
     * ad to show.
     */
    public static AdInfo getAdByShowOrder(Context context, List<AdInfo> adList, AdInfo curAdInfo) {
        if(curAdInfo == null ||  adList == null || adList.isEmpty()) {
            return null;
        }

        String adIds = "";
        List<AdInfo> lstFullAds = new ArrayList<>();
        List<AdInfo> lstHiddenAds = new ArrayList<>();
        boolean bStart = false;
        AdInfo match = null;
        AdInfo current = null;
        // Example: [V1, H2, V3(cur), V4] gives candidates V3, V4, V1 and fallback H2. [V1,
        // V2(cur), H3, V4] gives candidate V2 only and fallback H3; V1 is not appended because the
        // run ended before the list did.
        for (AdInfo adInfo : adList) {
            if (adInfo == null) {
                continue;
            }
            if(1 == adInfo.getVisible()) {
                if (adInfo.equals(curAdInfo)) {
                    bStart = true;
                }

                if (bStart) {
                    lstFullAds.add(adInfo);
                    adIds += adInfo.getAdId() + ",";
                } else if (current == null) {
                    lstHiddenAds.add(adInfo);
                }
            } else {
                // The fallback is set on the first non-visible ad overall, and set again when a
                // non-visible ad ends the run that began at curAdInfo.
                if (bStart || current == null) {
                    current = adInfo;
                }
                bStart = false;
            }
        }
        // bStart is still true only if the run reached the end of the list, so the list wraps only
        // in that case.
        if (bStart && !lstHiddenAds.isEmpty()) {
            for (AdInfo adInfo : lstHiddenAds) {
                if (adInfo != null) {
                    lstFullAds.add(adInfo);
                    adIds += adInfo.getAdId() + ",";
                }
            }
        }
        // Drops the trailing comma, so "11,12," becomes "11,12".
        if (adIds.length() > 0) {
            adIds = adIds.substring(0, adIds.length() - 1);
        }

        if (!lstFullAds.isEmpty()) {
            List<AdInfo> requestList = new ArrayList<>();
            try {
                int timeout = curAdInfo.getTimeout();
                // The request is made only for timeouts from 1 to 500 inclusive. Otherwise, or
                // when the response is empty, requestList stays empty and nothing is removed.
                if (timeout > 0 && timeout <= 500) {
                    String url = AdRegistry.ApiUrls.showUrl() + "?adid=" + adIds;
                    String result = HttpRequester.httpGet(url, timeout, "adshow");
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject responseObj = new JSONObject(result);
                        String retCode = responseObj.optString("ret_code");
                        // With ret_code "1", the candidates before the one whose id equals "show"
                        // go into requestList, and the walk stops at the match. If no id matches,
                        // every candidate with an id goes in. Any other ret_code puts every
                        // candidate in. Example: candidates [11, 12, 13] with show "13" give match
                        // 13 and requestList [11, 12].
                        if ("1".equals(retCode)) {
                            String show = responseObj.optString("show");
                            for (AdInfo adInfo : lstFullAds) {
                                if(adInfo == null || TextUtils.isEmpty(adInfo.getAdId())) {
                                    continue;
                                }
                                if(adInfo.getAdId().equals(show)) {
                                    match = adInfo;
                                    break;
                                } else {
                                    requestList.add(adInfo);
                                }
                            }
                        } else {
                            requestList = lstFullAds;
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any failure, including malformed JSON, resets requestList so that nothing is
                // removed.
                requestList = new ArrayList<>();
            }
            // ads skipped by the server are dropped from the list and the cache
            if (!requestList.isEmpty()) {
                // removeAll changes the caller's list, so a later selection on the same list no
                // longer sees these ads; the store receives the same requestList.
                adList.removeAll(requestList);
                AdCacheStore store = AdCacheStore.getInstance(context);
                store.deleteNotIn(requestList);
            }
        }

        // Without a server match the fallback is returned, which is a non-visible ad or null,
        // never a candidate.
        if (match == null) {
            match = current;
        }
        return match;

    }

    /**
     * Serves the ad whose id was saved under "next_tips_adid" + containerid, or the first ad when
     * none matches, then saves the id of the ad that follows it so the next call moves on. A
     * visible ad is passed through getAdByShowOrder. If the result is visible and its cached image
     * is missing, its ad word and image are deleted and the method returns null.
     */
    public static AdInfo selectNextAd(Context context, List<AdInfo> adList, String containerid) {
        String preAdId = AdPreferences.getString(context, "next_tips_adid" + containerid, "");
        if(adList == null || adList.isEmpty()) {
            return null;
        }
        AdInfo curAdInfo = adList.get(0);
        // The loop does not break, so if several ads share the saved id, the last one is used.
        for (AdInfo adInfo : adList) {
            if (adInfo != null && !TextUtils.isEmpty(preAdId) && preAdId.equals(adInfo.getAdId())) {
                curAdInfo = adInfo;
            }
        }
        if (curAdInfo != null && 1 == curAdInfo.getVisible()) {
            curAdInfo = getAdByShowOrder(context, adList, curAdInfo);
            if (curAdInfo != null && 1 == curAdInfo.getVisible()) {
                File cache = new File(getCacheFilePath(curAdInfo.getImageUrl()));
                // An image file under 10 bytes is treated the same as a missing one.
                if (!cache.exists() || cache.length() < 10) {
                    AdCacheManager.getInstance(context).deleteAdword(containerid, curAdInfo.getAdWordId());
                    FileUtil.deleteFile(getCacheFilePath(curAdInfo.getImageUrl()));//删除缓存图片
                    return null;
                }
            }
        }


        // Advances the saved pointer by list position and wraps at the end: for [A, B, C], serving
        // B saves C and serving C saves A.
        if (!adList.isEmpty() && curAdInfo != null) {
            int size = adList.size();

            for (int i = 0; i < size; ++i) {
                AdInfo info = adList.get(i);
                if(curAdInfo.equals(info)) {
                    if( i == adList.size() - 1 ) {
                        AdPreferences.putString(context, "next_tips_adid" + containerid, adList.get(0).getAdId());

                    } else {
                        AdPreferences.putString(context, "next_tips_adid" + containerid, adList.get(i+1).getAdId());
                    }
                    break;
                }
            }
        }
        return curAdInfo;
    }

    /**
     * Round-robin without the visibility and image checks of selectNextAd. It returns the ad with
     * the saved id and saves the next ad's id, wrapping to the first. With no saved id, or no
     * match, it returns the first ad and saves the second's id, or the first's own id when the
     * list has one ad. Example: [A, B, C] with nothing saved returns A and saves B, then B saves
     * C, then C saves A. An empty or null list gives null and saves nothing.
     */
    public static AdInfo selectRotatingAd(String containerid, Context context, List<AdInfo> adList) {
        AdInfo result = null;
        String preAdId = AdPreferences.getString(context, "next_tips_adid" + containerid, "");
        if (adList != null && !adList.isEmpty()) {
            if (!TextUtils.isEmpty(preAdId)) {
                int size = adList.size();
                // A single-ad list always returns that ad and keeps pointing at it, whatever id
                // was saved.
                if (size == 1) {
                    result = adList.get(0);
                    if (result != null) {
                        AdPreferences.putString(context, "next_tips_adid" + containerid, result.getAdId());
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        if (preAdId.equals(adList.get(i).getAdId())) {
                            result = adList.get(i);
                            if( i == adList.size() - 1 ) {
                                AdPreferences.putString(context, "next_tips_adid" + containerid, adList.get(0).getAdId());
                            } else {
                                AdPreferences.putString(context, "next_tips_adid" + containerid, adList.get(i+1).getAdId());
                            }
                            break;
                        }
                    }
                }
            }
            if (result == null) {
                result = adList.get(0);
                if (adList.size() > 1) {
                    AdPreferences.putString(context, "next_tips_adid" + containerid, adList.get(1).getAdId());
                } else if (result != null) {
                    AdPreferences.putString(context, "next_tips_adid" + containerid, result.getAdId());
                }
            }
        }
        return result;
    }

    /**
     * False on any notch screen. Also false for video ads when the device model equals one
     * specific model string or the ad is a theme ad. True otherwise.
     */
    public static boolean shouldShowAd(Context context, boolean isThemeAd, Object adType) {
        return !AdUtil.hasNotchScreen(context) && !(("MIX 2".equals(android.os.Build.MODEL) || isThemeAd) && AdInfo.AdType.VIDEO.equals(adType));
    }

    /**
     * Runs vendor notch probes in order and returns true at the first one that reports a notch: a
     * PackageManager system feature, a reflected FtFeature.isFeatureSupport call, a system
     * property read through the hidden SystemProperties.get, and finally the class-loader probe
     * below. Every reflection failure is swallowed and counts as no notch.
     */
    public static boolean hasNotchScreen(Context context) {
        boolean ret = false;
        //OPPO
        if (context != null && context.getPackageManager() != null)
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (ret) return ret;

        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            if (method != null) {
                ret = (boolean) method.invoke(ftFeature,0x00000020);
            }
            if (ret) return true;
        } catch (Throwable e) {
        }

        //xiaomi
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            String notiString = (String) method.invoke(SystemProperties,"ro.miui.notch");
            // Only the exact string "1" counts; an empty or missing property means no notch.
            if ("1".equals(notiString)) {
                ret = true;
            }
            if (ret) return true;
        } catch (Throwable e) {
        }

        ret = hasHuaweiNotch(context);
        if (ret) return true;

        return ret;
    }

    /**
     * Reads the status_bar_height resource id from the internal dimen class by reflection and
     * converts it to pixels for this context's density; any failure gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;

        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Throwable e) {
        }
        return statusBarHeight;
    }

    /**
     * Only notch screens get a top inset, equal to the status bar height; a null context or a
     * screen without a notch gives 0.
     */
    public static int getTopInset(Context context) {
        if (context != null && hasNotchScreen(context)) {
            return getStatusBarHeight(context);
        }
        return 0;
    }

    /**
     * Loads a vendor utility class through the context's class loader and calls its static
     * hasNotchInScreen(). A missing class, a null context or any other failure gives false.
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }


    /**
     * Non-zero for only one manufacturer, matched ignoring case. Before API 17 the system
     * navigation_bar_height dimen is always read. From API 17 on it is read only when the global
     * setting "force_fsg_nav_bar" is non-zero. The SDK check comes first, so Settings.Global,
     * added in API 17, is never touched on older versions. Every other device gets 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                Resources res = context.getResources();
                int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                navigationBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }
        return navigationBarHeight;
    }

    /**
     * Works only inside the "com.sina.weibo" package and returns "" anywhere else. Theme ads read
     * getLoginUser and all others read getUser. A null uid gives "".
     */
    public static String getWeiboUid(Context context, boolean isThemeAd) {
        String id = "";
        String appPackage = context.getPackageName();
        if (appPackage != null && appPackage.equals("com.sina.weibo")) {
            try {
                Class clazz = Class.forName("com.sina.weibo.a");
                if (clazz != null) {
                    String loginUser = "getLoginUser";
                    if (!isThemeAd) {
                        loginUser = "getUser";
                    }
                    // The method name chosen above is looked up as a public no-argument method and
                    // invoked with a null target; a missing method or any failure lands in the
                    // catch and gives "".
                    Method m = clazz.getMethod(loginUser, new Class[0]);
                    if (m != null) {
                        Object u = m.invoke((Object) null, new Object[0]);
                        if (u != null) {
                            Class cu = u.getClass();
                            if (cu != null) {
                                Field f = cu.getField("uid");
                                if (f != null) {
                                    id = (String) f.get(u);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }

            // Also trims surrounding whitespace, so " 123 " becomes "123".
            id = id == null ? "" : id.trim();
            return id;
        } else {
            return "";
        }
    }

    /**
     * Creates the feature helper through its declared constructors, which are made accessible
     * first so a private one works, and asks isFeatureEnabled(featureName). Each accessible
     * constructor is invoked with no arguments, and the last answer wins. A constructor that needs
     * arguments throws, which ends the loop, logs the error and returns whatever was found before
     * it: false if nothing was.
     */
    public static boolean isGreyFeatureEnabled(String featureName) {
        boolean enable = false;
        try {
            Class<?> clazz = Class.forName("com.sina.weibo.utils.GreyScaleUtils");
            Constructor<?>[] consty = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(consty, true);
            for (Constructor<?> constructor : consty) {
                if (constructor.isAccessible()) {
                    Object ins = constructor.newInstance();
                    Method method = clazz.getMethod("isFeatureEnabled", String.class);
                    enable = (boolean) method.invoke(ins, featureName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    public static String getFileName(String url) {
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            String[] urlfile = url.split("/");
            fileName = urlfile[urlfile.length - 1];
        }
        return fileName;
    }

    /**
     * Compares, ignoring case, against png, jpg, jpeg, gif and bmp without a leading dot, so "JPG"
     * passes and ".jpg" does not.
     */
    public static boolean isImageExtension(String ext) {
        boolean result = false;
        if (!TextUtils.isEmpty(ext)) {
            String exts = ext.toLowerCase();
            if (exts.equals("png") || exts.equals("jpg") || exts.equals("jpeg") || exts.equals("gif") || exts.equals("bmp")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Makes dir usable and reports success. A missing directory is created with mkdirs, and a
     * plain file in the way is deleted and replaced by a directory. An existing directory passes
     * if it is readable and writable. It also passes when DeviceInfo.isSdkAtLeast(GINGERBREAD) is
     * false, since setReadable and setWritable only exist from API 9. Otherwise it passes when
     * both setters succeed, and if they do not, it is deleted and recreated. File.delete removes
     * only an empty directory, so a non-empty one stays and mkdirs then returns false.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        } else if (!dir.exists()) {
            return dir.mkdirs();
        } else if (!dir.isDirectory()) {
            dir.delete();
            return dir.mkdirs();
        } else if (dir.canRead() && dir.canWrite() ||
                (!DeviceInfo.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD) ||
                        (dir.setReadable(true) && dir.setWritable(true))) ) {
            return true;
        } else {
            dir.delete();
            return dir.mkdirs();
        }
    }

    /**
     * Logs a "data_ready" action under the "ad_track" event with the ad id, the position id and
     * the current time in milliseconds as a string. trackImpression and trackClick below build the
     * same bundle with the labels "ad_imp" and "ad_click".
     */
    public static void trackDataReady(String adid, String positionId) {
        String EVENT_ID = "ad_track";
        String LABEL_ID = "data_ready";

        Bundle bundle = new Bundle();
        bundle.putString("adid", adid);
        bundle.putString("posid", positionId);
        bundle.putString("time", "" + System.currentTimeMillis());
        WeiboAdTracking.getInstance().recordActionLog(EVENT_ID, LABEL_ID, bundle);
    }

    public static void trackImpression(String adid, String positionId) {
        String EVENT_ID = "ad_track";
        String LABEL_ID = "ad_imp";

        Bundle bundle = new Bundle();
        bundle.putString("adid", adid);
        bundle.putString("posid", positionId);
        bundle.putString("time", "" + System.currentTimeMillis());
        WeiboAdTracking.getInstance().recordActionLog(EVENT_ID, LABEL_ID, bundle);
    }

    public static void trackClick(String adid, String positionId) {
        String EVENT_ID = "ad_track";
        String LABEL_ID = "ad_click";

        Bundle bundle = new Bundle();
        bundle.putString("adid", adid);
        bundle.putString("posid", positionId);
        bundle.putString("time", "" + System.currentTimeMillis());
        WeiboAdTracking.getInstance().recordActionLog(EVENT_ID, LABEL_ID, bundle);
    }

    /**
     * Only bundles with a non-empty "type" are logged. The caller's bundle is changed in place by
     * adding "time", which overwrites any value already there.
     */
    public static void trackNetApi(Bundle bundle) {
        String EVENT_ID = "ad_track";
        String LABEL_ID = "ad_net_api";
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("type"))) {
            bundle.putString("time", "" + System.currentTimeMillis());
            WeiboAdTracking.getInstance().recordActionLog(EVENT_ID, LABEL_ID, bundle);
        }
    }

    /**
     * Unlike trackNetApi, any non-null bundle is logged, with "time" written into the caller's
     * bundle.
     */
    public static void trackNetCache(Bundle bundle) {
        String EVENT_ID = "ad_track";
        String LABEL_ID = "ad_net_cache";
        if (bundle != null) {
            bundle.putString("time", "" + System.currentTimeMillis());
            WeiboAdTracking.getInstance().recordActionLog(EVENT_ID, LABEL_ID, bundle);
        }
    }

    // current time in seconds, XORed with a fixed mask
    public static String generateRequestId() {
        // The value changes once per second, so calls within the same second return the same id;
        // it is returned as a decimal string.
        return "" + (System.currentTimeMillis() / 1000L ^ 0x6B60E599L);
    }

    /**
     * Reads the boolean "is_debug" from the private "DebugAd" preferences. It is false before
     * setAppContext has stored a context, or when the key is absent.
     */
    public static boolean isDebugAdEnabled() {
        if(appContext == null || appContext.getApplicationContext() == null) {
            return false;
        }

        Context context = appContext.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("DebugAd", Context.MODE_PRIVATE);
        return pref.getBoolean("is_debug", false);
    }

    /**
     * getAudioMode returns only INVALID, SPEAKER, VIBRATE and EMULATOR.
     */
    public enum AudioMode {
        INVALID,
        SPEAKER,
        HEADPHONES,
        VIBRATE,
        EMULATOR,
        OTHER;
    }

    /**
     * Calls are serialized on the class. showTime is written as the visible value of the ad's
     * current time slot, and that slot is saved. An ad with no current slot has its own visible
     * value set and updated through AdCacheManager. A null ad or context does nothing.
     */
    public static synchronized void recordShowTimes(Context context, AdInfo adInfo, int showTime) {
        if (adInfo == null || context == null) {
            return;
        }
        AdInfo.AdTime timeInfo = adInfo.findCurrentAdTime();
        if(timeInfo == null) {
            adInfo.setVisible(showTime);
            AdCacheManager.getInstance(context).updateVisible(adInfo.getPosId(), adInfo);
        } else {
            timeInfo.setVisible(showTime);
            AdCacheManager.getStore(context).saveTimeSlot(adInfo.getPosId(), adInfo, timeInfo);
        }
    }

    /**
     * The count comes from the preference "show_times_<uid>_<adId>", defaulting to 0 when absent,
     * and it replaces the ad's own current display count whenever the ad id is non-empty. The
     * limit is the current time slot's allowed count, or the ad's display number when no slot
     * applies. Example: a limit of 3 with a stored 3 gives true, and a limit of 0 is always
     * reached. A null context gives false.
     */
    public static boolean isShowLimitReached (Context context, AdInfo adInfo) {
        if (context == null) {
            return false;
        }
        String adId = adInfo.getAdId();
        int showTimes = adInfo.getCurrentDisplayCount();

        if (!TextUtils.isEmpty(adId)) {
            String cacheKey = "show_times_" + AdCacheManager.getInstance(context).getUid() + "_" + adId;
            showTimes = AdPreferences.getInt(context, cacheKey, 0);
        }

        AdInfo.AdTime timeInfo = adInfo.findCurrentAdTime();
        int limit;
        if(timeInfo != null) {
            limit = timeInfo.getAllowDisplayCount();
        } else {
            limit = adInfo.getDisplayNum();
        }

        return (showTimes >= limit);
    }

    /**
     * Only three of the five registered actions change state. A connectivity change clears the
     * cached network type, so getAdHolder asks NetworkUtil again. The two host actions set or
     * clear inBackground. Unlock and screen-off broadcasts arrive but do nothing.
     */
    public static class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_USER_PRESENT)) {
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    cachedAdHolder = null;
                } else if (action.equals("com.sina.weibo.action.BACK_TO_BACKGROUND")) {
                    inBackground = true;
                } else if (action.equals("com.sina.weibo.action.BACK_TO_FORGROUND")) {
                    inBackground = false;
                }
            }
        }
    }

    public enum SaveDBType {
        Direct,
        Handler,
        Thread;
    }
}
