/*
 * Keeps the app's emoticon state in static fields and keeps it current. A most-recently-used list
 * of at most 20 entries is updated in memory by addToRecentEmotion, saved to the emotion database
 * on a background thread and read back on the caller's thread. checkVersionToUpdate compares
 * versions stored in the emotionSp preferences and, when they differ, schedules RemoteEmotionTask.
 * That task fetches the package list, downloads and unzips each package, parses its JSON file into
 * an EmotionPackage and caches the result through StorageManager. An AtomicBoolean keeps more than
 * one download from running at a time.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.db.DatabaseProvider;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 表情辅助类
 */
public class EmotionHelper {
    // 配置表情的初始资源id
    public static final int CONFIG_EMOTION_INITIAL_RESID = 2146435072;

    /**
     * Cap on RECENT_EMOTIONS; addToRecentEmotion drops the entry at this index once the list grows
     * past it.
     */
    private static final int MAX_RECENT_EMOTION_COUNT = 20;

    // 表情分析来源，key：表情字符串，如[哈哈]呵呵]等，value：表情对象
    public static HashMap<String, Emotion> EMOTION_ANALYSE_SOURCE = new HashMap<String, Emotion>();
    public static SparseArray<Emotion> EMOJI_ANALYSE_SOURCE = new SparseArray<Emotion>(); // key: unicode

    // 表情面板展示来源
    public static ArrayList<EmotionPackage> EMOTION_PANEL_SOURCE = new ArrayList<EmotionPackage>();

    // 表情缓存，服务端用
    public static ArrayList<EmotionPackage> EMOTION_PANEL_SERVICE_SOURCE = new ArrayList<EmotionPackage>();

    // 最近使用
    public static ArrayList<Emotion> RECENT_EMOTIONS = new ArrayList<Emotion>();

    /**
     * Package id that marks the recent package built by getRecentEmotionPackage and recognised by
     * isRecentEmotionPackage.
     */
    public static final String TYPE_RECENT = "com.sina.recent";

    /**
     * Preference key for the server list version last installed; it is raised only after at least
     * one package was downloaded and parsed.
     */
    private static final String KEY_REMOTE_EMOTION_VERSION = "remote_emotion_version";
    /**
     * Preference key for the composer version passed in by the caller; it is stored together with
     * the remote version, so checkVersionToUpdate stops scheduling once a download succeeds.
     */
    private static final String KEY_COMPOSER_EMOTICON_VERSION = "key_composer_emoticon_version";
    /**
     * Preference key for the string packageId_version of the built-in package, written by
     * saveDefaultVersion and compared in checkVersionToUpdate.
     */
    private static final String KEY_DEFAULT_EMOTION_VERSION = "default_emotion_version";

    private static String SP_NAME = "emotionSp";

    private static final String DEFAULT_EMOTION_ID = "com.sina.internal";

    /**
     * checkVersionToUpdate compares this, as com.sina.internal_1, with the stored string, so
     * changing it forces a new download.
     */
    private static final long DEFAULT_EMOTION_VERSION = 1;

    /**
     * Set while a RemoteEmotionTask is working; compareAndSet in loadRemoteEmotions makes a second
     * concurrent task return at once without doing anything.
     */
    private static AtomicBoolean mIsRunning = new AtomicBoolean(false);

    /**
     * Moves an emotion to the front: every equal entry is removed first, so the list holds no
     * duplicates, and then the oldest entry is trimmed. Example: with 20 entries and a new
     * emotion, the size becomes 21 and the element at index 20, the oldest, is removed; re-adding
     * an existing emotion keeps the size and only reorders the list.
     */
    public static void addToRecentEmotion(Emotion emotion) {

        Iterator<Emotion> iterator = RECENT_EMOTIONS.iterator();
        while (iterator.hasNext()) {
            Emotion recentEmotion = iterator.next();
            if (emotion.equals(recentEmotion)) {
                iterator.remove();
            }
        }

        RECENT_EMOTIONS.add(0, emotion);
        if (RECENT_EMOTIONS.size() > MAX_RECENT_EMOTION_COUNT) {
            RECENT_EMOTIONS.remove(RECENT_EMOTIONS.get(MAX_RECENT_EMOTION_COUNT));
        }
    }

    /**
     * Replaces the stored recent list on a background thread: all old rows are deleted, then each
     * current entry is inserted with its index as position, so the order survives a restart. It
     * reads RECENT_EMOTIONS when the task runs, not when this is called.
     */
    public static void addRecentEmotionToDB(final AppContext appContext) {
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseProvider dbManager = appContext.getAppCore().getService(DatabaseProvider.class);
                EmotionDataBase database = dbManager.createDatabase(EmotionDataBase.class, "emotion");
                EmotionDao emotionDao = database.getEmotionDao();
                List<Emotion> oldList = emotionDao.getEmotion();
                if (oldList != null && oldList.size() > 0) {
                    for (Emotion item : oldList) {
                        emotionDao.deleteEmotion(item);
                    }
                }
                if (RECENT_EMOTIONS != null && RECENT_EMOTIONS.size() > 0) {
                    for (int i = 0; i < RECENT_EMOTIONS.size(); i++) {
                        Emotion emotion = RECENT_EMOTIONS.get(i);
                        emotion.setPosition(i);
                        emotionDao.insert(emotion);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and replaces RECENT_EMOTIONS with the DAO's list, so anything
     * added to the list in memory before this call is lost.
     */
    public static void LoadRecentEmotionFromDB(final AppContext appContext) {
        DatabaseProvider dbManager = appContext.getAppCore().getService(
                DatabaseProvider.class);
        EmotionDataBase database = dbManager.createDatabase(
                EmotionDataBase.class, "emotion");
        EmotionDao emotionDao = database.getEmotionDao();
        RECENT_EMOTIONS = (ArrayList<Emotion>) emotionDao.getEmotion();
    }

    public static boolean isConfigEmotion(Integer picId) {
        return picId == -1;
    }

    /**
     * Builds a new drawable from the emotion's local file path on every call, with no caching;
     * returns null when the path is null or empty.
     */
    public static Drawable getConfigEmotionDrawable(Emotion emotion) {

        String path = emotion.getLocalPath();

        Drawable drawable = null;
        if (!TextUtils.isEmpty(path)) {

            Bitmap second = null;

            if (second == null) {
                second = BitmapFactory.decodeFile(path);
            }

            drawable = new BitmapDrawable(second);
        }

        return drawable;
    }

    /**
     * 是否是最近使用表情表情包
     * 
     * @param emotionPackage 表情包
     * @return 是否是最近使用表情表情包
     *
     */
    public static boolean isRecentEmotionPackage(EmotionPackage emotionPackage) {
        return emotionPackage != null && TYPE_RECENT.equals(emotionPackage.getPackageId());
    }

    /**
     * False for a null package, a null emotion list or an empty one.
     */
    public static boolean isHasEmotions(EmotionPackage emotionPackage) {

        if (emotionPackage != null) {
            ArrayList<Emotion> emotions = emotionPackage.getEmotions();
            if (emotions != null && emotions.size() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean IsHasRecentEmotions() {
        if (RECENT_EMOTIONS != null && RECENT_EMOTIONS.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the first and last characters when the string contains '[', turning [哈哈] into 哈哈;
     * null, empty or bracket-free strings come back unchanged.
     */
    public static String subEmotionString(String string) {
        if (!TextUtils.isEmpty(string) && string.contains("[")) {
            string = string.substring(1, string.length() - 1);
        }
        return string;
    }

    /**
     * Builds the recent package for the panel from a shallow copy of RECENT_EMOTIONS, so later
     * adds or removals on the shared list do not alter a package already handed out.
     */
    public static EmotionPackage getRecentEmotionPackage(Context context) {

        EmotionPackage recent = new EmotionPackage();
        recent.setPackageId(TYPE_RECENT);
        recent.setDisplayOnly(false);
        recent.setEmotions((ArrayList<Emotion>) RECENT_EMOTIONS.clone());
        recent.setName("emotion_recent");
        return recent;
    }

    /**
     * Schedules a RemoteEmotionTask on the low-IO queue after delay milliseconds; the task itself
     * does nothing if another one is already running.
     */
    public static void getRemoteEmotion(AppContext appContext, long delay, String composerEmoticonVersion){

        RemoteEmotionTask loadRemoteEmotionTask = new RemoteEmotionTask(appContext, composerEmoticonVersion);

        AsyncTaskManager.getInstance().schedule(loadRemoteEmotionTask, delay, TimeUnit.MILLISECONDS, AsyncUtils.Business.LOW_IO, null);

    }

    /**
     * Background task that downloads and installs remote emotion packages; its result is always
     * null, so onPostExecute receives nothing.
     */
    private static class RemoteEmotionTask extends ExtendedAsyncTask<Object, Void, ArrayList<EmotionPackage>>{

        private AppContext appContext;

        private String composerEmoticonVersion;

        public RemoteEmotionTask(AppContext appContext, String composerEmoticonVersion){
            this.appContext = appContext;
            this.composerEmoticonVersion = composerEmoticonVersion;
        }

        /**
         * Fetches the package list, puts the built-in package at the front and reinstalls only
         * when the server version exceeds the stored one. Each package with a download URL is
         * downloaded, unzipped and parsed, and its zip is deleted. A package that fails to parse
         * is skipped, while a failed or empty download clears the list and stops, so no version is
         * stored and the next check retries.
         */
        protected ArrayList<EmotionPackage> loadRemoteEmotions(Object... urls) {

            if (mIsRunning.compareAndSet(false, true)) { // one download at a time: a second would delete the first one's files

                // Without preferences there are no stored versions to compare against, so no
                // request is made.
                SharedPreferences sp = getEmotionSP();
                if (sp != null) {

                    RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(appContext))
                            .setHostCode(1007)
                            .setUrl("/2/expression/get")
                            .disableLoginCheck();

                    try {

                        builder.addBodyParam("type", Integer.valueOf(1));
                        NetworkManager netWorkManager = appContext.getAppCore().getService(NetworkManager.class);
                        Response response = netWorkManager.executeCached(builder.build());
                        String result = response.getMessage();

                        EmotionRemoteInfo emotionRemote = GsonUtils.fromJson(result, EmotionRemoteInfo.class);
                        if (emotionRemote != null) {

                            EmotionRemotePackage defalut = createDefaultRemotePackage();
                            emotionRemote.packages.add(0, defalut);

                            // Example: stored 3 and server 4 triggers a download; stored 0, the
                            // default when nothing was saved, lets any positive server version
                            // through.
                            long version = sp.getLong(KEY_REMOTE_EMOTION_VERSION, 0);
                            Logger.log("weiboliteemotion", "本地版本 " + version);

                            if (emotionRemote.version > version &&
                                    emotionRemote.packages != null && !emotionRemote.packages.isEmpty()) {
                                Logger.log("weiboliteemotion", "下载版本  " + emotionRemote.version);
                                //需要更新，重新下载
                                ArrayList<EmotionPackage> packs = new ArrayList<EmotionPackage>();
                                for (EmotionRemotePackage item : emotionRemote.packages) {

                                    if (TextUtils.isEmpty(item.download_url)) {
                                        continue;
                                    }

                                    String savePath = appContext.getSysApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/sina/weibolite/emotion/";
                                    File base = NetUtils.downloadFile(item.download_url, savePath, item.id);
                                    if (base != null && base.length() > 0) {
                                        //将原来的删除
                                        deleteSubFile(base, item.id);

                                        try{
                                            // The path returned by unzipFile is taken as the
                                            // folder that holds the package JSON file.
                                            EmotionPackage inner = parseJsonFile(StorageUtils.unzipFile(base));
                                            StorageUtils.deleteFile(base.getAbsolutePath());
                                            if(inner != null){
                                                packs.add(inner);
                                                // Only the built-in package records its version
                                                // here, which checkVersionToUpdate reads later.
                                                saveDefaultVersion(inner, sp);
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    } else {
                                        packs.clear();
                                        break;
                                    }
                                }

                                // The cache write, reinstall and version writes happen only with
                                // at least one parsed package, so a round in which every parse
                                // failed is retried next time.
                                if (packs != null && packs.size() > 0){

                                    StorageManager storageManager = getStorageManager();
                                    if (storageManager != null) {
                                        storageManager.writeCacheObject(packs, "wcffemotion", "remoteEmotion", StorageManager.STRATEGY.KEEP);
                                    }

                                    // Runs after the cache is written and before the versions are
                                    // stored.
                                    EmotionLocalSource.reInstall();
                                    sp.edit().putLong(KEY_REMOTE_EMOTION_VERSION, emotionRemote.version).commit();
                                    sp.edit().putString(KEY_COMPOSER_EMOTICON_VERSION, composerEmoticonVersion).commit();
                                }

                            }
                        }

                    } catch (Throwable throwable) {
                        // Any failure, from the network or from parsing, is only logged;
                        // mIsRunning is still reset below.
                        Logger.log("weibolite", throwable.toString());
                    }

                    mIsRunning.set(false);
                }
            }

            return null;
        }

        /**
         * Stores packageId_version only for the built-in package, e.g. com.sina.internal_1, so
         * checkVersionToUpdate stops forcing downloads once that version is installed.
         */
        private void saveDefaultVersion(EmotionPackage inner, SharedPreferences sp) {
            String packId = inner.getPackageId();
            if (DEFAULT_EMOTION_ID.equals(packId)) {
                long version = inner.getVersion();
                String value = createDefaultEmotionVersion(packId, version);
                sp.edit().putString(KEY_DEFAULT_EMOTION_VERSION, value).commit();
            }
        }

        /**
         * Calls the superclass onPostExecute directly; calling this.onPostExecute instead would
         * loop back into deliverResult.
         */
        protected void deliverResult(ArrayList<EmotionPackage> emotionPackages) {
            super.onPostExecute(emotionPackages);
        }

        @Override
        protected void onPostExecute(ArrayList<EmotionPackage> emotionPackages) {
            deliverResult(emotionPackages);
        }

        @Override
        protected ArrayList<EmotionPackage> doInBackground(Object[] objects) {
            return loadRemoteEmotions(objects);
        }

        /**
         * Describes the built-in package with a fixed id, version and download URL;
         * loadRemoteEmotions always inserts it first in the server's list.
         */
        private EmotionRemotePackage createDefaultRemotePackage() {
            EmotionRemotePackage pack = new EmotionRemotePackage();
            pack.id = DEFAULT_EMOTION_ID;
            pack.version = DEFAULT_EMOTION_VERSION;
            pack.download_url = "http://emotion-cdn.example/e1/a0/31e38bb119b6fc5de81d53fe242ba0e1.zip";
            return pack;
        }
    }

    /**
     * Schedules a download 1800 ms later when the caller's composer version differs from the
     * stored one, or when the stored default string differs from com.sina.internal_1. On first run
     * the stored values are empty and null, so a download is always scheduled.
     */
    public static void checkVersionToUpdate(AppContext appContext, String composerEmoticonVersion) {

        SharedPreferences sp = getEmotionSP();
        if (sp != null) {

            //获得上次表情表情包的本地版本
            String oldVersion = sp.getString(KEY_COMPOSER_EMOTICON_VERSION, "");
            String oldDefault = sp.getString(KEY_DEFAULT_EMOTION_VERSION, null);

            String newDefault = createDefaultEmotionVersion(DEFAULT_EMOTION_ID, DEFAULT_EMOTION_VERSION);

            //1.本次表情表情包的版本和上次不一致 2.默认表情版本有变化
            if(!oldVersion.equals(composerEmoticonVersion) || !newDefault.equals(oldDefault)){
                EmotionHelper.getRemoteEmotion(appContext, 1800L, composerEmoticonVersion);
            }
        }
    }

    private static SharedPreferences getEmotionSP() {

        StorageManager storageManager = getStorageManager();
        if (storageManager == null) {
            return null;
        }

        return storageManager.getSharedPreferences(SP_NAME);
    }

    /**
     * Looked up from AppBootstrap on each call; it may return null, which both callers check.
     */
    private static StorageManager getStorageManager() {
        AppBootstrap appBootstrap = AppBootstrap.getInstance();
        return appBootstrap.getService(StorageManager.class);
    }

    /**
     * For example, com.sina.internal and 1 give com.sina.internal_1.
     */
    private static String createDefaultEmotionVersion(String emotionId, long version) {
        return emotionId + "_" + String.valueOf(version);
    }

    /**
     * Reads the first file in the directory whose name contains json and builds an EmotionPackage
     * from its text and the directory path; returns null for an empty path or when the constructor
     * throws.
     */
    public static EmotionPackage parseJsonFile(String subFileDirPath) {

        if (TextUtils.isEmpty(subFileDirPath)) {
            return null;
        }

        String jsonFileName = new String(getJsonFileName(subFileDirPath, "json"));
        String result = getJsonString(subFileDirPath, jsonFileName);
        EmotionPackage emotionPackInfo = null;
        try {
            emotionPackInfo = new EmotionPackage(result, subFileDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emotionPackInfo;
    }

    /**
     * Matches by substring, not by suffix, so a name such as data.json.bak also counts; listFiles
     * gives no defined order, so with several matches any of them may be chosen. Returns an empty
     * string when the path is not a directory or holds no files.
     */
    public static String getJsonFileName(String path, String extension) {
        File file = new File(path);
        File[] array = file.listFiles();
        if (null == array || array.length == 0) {
            return "";
        }

        for (int i = 0; i < array.length; i++) {
            File f = array[i];

            if (f.getName().contains(extension)) {
                return f.getName();
            }
        }

        return "";
    }

    /**
     * Joins the lines with no separators, so line breaks are lost; on a missing or unreadable file
     * it returns whatever was read so far, possibly an empty string.
     */
    public static String getJsonString(String path, String file) {
        StringBuilder stringBuilder = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            File f = new File(path + "/" + file);
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            String textLine = br.readLine();

            while (null != textLine) {
                stringBuilder.append(textLine);
                textLine = br.readLine();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (null != fr) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Removes the directory named subFileName under the downloaded file's path, if it exists;
     * loadRemoteEmotions calls this before unzipping the new download.
     */
    public static void deleteSubFile(File basefile, String subFileName) {

        File subFile = new File(basefile.getAbsolutePath() + "/" + subFileName);
        if (subFile.exists()) {
            StorageUtils.deleteDir(subFile);
        }
    }
}
