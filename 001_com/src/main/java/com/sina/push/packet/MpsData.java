/*
 * Holds the display data of a pushed message as an Android Parcelable: an int type, a title format
 * and a content format each paired with its own list of string arguments, and strings for
 * description, data, tts, badge, sound, icon, launch image, display, action button and uniqId,
 * plus an int vibrate. MpsCreator rebuilds an instance by reading the fields in exactly the order
 * writeToParcel writes them, so those two methods form one format. titleFormat, contentFormat,
 * tts, badge and launchImage have setters but no getters, so they can be read only through the
 * parcel or toString.
 */
package com.sina.push.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class MpsData implements Parcelable {
    /**
     * Points to MpsCreator, which reads the fields back in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<MpsData> CREATOR = new MpsCreator();

    private int type;
    private String titleFormat;
    /**
     * Both argument lists start empty and are never reassigned, so their getters return the live
     * lists that the add methods and MpsCreator append to.
     */
    private List<String> titleArgs = new ArrayList<String>();
    private String contentFormat;
    private List<String> contentArgs = new ArrayList<String>();
    private String desc;
    private String data;
    private String tts;
    private String badge;
    private String sound;
    private String icon;
    /**
     * Unlike most fields here this is an int, so both sides of the parcel must use writeInt and
     * readInt for it.
     */
    private int vibrate;
    private String launchImage;
    private String display;
    private String actButton;
    private String uniqId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addTitleArg(String title) {
        this.titleArgs.add(title);
    }

    public List<String> getTitleArgs() {
        return titleArgs;
    }

    public void addContentArg(String content) {
        this.contentArgs.add(content);
    }

    public List<String> getContentArgs() {
        return contentArgs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public void setLaunchImage(String img) {
        this.launchImage = img;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setTitleFormat(String titleFormat) {
        this.titleFormat = titleFormat;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public String getActButton() {
        return actButton;
    }

    public void setActButton(String actButton) {
        this.actButton = actButton;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setUniqId(String uniqID) {
        this.uniqId = uniqID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: type, contentFormat before titleFormat (the reverse of declaration order),
        // desc, data, tts, badge, sound, icon, vibrate, launchImage, display, actButton, uniqId,
        // and then contentArgs before titleArgs; any change must be made in MpsCreator too.
        dest.writeInt(type);
        dest.writeString(contentFormat);
        dest.writeString(titleFormat);
        dest.writeString(desc);
        dest.writeString(data);
        dest.writeString(tts);
        dest.writeString(badge);
        dest.writeString(sound);
        dest.writeString(icon);
        dest.writeInt(vibrate);
        dest.writeString(launchImage);
        dest.writeString(display);
        dest.writeString(actButton);
        dest.writeString(uniqId);
        dest.writeStringList(contentArgs);
        dest.writeStringList(titleArgs);
    }

    public String toString() {
        // Each argument list is rendered by PushUtils.listToString directly after its format
        // string, so a title and its arguments appear side by side.
        return "MPS:[type=" + type
                + ",title=" + titleFormat + "," + PushUtils.listToString(titleArgs) + ",content="
                + contentFormat + "," + PushUtils.listToString(contentArgs) + ",desc=" + desc
                + ",data=" + data + ",tts=" + tts + ",badge=" + badge + ",sound=" + sound
                + ",icon=" + icon + ",vibrate=" + vibrate + ",lounchImage=" + launchImage
                + ",display=" + display + ",actButton=" + actButton + ", uniqID = "+ uniqId + "]";
    }
}
