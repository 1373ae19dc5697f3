package com.sina.weibochaohua.gallery.photo.model;

import android.arch.lifecycle.ViewModel;

import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;

/**
 * Keeps a gallery page's loaded operations across the activity's recreation.
 */
public class PhotoViewModel extends ViewModel {

    /**
     * Null until a page stores its operations. Because the ViewModel outlives a recreated
     * activity, stored data is not loaded twice.
     */
    private MediaOperations photoData;

    public MediaOperations getPhotoData() {
        return photoData;
    }

    public void setPhotoData(MediaOperations photoData) {
        this.photoData = photoData;
    }
}
