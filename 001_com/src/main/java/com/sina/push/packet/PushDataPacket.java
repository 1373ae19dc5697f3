/*
 * Holds one pushed message as a Parcelable: the source JSON, a message id, an app id, a list of
 * Acts, an MpsData, and a Bundle of string extras. writeToParcel writes them in that order, and
 * PushDataPacketCreator reads them back the same way, filling the list and the Bundle this object
 * already holds.
 */
package com.sina.push.packet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushDataPacket implements Parcelable {

    public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();

    private String srcJson;

    private String msgID;

    private int appId;

    private ArrayList<Acts> acts = new ArrayList<Acts>();

    private MpsData mps;

    /**
     * Created eagerly so that isHandleByApp, putExtra and putExtras never meet a null Bundle.
     */
    private Bundle extras = new Bundle();

    private ExtraData extraData;

    /**
     * app是否处理此消息
     */
    public boolean isHandleByApp() {
        // Only the exact string "1" under handle_by_app counts as true; a missing key, "0" or
        // "true" all give false.
        String handle = extras.getString("handle_by_app");
        return (handle != null && handle.equals("1")) ? true : false;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public MpsData getMps() {
        return mps;
    }

    public void setMps(Parcelable mps) {
        // A Parcelable of any other type throws ClassCastException here, while null is stored as
        // null.
        this.mps = (MpsData) mps;
    }

    public ArrayList<Acts> getActs() {
        return acts;
    }

    public void addAct(Acts act) {
        this.acts.add(act);
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public void putExtra(String key, String text) {
        this.extras.putString(key, text);
    }

    public void putExtras(Bundle exts) {
        // Bundle.putAll copies every entry of exts into the existing extras, replacing values
        // stored under equal keys.
        this.extras.putAll(exts);
    }

    public String getSrcJson() {
        return srcJson;
    }

    public void setSrcJson(String srcJson) {
        this.srcJson = srcJson;
    }

    public String toString() {
        return "PushDataPacket [srcJson=" + srcJson + ", msgID=" + msgID + ", mAppID=" + appId
                + ", mACTS=" + acts + ", mMPS=" + mps + ", mExtra=" + extras + ", mExtraData="
                + extraData + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(srcJson);
        dest.writeString(msgID);
        dest.writeInt(appId);
        dest.writeTypedList(acts);
        // writeParcelable records the class name ahead of the MpsData fields, which is why the
        // creator reads this with readParcelable and MpsData's class loader.
        dest.writeParcelable(mps, 0);
        dest.writeBundle(extras);
    }
}
