/*
 * Holds server-pushed feature values as strings in a "feature_config" store, which init switches
 * to the current user's store. applyUpdate replaces the whole store with the flattened top-level
 * entries of a RemoteConfigs JSON object. It then posts a change notice to registered listeners on
 * the main thread. Finally it hands three specific entries to the video, scheme and emoticon
 * helpers.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.Configurable;
import com.sina.weibo.wcff.config.update.RemoteConfigs;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibo.wcff.utils.VideoConfigHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureConfig extends BaseConfig implements Configurable {

    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop walks its
     * own snapshot.
     */
    private CopyOnWriteArrayList<Listener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
     * applyUpdate ran on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public FeatureConfig(AppContext context) {
        super(context);
    }

    @Override
    protected SharedPreferences getPrefs() {
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        return storageManager.getSharedPreferences("feature_config");
    }

    @Override
    public void init() {
        // Replaces the prefs opened by the constructor: a logged-in user gets a per-user store,
        // otherwise the shared one is used. The store follows an account change only when init
        // runs again.
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        AccountManager accountManager = context.getAppCore().getService(AccountManager.class);

        User user = accountManager.getCurrentUser();
        if (null != user) {
            prefs = storageManager.getUserSharedPreferences("feature_config", user);
        }else {
            prefs = storageManager.getSharedPreferences("feature_config");
        }
    }

    public void applyUpdate(RemoteConfigs configs) {
        JSONObject json = configs.getJson();
        if (json == null) {
            return;
        }

        // clear runs before the writes, so keys missing from the new JSON are dropped. A null JSON
        // returns earlier and keeps the old values.
        clear();

        Map<String, String> configMap = parseJsonSafe(json);
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                putString(key, value);
            }
        }

        // Listeners run later on the main thread, after every key has been written.
        notifyAsync();

        // 更新视频配置信息
        String videoConfigJsonString = configs.getString("video_config");
        if (!TextUtils.isEmpty(videoConfigJsonString)) {
            VideoConfigHelper.sendUpdateVideoConfigBroadcast(context.getSysContext(), videoConfigJsonString);
        }

        // 新业务添加scheme
        String legalSchemeString = configs.getString("schemes");
        if (!TextUtils.isEmpty(legalSchemeString)) {
            SchemeHelper.saveLegalSchemes(legalSchemeString, context.getSysContext());
        }

        // emoticon 更新
        String composerEmoticonVersion = configs.getString("composer_emoticon_version");
        if (!TextUtils.isEmpty(composerEmoticonVersion)) {
            EmotionHelper.checkVersionToUpdate(context, composerEmoticonVersion);
        }
    }

    /**
     * Each top-level value becomes its toString text. For example, {"a":1,"b":{"c":true}} gives
     * "a" to "1" and "b" to "{"c":true}", and a JSON null becomes the text "null".
     */
    private Map<String, String> parseJson(JSONObject json) throws JSONException {
        Map<String, String> result = new HashMap<>();

        JSONArray names = json.names();
        // an empty object has no names
        if (names == null) {
            return result;
        }
        for (int i = 0; i < names.length(); i++) {
            String key = names.getString(i);

            Object value = json.get(key);
            String str = null;
            if (value != null) {
                str = value.toString();
            }

            result.put(key, str);
        }

        return result;
    }

    /**
     * A parse error yields an empty map, which after the clear in applyUpdate leaves the store
     * empty.
     */
    private Map<String, String> parseJsonSafe(JSONObject json) {
        Map<String, String> result;
        try {
            result = parseJson(json);
        } catch (JSONException e) {
            Logger.error(e);
            result = new HashMap<>();
        }
        return result;
    }

    public void addListener(Listener2 listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener2 listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        // Callbacks run in registration order. An exception thrown by one stops the remaining
        // callbacks for that notice.
        for (Iterator<Listener2> iterator = listeners.iterator(); iterator.hasNext(); ) {
            Listener2 listener = iterator.next();
            listener.onChanged();
        }
    }

    /**
     * Empties the current store without notifying listeners.
     */
    public void clearAll() {
        clear();
    }

    /**
     * Called without arguments after applyUpdate; new values are read back through the getters.
     */
    public interface Listener2 {
        void onChanged();
    }
}
