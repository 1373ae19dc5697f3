/*
 * Notified with the fid when an upload's last chunk succeeds.
 */
package com.sina.weibochaohua.composer.send.upload;

public interface UploadCallback {
    public void onUploaded(Object result);
}
