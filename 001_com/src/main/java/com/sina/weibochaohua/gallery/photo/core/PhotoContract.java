/*
 * Declares the three roles of one gallery page: a presenter, a view and a model. The presenter is
 * a GalleryItemPresenter with nothing added. The view builds and fills the page's views. The model
 * holds the page's request parameters, index, loading flag and loaded operations. Loading goes
 * through loadPhotoData with a callback, and cancelLoad is its counterpart.
 */
package com.sina.weibochaohua.gallery.photo.core;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.base.PresenterView;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.core.GalleryContract;
import com.sina.weibochaohua.gallery.photo.model.PhotoRequestParams;

/**
 * View, presenter and model of one page of the gallery (a picture or a video).
 */
public interface PhotoContract {

    interface Presenter extends GalleryContract.GalleryItemPresenter {
    }

    interface View2 extends PresenterView<Presenter> {
        /**
         * Builds the page's view for the given container and returns it.
         */
        android.view.View createView(ViewGroup container);

        /** Shows the small picture first, while the original loads. */
        void showMedia(GalleryMediaData small);

        /** Shows the original picture, gif or long picture. */
        void showMediaInfo(GalleryMediaData original);

        /** Shows or hides the loading progress. */
        void setControlsVisible(boolean visible);

        /** Hands the container the video player goes into. */
        void attachContainer(ResultCallback<FrameLayout> callBack);

        void clear();
    }

    interface Model {
        PhotoRequestParams getParams();

        void setParams(PhotoRequestParams params);

        void setLoading(boolean isLoading);

        void setPageIndex(int pageIndex);

        int getPageIndex();

        MediaOperations getPhotoData();

        void setPhotoData(MediaOperations data);

        /** Starts loading the page's operations (forward, comment, like, share). */
        void loadPhotoData(EmptyResultCallback<MediaOperations> callback);

        /**
         * The Bundle passed to restoreState is read back; the one passed to saveState is written
         * to.
         */
        void restoreState(Bundle state);

        void saveState(Bundle state);

        void cancelLoad();
    }
}
