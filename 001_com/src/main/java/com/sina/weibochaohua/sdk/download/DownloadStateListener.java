package com.sina.weibochaohua.sdk.download;

import com.sina.weibochaohua.sdk.progress.ProgressCallback;

/**
 * Progress of a picture download, plus where the finished or failed file is.
 */
public interface DownloadStateListener extends ProgressCallback {

    /** The file at filePath is complete. */
    void onLoadSuccess(String filePath);

    /** Loading the file at filePath failed. */
    void onLoadFailed(String filePath);
}
