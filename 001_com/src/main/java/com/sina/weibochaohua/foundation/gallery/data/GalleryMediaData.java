/*
 * Parcelable record of one gallery media entry: url, type, width, height and object id. Both
 * public constructors set the type from the url's suffix, and the url-only one also reads the
 * dimensions of a local file when the url names an existing file. The parcel layout (url, type
 * ordinal or -1 for null, width, height, objectId) must stay the same in writeToParcel and the
 * Parcel constructor.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * 媒体文件数据
 */
public class GalleryMediaData implements Parcelable
{
    /**
     * Parcels store the ordinal, so reordering these constants changes how the stored values read
     * back.
     */
    public enum WB_MEDIA_TYPE
    {
        GIF, PIC, VIDEO, NONE;
    }

    // URI
    protected String url;

    // 媒体文件类型
    protected WB_MEDIA_TYPE type = WB_MEDIA_TYPE.NONE;
    // 媒体文件的宽高
    protected int width = 1;
    /**
     * Both sizes stay 1 when no size is given and the url is not an existing file.
     */
    protected int height = 1;
    /**
     * 对应的实体ID
     */
    protected String objectId;

    /**
     * 数据构造方法，图片类型默认为pic,其他类型自动设置
     *
     * @param uri url
     */
    public GalleryMediaData(String uri)
    {
        this.url = uri;
        detectType();

        // inJustDecodeBounds makes decodeFile fill only the dimensions without allocating pixels;
        // if decoding fails, BitmapFactory reports -1 for both.
        File file = new File(uri);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(uri, options);
            width = options.outWidth;
            height = options.outHeight;
        }
    }

    /**
     * 数据构造方法，图片类型默认为pic,其他类型自动设置
     *
     * @param uri    url
     * @param widht  The media file's width
     * @param height The media file's height
     */
    public GalleryMediaData(String uri, int widht, int height)
    {
        this.url = uri;
        this.width = widht;
        this.height = height;
        detectType();
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public WB_MEDIA_TYPE getType()
    {
        return this.type;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setType(WB_MEDIA_TYPE type)
    {
        this.type = type;
    }

    public void setObjectId(String objId)
    {
        this.objectId = objId;
    }

    // 标记成员变量
    private void detectType()
    {
        if (!TextUtils.isEmpty(url)) {
            // Case-sensitive suffix match: "a.gif" gives GIF, but "a.GIF" gives PIC.
            if (url.endsWith("gif") || url.endsWith("gif")) {
                type = WB_MEDIA_TYPE.GIF;
            }
            else {
                type = WB_MEDIA_TYPE.PIC;
            }
        }
        else {
            // A null or empty url also counts as PIC.
            type = WB_MEDIA_TYPE.PIC;
        }
    }

    // Parcel

    protected GalleryMediaData(Parcel in)
    {
        this.url = in.readString();
        int tmpType = in.readInt();
        // -1 marks a null type, matching writeToParcel.
        this.type = tmpType == -1 ? null : WB_MEDIA_TYPE.values()[tmpType];
        this.width = in.readInt();
        this.height = in.readInt();
        this.objectId = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.url);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.objectId);
    }

    public static final Parcelable.Creator<GalleryMediaData> CREATOR = new Parcelable.Creator<GalleryMediaData>() {
        @Override
        public GalleryMediaData createFromParcel(Parcel source)
        {
            return new GalleryMediaData(source);
        }

        @Override
        public GalleryMediaData[] newArray(int size)
        {
            return new GalleryMediaData[size];
        }
    };
}
