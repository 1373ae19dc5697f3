/*
 * Describes one picked picture or video, local or remote, and passes it between Android components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR calls that constructor. Adding a field therefore means adding it at the same
 * position in both methods. getOutPutPicPath chooses the original or the scaled file from the
 * original flag.
 */
package com.sina.weibo.wcff.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 用来保存图片(不只是blog信息)的信息(含本地和微博)
 */
@Keep
public class PicInfo implements Parcelable {
    public String turmbPath;

    //原图的SD存储所在的路径
    public String originalPath;
    //按照规定缩放后的图片所在的路径
    public String scalePath;

    public String picId;

    public String byPass;

    //是否原图
    public boolean original;

    //本地图片的ID
    public long localId;

    //图片位置
    public int indexInList;

    public int picIndex;
    public long duration;

    public long size;

    public boolean selected;

    public boolean isVideo = false;

    public PicInfo() {
        original = false;
    }


    protected PicInfo(Parcel in) {
        turmbPath = in.readString();
        originalPath = in.readString();
        scalePath = in.readString();
        picId = in.readString();
        byPass = in.readString();
        localId = in.readLong();
        indexInList = in.readInt();
        picIndex = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        selected = in.readByte() != 0;
        size = in.readLong();
        original = in.readByte() != 0;
        isVideo = in.readByte() == 0 ? false : true;
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(turmbPath);
        dest.writeString(originalPath);
        dest.writeString(scalePath);
        dest.writeString(picId);

        dest.writeString(byPass);
        dest.writeLong(localId);
        dest.writeInt(indexInList);
        dest.writeInt(picIndex);
        dest.writeByte((byte) (selected ? 1 : 0));

        dest.writeLong(size);
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        // duration comes last in both methods; a field inserted in only one of them would shift
        // every later read.
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
        public PicInfo createFromParcel(Parcel source) {
            return new PicInfo(source);
        }

        public PicInfo[] newArray(int size) {
            return new PicInfo[size];
        }
    };

    /**
     * Returns originalPath when original is true, otherwise scalePath; with original false and
     * scalePath set, the scaled copy is returned, and either path may be null.
     */
    public String getOutPutPicPath() {
        return original ? originalPath : scalePath;
    }
}
