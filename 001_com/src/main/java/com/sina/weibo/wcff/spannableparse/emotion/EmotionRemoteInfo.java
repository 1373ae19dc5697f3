/*
 * Plain holder for a version number and remote package entries.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import java.util.ArrayList;

public class EmotionRemoteInfo {
    public long version;
    public ArrayList<EmotionRemotePackage> packages;
}
