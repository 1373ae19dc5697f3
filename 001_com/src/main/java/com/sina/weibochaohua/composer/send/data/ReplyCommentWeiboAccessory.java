/*
 * Accessory of type 4 for replying to a comment. It keeps the post id and the comment cid from the
 * intent URI, plus an is_build string that starts as "1", and it opts out of view binding.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibochaohua.composer.send.job.PageController;

public class ReplyCommentWeiboAccessory  extends  Accessory {


    public String is_build = "1";

    public String cid;

    public String id;

    public ReplyCommentWeiboAccessory() {
        setType(4);
    }



    @Override
    public void initIntentData(final Intent intent, PageController page) {
        // Expects a data URI; comment_blog_id and cid are read independently, and each is null
        // when absent.
        final Uri data = intent.getData();

        id = data.getQueryParameter("comment_blog_id");
        cid = data.getQueryParameter("cid");
    }

    @Override
    public boolean needBindView() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is cid, id, is_build after the base fields, matching the Parcel constructor;
     * is_build is written as a string, so a null value also makes the round trip.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cid);
        dest.writeString(this.id);
        dest.writeString(this.is_build);
    }

    protected ReplyCommentWeiboAccessory(final Parcel in) {
        super(in);
        this.cid = in.readString();
        this.id = in.readString();
        this.is_build = in.readString();
    }

    public static final Parcelable.Creator<ReplyCommentWeiboAccessory> CREATOR = new Parcelable.Creator<ReplyCommentWeiboAccessory>() {
        @Override
        public ReplyCommentWeiboAccessory createFromParcel(final Parcel source) {
            return new ReplyCommentWeiboAccessory(source);
        }

        @Override
        public ReplyCommentWeiboAccessory[] newArray(final int size) {
            return new ReplyCommentWeiboAccessory[size];
        }
    };


}
