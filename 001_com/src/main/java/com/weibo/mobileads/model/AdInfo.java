/*
 * Holds one ad's settings, built either from a server JSON object or from a stored database row,
 * plus three nested helpers: hourly display windows, clickable button regions and a content
 * rectangle. The JSON constructor does the real work. It turns missing or zero limits into
 * Integer.MAX_VALUE, clamps the timeout, collects windows and button regions, and asks
 * ResourceLoader for each needed image or file. It then sets the ready flag when every required
 * load reports true. Load callbacks share the loadSucceeded flag and report each result through
 * AdUtil.trackNetCache. fromCursor restores stored fields and counters but never loads anything,
 * so its instances stay not ready.
 */
package com.weibo.mobileads.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.mobileads.util.AdLog;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.FileUtil;
import com.weibo.mobileads.util.ResourceLoader;
import com.weibo.mobileads.util.ResourceLoader.LoadCallback;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain mutable holder: every setter overwrites its field, and nothing here validates values
 * except the JSON constructor and ContentRect.isValid.
 */
public class AdInfo {
    private String posId = null;
    private String adId = null;
    private AdType adType = AdType.IMAGE;
    private String adWord = null;
    private String adWordId = null;
    private Date beginTime = null;
    private Date endTime = null;
    private String url = null;
    private String adUrl = null;
    /**
     * Both the JSON constructor and fromCursor overwrite this initial value. For JSON, a missing
     * adurl_backup key yields the empty string from optString, not this value.
     */
    private String adUrlBackup = "http://www.newsportal.example";
    /**
     * Matches the fallback used by setDisplayTimeText when the text is null, empty or not a
     * number.
     */
    private int displayTime = 3;
    /**
     * Matches the fallback in setDisplayNumText. The JSON constructor instead maps a zero or
     * missing displaynum to Integer.MAX_VALUE.
     */
    private int displayNum = 10000;
    private String imageUrl = null;
    private AdUrlType adUrlType = AdUrlType.HTML5;
    private int sortNum;
    private int dayClickNum = 1;
    private int dayDisplayNum = 0;
    private int visible;
    /**
     * Left null when the supplied code matches no CloseButtonType constant, because
     * setCloseButtonType only assigns on a match.
     */
    private CloseButtonType closeButtonType;
    private String tokenId;
    private NetworkType allowNetwork = NetworkType.All;
    private String fileName = null;
    /**
     * The four current counters are filled only by fromCursor; a JSON-built instance keeps them at
     * zero.
     */
    private int currentDisplayCount = 0;
    private int currentClickCount = 0;
    private int currentCloseCount = 0;
    private int currentTimeoutCount = 0;
    private String description = null;
    /**
     * Stays null unless the JSON has a non-null times array or a caller sets it; findCurrentAdTime
     * treats null and empty alike.
     */
    private List<AdTime> adTimes = null;
    /**
     * Initial value 1, but the JSON constructor overwrites it with optInt("reactivate"), which
     * gives 0 when the key is absent.
     */
    private int displayMode = 1;
    private String monitorUrl = null;
    private String monitorCode = null;
    private String monitorClickUrl = null;
    private String monitorClickCode = null;
    /**
     * Initial value 1, yet a JSON payload without allowskip sets it to 0, since optInt defaults to
     * 0.
     */
    private int allowSkip = 1;
    private String linkAdId = null;
    private int allowLinkAdDisplay = 0;
    private List<AdClickRects> clickRects = null;

    private int extraClickCount = 0;
    private int extraDisplayCount = 0;

    /**
     * Written only at the end of the JSON constructor. Instances from the no-arg constructor or
     * fromCursor keep false.
     */
    private boolean ready;
    /**
     * Shared by all load callbacks of one instance; any single successful load sets it, and
     * nothing resets it.
     */
    private boolean loadSucceeded = false;
    private int wifiDownload;
    private String askApi;
    private String contentRect;
    /**
     * Kept within 0..500 when parsed from JSON; fromCursor copies the stored value unchanged.
     */
    private int timeout;

    /**
     * The JSON constructor compares the type field against these strings for TEXT, EMPTY, VIDEO,
     * HTML5, WEIBO and IMAGE. GIF is chosen from the image extension instead.
     */
    public enum AdType {
        TEXT("text"), IMAGE("image"), VIDEO("video"), HTML5("html5"), WEIBO(
                "weibo"), GIF("gif"), EMPTY("empty");

        private String mAdType;

        private AdType(String adType) {
            this.mAdType = adType;
        }

        public String getValue() {
            return mAdType;
        }

    }

    /**
     * setAllowNetwork maps by ordinal (0 All, 1 GSM, 2 WIFI), so reordering these constants
     * changes the meaning of stored and received numbers.
     */
    public enum NetworkType {
        All, GSM, WIFI
    }

    /**
     * setCloseButtonType matches on these numeric codes, not on ordinals, so codes must stay
     * unique.
     */
    public enum CloseButtonType {
        FLASHAD_STARTINGUP(1), FULLSCREENAD_AUTO(11), FULLSCREENAD_HAND(12), FULLSCREENAD_COMM(
                13), BANNERAD_CAN(21), BANNERAD_CANNOT(22), BANNERAD_UNLIMITED(
                23);

        private int code;

        CloseButtonType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * setAdUrlTypeText maps a number to a constant by ordinal (0 WEBSITE, 1 CPADOWNLOAD, 2 HTML5,
     * and so on), so inserting or reordering constants shifts every mapping.
     */
    public enum AdUrlType {
        WEBSITE, CPADOWNLOAD, HTML5, VIDEO, CALL, MAP, SEARCH, MARKET, WEIBOBROWSER, DOWNLOAD, WEIBO
    }

    public enum ClickType {
        COMMON, SKIP, CLOSETIPS
    }

    /**
     * Used by fromCursor; leaves every field at its initial value and ready false.
     */
    public AdInfo() {

    }

    /**
     * Parses the ad, starts resource loads, and decides readiness in one pass; readiness is
     * computed only here.
     */
    public AdInfo(Context context, JSONObject json) {
        adId = json.optString("adid", null);
        adWordId = json.optString("adwordid", null);
        imageUrl = json.optString("imageurl", null);
        String ad_type = json.optString("type", null);
        String ext = json.optString("imgextname", null);
        // No fallback is given, so a missing posid becomes the empty string rather than null.
        posId = json.optString("posid");
        adWord = json.optString("adword", null);
        // An unparsable date is logged by the setter and leaves the field as it was, null for a
        // fresh object.
        setBeginTimeText(json.optString("begintime", null));
        setEndTimeText(json.optString("endtime", null));
        url = json.optString("url", null);
        adUrl = json.optString("adurl", null);
        setDisplayTimeText(json.optString("displaytime", null));
        // optInt yields 0 for a missing key, so the text "0" selects WEBSITE, ordinal 0; a value
        // with no matching ordinal leaves HTML5 in place.
        setAdUrlTypeText("" + json.optInt("adurltype"));
        setSortNum(json.optInt("sortnum"));
        // Zero means no limit: a missing or zero dayclicknum becomes Integer.MAX_VALUE, while 3
        // stays 3. The same rule applies to the two following limits.
        setDayClickNum(json.optInt("dayclicknum") == 0 ? Integer.MAX_VALUE
                : json.optInt("dayclicknum"));
        setDayDisplayNum(json.optInt("allowdaydisplaynum") == 0 ? Integer.MAX_VALUE
                : json.optInt("allowdaydisplaynum"));
        // A missing allownetwork gives 0, which maps to All.
        setAllowNetwork(json.optInt("allownetwork"));
        // This limit may later be raised by the summed per-window allowances from times.
        setDisplayNum(json.optInt("displaynum") == 0 ? Integer.MAX_VALUE
                : json.optInt("displaynum"));
        setDisplayMode(json.optInt("reactivate"));
        // When the key is missing, the default code 21 selects BANNERAD_CAN; an unknown code
        // leaves closeButtonType null.
        setCloseButtonType(json.optInt("showclosebuttontype",
                CloseButtonType.BANNERAD_CAN.getCode()));
        tokenId = json.optString("tokenid", null);

        setMonitorUrl(json.optString("monitor_url", null));
        setMonitorCode(json.optString("moinitorcode", null));
        setMonitorClickUrl(json.optString("monitorclickurl", null));
        setMonitorClickCode(json.optString("moinitorclickcode", null));

        setAllowSkip(json.optInt("allowskip"));
        // optString without fallback stores the empty string when linkadid is absent.
        setLinkAdId(json.optString("linkadid"));
        setAdUrlBackup(json.optString("adurl_backup"));
        setContentRect(json.optString("content_rect"));
        // Only the value 1 is later passed as true to ResourceLoader for every load this
        // constructor makes.
        setWifiDownload(json.optInt("wifidownload"));
        setAskApi(json.optString("isaskapi"));
        // Clamped into 0..500. For example, 800 becomes 500, -5 becomes 0 and 120 stays 120.
        int time = json.optInt("timeout");
        if (time < 0) {
            time = 0;
        }
        if (time > 500) {
            time = 500;
        }
        setTimeout(time);

        // A JSONException in the block below skips all remaining steps, leaving ready false and
        // adType at its initial IMAGE.
        try {
            // Builds the hourly windows and sums their allowances so the overall limits never fall
            // below the windows' total.
            if (json.has("times") && !json.isNull("times")) {
                List<AdTime> adTimes = new ArrayList<AdTime>();
                JSONArray array = json.getJSONArray("times");
                int displayCounts = 0;
                int clickCounts = 0;
                for (int i = 0; i < array.length(); i++) {
                    AdTime adTime = AdTime.fromJson(array.getJSONObject(i));
                    // fromJson returns null for a window lacking start or end; such a window is
                    // dropped and its counts are not added.
                    if (adTime != null) {
                        adTimes.add(adTime);

                        displayCounts += adTime.getAllowDisplayCount();
                        clickCounts += adTime.getAllowClickCount();
                    }
                }

                // Example: windows allowing 3 and 4 displays give 7. A displaynum of 5 is raised
                // to 7, while Integer.MAX_VALUE (from a zero displaynum) is left alone.
                if (getDisplayNum() < displayCounts) {
                    setDisplayNum(displayCounts);
                }
                if (getDayClickNum() < clickCounts) {
                    setDayClickNum(clickCounts);
                }
                setAdTimes(adTimes);
            }

            // Starts true so an ad without click_rects places no button requirement on readiness.
            boolean buttonLoaded = true;
            if (json.has("click_rects") && !json.isNull("click_rects")) {
                List<AdClickRects> clickRects = new ArrayList<AdClickRects>();
                JSONArray array = json.getJSONArray("click_rects");
                buttonLoaded = true;
                for (int i = 0, size = array.length(); i < size; i++) {
                    AdClickRects clickRect = AdClickRects.fromJson(array
                            .getJSONObject(i));
                    // AdClickRects.fromJson stores the empty string for an absent URL, so this
                    // check skips the load for a button without that image.
                    if (!TextUtils.isEmpty(clickRect.getImageNormalUrl())) {
                        final String normalUrl = clickRect.getImageNormalUrl();
                        final LoadCallback normalLoadCallback = new LoadCallback() {

                            @Override
                            public void onLoadResult(boolean isOk, String msg,
                                    long duration) {
                                if (isOk) {
                                    // Marks success on the shared flag so the final data-ready
                                    // report can fire even if only a button image succeeded.
                                    loadSucceeded = true;
                                }

                                Bundle args = new Bundle();
                                args.putString("adid", getAdId());
                                args.putString("posid",
                                        getPosId());
                                args.putString("url", normalUrl);
                                args.putString("is_ok",
                                        isOk ? "1" : "0");
                                args.putString("msg", msg);
                                // Duration is only reported when positive; zero or negative
                                // durations are omitted from the event.
                                if (duration > 0) {
                                    args.putString("duration", "" + duration);
                                }
                                AdUtil.trackNetCache(args);
                            }
                        };
                        // The load call comes before && buttonLoaded, so every image is still
                        // requested after an earlier failure. Swapping the operands would
                        // short-circuit and skip later loads.
                        buttonLoaded = ResourceLoader.load(context,
                                wifiDownload == 1,
                                clickRect.getImageNormalUrl(),
                                normalLoadCallback) && buttonLoaded;
                    }
                    // Same pattern as the normal image: request the pressed-state image and fold
                    // its result into buttonLoaded.
                    if (!TextUtils.isEmpty(clickRect.getImageClickedUrl())) {
                        final String clickedUrl = clickRect
                                .getImageClickedUrl();
                        final LoadCallback clickedLoadCallback = new LoadCallback() {

                            @Override
                            public void onLoadResult(boolean isOk, String msg,
                                    long duration) {
                                if (isOk) {
                                    loadSucceeded = true;
                                }

                                Bundle args = new Bundle();
                                args.putString("adid", getAdId());
                                args.putString("posid",
                                        getPosId());
                                args.putString("url", clickedUrl);
                                args.putString("is_ok",
                                        isOk ? "1" : "0");
                                args.putString("msg", msg);
                                if (duration > 0) {
                                    args.putString("duration", "" + duration);
                                }
                                AdUtil.trackNetCache(args);
                            }
                        };
                        buttonLoaded = ResourceLoader.load(context,
                                wifiDownload == 1,
                                clickRect.getImageClickedUrl(),
                                clickedLoadCallback) && buttonLoaded;
                    }
                    // Each region is kept whether or not its images loaded; only readiness
                    // reflects load failures.
                    clickRects.add(clickRect);
                }
                setClickRects(clickRects);
            }

            // Callback for the main creative; it reports getImageUrl(), read when the callback
            // runs.
            LoadCallback loadCallback = new LoadCallback() {

                @Override
                public void onLoadResult(boolean isOk, String msg, long duration) {
                    if (isOk) {
                        loadSucceeded = true;
                    }

                    Bundle args = new Bundle();
                    args.putString("adid", getAdId());
                    args.putString("posid", getPosId());
                    args.putString("url", getImageUrl());
                    args.putString("is_ok", isOk ? "1" : "0");
                    args.putString("msg", msg);
                    if (duration > 0) {
                        args.putString("duration", "" + duration);
                    }
                    AdUtil.trackNetCache(args);
                }

            };
            // Starts false, so WEIBO ads and any type that is neither recognized nor an image
            // extension end up not ready.
            boolean imageLoaded = false;

            // A text ad has no main file, so its readiness depends only on the button images.
            if (AdType.TEXT.getValue().equals(ad_type)) {
                imageLoaded = buttonLoaded;
                setAdType(AdType.TEXT);

            } else if (AdType.EMPTY.getValue().equals(ad_type)) {
                imageLoaded = true;
                // an empty ad is ready regardless of its button images
                buttonLoaded = true;
                setAdType(AdType.EMPTY);
                // 视频广告
            } else if (AdType.VIDEO.getValue().equals(ad_type)) {
                setAdType(AdType.VIDEO);
                // A video with a missing or out-of-range content rectangle is marked not ready
                // without requesting the video file.
                if (!ContentRect.isValid(getParsedContentRect())) {
                    imageLoaded = false;
                } else {
                    imageLoaded = ResourceLoader.load(context, getWifiDownload() == 1, imageUrl,
                            loadCallback)
                            && buttonLoaded;
                }
                // html5
            } else if (AdType.HTML5.getValue().equals(ad_type)) {
                setAdType(AdType.HTML5);
                // Here the button result is not folded into imageLoaded, but the final check below
                // still requires buttonLoaded.
                imageLoaded = ResourceLoader.load(context, wifiDownload == 1, imageUrl, loadCallback);
                // copy the cached file to "_html" and move the copy back over the original
                if (imageLoaded && FileUtil.exists(AdUtil
                        .getCacheFilePath(imageUrl))) {
                    try {
                        FileUtil.copy(
                                AdUtil.getCacheFilePath(imageUrl),
                                AdUtil.getCacheFilePath(imageUrl) + "_html");
                        FileUtil.move(AdUtil.getCacheFilePath(imageUrl) + "_html",
                                AdUtil.getCacheFilePath(imageUrl));
                    } catch (IOException e) {
                        // A failed copy or move is only printed; readiness still follows the load
                        // result.
                        e.printStackTrace();
                    }
                }
                // weibo
            } else if (AdType.WEIBO.getValue().equals(ad_type)) {
                setAdType(AdType.WEIBO);
                // image
            } else {
                // An image type without imgextname is treated as png. For example, type image with
                // no extension gives ext "png".
                if (AdType.IMAGE.getValue().equals(ad_type) && TextUtils.isEmpty(ext)) {
                    ext = "png";
                }
                if (AdType.IMAGE.getValue().equals(ad_type) || AdUtil.isImageExtension(ext)) {
                    // The extension alone decides GIF versus IMAGE, so ext "gif" yields GIF even
                    // when the type string is image.
                    if (ext.equals("gif")) {
                        setAdType(AdType.GIF);
                    } else {
                        setAdType(AdType.IMAGE);
                    }
                    // An adwordid already ending in .gif, in any case, is used as the file name
                    // unchanged. Otherwise the extension is appended, for example "123" with "jpg"
                    // gives "123.jpg".
                    setFileName(getAdWordId().toLowerCase().endsWith(".gif") ?
                            getAdWordId() : getAdWordId() + "." + ext);
                    imageLoaded = ResourceLoader.load(context, wifiDownload == 1, imageUrl, loadCallback)
                            && buttonLoaded;

                    // The limageurl file is only preloaded; its outcome never affects ready.
                    if (json.has("limageurl") && !TextUtils.isEmpty(json.getString("limageurl"))) {
                        ResourceLoader.preload(context, wifiDownload == 1, json.getString("limageurl"));
                    }
                }
            }

            // Both flags must hold. The data-ready event is sent only if some callback has already
            // set loadSucceeded by this point; otherwise ready is still set but nothing is
            // reported from here.
            if (imageLoaded && buttonLoaded) {
                ready = true;
                if (loadSucceeded) {
                    AdUtil.trackDataReady(getAdId(), getPosId());
                }
            } else {
                ready = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores stored fields and counters from the current cursor row. It reads no imageUrl, url,
     * adType, adUrlType, click regions or windows, and it starts no loads, so ready stays false.
     */
    public static AdInfo fromCursor(Cursor c) {
        AdInfo info = new AdInfo();
        info.setPosId(c.getString(c.getColumnIndex("posid")));
        info.setAdId(c.getString(c.getColumnIndex("adid")));
        info.setAllowNetwork(c.getInt(c.getColumnIndex("allownetwork")));
        info.setAdWord(c.getString(c.getColumnIndex("adword")));
        info.setAdWordId(c.getString(c.getColumnIndex("adwordid")));
        // Begin and end times are stored as epoch milliseconds, unlike the text dates in JSON.
        info.setBeginTime(c.getLong(c.getColumnIndex("begintime")));
        info.setEndTime(c.getLong(c.getColumnIndex("endtime")));
        info.setAdUrl(c.getString(c.getColumnIndex("adurl")));
        // The display time column is read as text and parsed with the same fallback of 3 as the
        // JSON path.
        info.setDisplayTimeText(c.getString(c
                .getColumnIndex("allowdisplaytime")));
        info.setDisplayNumText(c.getString(c.getColumnIndex("allowdisplaynum")));
        info.setSortNum(c.getInt(c.getColumnIndex("sortnum")));
        // The zero-to-Integer.MAX_VALUE mapping of the JSON constructor is not applied to these
        // stored limits; they are copied as stored.
        info.setDayClickNum(c.getInt(c.getColumnIndex("allowdayclicknum")));
        info.setDayDisplayNum(c.getInt(c.getColumnIndex("allowdaydisplaynum")));
        // A stored code that matches no constant leaves closeButtonType null.
        info.setCloseButtonType(c.getInt(c
                .getColumnIndex("showclosebuttontype")));
        info.setTokenId(c.getString(c.getColumnIndex("tokenid")));

        info.setCurrentClickCount(c.getInt(c.getColumnIndex("currentclickcount")));
        info.setCurrentDisplayCount(c.getInt(c.getColumnIndex("currentdisplaycount")));
        info.setCurrentCloseCount(c.getInt(c.getColumnIndex("currentclosecount")));
        info.setCurrentTimeoutCount(c.getInt(c.getColumnIndex("currenttimeoutcount")));

        info.setVisible(c.getInt(c.getColumnIndex("visible")));
        info.setFileName(c.getString(c.getColumnIndex("filename")));
        info.setMonitorUrl(c.getString(c.getColumnIndex("monitorurl")));
        info.setMonitorCode(c.getString(c.getColumnIndex("monitorcode")));
        info.setMonitorClickUrl(c.getString(c.getColumnIndex("monitorclickurl")));
        info.setMonitorClickCode(c.getString(c.getColumnIndex("monitorclickcode")));

        info.setAdUrlBackup(c.getString(c.getColumnIndex("adurlbackup")));

        info.setAllowSkip(c.getInt(c.getColumnIndex("allowskip")));
        info.setExtraClickCount(c.getInt(c.getColumnIndex("imageWidth")));
        info.setExtraDisplayCount(c.getInt(c.getColumnIndex("imageHeight")));
        info.setLinkAdId(c.getString(c.getColumnIndex("linkadid")));

        info.setContentRect(c.getString(c.getColumnIndex("content_rect")));
        info.setWifiDownload(c.getInt(c.getColumnIndex("wifidownload")));
        info.setAskApi(c.getString(c.getColumnIndex("isaskapi")));
        info.setTimeout(c.getInt(c.getColumnIndex("timeout")));

        // getColumnIndex returns -1 when the column is absent, so rows without allow_display keep
        // the default of 0.
        if (c.getColumnIndex("allow_display") != -1) {
            info.setAllowLinkAdDisplay(c.getInt(c.getColumnIndex("allow_display")));
        }

        return info;
    }

    /**
     * True only for an instance built from JSON whose required files all reported loaded during
     * construction.
     */
    public boolean isReady() {
        return ready;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public List<AdClickRects> getClickRects() {
        return clickRects;
    }

    public void setClickRects(List<AdClickRects> clickRects) {
        this.clickRects = clickRects;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdUrlBackup() {
        return adUrlBackup;
    }

    public void setAdUrlBackup(String adUrlBackup) {
        this.adUrlBackup = adUrlBackup;
    }

    public String getAdWord() {
        return adWord;
    }

    public void setAdWord(String adWord) {
        this.adWord = adWord;
    }

    public String getAdWordId() {
        return adWordId;
    }

    public void setAdWordId(String adWordId) {
        this.adWordId = adWordId;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    /**
     * Null, empty or non-numeric text falls back to 3 seconds. For example, "abc" gives 3 and "5"
     * gives 5.
     */
    public void setDisplayTimeText(String displaytime) {
        int time = 3;
        try {
            if (displaytime != null && !"".equals(displaytime)) {
                time = Integer.parseInt(displaytime);
            }
        } catch (Exception e) {
        }
        displayTime = time;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    /**
     * Same parsing as setDisplayTimeText, with 10000 as the fallback for null, empty or
     * non-numeric text.
     */
    public void setDisplayNumText(String displaynum) {
        int displayNum = 10000;
        try {
            if (displaynum != null && !"".equals(displaynum)) {
                displayNum = Integer.parseInt(displaynum);
            }
        } catch (Exception e) {
        }
        this.displayNum = displayNum;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * On a ParseException the error is logged and endTime keeps its previous value.
     */
    public void setEndTimeText(String endTime) {
        try {
            this.endTime = AdUtil.dateFormat.parse(endTime);
        } catch (ParseException e) {
            AdLog.logError("ad endtime error", e);
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = new Date(endTime);
    }

    /**
     * Precondition: endTime must be set, since it is dereferenced directly; the same holds for
     * getBeginTimeMillis.
     */
    public long getEndTimeMillis() {
        return this.endTime.getTime();
    }

    /**
     * Mirrors setEndTimeText: parses with AdUtil.dateFormat and keeps the old value on a
     * ParseException.
     */
    public void setBeginTimeText(String beginTime) {
        try {
            this.beginTime = AdUtil.dateFormat.parse(beginTime);
        } catch (ParseException e) {
            AdLog.logError("ad beginTime error", e);
        }
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = new Date(beginTime);
    }

    public long getBeginTimeMillis() {
        return this.beginTime.getTime();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    /**
     * Ordinals follow declaration order (TEXT 0, IMAGE 1, VIDEO 2, ...). An out-of-range number
     * leaves adType unchanged.
     */
    public void setAdTypeByOrdinal(int ordinal) {
        for (AdType type : AdType.values()) {
            if (type.ordinal() == ordinal) {
                this.adType = type;
                break;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CloseButtonType getCloseButtonType() {
        return closeButtonType;
    }

    /**
     * Linear search by code: 12 selects FULLSCREENAD_HAND, while a code such as 99 matches nothing
     * and leaves the field unchanged.
     */
    public void setCloseButtonType(int codeClose) {
        for (CloseButtonType type : CloseButtonType.values()) {
            if (type.getCode() == codeClose) {
                this.closeButtonType = type;
                break;
            }
        }
    }

    public AdUrlType getAdUrlType() {
        return adUrlType;
    }

    /**
     * Example: "2" selects HTML5, "11" matches no ordinal and changes nothing, and "x" throws
     * NumberFormatException, which is caught and printed.
     */
    public void setAdUrlTypeText(String adurltype) {
        try {
            if (adurltype != null && !"".equals(adurltype)) {
                int index = Integer.parseInt(adurltype);
                for (AdUrlType type : AdUrlType.values()) {
                    if (type.ordinal() == index) {
                        this.adUrlType = type;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getDayClickNum() {
        return dayClickNum;
    }

    public void setDayClickNum(int dayClickNum) {
        this.dayClickNum = dayClickNum;
    }

    public int getDayDisplayNum() {
        return dayDisplayNum;
    }

    public void setDayDisplayNum(int dayDisplayNum) {
        this.dayDisplayNum = dayDisplayNum;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getCurrentCloseCount() {
        return currentCloseCount;
    }

    public void setCurrentCloseCount(int currentCloseCount) {
        this.currentCloseCount = currentCloseCount;
    }

    public int getCurrentTimeoutCount() {
        return currentTimeoutCount;
    }

    public void setCurrentTimeoutCount(int currentTimeoutCount) {
        this.currentTimeoutCount = currentTimeoutCount;
    }

    public int getCurrentClickCount() {
        return currentClickCount;
    }

    public void setCurrentClickCount(int currentClickCount) {
        this.currentClickCount = currentClickCount;
    }

    public int getCurrentDisplayCount() {
        return currentDisplayCount;
    }

    public void setCurrentDisplayCount(int currentDisplayCount) {
        this.currentDisplayCount = currentDisplayCount;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getExtraClickCount() {
        return extraClickCount;
    }

    public void setExtraClickCount(int extraClickCount) {
        this.extraClickCount = extraClickCount;
    }

    public int getExtraDisplayCount() {
        return extraDisplayCount;
    }

    public void setExtraDisplayCount(int extraDisplayCount) {
        this.extraDisplayCount = extraDisplayCount;
    }

    public NetworkType getAllowNetwork() {
        return allowNetwork;
    }

    /**
     * Example: 2 selects WIFI; an ordinal outside 0..2 keeps the previous value, All initially.
     */
    public void setAllowNetwork(int ordinal) {
        for (NetworkType type : NetworkType.values()) {
            if (type.ordinal() == ordinal) {
                this.allowNetwork = type;
                break;
            }
        }
    }

    public List<AdTime> getAdTimes() {
        return adTimes;
    }

    public void setAdTimes(List<AdTime> adTimes) {
        this.adTimes = adTimes;
    }

    /**
     * Returns the first window in list order whose start and end hours both bound the current
     * hour, inclusive. For example, a window 8 to 10 still matches at 10:59, since the hour is 10.
     * Only windows with start <= end can ever match.
     */
    public AdTime findCurrentAdTime() {
        List<AdTime> adTimes = getAdTimes();
        if (adTimes == null || adTimes.size() <= 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        for (AdTime adTime : adTimes) {
            if (adTime.getStart() <= hour && adTime.getEnd() >= hour) {
                return adTime;
            }
        }
        return null;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getMonitorCode() {
        return monitorCode;
    }

    public void setMonitorCode(String monitorCode) {
        this.monitorCode = monitorCode;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public String getMonitorClickUrl() {
        return monitorClickUrl;
    }

    public void setMonitorClickUrl(String monitorClickUrl) {
        this.monitorClickUrl = monitorClickUrl;
    }

    public String getMonitorClickCode() {
        return monitorClickCode;
    }

    public void setMonitorClickCode(String monitorClickCode) {
        this.monitorClickCode = monitorClickCode;
    }

    public int getAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(int allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getLinkAdId() {
        return linkAdId;
    }

    public void setLinkAdId(String linkAdId) {
        this.linkAdId = linkAdId;
    }

    public void setAllowLinkAdDisplay(int allowLinkAdDisplay) {
        this.allowLinkAdDisplay = allowLinkAdDisplay;
    }

    public int getWifiDownload() {
        return wifiDownload;
    }

    public void setWifiDownload(int wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public String getAskApi() {
        return askApi;
    }

    public void setAskApi(String askApi) {
        this.askApi = askApi;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Parses contentRect again on every call and returns null when the string is null or empty.
     */
    public ContentRect getParsedContentRect() {
        return ContentRect.fromJson(contentRect);
    }

    public String getContentRect() {
        return contentRect;
    }

    public void setContentRect(String contentRect) {
        this.contentRect = contentRect;
    }

    @Override
    public String toString() {
        return "AdInfo [posid=" + posId + ", adid=" + adId + ", adType="
                + adType + ", adword=" + adWord + ", adwordid=" + adWordId
                + ", begintime=" + beginTime + ", endtime=" + endTime
                + ", url=" + url + ", adurl=" + adUrl + ", adurl_backup="
                + adUrlBackup + ", displaytime=" + displayTime + ", displaynum="
                + displayNum + ", imageUrl=" + imageUrl + ", adUrlType="
                + adUrlType + ", sortnum=" + sortNum + ", dayclicknum="
                + dayClickNum + ", daydisplaynum=" + dayDisplayNum
                + ", showclosebuttontype=" + closeButtonType + ", tokenid="
                + tokenId + ", allownetwork=" + allowNetwork + ", filename="
                + fileName + ", currentDisplayCount=" + currentDisplayCount
                + ", currentClickCount=" + currentClickCount
                + ", currentCloseCount=" + currentCloseCount
                + ", currentTimeoutCount=" + currentTimeoutCount + ", desc="
                + description + ", visible=" + visible + ", adTimes=" + adTimes
                + ", monitorurl=" + monitorUrl + ", monitorcode="
                + monitorCode + ", monitorclickurl=" + monitorClickUrl
                + ", monitorclickcode=" + monitorClickCode + ", allowskip="
                + allowSkip + ", linkAdid=" + linkAdId
                + ", allowLinkAdDisplay=" + allowLinkAdDisplay
                + ", clickRects=" + clickRects + ", content_rect="
                + contentRect + ", wifidownload=" + wifiDownload
                + ", isaskapi=" + askApi +"]";
    }

    /**
     * One window of whole hours with its own display and click allowances and counters.
     */
    public static class AdTime {

        private int start = 0;
        private int end = 0;
        private int allowDisplayCount = 0;
        private int allowClickCount = 0;
        private int currentDisplayCount = 0;
        private int currentClickCount = 0;
        private int visible = 0;

        /**
         * Restores a window and its counters from a row; the column names must exist in the
         * cursor.
         */
        public static AdTime fromCursor(Cursor c) {
            AdTime adTime = newAdTime();
            adTime.setStart(c.getInt(c.getColumnIndex("start")));
            adTime.setEnd(c.getInt(c.getColumnIndex("end")));

            adTime.setAllowClickCount(c.getInt(c.getColumnIndex("allowclickcount")));
            adTime.setAllowDisplayCount(c.getInt(c.getColumnIndex("allowdisplaycount")));

            adTime.setCurrentClickCount(c.getInt(c.getColumnIndex("currentclickcount")));
            adTime.setCurrentDisplayCount(c.getInt(c.getColumnIndex("currentdisplaycount")));

            adTime.setVisible(c.getInt(c.getColumnIndex("visible")));
            return adTime;
        }

        /**
         * start and end are required, and getInt throws if either is missing or not a number,
         * which makes this return null. The two counts are optional, and an empty string counts as
         * absent and leaves 0.
         */
        public static AdTime fromJson(JSONObject json) {
            AdTime adTime = new AdTime();
            try {
                adTime.setStart(json.getInt("start"));
                adTime.setEnd(json.getInt("end"));
                if (json.has("displaycount") && !"".equals(json.getString("displaycount"))) {
                    adTime.setAllowDisplayCount(json.getInt("displaycount"));
                }
                if (json.has("clickcount") && !"".equals(json.getString("clickcount"))) {
                    adTime.setAllowClickCount(json.getInt("clickcount"));
                }
            } catch (JSONException e) {
                adTime = null;
                e.printStackTrace();
            }
            return adTime;
        }

        public int getAllowClickCount() {
            return allowClickCount;
        }

        public void setAllowClickCount(int allowClickCount) {
            this.allowClickCount = allowClickCount;
        }

        public int getAllowDisplayCount() {
            return allowDisplayCount;
        }

        public void setAllowDisplayCount(int allowDisplayCount) {
            this.allowDisplayCount = allowDisplayCount;
        }

        public int getCurrentClickCount() {
            return currentClickCount;
        }

        public void setCurrentClickCount(int currentClickCount) {
            this.currentClickCount = currentClickCount;
        }

        public void setCurrentDisplayCount(int onLineDisplay) {
            this.currentDisplayCount = onLineDisplay;
        }

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public String toString() {
            return "AdTime{" +
                    "allowClickCount=" + allowClickCount +
                    ", start=" + start +
                    ", end=" + end +
                    ", allowDisplayCount=" + allowDisplayCount +
                    ", currentDisplayCount=" + currentDisplayCount +
                    ", currentClickCount=" + currentClickCount +
                    ", visible=" + visible +
                    "}";
        }
    }

    public static AdTime newAdTime() {
        return new AdTime();
    }

    /**
     * One tappable button region with its normal and pressed image URLs, target URLs and cached
     * file names.
     */
    public static class AdClickRects {
        private double clickRectTop = 0L;
        private double clickRectBottom = 0L;
        private double btnRectLeft = 0L;
        private double btnRectRight = 0L;
        private String imageNormalUrl = "";
        private String imageClickedUrl = "";
        private String clickUrl = "";
        private String backUpClickUrl = "";
        private String normalFileName = "";
        private String clickedFileName = "";
        private int btnImageWidth = 0;
        private int btnImageHeight = 0;

        /**
         * Reads every region field from its own column; unlike fromJson, file names are read as
         * stored rather than derived from the URLs.
         */
        public static AdClickRects fromCursor(Cursor c) {
            AdClickRects clickRect = new AdClickRects();
            clickRect.setClickRectTop(c.getDouble(c.getColumnIndex("click_rect_top")));
            clickRect.setClickRectBottom(c.getDouble(c.getColumnIndex("click_rect_bottom")));
            clickRect.setBtnRectLeft(c.getDouble(c.getColumnIndex("btn_rect_left")));
            clickRect.setBtnRectRight(c.getDouble(c.getColumnIndex("btn_rect_right")));
            clickRect.setImageNormalUrl(c.getString(c.getColumnIndex("btn_image_normal_url")));
            clickRect.setImageClickedUrl(c.getString(c.getColumnIndex("btn_image_clicked_url")));
            clickRect.setClickUrl(c.getString(c.getColumnIndex("click_url")));
            clickRect.setBackUpClickUrl(c.getString(c.getColumnIndex("click_url_backup")));
            clickRect.setNormalFileName(c.getString(c.getColumnIndex("normal_file_name")));
            clickRect.setClickedFileName(c.getString(c.getColumnIndex("clicked_file_name")));
            clickRect.setBtnImageWidth(c.getInt(c.getColumnIndex("btn_image_width")));
            clickRect.setBtnImageHeight(c.getInt(c.getColumnIndex("btn_image_height")));
            return clickRect;
        }

        /**
         * Missing coordinates come back from optDouble as NaN rather than 0. Missing strings
         * become empty, and the cached file names are derived from the image URLs through
         * AdUtil.getFileName.
         */
        public static AdClickRects fromJson(JSONObject json) {
            AdClickRects clickRect = new AdClickRects();
            clickRect.setBackUpClickUrl(json.optString("click_url_backup"));
            clickRect.setBtnRectLeft(json.optDouble("btn_rect_left"));
            clickRect.setBtnRectRight(json.optDouble("btn_rect_right"));
            clickRect.setClickRectBottom(json.optDouble("click_rect_bottom"));
            clickRect.setClickRectTop(json.optDouble("click_rect_top"));
            clickRect.setClickUrl(json.optString("click_url"));
            clickRect.setImageClickedUrl(json.optString("btn_image_clicked_url"));
            clickRect.setImageNormalUrl(json.optString("btn_image_normal_url"));
            clickRect.setNormalFileName(AdUtil
                    .getFileName(clickRect.getImageNormalUrl()));
            clickRect.setClickedFileName(AdUtil
                    .getFileName(clickRect.getImageClickedUrl()));
            clickRect.setBtnImageWidth(json.optInt("btn_image_width"));
            clickRect.setBtnImageHeight(json.optInt("btn_image_height"));
            return clickRect;
        }

        public double getClickRectTop() {
            return clickRectTop;
        }

        public void setClickRectTop(double clickRectTop) {
            this.clickRectTop = clickRectTop;
        }

        public double getClickRectBottom() {
            return clickRectBottom;
        }

        public void setClickRectBottom(double clickRectBottom) {
            this.clickRectBottom = clickRectBottom;
        }

        public double getBtnRectLeft() {
            return btnRectLeft;
        }

        public void setBtnRectLeft(double btnRectLeft) {
            this.btnRectLeft = btnRectLeft;
        }

        public double getBtnRectRight() {
            return btnRectRight;
        }

        public void setBtnRectRight(double btnRectRight) {
            this.btnRectRight = btnRectRight;
        }

        public String getImageNormalUrl() {
            return imageNormalUrl;
        }

        public void setImageNormalUrl(String imageNormalUrl) {
            this.imageNormalUrl = imageNormalUrl;
        }

        public String getImageClickedUrl() {
            return imageClickedUrl;
        }

        public void setImageClickedUrl(String imageClickedUrl) {
            this.imageClickedUrl = imageClickedUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getBackUpClickUrl() {
            return backUpClickUrl;
        }

        public void setBackUpClickUrl(String backUpClickUrl) {
            this.backUpClickUrl = backUpClickUrl;
        }

        public String getNormalFileName() {
            return normalFileName;
        }

        public void setNormalFileName(String normalFileName) {
            this.normalFileName = normalFileName;
        }

        public String getClickedFileName() {
            return clickedFileName;
        }

        public void setClickedFileName(String clickedFileName) {
            this.clickedFileName = clickedFileName;
        }

        public int getBtnImageWidth() {
            return btnImageWidth;
        }

        public void setBtnImageWidth(int btnImageWidth) {
            this.btnImageWidth = btnImageWidth;
        }

        public int getBtnImageHeight() {
            return btnImageHeight;
        }

        public void setBtnImageHeight(int btnImageHeight) {
            this.btnImageHeight = btnImageHeight;
        }

        @Override
        public String toString() {
            return "AdClickRects [clickRectTop=" + clickRectTop + ", clickRectBottom=" + clickRectBottom + ", btnRectLeft=" + btnRectLeft +
                    ", btnRectRight=" + btnRectRight + ", imageNormalUrl=" + imageNormalUrl + ", imageClickedUrl=" + imageClickedUrl + ", clickUrl=" + clickUrl +
                    ", backUpClickUrl=" + backUpClickUrl + ", normalFilename=" + normalFileName + ", clickedFileName=" + clickedFileName + "]";
        }
    }

    /**
     * Rectangle bounds on a 0..100 scale; the initial -1 values mark bounds that were never set.
     */
    public static class ContentRect {

        public double top = -1, bottom = -1, left = -1, right = -1;

        /**
         * Returns null for a null or empty string. Malformed JSON throws before any field is
         * assigned, so the result keeps all -1 bounds and fails isValid.
         */
        static ContentRect fromJson(String json) {
            if (TextUtils.isEmpty(json)) return null;
            ContentRect rect = new ContentRect();
            try {
                JSONObject jsonObject = new JSONObject(json);
                rect.top = jsonObject.optDouble("top");
                rect.bottom = jsonObject.optDouble("bottom");
                rect.left = jsonObject.optDouble("left");
                rect.right = jsonObject.optDouble("right");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rect;
        }

        /**
         * Requires a non-null rectangle whose four bounds lie in 0..100, with left < right and top
         * < bottom. For example, left 10, right 90, top 20, bottom 80 passes, while left 50, right
         * 50 fails for zero width.
         */
        public static boolean isValid(ContentRect contentRect) {
            if (contentRect == null // 未生效
                    || contentRect.left < 0 || contentRect.right < 0 || contentRect.top < 0 || contentRect.bottom < 0 // <0
                    || contentRect.left > 100 || contentRect.right > 100 || contentRect.top > 100 || contentRect.bottom > 100 // >100
                    || contentRect.left >= contentRect.right || contentRect.top >= contentRect.bottom // 大小关系非法
                    ) {
                return false;
            }
            return true;
        }
    }
}
