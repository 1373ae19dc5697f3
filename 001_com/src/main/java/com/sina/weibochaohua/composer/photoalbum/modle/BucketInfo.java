package com.sina.weibochaohua.composer.photoalbum.modle;

import java.io.Serializable;

/**
 * One album of the device's media store: a bucket of pictures (type 1), videos (type 2) or both
 * (type 0). Two buckets are equal when their ids are equal, so a merged image/video bucket is
 * kept once in a set.
 */
public class BucketInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String path;
    private String imgPath;
    private int count;
    private int bucketType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBucketType() {
        return bucketType;
    }

    public void setBucketType(int bucketType) {
        this.bucketType = bucketType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BucketInfo)) return false;
        // Only the id counts. Name, path, count and type are ignored, so buckets with one id but
        // different counts are equal.
        return id == ((BucketInfo) o).id;
    }

    @Override
    public int hashCode() {
        // The hash uses the id alone, the same as equals.
        return id;
    }
}
