/*
 * Tracks a liked flag and an attitude value and broadcasts each change through
 * java.util.Observable. like and unlike first call the abstract onLikeChanged, then applyState
 * stores the flag and notifies observers. Observers receive a Pair of old and new attitude when
 * enabled, and the Boolean flag otherwise. setPendingAttitude must run before like or unlike,
 * since applyState promotes pendingDelta to attitude and then clears it to 0.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.util.Pair;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibochaohua.foundation.R;

import java.util.Observable;

/**
 * 喜欢控制器
 */
public abstract class LikeController extends Observable {

    private Context context;
    private boolean pending;
    private boolean liked;
    private boolean enabled;
    private int attitude;
    private int pendingDelta;

    public LikeController(Context context, boolean liked, int attitude) {
        this.context = context;
        this.liked = liked;
        this.attitude = attitude;
    }

    /**
     * 启用后，变更时以新旧态度通知观察者；未启用时，已喜欢状态下不能重复喜欢
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLiked() {
        // When enabled and not pending, a positive pendingDelta reads as not liked, whatever the
        // stored flag.
        return enabled ? (pending || pendingDelta <= 0) ? liked : false : liked;
    }

    public void setLiked(boolean isLike) {
        this.liked = isLike;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public void setPendingAttitude(int attitude) {
        if (attitude < 0) {
            pending = true;
            // e.g. -1 while not yet liked gives pending true and pendingDelta 1.
            pendingDelta = liked ? 0 : 1;
        } else {
            pending = false;
            pendingDelta = attitude;
        }
    }

    public abstract void onLikeChanged(boolean liking, int oldAttitude, int newAttitude);

    public void like() {
        if (!enabled && liked) {
            ToastUtils.showLongResId(R.string.page_like_repeat);
            return;
        }
        onLikeChanged(true, attitude, pendingDelta);
        applyState(true);
    }

    public void unlike() {
        onLikeChanged(false, attitude, 0);
        applyState(false);
    }

    private void applyState(boolean isLike) {
        this.liked = isLike;
        // Observable ignores notifyObservers unless setChanged ran first.
        setChanged();
        if (enabled) {
            int oldAttitude = attitude;
            int newAttitude = pendingDelta;

            if (oldAttitude == 0) {
                // 0 is reported as -1 in the Pair, e.g. attitude 0 moving to pendingDelta 2 sends
                // (-1, 2).
                oldAttitude = -1;
            }
            if (newAttitude == 0) {
                newAttitude = -1;
            }

            notifyObservers(new Pair<>(oldAttitude, newAttitude));
        } else {
            notifyObservers(isLike);
        }
        attitude = pendingDelta;
        pendingDelta = 0;
    }
}
