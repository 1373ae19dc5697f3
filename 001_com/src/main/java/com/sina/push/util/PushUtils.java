/*
 * Static helpers for the push client: reading streams, building form data, device identity
 * strings, locale and user agent, app-id checks through PreferenceUtil, an icon cache on external
 * storage, bitmap scaling and explicit service intents. Bitmaps flow from loadBitmap to
 * loadCachedBitmap, which reads a file named by toCacheFileName under getIconCacheDir, and then to
 * HttpUtil when the cache misses. saveBitmapToCache writes under the same naming, so both sides
 * must pass the same name. startFlagTimer clears the PreferenceUtil available flag, and a
 * background thread sets it again after PushConfig.defaultTimeout. startServiceSafely uses
 * FeatureSwitch to choose between PushService.enqueueWork and Context.startService.
 */
package com.sina.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.gdid.HttpUtil;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

public class PushUtils {

    /**
     * Reads every line in the platform default charset and joins the lines without separators, so
     * "a\nb" becomes "ab". The reader is closed after the last line, and an IOException is
     * rethrown to the caller.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        try {
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            in.close();
        } catch (IOException e) {
            throw e;
        }
        return buffer.toString();
    }

    /**
     * Builds multipart parts. Each key gets a Content-Disposition header with the URL-encoded
     * name, a blank line, the URL-encoded value and then "\r\n--boundary\r\n". The output starts
     * directly at the first header, so the caller must write the opening boundary. A null bundle
     * gives "".
     */
    public static String buildFormData(Bundle parameters, String boundary) {
        if (parameters == null) {
            return "";
        }
        StringBuilder formData = new StringBuilder();
        for (String name : parameters.keySet()) {
            Object value = parameters.get(name);
            if (value instanceof byte[]) {
                // byte[] values are left out of the text body.
                continue;
            }else{
                // Bundle.getString returns null for values that are not Strings, so those are sent
                // as empty values.
                String tv = parameters.getString(name);
                if(tv == null)
                    tv = "";
                formData.append("Content-Disposition: form-data; name=\"" + URLEncoder.encode(name) + "\"" + "\r\n\r\n"
                        + URLEncoder.encode(tv));
                formData.append("\r\n" + "--" + boundary + "\r\n");
            }
        }
        return formData.toString();
    }

    /**
     * Returns the locale string in lower case, with any English locale cut to "en": "en_US"
     * becomes "en", while "zh_CN" becomes "zh_cn".
     */
    public static String getLanguage(Context ctx){
        String ln = ctx.getResources().getConfiguration().locale.toString().toLowerCase();
        if(!TextUtils.isEmpty(ln) && ln.startsWith("en"))
            ln = "en";
        return ln;
    }

    /**
     * Reads the array big-endian, so b[0] is the most significant byte. For {0x01, 0x02}: 0x02 +
     * (0x01 << 8) = 258. An empty array gives 0.
     */
    public static int bytesToInt(byte[] b){
        int ret = 0;
        int size = b.length -1;
        for(int i=size;i >= 0;i--){
            // The & 0xff stops sign extension, so byte 0xFF adds 255 rather than -1.
            ret += (b[i] & 0xff) << (8*(size-i));
        }
        return ret;
    }

    /**
     * Writes one hex value per byte with no zero padding, so {0x0A, 0xFF} logs "tag: a ff ". Null
     * or empty arrays log nothing.
     */
    public static void logHexDump(String tag,byte[] bytes){
        if(bytes == null || bytes.length == 0)
            return;
        StringBuilder sbuilder = new StringBuilder(tag+": ");
        for(byte b : bytes){
            sbuilder.append(Integer.toHexString(b & 0xFF) + " ");
        }
        PushLog.debug(sbuilder.toString());
    }

    public static boolean isSdCardMounted() {
        boolean isSDCardExist = false;
        //获得sd卡状态
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
            PushLog.debug("isSDCardExist = true");
            isSDCardExist = true;
        } else {
            PushLog.debug("isSDCardExist = false");
            isSDCardExist = false;
        }

        return isSDCardExist;
    }

    /**
     * Adds up file lengths, recursing into subdirectories. Returns -1 when dir is not a directory.
     */
    public static long getDirectorySize(File dir){
        long size;
        if (!dir.isDirectory()) {
            size= -1;
        }else{
            size = 0;
            File[] fileArray = dir.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].isDirectory()) {
                    size += getDirectorySize(fileArray[i]);
                } else {
                    size += fileArray[i].length();
                }
            }
        }

        return size;
    }

    /**
     * Returns null when external storage is not mounted; the cache methods treat null as "no
     * cache".
     */
    public static String getIconCacheDir(){

        String state = Environment.getExternalStorageState();
        String cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            cacheDir = Environment.getExternalStorageDirectory().toString()+"/sina/mps/icon/";
        }
        return cacheDir;

    }

    /**
     * Returns null for an empty uri, unmounted storage, a missing file or a file BitmapFactory
     * cannot decode. The stream is closed in the finally block.
     */
    public static Bitmap loadCachedBitmap(String uri){

        FileInputStream fis = null;
        Bitmap bm = null;
        try{
            if(TextUtils.isEmpty(uri))
                return null;

            String cacheDir = getIconCacheDir();
            if(cacheDir == null)
                return null;
            File f = new File(cacheDir,toCacheFileName(uri));
            if(f.exists()){
                fis = new FileInputStream(f);
                bm = BitmapFactory.decodeStream(fis);
            }
        }catch (FileNotFoundException fe){
            return null;
        }finally {
            try{
                if(fis != null)
                    fis.close();
            }catch (IOException ie){

            }
        }

        return bm;

    }

    /**
     * Tries the cache first and then the network; this method does not write the downloaded bitmap
     * to the cache.
     */
    public static Bitmap loadBitmap(String uri){

        Bitmap bm = null;
        bm = PushUtils.loadCachedBitmap(uri);
        if(bm == null){
            bm = HttpUtil.downloadBitmap(uri);
        }
        return bm;

    }

    public static String toCacheFileName(String url){
        String ret = null;
        if(url == null || "".equals(url.trim()))
            return ret;
        ret = url.replace('/','_').replace(':','_');
        return ret;
    }

    /**
     * Does nothing when storage is not mounted. Otherwise it creates the cache directory if needed
     * and overwrites any file with the same cache name. A FileNotFoundException from opening the
     * file goes to the caller.
     */
    public static void saveBitmapToCache(String name,Bitmap bm) throws FileNotFoundException {

        String cacheDir = getIconCacheDir();

        if(cacheDir != null){
            File basePath = new File(cacheDir);
            if(!basePath.exists())
                basePath.mkdirs();
            File f = new File(cacheDir,toCacheFileName(name));
            FileOutputStream fos = new FileOutputStream(f);
            // A "png" anywhere in the name picks PNG; every other name is saved as JPEG at quality
            // 100. The stream is closed once writing ends.
            try{
                if(name.toLowerCase().contains("png"))
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                else
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }finally {
                try{
                    fos.close();
                }catch (IOException ie){

                }
            }
        }
    }


    /**
     * Joins IMEI, IMSI and the Wi-Fi MAC in that order and passes the result to
     * StringEncoder.encode. An exception during a lookup leaves the values not yet read empty.
     * When all three are empty, the fixed text "default_no_info" is encoded, so all such devices
     * share one hash.
     */
    public static String getDeviceHash(Context ctx){

        String imei = "";
        String imsi = "";
        String mac = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);  // 获取WiFi服务
            WifiInfo info = wifi.getConnectionInfo();                           // 获取WiFi连接信息
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(imei) && TextUtils.isEmpty(imsi) && TextUtils.isEmpty(mac)){
            return StringEncoder.encode("default_no_info");
        }
        else
            return StringEncoder.encode(imei+imsi+mac);

    }

    /**
     * Returns null when getting the Wi-Fi service or its connection info throws.
     */
    public static String getMacAddress(Context ctx){

        String macAddr = null;
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);  // 获取WiFi服务
            WifiInfo info = wifi.getConnectionInfo();                           // 获取WiFi连接信息
            macAddr = info.getMacAddress();
            PushLog.verbose("device mac: " + macAddr);
        } catch (Exception e) {

        }
        return macAddr;


    }

    /**
     * The scale factor works out to min(1, d3, d6), so the bitmap never grows. d3 and d6 tell how
     * many times the bitmap fits a 350-pixel box scaled from a 480x800 reference screen to the
     * real one. Example: on a 720x1280 screen with a 700x700 bitmap, d1 = 1.6 and d3 = 0.8, d2 =
     * 1.5 and d6 = 0.75, so f1 = 0.75 and the result is 525x525. Returns null if createBitmap
     * throws.
     */
    public static Bitmap scaleBitmap(Context ctx,Bitmap bm){

        Bitmap bm1 = null;
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

        float f1 = 0f;

        double d1 = (double)dm.heightPixels / 800.0;
        double d3 = (350.0 * d1) / (double) bmHeight;

        double d2 = (double)dm.widthPixels / 480.0;
        double d6 = (350.0 * d2) / (double) bmWidth;

        if(d3 >= 1 && d6 >= 1)
            f1 = 1.0f;
        else if(d3 >= 1 && d6 < 1)
            f1 = (float) d6;
        else if(d3 < 1 && d6 >= 1)
            f1 = (float) d3;
        else if(d3 < 1 && d6 < 1){
            f1 = (float) (d3 > d6 ? d6 : d3);
        }

        Matrix matrix = new Matrix();
        matrix.postScale(f1,f1);

        try{
            bm1 = Bitmap.createBitmap(bm,0,0,bmWidth,bmHeight,matrix,true);
            PushLog.verbose("bmWidth bmHeight f1 d3 d6 :"+bmWidth +" "+ bmHeight+" "+f1+" "+d3+" "+d6+"   "+bm1);
        }catch (Exception e){
            e.printStackTrace();
        }


        return bm1;

    }

    /**
     * Gives "{a,b}" for {"a","b"}; a null or empty array gives "{}". Null elements print as
     * "null".
     */
    public static String arrayToString(String[] oriStringArray){
        StringBuffer result = new StringBuffer("{");
        int i;
        if(oriStringArray != null && oriStringArray.length > 0){
            for(i = 0; i < oriStringArray.length;++i){
                result.append(oriStringArray[i]);
                if(i < oriStringArray.length -1)
                    result.append(",");

            }
        }

        result.append("}");
        return result.toString();
    }

    /**
     * Uses the same "{a,b}" format as arrayToString, for lists.
     */
    public static String listToString(List<String> oriList){
        StringBuffer result = new StringBuffer("{");
        int i;
        if(oriList != null && oriList.size() > 0){
            for(i = 0; i < oriList.size();++i){
                result.append(oriList.get(i) + "");
                if(i < oriList.size() -1)
                    result.append(",");

            }
        }

        result.append("}");
        return result.toString();
    }

    /**
     * Builds "MANUFACTURER MODEL__sinaweibo__versionName__androidRELEASE". The version name is ""
     * when the package lookup fails.
     */
    public static String getUserAgent(Context ctx){

        String vName = "";
        try{
            PackageInfo pk = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
            if(pk != null){
                vName = pk.versionName;
            }
        }catch (PackageManager.NameNotFoundException e){
        }
        String deviceModel = Build.MANUFACTURER+" "+Build.MODEL;
        String os = "android" + Build.VERSION.RELEASE;
        String userAgent = String.format("%s__%s__%s__%s", deviceModel, "sinaweibo", vName, os);

        return userAgent;

    }

    /**
     * True only for a stored app id from 20000 to 29999 inclusive; an empty id gives false. The
     * stored id must be a decimal integer, or Integer.valueOf throws NumberFormatException.
     */
    public static boolean isAppIdInRange(Context context){

        boolean isChina = false;

        PreferenceUtil preference = PreferenceUtil.getInstance(context);
        String appidMsg = preference.getAppId();

        if(!TextUtils.isEmpty(appidMsg)) {
            int appid = Integer.valueOf(preference.getAppId());
            isChina = appid > 19999 && appid < 30000;
        }

        return isChina;

    }
    /**
     * 判断当前APPID是否为1004
     */
    public static boolean isSpecialAppId(Context context){

        boolean isSpecial = false;

        PreferenceUtil preference = PreferenceUtil.getInstance(context);
        String appidMsg = preference.getAppId();

        if(!TextUtils.isEmpty(appidMsg)) {
            String appid = preference.getAppId();
            // == unboxes the Integer, so this is a numeric comparison. The same decimal-id
            // precondition applies.
            isSpecial = Integer.valueOf(appid) == 1004;
        }

        return isSpecial;

    }

    /**
     * 使用Intent的Action获取显式Intent
     * @param context
     * @param implicitIntent
     * @return 显式Intent
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PushLog.debug("getExplicitIntent");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = null;
        // The query uses only the action, so the original intent's categories and data do not
        // narrow the match.
        Intent intent = new Intent(implicitIntent.getAction());
        ResolveInfo serviceInfo = null;
        try {
            resolveInfos = pm.queryIntentServices(intent, 0);
        } catch (Throwable t) {
            PushLog.errorWithThrowable("Exception when getExplicitIntent",t);
        }
        // 根据解析到的服务的包名和服务的全类名构造显式Intent
        if (resolveInfos != null && resolveInfos.size() >= 1) {
            serviceInfo = resolveInfos.get(0);
            // A service from the caller's own package wins over the first match; if there are
            // several, the last one found in the own package is used.
            for (ResolveInfo tmp : resolveInfos){
                if(tmp.serviceInfo.packageName.equals(context.getPackageName()))
                    serviceInfo = tmp;
            }
            String packageName = serviceInfo.serviceInfo.packageName;
            PushLog.debug("PackageName="+packageName);
            String className = serviceInfo.serviceInfo.name;
            PushLog.debug("ComponentName="+className);
            ComponentName component = new ComponentName(packageName, className);
            // The copy keeps the action, extras and flags of the original and adds the component.
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }else {
            PushLog.debug("resolveInfos == null || resolveInfos.size() < 1");
            // With no match, API 21 and later fall back to SinaPushService in this package; older
            // versions get the implicit intent back unchanged.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                PushLog.debug("SDK_INT >= 21 need Explicit intent to start service");
                Intent explicitIntent = new Intent(implicitIntent);
                explicitIntent.setPackage(context.getPackageName());
                explicitIntent.setClass(context, SinaPushService.class);
                return  explicitIntent;
            }
        }
        // 没有找到包含intent-filter的服务
        return implicitIntent;
    }

    /**
     * Marks the client unavailable at once and starts a thread that sets it available again after
     * PushConfig.defaultTimeout milliseconds.
     */
    public static void startFlagTimer(Context context){
        PreferenceUtil.getInstance(context).setAvailable(false);
        new Thread(new DelayedFlagTask(context)).start();
    }
    private static class DelayedFlagTask implements Runnable{

        private Context context;

        public DelayedFlagTask(Context context)
        {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(PushConfig.defaultTimeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }finally {
                // Running this in finally restores the flag even when the sleep is interrupted.
                PreferenceUtil.getInstance(context).setAvailable(true);
            }

        }
    }

    public static class MetaDataReader{
        /**
         * Reads one meta-data value from the app's manifest. Returns null if the key is missing or
         * any lookup fails.
         */
        private static Object getMetaData(Context context,String key){
            Object val = null;
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager()
                        .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    val = appInfo.metaData.get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return val;
        }

        /**
         * A missing key gives 0. The value must be stored as an integer, because any other type
         * fails the Integer cast with ClassCastException. The metadata is read twice.
         */
        public static int getMetaDataInt(Context context,String key){
            return getMetaData(context,key) != null ?
                    (Integer)(PushUtils.MetaDataReader.getMetaData(context,key)) : 0;
        }
    }

    public static void startServiceSafely(Context context, Intent intent){
        // A null context or intent is ignored.
        if(context == null || intent == null)
            return;
        boolean newServiceEnabled = FeatureSwitch.isNewServiceEnabled(context);
        PushLog.debug("startServiceSafely, newServiceEnabled = " + newServiceEnabled);

        if(newServiceEnabled){
            PushService.enqueueWork(context,intent);
        }else{
            // Only the startService path catches exceptions, and they are logged, not thrown.
            try{
                context.startService(intent);
            }catch(Exception e){
                PushLog.errorWithThrowable("start Service Error",e);
            }
        }
    }
}
