/*
 * Plain holder of a name with two bundles of params and extras.
 */
package com.sina.weibochaohua.sdk.video;

import android.os.Bundle;

public class StatisticInfo {

    public String name;

    public Bundle params;
    public Bundle extras;
}
