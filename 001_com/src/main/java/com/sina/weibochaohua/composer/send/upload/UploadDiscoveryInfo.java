/*
 * Parses one upload type's set of endpoints from JSON: the init, upload, check and merge URLs plus
 * a bypass value, all taken from a nested address object. The TYPE_ constants are the keys
 * UploadDiscoveryInfoList uses to find each type's section. That list then copies its shared
 * top-level watermark into each entry after parsing.
 */
package com.sina.weibochaohua.composer.send.upload;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadDiscoveryInfo extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -3015908051662851251L;

    /**
     * Section keys that UploadDiscoveryInfoList looks up in the discovery JSON.
     */
    public static final String TYPE_PIC = "image";
    public static final String TYPE_DM_PIC = "dm_pic";
    public static final String TYPE_DM_VIDEO = "dm_video";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PANORAMA_IMAGE = "panorama_image";   // 全景图
    public static final String TYPE_LIVEPHOTO = "livephoto";


    private String initUrl;
    private String uploadUrl;
    private String checkUrl;
    private String byPass;
    /**
     * Not read from JSON here; UploadDiscoveryInfoList sets it from the top-level watermark.
     */
    private String waterMark;
    private String mergeUrl;

    public UploadDiscoveryInfo() {
    }

    public UploadDiscoveryInfo(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    public UploadDiscoveryInfo(JSONObject obj) throws WeiboParseException {
        super(obj);
    }


    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setByPass(String byPass) {
        this.byPass = byPass;
    }

    public String getByPass() {
        return byPass;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject obj) {
        // Requires the address object to be present, since every field is read from it; a missing
        // key inside it becomes an empty string through optString.
        JSONObject address = obj.optJSONObject("address");
        initUrl = address.optString("init_url");
        uploadUrl = address.optString("upload_url");
        checkUrl = address.optString("check_url");
        mergeUrl = address.optString("merge_url");
        byPass = address.optString("bypass");
        return this;
    }


    public String getMergeUrl() {
        return mergeUrl;
    }

    public void setMergeUrl(String mergeUrl) {
        this.mergeUrl = mergeUrl;
    }


}
