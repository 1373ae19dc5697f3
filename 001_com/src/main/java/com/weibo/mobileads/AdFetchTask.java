/*
 * Posts the given parameters as a URL-encoded form, parses the JSON answer in doInBackground, and
 * reports the result to the listener on the main thread. A null ErrorCode means success: for a
 * stats upload any accepted answer succeeds, otherwise at least one ad must come back. The display
 * timings the server sends are saved to AdPreferences in both cases, before the stats branch
 * returns. loadAd only records the listener and does not start the request, so it must be called
 * before the task finishes for the listener to hear the result.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.util.AdLog;
import com.weibo.mobileads.util.AdPreferences;
import com.weibo.mobileads.util.AdRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the ad request (sdkad.php, form POST of the parameters AdFetchController built) and stores
 * the answer: every ad is parsed by AdInfo(Context, JSONObject), which downloads its media, and the
 * ads of each requested position replace the cached ones (AdCacheStore.saveAds). A stats upload
 * (isStats) sends the counters and keeps the cache as it is.
 * <p>
 * Answer: {@code {"ads":[{adid, posid, type, imageurl, ...}], "background_delay_display_time":s,
 * "closequicklytime":ms}}; a body with a non-empty "errno" or "errmsg" is an error.
 */
public class AdFetchTask extends AdAsyncTask<Void, Void, AdRequest.ErrorCode> {
    private final Context context;
    private final String posId;
    private final Map<String, Object> params;
    private final boolean isStats;
    private AdLoadListener listener;

    public AdFetchTask(Context context, String posId, Map<String, Object> params) {
        this(context, posId, params, false);
    }

    public AdFetchTask(Context context, String posId, Map<String, Object> params, boolean isStats) {
        // Only the application context is kept, so the task holds no Activity while it runs in the
        // background.
        this.context = context.getApplicationContext();
        this.posId = posId;
        // A null map becomes an empty one, so post sends an empty form instead of failing on the
        // loop.
        this.params = params != null ? params : new HashMap<String, Object>();
        this.isStats = isStats;
    }

    public void loadAd(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected AdRequest.ErrorCode doInBackground(Void... args) {
        // post returns null for any exception or non-2xx status, and both of these map to
        // NETWORK_ERROR.
        String body = post(AdRegistry.ApiUrls.adUrl(), params);
        if (body == null) {
            return AdRequest.ErrorCode.NETWORK_ERROR;
        }
        try {
            JSONObject json = new JSONObject(body);
            // optString gives "" for a missing key, so only a present, non-empty errno or errmsg
            // rejects the answer, and this happens before anything is stored.
            if (!TextUtils.isEmpty(json.optString("errno")) || !TextUtils.isEmpty(json.optString("errmsg"))) {
                return AdRequest.ErrorCode.INVALID_REQUEST;
            }
            // has() guards each setting, so an answer without the key leaves the stored value as
            // it was instead of writing 0.
            if (json.has("background_delay_display_time")) {
                AdPreferences.putInt(context, "background_delay_display_time", json.optInt("background_delay_display_time"));
            }
            if (json.has("closequicklytime")) {
                AdPreferences.putLong(context, "closequicklytime", json.optLong("closequicklytime"));
            }
            // Stats uploads stop here, after the timings are saved, and report success without
            // touching the ad cache.
            if (isStats) {
                return null;
            }
            // One save for the whole answer: saveAds drops cached ads missing from the list, over
            // every position, and takes the positions as one comma-separated list.
            StringBuilder positions = new StringBuilder(posId == null ? "" : posId);
            List<AdInfo> all = new ArrayList<AdInfo>();
            JSONArray ads = json.optJSONArray("ads");
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject item = ads.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    AdInfo ad = new AdInfo(context, item);
                    all.add(ad);
                    String p = ad.getPosId();
                    // Wrapping both sides in commas makes the check match whole ids. With
                    // positions "12,345", the id "34" tests ",34," against ",12,345," and is
                    // appended, while "345" is found and skipped.
                    if (!TextUtils.isEmpty(p) && !("," + positions + ",").contains("," + p + ",")) {
                        positions.append(positions.length() > 0 ? "," : "").append(p);
                    }
                    if (!TextUtils.isEmpty(ad.getAdId())) {
                        // Registers the ad's url under its id, using an empty string when the item
                        // has no url.
                        AdUrlResolver.getInstance(context).putUrl(ad.getAdId(), item.optString("url", ""));
                    }
                }
            }
            AdCacheStore.getInstance(context).saveAds(positions.toString(), all);
            int count = all.size();
            // An answer without parseable ads still goes through saveAds with an empty list before
            // it reports NO_FILL.
            return count > 0 ? null : AdRequest.ErrorCode.NO_FILL;
        } catch (Exception e) {
            AdLog.logError("AdFetchTask", e);
            return AdRequest.ErrorCode.INTERNAL_ERROR;
        }
    }

    @Override
    protected void onPostExecute(AdRequest.ErrorCode result) {
        super.onPostExecute(result);
        if (listener == null) {
            return;
        }
        // A null result means success; any ErrorCode goes to onFailed.
        if (result == null) {
            listener.onReady();
        } else {
            listener.onFailed(result);
        }
    }

    /**
     * Returns the response body as UTF-8 text, or null on any exception or a status outside
     * 200–299. The finally block disconnects the connection on every path.
     */
    private static String post(String url, Map<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Entries with a null key or value are left out of the form. Other values go
                // through String.valueOf, so the Integer 5 is sent as "5".
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Integer division keeps only the status class: 204 / 100 is 2 and passes, while 304 /
            // 100 is 3 and gives null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            AdLog.logError("AdFetchTask.post", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
