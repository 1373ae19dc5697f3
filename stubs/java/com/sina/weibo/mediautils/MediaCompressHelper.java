// Stand-in for the native video compressor (com.sina.weibo.mediautils.MediaCompressHelper, not
// served). It reads the video's size and rotation with MediaMetadataRetriever and "compresses" by
// copying the source file to the output path, so the upload that follows has a file to send.
package com.sina.weibo.mediautils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaCompressHelper {

    private static volatile MediaCompressHelper instance;

    private final Context context;
    private volatile int progress;

    private MediaCompressHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static MediaCompressHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaCompressHelper.class) {
                if (instance == null) {
                    instance = new MediaCompressHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fills width, height, rotation and duration of the video at path. Returns 0 on success, -1 when
     * the file can't be read.
     */
    public int getMediaInfo(String path, MediaInfo info) {
        if (path == null || info == null || !new File(path).isFile()) {
            return -1;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.mWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.mHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.mVideoMetadataRotate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.mDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void initProgress() {
        progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Writes the output video. Without the native encoder the source is copied unchanged; the size
     * and quality arguments are accepted and not applied. Returns 0 on success, a negative code on
     * failure.
     */
    public int compressVideo(String inputPath, String outputPath, int mode, int scaleMode, int size,
                             int startTime, int endTime, int bitrate, int fps, int rotate,
                             String watermark, Object filter, boolean mute) {
        if (inputPath == null || outputPath == null) return -1;
        File in = new File(inputPath);
        if (!in.isFile()) return -2;
        File out = new File(outputPath);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(in);
            os = new FileOutputStream(out);
            byte[] buf = new byte[64 * 1024];
            long total = in.length(), done = 0;
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
                done += n;
                progress = total > 0 ? (int) (done * 100 / total) : 100;
            }
            progress = 100;
            return 0;
        } catch (Exception e) {
            return -3;
        } finally {
            try { if (is != null) is.close(); } catch (Exception ignored) { }
            try { if (os != null) os.close(); } catch (Exception ignored) { }
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
