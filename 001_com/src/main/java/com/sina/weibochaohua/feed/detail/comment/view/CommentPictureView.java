/*
 * A FrameLayout that holds a GIF child and a still-picture child and shows at most one of them for
 * each comment. bindPictures hides both children. It then picks the GIF view when the first
 * picture reports playing status; otherwise it picks the picture view, unless the config limits
 * pictures to in-place ones. The chosen child receives isPlace, this view as its callback, and the
 * list. Scroll events are forwarded to the GIF view. onPicturesSelected is the callback path that
 * switches to the still view. setConfig must run before bindPictures, because the second branch
 * reads config.showPicOnlyInPlace.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sina.weibochaohua.feed.detail.helper.PictureContract;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.PicInfo;

import java.util.List;

/**
 * 评论图片展示，decorator<br/>
 */
public class CommentPictureView extends FrameLayout implements AbsListView.OnScrollListener, PictureContract.PictureCallback {
    private CommentGifView gifView;
    private CommentPicView picView;
    /**
     * Set to true in onDetachedFromWindow and cleared by the next non-empty bind.
     */
    private boolean detached;

    public CommentPictureView(Context context) {
        super(context);
        initChildren(context);
    }

    public CommentPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren(context);
    }

    public CommentPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildren(context);
    }

    @TargetApi(value = 21)
    public CommentPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initChildren(context);
    }

    /**
     * Every constructor creates both children, so the lazy-creation branches below run only if a
     * child is null. The picture view is added last, so it is drawn above the GIF view.
     */
    private void initChildren(Context context) {
        gifView = new CommentGifView(context);
        picView = new CommentPicView(context);
        addView(gifView);
        addView(picView);
    }

    /**
     * Passes the same config to both children and keeps it for children created later.
     */
    public void setConfig(CommentPictureConfig commentPictureConfig) {
        this.config = commentPictureConfig;
        this.gifView.applyConfig(commentPictureConfig);
        this.picView.setConfig(commentPictureConfig);
    }

    private CommentPictureConfig config = null;

    public void bindPictures(List<PicInfo> picInfos, JsonComment jsonComment, boolean isPlace) {
        // Hiding both children first stops a reused view from keeping the other child of an
        // earlier comment visible.
        hideAll();

        // For a null or empty list both children stay hidden, but this view's own visibility and
        // the detached flag are left unchanged.
        if (picInfos != null && !picInfos.isEmpty()) {

            PictureContract.PictureView iCommentPicState = null;
            if (isPlayingPic(picInfos)) {
                if(gifView == null){
                    gifView = new CommentGifView(getContext());
                    gifView.setPadding(0, 0, 0, 0);
                    gifView.applyConfig(config);
                    addView(gifView);
                }
                gifView.setVisibility(VISIBLE);
                iCommentPicState = gifView;
            } else if(!config.showPicOnlyInPlace || isPlace){
                if(picView == null){
                    picView = new CommentPicView(getContext());
                    picView.setPadding(0, 0, 0, 0);
                    picView.setConfig(config);
                    addView(picView);
                }
                picView.setVisibility(VISIBLE);
                iCommentPicState = picView;
            }

            if (iCommentPicState != null) {
                iCommentPicState.setIsPlace(isPlace);
                iCommentPicState.setPictureCallBack(this);
                // Passes true, so the child runs its loading task immediately.
                iCommentPicState.showPictures(picInfos, jsonComment, true);
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }

            detached = false;
        }
    }

    private void hideAll() {
        if(picView != null){
            picView.setVisibility(GONE);
        }
        if(gifView != null){
            gifView.setVisibility(GONE);
        }
    }

    /**
     * Only the first item decides, so the caller must pass a non-empty list. A null first item
     * counts as not playing.
     */
    private boolean isPlayingPic(List<PicInfo> picInfos) {
        PicInfo picInfo = picInfos.get(0);
        return picInfo != null ? picInfo.isPlaying_status() : false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(gifView != null){
            gifView.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(gifView != null){
            gifView.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

        }
    }

    public boolean isDetached() {
        return detached;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The GIF view is notified before the framework's own detach handling.
        gifView.onDetachedFromWindow();
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Shows the still view in place whatever the GIF state. For an empty list both children remain
     * hidden and this view's visibility does not change.
     */
    @Override
    public void onPicturesSelected(List<PicInfo> picInfos, JsonComment jsonComment) {
        hideAll();
        if (picInfos != null && !picInfos.isEmpty()) {
            if(picView == null){
                picView = new CommentPicView(getContext());
                picView.setPadding(0, 0, 0, 0);
                picView.setConfig(config);
                addView(picView);
            }
            picView.setVisibility(VISIBLE);
            picView.setIsPlace(true);
            picView.showPictures(picInfos, jsonComment, true);
        }
    }
}
