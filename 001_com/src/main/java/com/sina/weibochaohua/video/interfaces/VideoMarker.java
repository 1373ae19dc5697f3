/*
 * Empty marker interface; implementing it only tags a type.
 */
package com.sina.weibochaohua.video.interfaces;

public interface VideoMarker {
}
