/*
 * Stand-in for the native media toolkit's video description (the maker's SDK, not available):
 * the size and stored rotation of a video, filled by MediaCompressHelper.getMediaInfo.
 */
package com.sina.weibo.mediautils;

public class MediaInfo {
    public int mWidth;
    public int mHeight;
    public int mVideoMetadataRotate;
    public long mDuration;
}
