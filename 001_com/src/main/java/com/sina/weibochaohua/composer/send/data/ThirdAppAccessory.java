/*
 * Accessory of type 6 that records the calling app's key, package name and signature from the
 * intent's extras rather than its URI, and counts as valid only when an app key is present.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sina.weibochaohua.composer.send.job.PageController;

public class ThirdAppAccessory extends Accessory {

    private String appKey;
    private String packageName;
    private String sign;
    private String secureDomain;

    public ThirdAppAccessory() {
        setType(6);
    }
    @Override
    public void initIntentData(Intent intent, PageController page) {
        Bundle bundle = intent.getExtras();
        // Without extras every field keeps its value; secureDomain is not set here and is only
        // restored from a Parcel.
        if (bundle != null) {
            appKey = bundle.getString("_weibo_appKey");
            packageName = bundle.getString("_weibo_appPackage");
            sign = bundle.getString("_weibo_sign");
        }

    }






    public String getAppKey() {
        return appKey;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Opts out of view binding, as the reply accessory does.
     */
    @Override
    public boolean needBindView() {
        return false;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.appKey);
        dest.writeString(this.packageName);
        dest.writeString(this.sign);
        // Four strings follow the base fields, in the same order the Parcel constructor reads
        // them.
        dest.writeString(this.secureDomain);
    }

    protected ThirdAppAccessory(final Parcel in) {
        super(in);
        this.appKey = in.readString();
        this.packageName = in.readString();
        this.sign = in.readString();
        this.secureDomain = in.readString();
    }

    public static final Parcelable.Creator<ThirdAppAccessory> CREATOR = new Parcelable.Creator<ThirdAppAccessory>() {
        @Override
        public ThirdAppAccessory createFromParcel(final Parcel source) {
            return new ThirdAppAccessory(source);
        }

        @Override
        public ThirdAppAccessory[] newArray(final int size) {
            return new ThirdAppAccessory[size];
        }
    };

    @Override
    public boolean isValid() {
        // An empty or null appKey fails at once; otherwise the base class's check decides.
        if(TextUtils.isEmpty(appKey)) return false;

        return super.isValid();

    }






}
