/*
 * Holds a serializable event that carries one container id string.
 */
package com.sina.weibochaohua.sdk.biz;

import java.io.Serializable;

public class TopicPicker {
    public static class TopicPickEvent implements Serializable {
        public String containerId;

        public TopicPickEvent(String containId) {
            containerId = containId;
        }
    }
}
