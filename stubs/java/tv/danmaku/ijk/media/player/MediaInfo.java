// Stand-in for the ijkplayer media info holder (outside native player): the stream metadata the
// project reads (bitrate).
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public IjkMediaMeta mMeta;

    public static class IjkMediaMeta {
        public long mBitrate;
    }
}
