/*
 * Accessory of type 5 holding a single PicInfo marked as video, built from the intent URI's
 * common_pics path, its common_video_during duration and its common_media_local_id. The PicInfo is
 * written as a nested Parcelable after the base fields and read back with PicInfo's class loader.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.send.job.PageController;

public class VideoAccessory extends Accessory {


    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    PicInfo picInfo;

    public VideoAccessory() {
        setType(5);
    }

    @Override
    public void initIntentData(Intent intent, PageController page) {
        if (intent == null || intent.getData() == null) return;
        final Uri data = intent.getData();
        final String common_pics = data.getQueryParameter("common_pics");
        final String common_media_local_id = data.getQueryParameter("common_media_local_id");
        String common_from = data.getQueryParameter("common_from");
        try {
            // When common_from is non-zero and common_pic_type is present but not 3, the URI
            // describes pictures and nothing is read. For example, common_from=1 with
            // common_pic_type=0 returns here, while common_from=0 reads on whatever the type.
            if (!TextUtils.isEmpty(common_from)) {
                int from = Integer.parseInt(common_from);
                if (from != 0) {
                    String common_pic_type = data.getQueryParameter("common_pic_type");
                    if (!TextUtils.isEmpty(common_pic_type) && Integer.parseInt(common_pic_type) != 3) {
                        return;
                    }
                }
            }

        } catch (NumberFormatException e) {
            // A non-numeric common_from or common_pic_type is only logged, and parsing continues
            // as if the check had passed.
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(common_pics) && !common_pics.equalsIgnoreCase("null")) {

            String[] picPaths = common_pics.split(",");

            if (picPaths != null) {
                if (picInfo == null) picInfo = new PicInfo();
                // Each path overwrites the same PicInfo, so with several comma-separated paths the
                // last one remains; the thumbnail and the original share that path.
                for (String path : picPaths) {
                    picInfo.isVideo = true;
                    picInfo.turmbPath = path;
                    picInfo.originalPath = path;
                    // The duration is parsed on every pass, and a missing or non-numeric value
                    // throws NumberFormatException, which is not caught here.
                    picInfo.duration = Long.parseLong(data.getQueryParameter("common_video_during"));
                }
            }
            // As with the paths, the last id in the list is the one that stays in localId.
            String[] ids = common_media_local_id.split(",");
            if (ids != null) {
                for (String idStr : ids) {
                    picInfo.localId = Long.parseLong(idStr);
                }
            }
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.picInfo, flags);
    }

    protected VideoAccessory(final Parcel in) {
        super(in);
        this.picInfo = in.readParcelable(PicInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoAccessory> CREATOR = new Parcelable.Creator<VideoAccessory>() {
        @Override
        public VideoAccessory createFromParcel(final Parcel source) {
            return new VideoAccessory(source);
        }

        @Override
        public VideoAccessory[] newArray(final int size) {
            return new VideoAccessory[size];
        }
    };


}
