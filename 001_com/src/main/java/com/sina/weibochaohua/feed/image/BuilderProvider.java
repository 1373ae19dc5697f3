/*
 * Supplies a blog config builder, handing back the caller's builder when one is given and creating
 * a fresh default builder only when none is passed.
 */
package com.sina.weibochaohua.feed.image;

import com.sina.weibochaohua.feed.config.BlogConfig;
import com.sina.weibochaohua.sdk.models.Status;

public class BuilderProvider {

    public static BlogConfig.Builder orDefaultBuilder(Status blog,
                                                      BlogConfig.Builder builder) {
        // A non-null builder is returned unchanged, so any settings the caller already made
        // survive.
        if (builder == null) {
            builder = new BlogConfig.Builder();
        }
        return builder;
    }

}
