/*
 * Plain holder for one remote package's id, version and download_url.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

public class EmotionRemotePackage {
    public String id;
    public long version;
    public String download_url;
}
