/*
 * Stand-in for the native video compressor of the maker's media toolkit (not available). It reads
 * a video's size and rotation with the platform's MediaMetadataRetriever; "compressing" copies the
 * video unchanged to the output path, so the upload path that follows runs with the original file.
 */
package com.sina.weibo.mediautils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaCompressHelper {

    private static MediaCompressHelper instance;

    private final Context context;
    private volatile int progress;

    private MediaCompressHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized MediaCompressHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaCompressHelper(context);
        }
        return instance;
    }

    /** Fills info with the video's width, height, rotation and duration; returns 0 on success. */
    public int getMediaInfo(String path, MediaInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.mWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.mHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.mVideoMetadataRotate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.mDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return 0;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    public void initProgress() {
        progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    /** Writes the video to outputPath (unchanged in this stand-in); returns 0 on success. */
    public int compressVideo(String inputPath, String outputPath, int type, int scaleMode, int targetSize,
                             int startMs, int endMs, int cropX, int cropY, int bitrate,
                             Object filter, Object listener, boolean mute) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            progress = 100;
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
