/*
 * Accessory of type 0 holding a list of image PicInfo entries built from the intent URI. The
 * common_pics parameter gives comma-separated paths, each of which becomes one non-video PicInfo,
 * and common_media_local_id supplies local ids matched to those entries by position. When
 * common_pic_type is 3, the value VideoAccessory accepts as video, nothing is read here. The list
 * is parcelled as a typed list after the base fields.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.send.job.PageController;

import java.util.ArrayList;

public class PicAccessory extends Accessory {


    public PicAccessory() {
        setType(0);
    }

    public ArrayList<PicInfo> getPicInfos() {
        return picInfos;
    }

    public void setPicInfos(final ArrayList<PicInfo> picInfos) {
        this.picInfos = picInfos;
    }

    private ArrayList<PicInfo> picInfos;


    @Override
    public void initIntentData(final Intent intent, PageController page) {

        if (intent == null || intent.getData() == null) return;
        final Uri data = intent.getData();

        final String common_pic_type = data.getQueryParameter("common_pic_type");
        // A missing type counts as 0; a non-numeric value throws NumberFormatException.
        int type  = TextUtils.isEmpty(common_pic_type) ? 0 : Integer.parseInt(common_pic_type);
        if(type != 3) {
            final String common_pics = data.getQueryParameter("common_pics");
            // The literal text "null" is treated like an absent value. For "a.jpg,b.jpg" two
            // entries are added, and each uses the same path for both original and thumbnail.
            if (!TextUtils.isEmpty(common_pics) && !common_pics.equalsIgnoreCase("null")) {

                String[] picPaths = common_pics.split(",");
                for (String path : picPaths) {
                    PicInfo pi = new PicInfo();
                    pi.originalPath = path;
                    pi.turmbPath = path;
                    pi.isVideo = false;
                    if (picInfos == null) picInfos = new ArrayList();
                    picInfos.add(pi);
                }
            }

            final String common_media_local_id = data.getQueryParameter("common_media_local_id");
            if (!TextUtils.isEmpty(common_media_local_id) && picInfos != null) {

                String[] ids = common_media_local_id.split(",");

                // Ids pair with pictures by index and stop at the shorter list: ids "11,12,13"
                // with two pictures set 11 and 12 and ignore 13.
                for (int i = 0; i < ids.length && i < picInfos.size(); i++) {
                    String idStr = ids[i];
                    PicInfo pi = picInfos.get(i);
                    pi.localId = Long.parseLong(idStr);
                }
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a marker that createTypedArrayList turns back into null, so an
        // accessory with no pictures is still null after the round trip.
        dest.writeTypedList(this.picInfos);
    }

    protected PicAccessory(final Parcel in) {
        super(in);
        this.picInfos = in.createTypedArrayList(PicInfo.CREATOR);
    }

    public static final Parcelable.Creator<PicAccessory> CREATOR = new Parcelable.Creator<PicAccessory>() {
        @Override
        public PicAccessory createFromParcel(final Parcel source) {
            return new PicAccessory(source);
        }

        @Override
        public PicAccessory[] newArray(final int size) {
            return new PicAccessory[size];
        }
    };

}
