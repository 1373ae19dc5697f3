/*
 * Presenter for one gallery page that shows an image or plays a video described by the
 * PhotoRequestParams it gets from the factory. The params, page index, cached data and a loading
 * flag live in the model. On each pager resume it first sends cached or freshly loaded
 * MediaOperations to the container's data callback, then offers this page's picture through the
 * picture callback, then attaches and starts the video. On pause it clears the flag and stops the
 * video. Both callbacks come from the GalleryListener, so setListener must precede the first
 * resume.
 */
package com.sina.weibochaohua.gallery.photo;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibochaohua.foundation.business.impl.EmptyResultCallback;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.base.CommonException;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.gallery.R;
import com.sina.weibochaohua.gallery.data.SavePicItem;
import com.sina.weibochaohua.gallery.core.GalleryContract;
import com.sina.weibochaohua.gallery.photo.core.PhotoContext;
import com.sina.weibochaohua.gallery.photo.core.PhotoContract;
import com.sina.weibochaohua.gallery.photo.model.PhotoRequestParams;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;

import java.util.Locale;

public class PhotoPresenter implements PhotoContract.Presenter {

    private PhotoContext context;
    private PhotoContract.View2 view;
    private PhotoContract.Model model;
    private GalleryContract.GalleryListener listener;
    private FrameLayout videoContainer;
    private ResultCallback<MediaOperations> mediaCallback;
    private ResultCallback<SavePicItem> picCallback;
    private LifecycleOwner lifecycleOwner;
    /**
     * Only play completion does anything: it finishes the whole activity, so a video page closes
     * the gallery when playback ends.
     */
    private PlayerCallback videoListener = new PlayerCallback() {
        @Override
        public void hideCover() {
        }

        @Override
        public void onDetached(boolean showCover) {

        }

        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onVideoClick() {

        }

        @Override
        public void onExitFullScreen() {
        }

        @Override
        public void onPlayComplete() {
            context.getActivity().finish();
        }

        @Override
        public void onCleared() {

        }

        @Override
        public void onDoubleClick(MediaControllable controller) {

        }
    };

    public PhotoPresenter(PhotoContext context, PhotoContract.View2 view) {
        this.context = context;
        this.view = view;
        // A model is created for each presenter, so each page keeps its own params, index and
        // cached data.
        this.model = new PhotoPresenter2(context);
    }

    @Override
    public View createView(ViewGroup parent) {
        return view.createView(parent);
    }

    /**
     * 设置初始化数据
     */
    public void setInitData(PhotoRequestParams initData) {
        // GalleryPresenterFactory calls this before the page exists. Without params,
        // onActivityCreated and the video steps do nothing.
        model.setParams(initData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        PhotoRequestParams init = model.getParams();
        if (init == null) return;

        model.restoreState(savedInstanceState);

        //视频数据不显示图片
        if (init.mediaObject != null) {
            // A video page hides the controls and clears the image and its info, leaving the area
            // to the container attached in showVideoPreview.
            view.setControlsVisible(false);
            view.showMedia((GalleryMediaData) null);
            view.showMediaInfo(null);
        } else {
            view.setControlsVisible(true);
            // For images, prevMedia (the item's originalMedia) is drawn. nextMedia (its mediaData)
            // feeds the info and the save item.
            view.showMedia(init.prevMedia);
            view.showMediaInfo(init.nextMedia);
        }

        if (init.nextMedia != null
                && init.nextMedia.getType() == GalleryMediaData.WB_MEDIA_TYPE.VIDEO) {
            // This runs after either branch, so a video-typed nextMedia clears the view even when
            // no mediaObject was given.
            view.clear();
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        model.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        // The model's cancelLoad() cancels a running load when the view is destroyed.
        model.cancelLoad();
    }

    @Override
    public BaseContext getBaseContext() {
        return context;
    }

    @Override
    public void bindLifecycle(LifecycleOwner lifecycle) {
        this.lifecycleOwner = lifecycle;
    }

    @Override
    public void onPagerResume() {
        // The flag is set here and reset in onPagerPause, so it is true only between a resume and
        // the next pause. Each of the three steps below returns early when its callback or data is
        // missing.
        model.setLoading(true);

        //显示原图
        loadMedia();

        //下发保存图片对象
        downloadOriginal();

        //显示视频的预览视图
        showVideoPreview();
    }

    /**
     * 显示视频预览视图
     */
    private void showVideoPreview() {
        PhotoRequestParams init = model.getParams();
        if (init == null) return;

        //判断是不是视频数据，如果是则尝试展示
        MediaDataObject mediaDataObject = init.mediaObject;
        if (mediaDataObject == null) return;

        // The view supplies the container through a callback. A null container or an error falls
        // back to showing nextMedia's info instead of a video.
        view.attachContainer(new EmptyResultCallback<FrameLayout>() {
            @Override
            public void onSuccess(FrameLayout result) {
                if (result == null) {
                    view.showMediaInfo(init.nextMedia);
                    return;
                }
                if (result.getVisibility() != View.VISIBLE) {
                    result.setVisibility(View.VISIBLE);
                }
                // Kept so that stopVideo can pass the same container when the page pauses.
                videoContainer = result;
                // Posting defers playback to the container's message queue, after the current pass
                // that made the container visible.
                result.post(new Runnable() {
                    @Override
                    public void run() {
                        //gif格式视频自动播放
                        boolean gif = mediaDataObject.streamUrl
                                .toLowerCase(Locale.ENGLISH).endsWith("gif");
                        // The play type comes from the stream URL's suffix, lowercased with a
                        // fixed English locale so the case mapping does not vary: clip.GIF becomes
                        // clip.gif and plays as GIF_AUTO, while clip.mp4 plays as NORMAL.
                        AutoPlayUtils.playVideoCard(mediaDataObject, videoContainer,
                                videoListener, false,
                                gif ? VideoPlayManager.PlayType.GIF_AUTO : VideoPlayManager.PlayType.NORMAL, null,
                                context.getWeiboContext());
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                //显示photo位置
                view.showMediaInfo(init.nextMedia);
            }
        });
    }

    /**
     * 关闭当前容器中播放的视频
     **/
    private void stopVideo() {
        PhotoRequestParams init = model.getParams();
        if (init == null) return;

        MediaDataObject mediaDataObject = init.mediaObject;
        if (mediaDataObject == null) return;

        // Passes the container remembered in showVideoPreview, which stays null if no container
        // was ever attached.
        VideoPlayManager.getInstance().closeIfSameContainer(videoContainer, mediaDataObject);
    }

    @Override
    public void onPagerPause() {
        // Undoes what resume set up: the loading flag is cleared and the video stopped, while the
        // cached photo data stays in the model.
        model.setLoading(false);
        stopVideo();
    }

    @Override
    public void onPageSelected(int position) {
        //保存当前页的position
        model.setPageIndex(position);
    }

    @Override
    public void setListener(GalleryContract.GalleryListener listener) {
        //从查看大图容器获取数据回调和保存图片回调
        this.listener = listener;
        // The callbacks are read only here. A later change to what the listener returns is not
        // picked up, and a null listener keeps the previous callbacks.
        if (this.listener != null) {
            mediaCallback = this.listener.getDataCallback();
            picCallback = this.listener.getPicCallback();
        }
    }

    /**
     * 加载Media内容数据。
     */
    public void loadMedia() {
        // Without a data callback, nothing is loaded or cached.
        if (mediaCallback == null) return;

        //首先尝试取已缓存的数据，如果取不到再请求。
        MediaOperations memoryStruct = model.getPhotoData();
        // Cached data goes straight to the callback, so after the first load, later resumes send
        // the same object without a new request.
        if (memoryStruct != null) {
            mediaCallback.onSuccess(memoryStruct);
        } else {
            PhotoRequestParams init = model.getParams();
            //displayMode为0时不请求数据
            if (init.displayMode == 0) return;
            model.loadPhotoData(new EmptyResultCallback<MediaOperations>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(MediaOperations result) {
                    super.onSuccess(result);

                    //填充列表index，用于辨认是否为当前展示图片
                    if (result != null) result.selectedIndex = model.getPageIndex();

                    // Cached so that the next resume takes the cached branch. A null result is
                    // stored too, and in that case the next resume requests again.
                    model.setPhotoData(result);
                    mediaCallback.onSuccess(result);
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    // Errors are forwarded only when no cached data exists.
                    if (model.getPhotoData() == null) {
                        mediaCallback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * 下发保存原图的对象。
     */
    public void downloadOriginal() {
        if (picCallback == null) return;

        PhotoRequestParams init = model.getParams();
        if (init == null || init.nextMedia == null
                || TextUtils.isEmpty(init.nextMedia.getUrl())) {
            // Missing params, a missing nextMedia or an empty URL reports a localized error
            // instead of an item.
            CommonException error = new CommonException(
                    context.getActivity().getString(R.string.original_not_found));
            picCallback.onError(error);
            return;
        }
        SavePicItem picItem = new SavePicItem();
        picItem.url = init.nextMedia.getUrl();
        picItem.mediaType = init.nextMedia.getType();
        // Taken from onPageSelected, so the container can tell which page offered the item.
        picItem.position = model.getPageIndex();
        picCallback.onSuccess(picItem);
    }

    public void setDragging(boolean isDragging) {
        // The drag state is forwarded only when a listener is set; otherwise it is dropped.
        if (listener != null) listener.setDragging(isDragging);
    }
}
