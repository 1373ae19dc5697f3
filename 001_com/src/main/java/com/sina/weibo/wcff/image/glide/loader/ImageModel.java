package com.sina.weibo.wcff.image.glide.loader;

/**
 * An image address as a Glide model; loaded as a stream by {@link ImageModelLoader}.
 */
public class ImageModel {

    private final String url;

    public ImageModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Glide keys its memory cache on equals and hashCode, so models with the same url share
        // cached images. Two null urls are equal.
        return o instanceof ImageModel && (url == null ? ((ImageModel) o).url == null : url.equals(((ImageModel) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(url);
    }
}
