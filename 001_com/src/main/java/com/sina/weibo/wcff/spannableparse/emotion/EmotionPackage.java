/*
 * Serializable model of one emoticon package, filled from a JSON package descriptor. The JSON
 * constructor parses the string, then records the directory as JsonFilePath. Each emoticon entry
 * is kept only when its png file exists in that directory, with its local path set to the full
 * file path. Because the class is Serializable, lists of it can be cached and read back, as
 * EmotionLocalSource.initRemoteEmotion does.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情包
 */
public class EmotionPackage implements Serializable {

    private int id;
    private long version;
    private String url;
    /**
     * packageId and url are taken from JSON only while they are still empty, so values set
     * beforehand take precedence over the descriptor.
     */
    private String packageId;
    private boolean isDisplayOnly;
    private int type;
    private String name;
    private String nameCn;
    private String nameEn;
    private String nameTw;
    /**
     * Directory passed to the JSON constructor. It is also the base directory for png paths.
     */
    private String JsonFilePath;
    /**
     * Stays null unless the JSON has an "emoticons" array.
     */
    private ArrayList<Emotion> emotions;
    private int pages;
    private int order;

    /**
     * Named int codes 0 and 1. The type field holds the raw int from "group_type", not this enum.
     */
    public enum TYPE {
        DEFAULT(0),
        EXTEND(1);

        public int value;

        TYPE(int value) {
            this.value = value;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isDisplayOnly() {
        return isDisplayOnly;
    }

    public void setDisplayOnly(boolean isDisplayOnly) {
        this.isDisplayOnly = isDisplayOnly;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameTw() {
        return nameTw;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    public ArrayList<Emotion> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<Emotion> emotions) {
        this.emotions = emotions;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getJsonFilePath() {
        return JsonFilePath;
    }

    public void setJsonFilePath(String jsonFilePath) {
        JsonFilePath = jsonFilePath;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public EmotionPackage() {

    }

    /**
     * Parsing runs before JsonFilePath is set. The same path is used to locate png files.
     */
    public EmotionPackage(String jsonString, String subFileDirPath) {
        initFromJsonString(jsonString, subFileDirPath);
        JsonFilePath = subFileDirPath;
    }

    /**
     * If the string is not valid JSON, the exception is swallowed and no field changes.
     */
    public void initFromJsonString(String jsonStr, String path) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            initFromJsonObject(jsonObject, path);
        } catch (Exception ignored) {

        }
    }

    /**
     * A null object is a no-op. Missing keys fall back to opt* defaults: "" for strings and 0 for
     * numbers.
     */
    public void initFromJsonObject(JSONObject jsonObj, String path) {
        if (jsonObj != null) {
            String packageIdString = jsonObj.optString("id");
            if (TextUtils.isEmpty(this.packageId)) {
                packageId = packageIdString;
            }
            version = jsonObj.optLong("version");
            if (TextUtils.isEmpty(this.url)) {
                this.url = jsonObj.optString("download_url");
            }
            // Only display_only == 1 gives true. A missing key or any other value gives false.
            isDisplayOnly = jsonObj.optInt("display_only") == 1 ? true : false;
            type = jsonObj.optInt("group_type");
            name = jsonObj.optString("group_name");
            nameCn = jsonObj.optString("group_name_cn");
            nameEn = jsonObj.optString("group_name_en");
            nameTw = jsonObj.optString("group_name_tw");

            // Without an "emoticons" array, the previous emotions value is left unchanged.
            JSONArray jsonArray = jsonObj.optJSONArray("emoticons");
            if (null != jsonArray) {

                int jsonArraySize = jsonArray.length();
                // Capacity equals the array length, but the list can end up shorter because
                // entries are filtered below.
                emotions = new ArrayList<Emotion>(jsonArraySize);

                JSONObject childJsonObj = null;
                for (int i = 0; i < jsonArraySize; i++) {
                    try {
                        // Entries that are not JSON objects are skipped.
                        childJsonObj = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // skip entries that are not JSON objects
                        continue;
                    }
                    Emotion emotion = new Emotion();
                    emotion.setChsName(childJsonObj.optString("chs"));
                    emotion.setChtName(childJsonObj.optString("cht"));
                    emotion.setEnName(childJsonObj.optString("en"));

                    // An entry is kept only with a non-empty png name whose file exists. For
                    // example, path "/a/b" with png "x.png" checks and stores "/a/b/x.png".
                    String pngName = childJsonObj.optString("png");
                    if (!TextUtils.isEmpty(pngName)) {
	    				File file = new File(path + "/" + pngName);
                        if(file.exists()){
							emotion.setLocalPath(path + "/" + pngName);
		                    emotions.add(emotion);
						}
                    }
                }
            }
        }
    }
}
