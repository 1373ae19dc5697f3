/*
 * Video kind of media item: it reports media type 2 and stores the file path, MIME type, duration,
 * size and resolution as plain fields with no checks.
 */
package com.sina.weibochaohua.composer.photoalbum.modle;

public final class VideoInfo extends SMediaInfo {
    private static final long serialVersionUID = -6069133182929619639L;

    private String mVideoPath;
    private String mMimeType;
    private long mDuration;
    private long mSize;
    private String mResolution;

    @Override
    int getMediaType() {
        return 2;
    }

    @Override
    public String getImagePath() {
        return getVideoPath();
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

}
