/*
 * Holds a single public content string in a serializable object.
 */
package com.sina.weibochaohua.sdk.models;

import java.io.Serializable;

public class ActionLogForGson implements Serializable {

    private static final long serialVersionUID = -3061224731702501931L;

    public String content;

}
