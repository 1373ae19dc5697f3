package com.sina.weibochaohua.sdk.biz;

import android.text.TextUtils;

import com.sina.weibochaohua.sdk.cache.CacheParams;
import com.sina.weibochaohua.sdk.cache.FileCache;

import android.os.Bundle;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibochaohua.sdk.models.LongText;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LongTextManager {
    private static volatile LongTextManager instance;

    private final FileCache cache = new FileCache();

    private LongTextManager() {
    }

    /**
     * Checked again inside the lock, so two threads racing past the first check still create one
     * instance. The volatile field makes sure a finished instance is seen by other threads.
     */
    public static LongTextManager getInstance() {
        if (instance == null) {
            synchronized (LongTextManager.class) {
                if (instance == null) {
                    instance = new LongTextManager();
                }
            }
        }

        return instance;
    }


    /**
     * The long text of the status kept by an earlier load, or null when none is kept. Reads a
     * file, so it must not run on the main thread.
     */
    public LongText getLongText(PageContext pageContext, Status blog) {
        if (blog == null || TextUtils.isEmpty(blog.getId())) {
            return null;
        }
        Object cached = cache.load(cacheParams(blog.getId(), null));
        return cached instanceof LongText ? (LongText) cached : null;
    }

    /**
     * Blocking network call, so it must not run on the main thread. Returns null for a null blog,
     * and also when the request or parsing fails, since the exception is caught and logged.
     */
    public LongText loadLongText(PageContext pageContext, Status blog, String type) {
        if (blog == null) {
            return null;
        }

        LongText retLongText = null;

        NetworkManager mNetworkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", blog.getId());

        RequestImpl param =  new RequestImpl.RequestBuilder(pageContext)
                .resetRequestType()
                .setUrl("https://api.example/status/longtextshow")
                .addParams(bundle)
                .build();

        try {
            Response response = mNetworkManager.execute(param);
            JSONObject jsonObject = new JSONObject(response.getMessage());
            // Throws when "longtexts" is missing. The catch below then turns that into a null
            // result.
            String data = jsonObject.optJSONObject("longtexts").toString();
            retLongText = GsonUtils.fromJson(data, LongText.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return retLongText;
    }
    /**
     * 预加载单条长文
     */
    public void preloadLongText(PageContext pageContext, LongText longText) {
        List<LongText> longTexts = new ArrayList<>();
        longTexts.add(longText);

        preloadLongTexts(pageContext, longTexts);
    }


    /**
     * Keeps each long text by its status id so that getLongText answers without a request.
     * Entries without id are skipped.
     */
    public void preloadLongTexts(PageContext pageContext, List<LongText> longTexts) {
        if (longTexts == null) {
            return;
        }
        for (LongText longText : longTexts) {
            if (longText != null && !TextUtils.isEmpty(longText.getMid())) {
                cache.save(cacheParams(longText.getMid(), longText));
            }
        }
    }

    /** Long texts are kept in the feed module for seven days (expiring policy), one file each. */
    private static CacheParams cacheParams(String mid, LongText value) {
        CacheParams params = new CacheParams();
        params.put("key_module", "feed");
        params.put("key_strgu", 1);
        params.put("key_subdir", "longtext");
        params.put("key_filename", mid);
        if (value != null) {
            params.put("key_object", value);
        }
        return params;
    }
}
