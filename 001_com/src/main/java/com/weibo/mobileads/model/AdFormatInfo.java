package com.weibo.mobileads.model;

/**
 * One recorded return-from-background delay (seconds the app stayed in the background) and
 * whether it was already reported.
 */
public class AdFormatInfo {
    private int switchId;
    private int switchTime;
    private int uploadFlag;

    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    public int getSwitchTime() {
        return switchTime;
    }

    public void setSwitchTime(int switchTime) {
        this.switchTime = switchTime;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    /** The delay reported in background_delay_times. */
    public int getDelayTime() {
        return switchTime;
    }
}
