/*
 * Parses the result of a chunk upload: the success flag, picture id or ids, fid, short URL, HTTP
 * code, error text and code, and the request string. All are kept as strings, which are empty when
 * a key is missing. The uploaded size is not parsed and is set separately through setUploadedSize.
 */
package com.sina.weibochaohua.composer.send.upload;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadResult extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -8162590962527883205L;

    public static final String FID_EXPIRED = "20310";

    private String isSuccessed;
    private String shortUrl;
    private String picId;
    private String picIds;
    private String fid;
    private String http_code;
    private String error_info;
    private String error_code;
    private String request;

    /**
     * Not part of the JSON; stays 0 unless setUploadedSize is called.
     */
    private int uploadedSize = 0;

    public static final String UNKONW_ERROR = "10000";

    public UploadResult() {

    }

    public UploadResult(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public UploadResult(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getFid() {
        // pic_id takes priority over fid; when both are empty the result is an empty string, never
        // null.
        if (!TextUtils.isEmpty(picId)) {
            return picId;
        } else if (!TextUtils.isEmpty(fid)) {
            return fid;
        }

        return "";
    }

    public String getIds() {
        return picIds;
    }

    public boolean isSuccessed() {
        // Any one signal is enough: {"succ":"false","fid":"x"} still counts as success because fid
        // is non-empty.
        return "true".equals(isSuccessed) || !TextUtils.isEmpty(picId) || !TextUtils.isEmpty(fid);
    }

    public String getHttp_code() {
        return http_code;
    }

    public String getError_info() {
        return error_info;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getRequest() {
        return request;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            isSuccessed = jsonObject.optString("succ");
            picId = jsonObject.optString("pic_id");
            picIds = jsonObject.optString("pic_ids");
            fid = jsonObject.optString("fid");
            shortUrl = jsonObject.optString("short_url");
            http_code = jsonObject.optString("http_code");
            error_info = jsonObject.optString("error");
            error_code = jsonObject.optString("error_code");
            request = jsonObject.optString("request");
        }

        return this;
    }

    public int getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(int size) {
        this.uploadedSize = size;
    }
}
