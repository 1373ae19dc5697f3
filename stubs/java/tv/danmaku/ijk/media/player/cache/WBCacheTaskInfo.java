// Stand-in for the ijkplayer cache task description (outside native cache): one video to cache.
package tv.danmaku.ijk.media.player.cache;

public class WBCacheTaskInfo {
    public String url;
    public String key;
    public int priority;
    public long size;

    public WBCacheTaskInfo() {
    }

    public WBCacheTaskInfo(String url, String key, int priority) {
        this.url = url;
        this.key = key;
        this.priority = priority;
    }
}
