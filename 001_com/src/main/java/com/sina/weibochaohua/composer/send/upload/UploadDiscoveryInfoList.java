/*
 * Parses the discovery response into per-type endpoint sets: the video, image, dm_video, dm_pic
 * and panorama_image sections each become an UploadDiscoveryInfo when present. A single top-level
 * watermark is read first and copied into each parsed entry, so all types share it. Parsing never
 * touches the expiry flag, which only setExpired changes.
 */
package com.sina.weibochaohua.composer.send.upload;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadDiscoveryInfoList extends BaseJsonModel implements Serializable {
    private static final long serialVersionUID = -6018253557773202110L;

    private UploadDiscoveryInfo videoInfo;
    private UploadDiscoveryInfo imageInfo;
    private UploadDiscoveryInfo dmVideoInfo;
    private UploadDiscoveryInfo dmPicInfo;
    private UploadDiscoveryInfo panoramaImageInfo;
    private String waterMark;

    /**
     * Defaults to false; only setExpired changes it.
     */
    private boolean isExpired;

    public UploadDiscoveryInfoList() {

    }

    public UploadDiscoveryInfoList(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public UploadDiscoveryInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(UploadDiscoveryInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public UploadDiscoveryInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(UploadDiscoveryInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public UploadDiscoveryInfo getDmVideoInfo() {
        return dmVideoInfo;
    }

    public void setDmVideoInfo(UploadDiscoveryInfo dmVideoInfo) {
        this.dmVideoInfo = dmVideoInfo;
    }

    public UploadDiscoveryInfo getDmPicInfo() {
        return dmPicInfo;
    }

    public void setDmPicInfo(UploadDiscoveryInfo dmPicInfo) {
        this.dmPicInfo = dmPicInfo;
    }

    public void setPanoramaImageInfo(UploadDiscoveryInfo panoramaImageInfo) {
        this.panoramaImageInfo = panoramaImageInfo;
    }

    public UploadDiscoveryInfo getPanoramaImageInfo() {
        return panoramaImageInfo;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject obj) {
        // Read before the sections so each entry created below can receive it; a missing key gives
        // an empty string.
        waterMark = obj.optString("watermark");
        // A WeiboParseException from any section is swallowed: sections parsed before the failure
        // stay set, later ones are skipped, and the object is still returned.
        try {
            JSONObject videoJson = obj.optJSONObject(UploadDiscoveryInfo.TYPE_VIDEO);
            // An absent section leaves its field unchanged, which is null on a fresh object, so
            // callers must null-check each getter.
            if (videoJson != null) {
                videoInfo = new UploadDiscoveryInfo(videoJson);
                videoInfo.setWaterMark(waterMark);
            }

            JSONObject imageJson = obj.optJSONObject(UploadDiscoveryInfo.TYPE_PIC);
            if (imageJson != null) {
                imageInfo = new UploadDiscoveryInfo(imageJson);
                imageInfo.setWaterMark(waterMark);
            }

            JSONObject dmVideoJson = obj.optJSONObject(UploadDiscoveryInfo.TYPE_DM_VIDEO);
            if (dmVideoJson != null) {
                dmVideoInfo = new UploadDiscoveryInfo(dmVideoJson);
                dmVideoInfo.setWaterMark(waterMark);
            }

            JSONObject dmPicJson = obj.optJSONObject(UploadDiscoveryInfo.TYPE_DM_PIC);
            if (dmPicJson != null) {
                dmPicInfo = new UploadDiscoveryInfo(dmPicJson);
                dmPicInfo.setWaterMark(waterMark);
            }

            // Keyed by the panorama_image constant and handled the same way as the four sections
            // above.
            JSONObject panoramImageJson = obj.optJSONObject(UploadDiscoveryInfo.TYPE_PANORAMA_IMAGE);
            if (panoramImageJson != null) {
                panoramaImageInfo = new UploadDiscoveryInfo(panoramImageJson);
                panoramaImageInfo.setWaterMark(waterMark);
            }

        } catch (WeiboParseException e) {

        }

        return this;
    }
}
