/*
 * Holds the media-store fields of one picture or video, with subclasses giving the media type
 * through getMediaType. The ordering compares only the two dates, so ids, sizes, paths and types
 * play no part in how a list of items sorts.
 */
package com.sina.weibochaohua.composer.photoalbum.modle;

import java.io.Serializable;

/**
 * One picture or video of the device's media store. The natural order is newest first, by the
 * date taken (then the date modified).
 */
public abstract class SMediaInfo implements Serializable, Comparable<SMediaInfo> {
    private static final long serialVersionUID = 1L;

    private long id;
    private long size;
    private long dateTaken;
    private long dateModified;
    private String mimeType;
    private String imagePath;

    /**
     * 1 for a picture, 2 for a video.
     */
    abstract int getMediaType();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int compareTo(SMediaInfo o) {
        // Compares with ">" instead of subtracting, so two large long timestamps can never
        // overflow an int result. For example, dateTaken 2000 against 1000 gives -1, which puts
        // the newer item first.
        if (dateTaken != o.dateTaken) {
            return dateTaken > o.dateTaken ? -1 : 1;
        }
        if (dateModified != o.dateModified) {
            return dateModified > o.dateModified ? -1 : 1;
        }
        // Items with both dates equal compare as 0 even when their ids differ, so a TreeSet or
        // TreeMap ordered this way would keep only one of them.
        return 0;
    }
}
