/*
 * Holds seven upload speed tuning values, set through chainable setters that store each argument
 * unchanged, so any unit conversion, such as UploadInitResult's KB to bytes, happens before the
 * call. No getters are declared here.
 */
package com.sina.weibochaohua.composer.send.upload;

public class UploadSpeedConfig {
    private int wifiInitialSize;
    private int mobileInitialSize;
    private float slowSlope;
    private float stableSlope;
    private float quickIncrease;
    private float slowIncrease;
    private float smoothFactor;

    public UploadSpeedConfig setWifiInitialSize(int wifiInitialSize) {
        this.wifiInitialSize = wifiInitialSize ;
        return this;
    }

    public UploadSpeedConfig setMobileInitialSize(int mobileInitialSize) {
        this.mobileInitialSize = mobileInitialSize;
        return this;
    }

    public UploadSpeedConfig setSlowSlope(float slowSlope) {
        this.slowSlope = slowSlope;
        return this;
    }

    public UploadSpeedConfig setStableSlope(float stableSlope) {
        this.stableSlope = stableSlope;
        return this;
    }

    public UploadSpeedConfig setQuickIncrease(float quickIncrease) {
        this.quickIncrease = quickIncrease;
        return this;
    }

    public UploadSpeedConfig setSlowIncrease(float slowIncrease) {
        this.slowIncrease = slowIncrease;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it has to be the last call in a chain.
     */
    public void setSmoothFactor(float smoothFactor) {
        this.smoothFactor = smoothFactor;
    }
}
