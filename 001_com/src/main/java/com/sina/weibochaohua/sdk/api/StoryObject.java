/*
 * Carries a story request: an id, an int type, a title, a description and an action string. It can
 * be passed as a Parcelable.
 */
package com.sina.weibochaohua.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryObject implements Parcelable {
    public static final Parcelable.Creator<StoryObject> CREATOR = new Parcelable.Creator<StoryObject>() {
        @Override
        public StoryObject createFromParcel(Parcel source) {
            return new StoryObject(source);
        }

        @Override
        public StoryObject[] newArray(int size) {
            return new StoryObject[size];
        }
    };
    /**
     * This default applies only to objects built with the no-arg constructor. The parcel
     * constructor overwrites it with whatever action was written.
     */
    public String action = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_STORY";
    public String storyId;
    public int storyType;
    public String storyTitle;
    public String storyDescription;

    public StoryObject() {

    }

    /**
     * action is read last because writeToParcel writes it last, even though the field is declared
     * first. The two methods must keep the same order: id, type, title, description, action.
     */
    protected StoryObject(Parcel in) {
        storyId = in.readString();
        storyType = in.readInt();
        storyTitle = in.readString();
        storyDescription = in.readString();
        action = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storyId);
        dest.writeInt(storyType);
        dest.writeString(storyTitle);
        dest.writeString(storyDescription);
        dest.writeString(action);
    }

}
