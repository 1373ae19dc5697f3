// Stand-in for the native media library's MediaInfo (com.sina.weibo.mediautils, not served):
// the facts about a video file that the composer's VideoCompressor reads.
package com.sina.weibo.mediautils;

public class MediaInfo {
    public int mWidth;
    public int mHeight;
    /** Rotation stored in the video's metadata, in degrees (0, 90, 180, 270). */
    public int mVideoMetadataRotate;
    /** Duration in milliseconds. */
    public long mDuration;
}
