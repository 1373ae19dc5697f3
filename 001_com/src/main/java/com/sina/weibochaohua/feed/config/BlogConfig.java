/*
 * Carries layout settings for one blog item (label, size, scale, URL and start and end margins) as
 * public, mutable fields. The private constructor only copies from a Builder, so instances come
 * from Builder.build, which passes itself to that constructor.
 */
package com.sina.weibochaohua.feed.config;

public class BlogConfig {
    public String label;
    public int width;
    public int height;
    public float scale;
    public String url;
    public int marginStart;
    public int marginEnd;

    private BlogConfig(Builder builder) {
        label = builder.label;
        width = builder.width;
        height = builder.height;
        scale = builder.scale;
        url = builder.url;
        marginStart = builder.marginStart;
        marginEnd = builder.marginEnd;
    }


    public static final class Builder {
        private String label;
        private int width;
        private int height;
        private float scale;
        private String url;
        private int marginStart;
        private int marginEnd;

        public BlogConfig build() {
            return new BlogConfig(this);
        }
    }
}
