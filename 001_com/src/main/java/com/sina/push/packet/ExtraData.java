/*
 * Holds four strings, a type, title, text and url, as an Android Parcelable. writeToParcel writes
 * them in the order type, title, text, url, and ExtraDataCreator reads them in that same order, so
 * reordering one side without the other would shift every field.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraData implements Parcelable {
    private String type;
    private String title;
    private String text;
    private String url;

    public static final Parcelable.Creator<ExtraData> CREATOR = new ExtraDataCreator();

    /**
     * ExtraDataCreator depends on this no-argument constructor to build an empty instance before
     * filling it.
     */
    public ExtraData() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.url);
    }

    public String toString() {
        return "ExtraData:[type=" + this.type + ",title=" + this.title + ",text=" + this.text + ",url=" + this.url
                + "]";
    }
}
