/*
 * Parses the server's reply to an upload init request: the file token, the upload and check URLs,
 * bypass, url tag, idc, chunk length, thread count, error details, and an UploadSpeedConfig built
 * from the speed fields. Success is judged only by a non-empty file token. The parsed values line
 * up with fields that FileChunkInfo holds.
 */
package com.sina.weibochaohua.composer.send.upload;

import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadInitResult extends BaseJsonModel implements Serializable {
    private static final long serialVersionUID = -6841111818213953474L;
    /**
     * Chunk length used when the reply has no length key; it matches FileChunkReader's default of
     * 512000 bytes.
     */
    private static final int DEFAULT_CHUNK_SIZE = 512000;

    private String fileToken;
    private int errorCode;
    private String errorMsg;
    private String checkUrl;
    private String byPass;
    private int chunkLength;
    private String urlTag;
    private String uploadUrl;
    private String idc;

    /**
     * Set to 2 when the threads key is absent; an explicit 0 would stay 0 here, while
     * FileChunkInfo.setConcurrentCount would turn it into 3.
     */
    private int concurrentCount;

    private UploadSpeedConfig dynamicInitialValue;

    public String getUrlTag() {
        return urlTag;
    }

    public String getFileToken() {
        return fileToken;
    }

    public int getChunkLength() {
        return chunkLength;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getByPass() {
        return byPass;
    }

    public void setUrlTag(String tag) {
        this.urlTag = tag;
    }

    public void setFileToken(String token) {
        this.fileToken = token;
    }

    public void setChunkLength(int len) {
        this.chunkLength = len;
    }

    public void setCheckUrl(String url) {
        this.checkUrl = url;
    }

    public void setUploadUrl(String url) {
        this.uploadUrl = url;
    }

    public void setByPass(String bypass) {
        this.byPass = bypass;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }

    public UploadInitResult() {

    }

    public UploadInitResult(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public UploadInitResult(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public boolean isSuccess() {
        // An error code alone does not make this false; a reply with both a token and an error
        // still counts as success.
        return !TextUtils.isEmpty(fileToken);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) {
        // With a null object every field keeps its default, which leaves dynamicInitialValue null.
        if (jsonObject != null) {
            urlTag = jsonObject.optString("urlTag");
            uploadUrl = jsonObject.optString("upload_url");

            checkUrl = jsonObject.optString("check_url");
            byPass = jsonObject.optString("bypass");
            chunkLength = jsonObject.optInt("length", DEFAULT_CHUNK_SIZE);
            concurrentCount = jsonObject.optInt("threads", 2);
            fileToken = jsonObject.optString("fileToken");
            idc = jsonObject.optString("idc");

            // error_code wins over errno, and error wins over errmsg; if neither key of a pair
            // exists, the code stays 0 and the message stays null.
            if (jsonObject.has("error_code")) {
                errorCode = jsonObject.optInt("error_code");
            } else if (jsonObject.has("errno")) {
                errorCode = jsonObject.optInt("errno");
            }

            if (jsonObject.has("error")) {
                errorMsg = jsonObject.optString("error");
            } else if (jsonObject.has("errmsg")) {
                errorMsg = jsonObject.optString("errmsg");
            }

            // sizes arrive in KB
            dynamicInitialValue = new UploadSpeedConfig();
            // Sizes are multiplied by 1024, so wifi_size 256 becomes 262144. A missing size key
            // gives 0, and a missing float key gives NaN because optDouble returns NaN by default.
            // setSmoothFactor returns void, so it must end the chain.
            dynamicInitialValue
                    .setWifiInitialSize(jsonObject.optInt("wifi_size") * 1024)
                    .setMobileInitialSize(jsonObject.optInt("mobile_size") * 1024)
                    .setSlowSlope((float) jsonObject.optDouble("slow_slope"))
                    .setStableSlope((float) jsonObject.optDouble("stable_slope"))
                    .setQuickIncrease((float) jsonObject.optDouble("quick_increase"))
                    .setSlowIncrease((float) jsonObject.optDouble("slow_increase"))
                    .setSmoothFactor((float) jsonObject.optDouble("smooth_factor"));
        }

        return this;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public UploadSpeedConfig getDynamicInitialValue() {
        return dynamicInitialValue;
    }
}
