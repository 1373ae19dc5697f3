/*
 * Serializable clickable source: a URL, its description text and a clickable flag, plus touch
 * state made of a bounding rectangle and an in-touch flag.
 */
package com.sina.weibochaohua.sdk.models;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * 分享源
 */
public class WeiboSource implements Serializable {

    private static final long serialVersionUID = 4968120348359527536L;

    /**
     * 点击后访问的url
     */
    private String url;
    
    /**
     * 点击链接的描述内容
     */
    private String desc;
    
    /**
     * 是否可以点击
     */
    private boolean clickAble;
    
    /**
     * Marked `transient`, so Java serialization drops it. A deserialized copy has a null bound
     * until `setTouchBound` is called again.
     */
    private transient Rect touchBound;//触摸的区间
    
    /**
     * Not transient, unlike `touchBound`, so this flag is serialized together with the link data.
     */
    private boolean isInTouch;//是否在touch的位置范围
    
    public WeiboSource() {}

    public WeiboSource(String url, String desc, boolean clickAble) {
        this.url = url;
        this.desc = desc;
        this.clickAble = clickAble;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isClickAble() {
        return clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }
    
    public Rect getTouchBound() {
        return touchBound;
    }

    public void setTouchBound(Rect touchBound) {
        this.touchBound = touchBound;
    }
    
    public boolean isInTouch() {
        return isInTouch;
    }

    public void setInTouch(boolean isInTouch) {
        this.isInTouch = isInTouch;
    }

    @Override
    public String toString() {
        // `isInTouch` is left out of the output, and a null `touchBound` prints as "null".
        return "WeiboSource [url=" + url + ", desc=" + desc + ", clickAble="
                + clickAble + ", touchBound=" + touchBound + "]";
    }
    
}
