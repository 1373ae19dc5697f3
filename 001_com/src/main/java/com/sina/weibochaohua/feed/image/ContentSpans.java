/*
 * Declares an empty generic key type nested inside an otherwise empty interface.
 */
package com.sina.weibochaohua.feed.image;

public interface ContentSpans {

    interface SpanKey<T> {

    }
}
