/*
 * Lazily created singleton that builds the presenter for one gallery page. Every item currently
 * becomes a PhotoView and a PhotoPresenter that share a new PhotoContext.
 */
package com.sina.weibochaohua.gallery.factory;

import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.gallery.core.GalleryContract;
import com.sina.weibochaohua.gallery.photo.PhotoPresenter;
import com.sina.weibochaohua.gallery.photo.PhotoView;
import com.sina.weibochaohua.gallery.photo.core.PhotoContext;

public class GalleryPresenterFactory {

    private GalleryPresenterFactory() {
    }

    /**
     * 获取单例
     */
    public static final GalleryPresenterFactory getInstance() {
        return GalleryPresenterFactory.SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类，实现单例
     */
    private static class SingletonHolder {
        /**
         * Held in a nested class, so the JVM creates the instance once, on the first getInstance
         * call.
         */
        private static final GalleryPresenterFactory INSTANCE = new GalleryPresenterFactory();
    }

    /**
     * 针对Gallery列表item在{@link PhotoView}中进行展示.
     *
     * @param context 页面context
     * @param target  当前item
     * @return 展示video/image的Presenter
     */
    public GalleryContract.GalleryItemPresenter createPresenter(BaseContext context, MediaItem target) {
        PhotoContext itemContext = new PhotoContext(context.getWeiboContext());
        PhotoView view = new PhotoView(itemContext);
        PhotoPresenter photoPresenter = new PhotoPresenter(itemContext, view);
        // Links the view and the presenter, then hands over the mapped params.
        // PhotoPresenter.onActivityCreated shows nothing without params, so they must be set
        // before the page's lifecycle starts.
        view.setPresenter(photoPresenter);
        photoPresenter.setInitData(GalleryItemMapper.toPhotoModel(target));
        GalleryContract.GalleryItemPresenter presenter = photoPresenter;

        return presenter;
    }
}
