/*
 * Request priority levels, set through ImageRequest.Builder.setPriority or priority.
 */
package com.sina.weibo.wcff.image.config;

public enum PriorityMode {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
