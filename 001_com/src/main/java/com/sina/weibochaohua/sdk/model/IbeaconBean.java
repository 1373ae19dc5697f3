/*
 * Parses an overlay prompt from JSON: its text, jump scheme, lifetime, delay and the value of the
 * mac key, kept as a BSSID. Getters and setters expose each value.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class IbeaconBean extends BaseCardInfo implements Serializable {
    private static final long serialVersionUID = 5896914128315348643L;
    private String mInfoText;//浮层文案
    private String mScheme;//跳转地址
    private long mLifetime;
    private int mDelay;
    private String mBssid;
    
    public IbeaconBean() {
        super();
    }
    public IbeaconBean(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }
    @Override
    public IbeaconBean initFromJsonObject(JSONObject json) {
        mInfoText = json.optString("text");
        mScheme = json.optString("scheme");
        mLifetime = json.optLong("lifetime");
        mDelay = json.optInt("delay");
        // The mac key fills mBssid, so the JSON name and the field name differ.
        mBssid = json.optString("mac");
        return this;
    }
    
    public void setInfoText(String infoText) {
        mInfoText = infoText;
    }
    
    public String getInfoText() {
        return mInfoText;
    }
    
    public void setScheme(String scheme) {
        mScheme = scheme;
    }
    
    public String getScheme() {
        return mScheme;
    }
    
    public void setLifeTime(long lifetime) {
        mLifetime = lifetime;
    }
    
    public long getLifeTime() {
        return mLifetime;
    }
    
    public void setDelay(int delay) {
        mDelay = delay;
    }
    
    public int getDelay() {
        return mDelay;
    }
    
    public void setBssid(String bssid) {
        mBssid = bssid;
    }
    
    public String getBssid() {
        return mBssid;
    }

}
