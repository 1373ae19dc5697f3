/*
 * Accessory of type 2 that holds the id of the post being commented on, taken from the intent
 * URI's comment_blog_id parameter, plus a forwardBlog flag. Both values go through a Parcel after
 * the base-class fields.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibochaohua.composer.send.job.PageController;

public class CommentWeiboAccessory extends Accessory {

    public boolean forwardBlog = false;

    public String id;

    public CommentWeiboAccessory() {
        setType(2);
    }


    @Override
    public void initIntentData(final Intent intent, PageController page) {
        final Uri data = intent.getData();

        // Expects the intent to carry a data URI; a URI without comment_blog_id leaves id null.
        id = data.getQueryParameter("comment_blog_id");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        // Must match the constructor below: base fields first, then id, then forwardBlog as byte 1
        // or 0.
        dest.writeByte(this.forwardBlog ? (byte) 1 : (byte) 0);
    }

    protected CommentWeiboAccessory(final Parcel in) {
        super(in);
        this.id = in.readString();
        this.forwardBlog = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CommentWeiboAccessory> CREATOR = new Parcelable.Creator<CommentWeiboAccessory>() {
        @Override
        public CommentWeiboAccessory createFromParcel(final Parcel source) {
            return new CommentWeiboAccessory(source);
        }

        @Override
        public CommentWeiboAccessory[] newArray(final int size) {
            return new CommentWeiboAccessory[size];
        }
    };



}
