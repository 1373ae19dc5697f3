/*
 * Centres a single icon over the player that shows the pause image while playing and the play
 * image otherwise. The icon is refreshed on start and on every show. A pause shows the button
 * again unless a definition switch is under way.
 */
package com.sina.weibochaohua.video.view.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.video.player.SharedPlayer;
import com.sina.weibochaohua.video.view.BaseController;

/**
 * Centred icon button whose image reflects whether the player is playing.
 */
public class PlayPauseButtonController extends BaseController{
    private ImageView iconView;
    /**
     * Drawable resource ids fixed at construction. The no-argument constructor supplies the common
     * play and pause icons.
     */
    private int playIconRes;
    private int pauseIconRes;

    public PlayPauseButtonController() {
        this(R.drawable.common_icon_play, R.drawable.common_icon_pause);
    }

    public PlayPauseButtonController(int playIconRes, int pauseIconRes) {
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
    }

    @Override
    public View createView(Context context) {
        // No image is set here. The first image comes from updateIcon on show or start.
        iconView = new ImageView(context);
        return iconView;
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
    }

    @Override
    public void onPlayerStarted(SharedPlayer mp) {
        // Playback start only swaps the image and does not change visibility.
        updateIcon();
    }

    @Override
    public void onPlayerPaused(SharedPlayer mp) {
        // A pause during a definition switch leaves the button as it is.
        if(!isDefinitionSwitching()){
            show();
        }

    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so every time the button becomes visible its icon matches the
        // current playing state.
        updateIcon();
    }

    private void updateIcon() {
        // Null until createView has run, so early callbacks do nothing.
        if (iconView != null) {
            // The pause icon shows only while the player plays.
            iconView.setImageResource(isPlayerPlaying() ? pauseIconRes : playIconRes);
        }
    }

    @Override
    public String toString() {
        return "PlayPauseButtonController";
    }
}
