/*
 * Publish result for a picture send, adding a pid string to the inherited exception.
 */
package com.sina.weibochaohua.composer.send.response;

public class PicSendResult extends PublishResult {

    private String pid;

    public void setPid(String pid){
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

}
