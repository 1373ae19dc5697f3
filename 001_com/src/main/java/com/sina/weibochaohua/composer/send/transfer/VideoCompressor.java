/*
 * Compresses a video file into compressPath. It first makes sure the output's parent directory
 * exists and reads the source's width, height and rotation metadata. From those it chooses a scale
 * mode and runs the media compressor with fixed settings. It returns true only when the compressor
 * reports 0.
 */
package com.sina.weibochaohua.composer.send.transfer;

import com.sina.weibo.mediautils.MediaCompressHelper;
import com.sina.weibo.mediautils.MediaInfo;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;

import java.io.File;

public class VideoCompressor {
    public static boolean compressVideo(String compressPath, String path) {
        boolean compressionResult = false;
        MediaInfo mediaInfo = new MediaInfo();
        File dir = new File(compressPath);
        // The parent of the output path is created so the compressor can write the file.
        File pathDir = new File(dir.getParent());
        pathDir.mkdirs();
        // Fills mediaInfo with the source's size and rotation, which drive the scale choice.
        MediaCompressHelper.getInstance(AppBootstrap.getInstance().getAppContext().getSysContext()).getMediaInfo(path, mediaInfo);
        compressionResult = compressWithInfo(path,compressPath, mediaInfo);
        return compressionResult;
    }

    private static boolean compressWithInfo(String path,String outPath, MediaInfo originalMediaInfo) {
        return compressWithMetadata(path,outPath, originalMediaInfo);
    }

    private static boolean compressWithMetadata(String path,String outPath, MediaInfo mediaInfo) {
        return runCompression(path,outPath, mediaInfo.mWidth, mediaInfo.mHeight, mediaInfo.mVideoMetadataRotate);
    }
    private static boolean runCompression(String inputPath,String outputPath, int width, int height, int videoMediaDataRotate) {
        System.currentTimeMillis();
        int scaleMode;

        // choose the scale mode by orientation, taking the stored rotation into account
        if (videoMediaDataRotate != 0 && videoMediaDataRotate != 180) {
            // A rotation of 90 or 270 swaps the choice. Width 1920, height 1080 with rotation 90
            // gives mode 1, while the same size with rotation 0 gives mode 2.
            if (height >= width) {
                scaleMode = 2;
            } else {
                scaleMode = 1;
            }
        } else {
            if (height >= width) {
                scaleMode = 1;
            } else {
                scaleMode = 2;
            }
        }

        // Progress is reset before each compression.
        MediaCompressHelper.getInstance(AppBootstrap.getInstance().getAppContext().getSysContext()).initProgress();
        int result = MediaCompressHelper.getInstance(AppBootstrap.getInstance().getAppContext().getSysContext()).compressVideo(inputPath, outputPath, 1, scaleMode, 480, 0, 0, 0, 0, -1, null, null, false);
        // Any non-zero result from the compressor counts as failure.
        return  result == 0;
    }
}
