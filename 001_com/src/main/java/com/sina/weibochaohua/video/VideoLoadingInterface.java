/*
 * Overlay that starts hidden and stacks a centred spinner and an error text; showLoading,
 * hideLoading and showError switch those children and the layer's own visibility, then tell the
 * optional listener. The owner sets the play type, which decides whether a failure shows text, and
 * calls release last: after it the show methods do nothing and the layer leaves its parent.
 */
package com.sina.weibochaohua.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading layer put over the player while the video buffers: a spinner while loading, a short
 * error text when playback fails. In AUTO play the layer stays quiet (no error text).
 */
public class VideoLoadingInterface extends FrameLayout {

    /** Hook for the loading layer's owner; all events are optional. */
    public interface LoadingListener {
        default void onLoadingShown() {
        }

        default void onLoadingHidden() {
        }

        default void onErrorShown() {
        }
    }

    private final ProgressBar progressBar;
    private final TextView errorText;
    private LoadingListener loadingListener;
    private VideoPlayManager.PlayType playType = VideoPlayManager.PlayType.NORMAL;
    /**
     * Set once by release and never cleared, so a released layer cannot be shown again.
     */
    private boolean released;

    public VideoLoadingInterface(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, lp);
        errorText = new TextView(context);
        errorText.setText("Video failed to load");
        // Hidden at first; only showError makes it visible, and showLoading hides it again.
        errorText.setVisibility(View.GONE);
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPlayType(VideoPlayManager.PlayType type) {
        playType = type;
    }

    public VideoPlayManager.PlayType getPlayType() {
        return playType;
    }

    public void showLoading() {
        if (released) {
            return;
        }
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        if (loadingListener != null) {
            loadingListener.onLoadingShown();
        }
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // If the error text is up, the layer stays visible, so hiding the spinner does not hide
        // the error.
        if (errorText.getVisibility() != View.VISIBLE) {
            setVisibility(View.GONE);
        }
        if (loadingListener != null) {
            loadingListener.onLoadingHidden();
        }
    }

    public void showError() {
        if (released) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // In AUTO play the whole layer goes away instead of showing text, yet the listener below
        // still gets onErrorShown.
        if (playType == VideoPlayManager.PlayType.AUTO) {
            setVisibility(View.GONE);
        } else {
            errorText.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
        if (loadingListener != null) {
            loadingListener.onErrorShown();
        }
    }

    public boolean isLoading() {
        // True only when both the layer and the spinner are visible; a layer showing just the
        // error counts as not loading.
        return getVisibility() == View.VISIBLE && progressBar.getVisibility() == View.VISIBLE;
    }

    public void release() {
        released = true;
        // With the listener dropped, a later hideLoading, which has no released check, calls
        // nobody.
        loadingListener = null;
        setVisibility(View.GONE);
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
