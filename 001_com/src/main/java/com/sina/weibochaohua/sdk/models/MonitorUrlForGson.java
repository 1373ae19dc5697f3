/*
 * Serializable wrapper around one content string, used by Promotion for its monitoring values.
 */
package com.sina.weibochaohua.sdk.models;

import java.io.Serializable;

public class MonitorUrlForGson implements Serializable {
    private static final long serialVersionUID = -3061224731702501931L;
    public String content;

}
