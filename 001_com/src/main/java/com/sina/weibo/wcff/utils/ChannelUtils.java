/*
 * Finds a preinstall channel value that a device maker wrote into a text file, and reports it
 * through analytics. reportPreInstallChannel runs on a background task and calls
 * getPreInstallChannel. That method asks findChannelFilePath for a maker-specific file path, falls
 * back to a fixed system path, and then parses the file with readChannelFile. The maker is chosen
 * when the lowercased manufacturer exactly equals one of the keys of channelPathsByMaker.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.log.AnalyticsLogger;
import com.sina.weibo.wcff.log.UploadResult;
import com.sina.weibo.wcff.network.ResultCallback;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChannelUtils {

    /**
     * Lowercased once when the class loads and compared by equality with the map keys, so only an
     * exact maker name selects a path list.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    /**
     * Two entries mean a system property that holds a directory, then a fallback directory.
     * Directories are joined straight to the file name, so each must end with '/'.
     */
    private static final String[] huaweiPaths = {"ro.huawei.channel.path", "/system/etc/"};

    private static final String[] vivoPaths = {"ro.preinstall.path", "/system/etc/"};

    /**
     * A single entry is used as the directory, with no property lookup.
     */
    private static final String[] oppoPaths = {"/data/etc/appchannel/"};

    private static final String[] meizuPaths = {"/system/etc/"};

    /**
     * Left empty because the xiaomi branch in findChannelFilePath asks MIUI for the path before
     * this array is read.
     */
    private static final String[] xiaomiPaths = {};

    private static final String[] yotaPaths = {"ro.com.sina.weibo", "/system/lib/"};

    private static Map<String, String[]> channelPathsByMaker;
    static {
        channelPathsByMaker = new HashMap<>();
        channelPathsByMaker.put("huawei", huaweiPaths);
        channelPathsByMaker.put("vivo", vivoPaths);
        channelPathsByMaker.put("oppo", oppoPaths);
        channelPathsByMaker.put("meizu", meizuPaths);
        channelPathsByMaker.put("xiaomi", xiaomiPaths);
        channelPathsByMaker.put("yota", yotaPaths);
    }

    public static void reportPreInstallChannel(Context context){
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Any Throwable from the lookup or the upload is printed and swallowed. An
                    // empty channel sends nothing, and upload results are ignored.
                    String preInstallWm = getPreInstallChannel();

                    if(!TextUtils.isEmpty(preInstallWm)){
                        Bundle bundle = new Bundle();
                        bundle.putString("preinstall_wm", preInstallWm);
                        AnalyticsLogger.uploadAction("minfo", bundle, new ResultCallback<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult result) {
                            }

                            @Override
                            public void onFailure(Throwable errMsg) {
                            }
                        });
                    }
                }catch(Throwable e){
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getPreInstallChannel(){
        // A null path, meaning no maker matched or MIUI gave no answer, falls back to the fixed
        // file below.
        String path = findChannelFilePath();
        if(path == null){
            path = "/system/etc/weibo_lightning_channel.txt";
        }
        return readChannelFile(path);
    }



    /**
     * Returns the value of the first line whose lowercase form starts with "wm", taken from after
     * the first '=' and trimmed. For "WM = abc" it returns "abc", and for "wm=a=b" it returns "a".
     * An empty path, a missing file, no such line or any exception while reading gives null.
     */
    private static String readChannelFile(String filePath) {
        String wm = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader buffer = null;
                try {
                    inputStream = new FileInputStream(file);
                    inputStreamReader = new InputStreamReader(inputStream);
                    buffer = new BufferedReader(inputStreamReader);
                    String line = null;
                    while ((line = buffer.readLine()) != null) { //if wm exists,return directly
                        String lowercaseLine = line.toLowerCase();
                        if (lowercaseLine.startsWith("wm")) {
                            String[] items = line.split("=");
                            if (items[1] != null) {
                                wm = items[1].trim();
                                break;
                            }
                        }
                    }
                } catch (Exception readError) {
                    // an unreadable or malformed file yields no channel
                } finally {
                    // Each stream is closed in its own try, so a failed close of one still lets
                    // the others close.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                    if (buffer != null) {
                        try {
                            buffer.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }

                }
            }
        }
        return wm;
    }


    private static String findChannelFilePath(){
        String path = null;
        Set<Map.Entry<String, String[]>> entrys = channelPathsByMaker.entrySet();
        for(Map.Entry<String, String[]> entry : entrys){
            if(manufacturer.equals(entry.getKey())){
                // On a xiaomi match the MIUI path is returned as it is, without the file name
                // appended below.
                if(manufacturer.contains("xiaomi")){
                    return getMiuiChannelPath();
                }
                String[] paths = entry.getValue();
                if(paths.length == 0){
                    return null;
                }

                // For a property-plus-fallback pair, the property directory is kept only when it
                // is set, holds the channel file, and that file yields a non-empty value.
                // Otherwise the fallback directory is used. A first entry that does not start with
                // "ro." leaves path null, so the fallback is picked as well.
                if(paths.length == 2){
                    if(paths[0].startsWith("ro.")){
                        path = getSystemProperty(paths[0]);
                    }

                    if(TextUtils.isEmpty(path)){
                        path = paths[1];
                    }else{
                        File file = new File(path + "weibo_lightning_channel.txt");
                        if(!file.exists()){
                            path = paths[1];
                        }else{
                            String wm = readChannelFile(path + "weibo_lightning_channel.txt");
                            if(TextUtils.isEmpty(wm)){
                                path = paths[1];
                            }
                        }
                    }
                }else{
                    path = paths[0];
                }
                break;
            }
        }
        // For example, meizu gives "/system/etc/", which returns
        // "/system/etc/weibo_lightning_channel.txt".
        if(path != null){
            return path + "weibo_lightning_channel.txt";
        }

        return null;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection. Any failure, such as
     * the class or method being absent, returns null.
     */
    private static String getSystemProperty(String key){
        String value = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(clazz, key);
        } catch (Exception e) {}
        return value;
    }

    /**
     * Asks miui.os.MiuiInit for the channel path of the package named in the call. Where that
     * class is absent, the exception is swallowed and null is returned.
     */
    private static String getMiuiChannelPath(){
        String value = null;
        try{
            Class<?> miui = Class.forName("miui.os.MiuiInit");
            Method getMiuiChannelPath = miui.getMethod("getMiuiChannelPath", String.class);
            value = (String) getMiuiChannelPath.invoke(null, "com.sina.weibochaohua");
        }catch(Exception ex){}
        return value;
    }

}
