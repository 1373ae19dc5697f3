/*
 * Wraps a PicInfo and picks one of its image variants from urlType: 1 thumbnail, 2 bmiddle, 3
 * large, 5 middle-plus, 6 blur, and any other value, including 0 and 4, original. getUrl,
 * getCutType and getPicInfoSize walk the same chain, so a new type must go into all three to keep
 * them in step.
 */
package com.sina.weibochaohua.feed.model;

import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;

public class PicViewData {

    private PicInfo picInfo;
    private String localMblogId;

    /**
     * Public, so it can be set directly as well as through setUrlType; the default 0 selects
     * original.
     */
    public int urlType;

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    /**
     * Falls back to a new default FocusPoint when no PicInfo is set; the other lookups have no
     * such guard and need picInfo set first.
     */
    public PicInfo.FocusPoint getFocusPoint() {
        return null != picInfo ? picInfo.getFocusPoint() : new PicInfo.FocusPoint();
    }

    public void setUrlType(int type) {
        urlType = type;
    }

    public String getLocalPath() {
        return picInfo.getLocalPath();
    }

    public void setLocalMblogId(String localMblogId) {
        this.localMblogId = localMblogId;
    }

    public String getUrl() {
        return (urlType == 1) ? picInfo.getThumbnailUrl() : ((urlType == 2) ? picInfo.getBmiddleUrl() : ((urlType == 3) ? picInfo.getLargeUrl() : ((urlType == 5) ? picInfo.getMiddlePlusUrl() : ((urlType == 6) ? picInfo.getBlurUrl() : picInfo.getOriginalUrl()))));
    }

    public PicInfo.CutType getCutType() {
        return (urlType == 1) ? picInfo.getThumbnailCutType() : ((urlType == 2) ? picInfo.getBmiddleCutType() : ((urlType == 3) ? picInfo.getLargeCutType() : ((urlType == 5) ? picInfo.getMiddlePlusCutType() : ((urlType == 6) ? picInfo.getBlurCutType() : picInfo.getOriginalCutType()))));
    }

    /**
     * Uses its argument rather than urlType, e.g. getPicInfoSize(3) gives the large size whatever
     * urlType holds.
     */
    public PicInfoSize getPicInfoSize(int type) {
        return (type == 1) ? picInfo.getThumbnail() : ((type == 2) ? picInfo.getBmiddle() : ((type == 3) ? picInfo.getLarge() : ((type == 5) ? picInfo.getMiddleplus() : ((type == 6) ? picInfo.getBlur() : picInfo.getOriginal()))));
    }

    @Override
    public int hashCode() {
        return null != picInfo ? picInfo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean rst = false;
        if (o instanceof PicViewData) {
            PicViewData other = (PicViewData) o;
            if (null != picInfo) {
                rst = picInfo.equals(other.picInfo);
            }
        }
        return rst;
    }

}
