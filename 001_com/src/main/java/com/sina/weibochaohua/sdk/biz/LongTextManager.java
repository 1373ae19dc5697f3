package com.sina.weibochaohua.sdk.biz;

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

    private LongTextManager() {
    }

    /**
     * The null check is done only once, and it sits outside the lock. Two threads racing past it
     * can each create an instance. The volatile field makes sure a finished instance is seen by
     * other threads.
     */
    public static LongTextManager getInstance() {
        if (instance == null) {
            synchronized (LongTextManager.class) {
                instance = new LongTextManager();
            }
        }

        return instance;
    }


    /**
     * Currently always returns null.
     */
    public LongText getLongText(PageContext pageContext, Status blog) {
        return null;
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
     * Currently does nothing.
     */
    public void preloadLongTexts(PageContext pageContext, List<LongText> longTexts) {
    }
}
