/*
 * Publish result for a Weibo send, adding only a public success flag that defaults to false.
 */
package com.sina.weibochaohua.composer.send.response;

public class WeiboSendResult extends PublishResult {

    public boolean success;

}
