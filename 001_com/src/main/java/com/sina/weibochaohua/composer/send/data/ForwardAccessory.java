/*
 * Accessory of type 3 describing the post being forwarded: its id, author uid, title, content and
 * picture come from query parameters of the intent URI. These fields, plus forwardBlogUserName and
 * the commentBolg flag, are written to and read from a Parcel in one fixed order after the base
 * fields. forwardBlogUserName and commentBolg are not filled from the intent, so they stay null
 * and false unless set directly or restored from a Parcel.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibochaohua.composer.send.job.PageController;

public class ForwardAccessory extends  Accessory {

    public boolean commentBolg = false;
    public String id;
    public String mbloguid;

    public String forwardBlogUserName;
    public String forwardBlogTitle;
    public String forwardBlogContent;
    public String forwardBlogPic;

    public ForwardAccessory() {
        setType(3);
    }

    @Override
    public void initIntentData(final Intent intent, PageController page) {
        final Uri data = intent.getData();
        // With no data URI every field keeps its current value; each absent parameter yields null.
        if (data!=null) {
            id = data.getQueryParameter("forward_blog_id");
            forwardBlogTitle = data.getQueryParameter("forward_blog_title");
            forwardBlogContent = data.getQueryParameter("forward_blog_content");
            forwardBlogPic = data.getQueryParameter("forward_blog_pic");
            mbloguid = data.getQueryParameter("forward_blog_uid");

        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.mbloguid);
        dest.writeString(this.forwardBlogUserName);
        dest.writeString(this.forwardBlogTitle);
        dest.writeString(this.forwardBlogContent);
        dest.writeString(this.forwardBlogPic);
        dest.writeByte(this.commentBolg ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field has to be added at the same
     * position on both sides.
     */
    protected ForwardAccessory(final Parcel in) {
        super(in);
        this.id = in.readString();
        this.mbloguid = in.readString();
        this.forwardBlogUserName = in.readString();
        this.forwardBlogTitle = in.readString();
        this.forwardBlogContent = in.readString();
        this.forwardBlogPic = in.readString();
        this.commentBolg = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ForwardAccessory> CREATOR = new Parcelable.Creator<ForwardAccessory>() {
        @Override
        public ForwardAccessory createFromParcel(final Parcel source) {
            return new ForwardAccessory(source);
        }

        @Override
        public ForwardAccessory[] newArray(final int size) {
            return new ForwardAccessory[size];
        }
    };


}
