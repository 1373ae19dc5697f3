/*
 * Publish result that adds only a public success flag, false until assigned.
 */
package com.sina.weibochaohua.composer.send.response;

public class PicWrapperSendResult extends PublishResult {

    public boolean success;

}
