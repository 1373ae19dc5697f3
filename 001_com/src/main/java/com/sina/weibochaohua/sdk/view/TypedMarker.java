package com.sina.weibochaohua.sdk.view;

/**
 * Marker interface carrying a type parameter.
 *
 * @param <T> generic type
 */
public interface TypedMarker<T> {
}
