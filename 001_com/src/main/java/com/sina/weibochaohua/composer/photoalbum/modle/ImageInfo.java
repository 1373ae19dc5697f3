/*
 * Image kind of media item: it reports media type 1 and keeps an image path and a thumbnail path,
 * each set independently through its own setter.
 */
package com.sina.weibochaohua.composer.photoalbum.modle;

public class ImageInfo extends SMediaInfo {
    private static final long serialVersionUID = -301276242068317780L;


    private String imagePath;
    private String thumbnailPath;

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public void setImagePath(String val) {
        imagePath = val;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String val) {
        thumbnailPath = val;
    }
}
