/*
 * Static helpers that read screen metrics, convert dp to pixels, test SDK levels, and gather
 * device, telephony, network, CPU and battery details. Many results are read once and kept in
 * static fields: display metrics, IMSI, IMEI, SIM serial, Wi‑Fi MAC, version name and cpuinfo.
 * Later calls therefore return the first stored value, and the telephony reads run under locks.
 * buildDeviceInfoString joins most of these getters, the app config and the current account into
 * one pipe-separated record. The battery fields are public statics that this class only reads, so
 * other code has to fill them before a record is built.
 */
package com.sina.weibo.wcff.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class DensityUtils {
    /**
     * Filled lazily from the application context's resources by getDisplayMetrics and never reset
     * here, so every later call returns this same object.
     */
    private static DisplayMetrics displayMetrics;


    /**
     * Checks every interface and each of its addresses in order and returns the first non-loopback
     * address whose text passes the IPv4 pattern, so IPv6 addresses are skipped. Returns null when
     * there are no interfaces, nothing matches, or a SocketException is thrown.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces;
            if ((networkInterfaces = NetworkInterface.getNetworkInterfaces()) == null) return null;
            for (NetworkInterface ni : Collections.list(networkInterfaces)) {
                List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        if (isIpAddress(hostAddress)) return hostAddress;
                    }
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    private static final Pattern ipPattern = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    private static boolean isIpAddress(String input) {
        return ipPattern.matcher(input).matches();
    }

    /**
     * Reads the activity's own default display rather than the cached app-wide metrics, so the
     * result follows the display that window is on.
     */
    public static int getWindowHeight(Activity activity) {
        DisplayMetrics dm = getWindowDisplayMetrics(activity);
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.heightPixels;
    }

    private static DisplayMetrics getWindowDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills the freshly created object in place; nothing is cached, so each call
        // queries the display again.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = CommonUtils.getAppContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    /**
     * Alias that passes the value straight to dpToPx(float), so it rounds the same way.
     */
    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Writes into the caller's Rect rather than allocating one, with the origin fixed at 0,0.
     */
    public static void getScreenRect(Context context, android.graphics.Rect rect) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        rect.set(0, 0, dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        // Looks the platform dimension up by name in the "android" package. An identifier of 0
        // means the name does not exist, so the method returns 0 instead of letting
        // getDimensionPixelSize throw.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Whether the app may read the phone number (the READ_PHONE_STATE permission is granted).
     */
    public static boolean canReadPhoneNumber(Context context) {
        // checkCallingOrSelfPermission grants the result if either the process calling in over IPC
        // or this app holds the permission.
        return context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Like dip2px, dip and toPixels below, this is only another name for dpToPx(float) and uses
     * the same +0.5 rounding.
     */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip(float dp) {
        return dpToPx(dp);
    }

    public static int toPixels(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Activity activity) {
        return getWindowDisplayMetrics(activity).widthPixels;
    }

    public static boolean useTranslucentStatusBar() {
        // KITKAT is API 19; the M and LOLLIPOP checks below use API 23 and 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean useDimStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean useBlackStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static float dpToPixels(float dp) {
        // Unlike dpToPx, nothing is rounded or truncated: 1.5 dp at density 3.0 returns 4.5.
        return dp * getDisplayMetrics().density;
    }


    private static float cachedFloat = -1;
    private static int cachedInt = -1;

    /**
     * Public and writable by any code. buildDeviceInfoString uses level/scale for the
     * remaining-charge slot, voltage divided by 1000, and temperature divided by 10. The scale
     * starts at 100 so the default level of 0 yields 0.0. Because that math is in double, a scale
     * set to 0 would give NaN or Infinity rather than throw.
     */
    public static int batteryLevel = 0;
    public static int batteryScale = 100;
    public static int batteryVoltage = 0;
    public static int batteryTemperature = 0;

    /**
     * null means no read has succeeded yet; "" means the service was queried but returned null.
     */
    private static String imsi;
    private static final Object imsiLock = new Object();

    /**
     * The first answer that gets past the SecurityException is stored for good, even when it is
     * "". A SecurityException returns "" without storing anything, so the next call asks
     * TelephonyManager again.
     */
    public static String getImsi(Context context) {
        if (imsi != null) {
            return imsi;
        }

        synchronized (imsiLock) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imsi = telephonyManager.getSubscriberId();
            }catch (SecurityException e) {
                e.printStackTrace();
                return "";
            }
            if (imsi == null) {
                imsi = "";
            }
            return imsi;
        }
    }

    private static String imei;
    private static String simSerial;
    private static final Object telephonyLock = new Object();

    /**
     * Only a non-empty device id is stored for reuse. When the service returns null or "", the
     * field holds "", the isEmpty check fails, and each later call queries again. A
     * SecurityException returns "" without touching the field.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        synchronized (telephonyLock) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String tmpImei = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(tmpImei))
                    imei = tmpImei;
            }catch (SecurityException e) {
                e.printStackTrace();
                return "";
            }
            if (imei == null) {
                imei = "";
            }
            return imei;
        }
    }

    /**
     * Same caching rule as getImei. It shares telephonyLock with getImei, so the IMEI and SIM
     * serial reads never run at the same time.
     */
    public static String getSimSerial(Context context) {
        if (!TextUtils.isEmpty(simSerial)) {
            return simSerial;
        }
        synchronized (telephonyLock) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String tmpSimSerial = telephonyManager.getSimSerialNumber();
                if (!TextUtils.isEmpty(tmpSimSerial))
                    simSerial = tmpSimSerial;
            }catch (SecurityException e){
                e.printStackTrace();
                return "";
            }
            if (simSerial == null) {
                simSerial = "";
            }
            return simSerial;
        }
    }

    /**
     * Set to true only after macAddress holds a non-null value, so once it is true even an empty
     * result stays in place.
     */
    private static boolean macLoaded = false;
    private static String macAddress = "";
    private static final Object wifiLock = new Object();

    /**
     * After the first load the stored value is returned without locking or querying again.
     * loadWifiMacAddress is public and can be called directly to refresh the value, bypassing the
     * lock.
     */
    public static String getWifiMacAddress(Context context) {
        if (!macLoaded) {
            synchronized (wifiLock) {
                loadWifiMacAddress(context);
            }
        }
        return macAddress == null ? "" : macAddress;
    }

    public static void loadWifiMacAddress(Context context) {
        // Uses the application context to obtain WifiManager rather than the caller's context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mac = wifi.getConnectionInfo();
        if (mac == null) {
            macAddress = "";
        } else {
            String tmpMacAddress = mac.getMacAddress();

            if(tmpMacAddress == null)
                macAddress = "";
            else
                macAddress = tmpMacAddress;
        }
        macLoaded = true;
    }
    private static String versionName;
    /**
     * Gives each network state the label appended at the end of getUserAgent. StringBuilder writes
     * a state missing from the map as the text "null".
     */
    private static HashMap<NetUtils.NetworkState, String> networkStateNames = new HashMap<NetUtils.NetworkState, String>();
    static {
        networkStateNames.put(NetUtils.NetworkState.WIFI, "WIFI");
        networkStateNames.put(NetUtils.NetworkState.MOBILE, "MOBILE");
        networkStateNames.put(NetUtils.NetworkState.NOTHING, "NOTHING");
    }
    private static String[] cpuInfoCache = null;

    /**
     * Reads the first two lines of /proc/cpuinfo. Entry 0 joins the whitespace tokens of line one
     * from the third token on, each followed by a space. For example, "Processor : AArch64
     * Processor rev 4" becomes "AArch64 Processor rev 4 ". Entry 1 is the third token of line two.
     * An IOException leaves the cache null, so null is returned and the next call reads the file
     * again.
     */
    public static String[] getCpuInfo() {
        if (cpuInfoCache == null) {
            String path = "/proc/cpuinfo";
            String[] cpuInfo = new String[]{"", ""};
            String[] arrayOfString;
            FileReader file = null;
            BufferedReader localBufferedReader = null;

            try {
                file = new FileReader(path);
                localBufferedReader = new BufferedReader(file, 8192);
                arrayOfString = localBufferedReader.readLine().split("\\s+");
                for (int i = 2; i < arrayOfString.length; i++) {
                    cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
                }
                arrayOfString = localBufferedReader.readLine().split("\\s+");
                cpuInfo[1] = cpuInfo[1] + arrayOfString[2];
                cpuInfoCache = cpuInfo;
            } catch (IOException e) {

            } finally {
                // Closing the BufferedReader also closes the FileReader under it, so the later
                // close acts on a reader that is already closed.
                if (localBufferedReader != null) {
                    try {
                        localBufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cpuInfoCache;
    }

    public static String getCpuAbi() {
        // Prefers Build.CPU_ABI in lower case. It falls back to lower-cased cpuinfo entry 0,
        // trailing space included, only when CPU_ABI is empty. If both are unavailable the
        // original empty or null value is returned.
        String manu = Build.CPU_ABI;
        if (TextUtils.isEmpty(manu)) {
            String[] cpuInfo = getCpuInfo();
            if (cpuInfo != null && !TextUtils.isEmpty(cpuInfo[0])) {
                manu = cpuInfo[0].toLowerCase();
            }
        } else {
            manu = manu.toLowerCase();
        }
        return manu;
    }

    public static String getDeviceModel() {
        StringBuilder buffer = new StringBuilder();
        // Joins the fields with a hyphen, whereas getDeviceName uses a space.
        buffer.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        return buffer.toString();
    }

    /**
     * Finds the interface that owns the address from getLocalIpAddress, reads its hardware address
     * through ReflectionHelper and hex-encodes it. Any exception along the way, such as a null
     * interface or null bytes, is caught and the initial "" is returned.
     */
    public static String getBluetoothOrWifiMac() {
        ReflectionHelper reflection=new ReflectionHelper();

        String mac_s="";
        try {
            NetworkInterface ne= NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            byte[] mac= (byte[]) reflection.invokeMethod(ne,"getHardwareAddress", new Object[0]);
            mac_s=bytesToHex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * Emits two lower-case hex digits per byte with no separators: {0x0A, (byte)0xFF} gives
     * "0aff". The & 0xFF turns a signed byte like -1 into 255 before formatting. b must not be
     * null.
     */
    public static String bytesToHex(byte[] b)
    {
        // The initial capacity is one char per byte while the output needs two; the buffer grows
        // as needed.
        StringBuffer hs=new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++)
        {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1)
                hs=hs.append("0").append(stmp);
            else
                hs=hs.append(stmp);
        }
        return String.valueOf(hs);
    }

    public static String getUserAgent(Context context) {
        // Builds "Android_<release>_<model>_<fixed app tag>_<version name>_<network label>", with
        // each piece joined by underscores.
        StringBuilder platform = new StringBuilder();
        platform.append("Android").append("_").append(Build.VERSION.RELEASE);
        platform.append("_").append(Build.MODEL);
        // Get version name.
        String versionCode = getAppVersionName(context);
        platform.append("_").append("Weibo").append("_").append(versionCode);
        NetUtils.NetworkState networkState = NetUtils.detectNetworkState(context);
        platform.append("_").append(networkStateNames.get(networkState));
        return platform.toString();
    }

    public static String getAppVersionName(Context context) {
        // Only a non-empty version name is kept. A NameNotFoundException stores "", which fails
        // the isEmpty check, so the next call looks the package up again.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Queries a fixed package name rather than context.getPackageName().
            versionName = pm.getPackageInfo("com.sina.weibochaohua",
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * 获取当前连接上的wifi的SSID
     */
    public static String getWifiSsid(Context context) {
        // The application context is used here too, as in loadWifiMacAddress.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns the SSID as WifiInfo reports it, without stripping anything; "" is returned only
        // when there is no connection info.
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }

    /**
     * Get Battery Capacity
     */
    public static double getBatteryCapacity(Context mContext) {
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            // Builds the platform's internal PowerProfile through reflection. If that fails,
            // mPowerProfile_ stays null and the instance-method invoke below throws too.
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any reflection failure is caught, so 0 is returned instead of an exception.
        double cap = 0;
        try {
            cap = (Double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cap;
    }

    /**
     * Get serial
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Get android ID
     */
    public static String getAndroidId(Context context) {
        // "android_id" is the key of Settings.Secure.ANDROID_ID. A null or empty value is turned
        // into "".
        String androids = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(androids)) {
            androids = "";
        }
        return androids;
    }
    public static String buildDeviceInfoString(Context context, boolean needDeviceId) {
        // Uses the cached app-wide metrics, for example "1080/2340".
        final String resolution = getDisplayMetrics().widthPixels + "/" + getDisplayMetrics().heightPixels;
        // Whole seconds since the epoch; the fractional part is discarded.
        long time = System.currentTimeMillis() / 1000;
        // Example: batteryVoltage 3850 gives 3.85 and batteryTemperature 312 gives 31.2.
        float batVoltage = DensityUtils.batteryVoltage / 1000.0f;
        float batTemp = DensityUtils.batteryTemperature / 10.0f;
        // The config service and config 0 are used with no null check, while the account service
        // below is checked. A missing account service therefore only leaves the gsid slot empty.
        AppConfig config = (AppConfig) AppBootstrap.getInstance().getService(ConfigManager.class).getConfig(0);
        User user = null;
        if (AppBootstrap.getInstance().getService(AccountManager.class) != null) {
            user = AppBootstrap.getInstance().getService(AccountManager.class).getCurrentUser();
        }
        // Every field is followed by "|" and the bare "|" appends keep empty slots, so each value
        // stays at a fixed position. needDeviceId fills two slots, a "_" marker and the duid;
        // otherwise both are empty. The telephony and MAC getters called here fill their caches as
        // a side effect.
        return new StringBuilder().append(Build.BRAND).append("|")//    一、机器名称
                .append(Build.MODEL).append("|")//  二、机型
                .append(Build.VERSION.RELEASE).append("|")//    三、android版本号
                .append(config.getLanguage()).append("|")//    四、语言
                .append(resolution).append("|")//    五、分辨率
                .append(getImei(context)).append("|")//    六、IMEI  *
                .append(getImsi(context)).append("|")//    七、IMSI  *
                .append(getSimSerial(context)).append("|")//    八、ICCID/USIMSN(sim卡序列号)
                .append(NetUtils.getSimOperator(context)).append("|")//    九、移动运营商
                .append(NetUtils.getNetworkTypeName(context)).append("|")//    十、网络类型
                .append(getBluetoothOrWifiMac()).append("|")//    十一、WLAN MAC    *
                .append(config.getVersionName()).append("|")//    十二、微博版本号
                .append(config.getFrom()).append("|")//    十三、渠道
                .append("|")
                .append("|")
                .append(getSerial()).append("|")//    十六、serial
                .append(getAndroidId(context)).append("|")//    十七、android_id
                .append(getCpuAbi()).append("|")//    十八、CPU abi
                .append(getWifiSsid(context)).append("|")// 获取当前连接上的wifi的SSID
                .append(Build.MODEL).append("|")//    设备名称
                .append("|")
                .append("|")
                .append("|")
                .append(getBatteryCapacity(context)).append("|")//    电池容量
                .append(getBatteryCapacity(context) * DensityUtils.batteryLevel / DensityUtils.batteryScale).append("|")//    剩余电池
                .append(batVoltage).append("|")//    当前电池电压
                .append(batTemp).append("|")//    当前电池温度
                .append(time).append("|")//    当前时间(秒)
                .append(config.getAid()).append("|")// aid  *
                .append(user != null ? user.getGsid() : "").append("|")//    微博当前登录通行证id
                .append("1").append("|")
                .append(getLocalIpAddress()).append("|")//    ip地址
                .append("|")
                .append("|")
                .append("|")
                .append(needDeviceId ? "_" : "").append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append(needDeviceId ? config.getDuid() : "").append("|")//    duid *
                .append("|")
                .toString();
    }
    /**
     * Saved under "keyboard_height" in the default KeyValueStore preferences; no method in this
     * class reads it back.
     */
    public static void saveKeyboardHeight(Context context, int keyboardHeight){
        KeyValueStore.getDefaultPreferences(context)
                .putInt("keyboard_height",keyboardHeight);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean isKitKat() {
        // True only for API 19 and 20, since LOLLIPOP is 21. The TargetApi annotation only affects
        // lint, not behavior.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean isLollipop() {
        // True only for API 21 and 22.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
