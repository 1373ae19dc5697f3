/*
 * Keeps playback positions in memory, keyed by video id, in one shared instance that is created on
 * the first getInstance call. savePosition stores or overwrites the position for an id, and
 * getPosition reads it back.
 */
package com.sina.weibochaohua.video;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * <p>Title: PlayPositionCache</p>
 * <p>Description: 播放进度缓存
 * </p>
 */
public class PlayPositionCache {

    private static PlayPositionCache instance = null;
    private HashMap<String, Integer> positions = new HashMap<String, Integer>();

    private PlayPositionCache() {

    }
    public static PlayPositionCache getInstance() {
        if (instance == null) {
            synchronized (PlayPositionCache.class) {
                if (instance == null) {
                    instance = new PlayPositionCache();
                }
            }
        }
        return instance;
    }

    public void savePosition(String videoId, int position) {
        positions.put(videoId, position);
    }

    public int getPosition(String videoId) {
        // A null or empty id and an id that was never saved both return 0.
        if (!TextUtils.isEmpty(videoId) && positions.containsKey(videoId)) {
            return positions.get(videoId);
        } else {
            return 0;
        }

    }
}
