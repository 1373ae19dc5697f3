package com.sina.weibochaohua.sdk.download;

public interface DownloadStateListener {
}
