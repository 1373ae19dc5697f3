/*
 * Result of a finished upload: the file id and the short URL from the last chunk's reply.
 */
package com.sina.weibochaohua.composer.send.upload;

public class UploadResult2 {
    private String fid;
    private String shortUrl;

    public UploadResult2() {
    }

    public void setShortUrl(String fileUrl) {
        this.shortUrl = fileUrl;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
