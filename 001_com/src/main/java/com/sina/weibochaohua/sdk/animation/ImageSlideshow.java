/*
 * Cycles through pairs of images shown side by side in two FrameLayouts, and reveals each new pair
 * with a short slide-in on the left followed by one on the right. setContainers must come first:
 * it posts a read of the laid-out sizes, and loadGroups queues its download behind that read,
 * because the sizes decide both how the bitmaps are resized and how far each view slides. A
 * background task loads each pair and sends it to a main-looper Handler, which adds the views
 * through addGroup. Once two pairs exist, start schedules FlipTask, which repeats every 2000 ms
 * and runs animateHorizontal and then animateVertical. The view lists, the running flag and the
 * generation counter are shared across these steps.
 */
package com.sina.weibochaohua.sdk.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.pagecard.PicInfoGroup;
import com.sina.weibochaohua.sdk.models.ImageSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 左右两侧爆炸进入动画控制类<br/>
 * 先进入左侧，再进入右侧，根据两侧尺寸来定义爆炸动画的位移
 */
public class ImageSlideshow implements Animatable {

    private Context context;
    private FrameLayout leftContainer;
    private FrameLayout rightLayout;
    private FrameLayout.LayoutParams leftParams;
    private FrameLayout.LayoutParams rightParams;

    private int leftWidth;//左侧View的宽度
    private int rightHeight;//右侧View的高度
    private ImageSize leftSize;//左侧图片尺寸
    private ImageSize rightSize;//右侧图片尺寸

    /**
     * One entry per pair that loaded both bitmaps, in arrival order; FlipTask indexes into this
     * list.
     */
    private List<ImageGroup> imageGroups = new ArrayList<ImageGroup>();
    /**
     * Every ImageView added, alternating left and right, kept so clearImages can release their
     * bitmaps.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Set when FlipTask is first posted and cleared by stop. FlipTask stops reposting itself once
     * this is false, and start will not post a second copy while it is true.
     */
    private boolean running = false;
    /**
     * Raised by each loadGroups call. The handler drops messages that carry an older value, so
     * pairs from a superseded load never reach the views.
     */
    private int loadGeneration = 0;
    /**
     * A single instance is reused so that stop can remove it from the handler queue by reference.
     */
    private FlipTask flipTask = new FlipTask(this);

    /**
     * Bound to the main looper so that addGroup changes views on the UI thread, even though
     * messages are sent from the download task.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // A what of -1, meaning one bitmap failed, matches no case, so that pair is
                    // skipped and the other pairs still show.
                    case 1: {
                        Bitmap[] results = (Bitmap[]) msg.obj;
                        if (msg.arg1 == loadGeneration) {
                            addGroup(results);
                        }
                    }
                    break;
                }
            }
        }
    };

    public ImageSlideshow(Context context) {
        this.context = context;
    }


    public void setContainers(FrameLayout leftContainer, FrameLayout rightContainer) {
        this.leftContainer = leftContainer;
        this.rightLayout = rightContainer;
        // Each container gets one params object, shared by every ImageView added to it. The params
        // fill the container, so the stacked images overlap exactly.
        this.leftParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.rightParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Sizes are read after layout; loadGroups queues its download behind this runnable.
        rightLayout.post(new Runnable() {
            @Override
            public void run() {
                // Only the dimension each side slides along is kept separately; the full sizes go
                // into ImageSize for resizing the bitmaps.
                leftWidth = ImageSlideshow.this.leftContainer.getWidth();
                rightHeight = rightLayout.getHeight();
                leftSize = new ImageSize(leftWidth, ImageSlideshow.this.leftContainer.getHeight());
                rightSize = new ImageSize(rightLayout.getWidth(), rightHeight);
            }
        });
    }


    /**
     * 启动爆炸动画播放
     */
    public void loadGroups(final List<PicInfoGroup> list) {
        clearContent();
        // Captured by the task so every message it sends can be matched against the latest load.
        final int generation = ++loadGeneration;
         /*任务定义*/
        final Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                // Pairs load one after another, and each is posted as soon as both halves are
                // ready, so the first pair can appear before later ones finish downloading.
                for (PicInfoGroup group : list) {
                    Bitmap[] result = new Bitmap[2];
                    result[0] = ImageManager.builder(context).load(group.getLeft())
                            .resize(leftSize.getWidth(), leftSize.getHeight()).getBitmap();
                    result[1] = ImageManager.builder(context).load(group.getRight())
                            .resize(rightSize.getWidth(), rightSize.getHeight()).getBitmap();

                    Message msg = new Message();
                    msg.arg1 = generation;
                    if (result[0] != null && result[1] != null) {
                        msg.obj = result;
                        msg.what = 1;
                    } else {
                        msg.what = -1;
                    }
                    handler.sendMessage(msg);
                }
            }
        };
        if (rightLayout != null) {
            // Queued behind the size runnable posted in setContainers, so sizes are set first.
            rightLayout.post(new Runnable() {
                @Override
                public void run() {
                    AsyncTaskManager.getInstance().execute(downloadTask, AsyncUtils.Business.HIGH_IO);
                }
            });
        } else {
            // Without a right container there is nothing to queue behind, so the task runs at
            // once.
            AsyncTaskManager.getInstance().execute(downloadTask, AsyncUtils.Business.HIGH_IO);
        }
    }

    /**
     * Returns to the state before any pair arrived: flipping stopped, the FlipTask index back to
     * 1, views removed from both containers and both lists emptied. The removed views keep their
     * bitmaps; clearImages releases them first.
     */
    private void clearContent() {
        stop();
        flipTask.resetIndex();
        if (null != leftContainer) {
            leftContainer.removeAllViews();
        }
        if (null != rightLayout) {
            rightLayout.removeAllViews();
        }
        imageGroups.clear();
        imageViews.clear();
    }

    /**
     * Builds both views for one pair and stacks them above the earlier ones, since FrameLayout
     * draws later children on top. The first pair stays visible as the starting picture. Every
     * later pair is added invisible so it does not cover the current one. start is called for each
     * pair from the second on, but its running check lets only one FlipTask begin.
     */
    private void addGroup(Bitmap[] results) {
        if (null != leftContainer) {
            ImageView ivLeft = new ImageView(context);
            ImageView ivRight = new ImageView(context);
            ivLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (results.length == 2) {
                ivLeft.setImageBitmap(results[0]);
                ivRight.setImageBitmap(results[1]);

                leftContainer.addView(ivLeft, leftParams);
                rightLayout.addView(ivRight, rightParams);
                imageViews.add(ivLeft);
                imageViews.add(ivRight);
                imageGroups.add(new ImageGroup(ivLeft, ivRight));
                if (imageGroups.size() >= 2) {
                    ivLeft.setVisibility(View.INVISIBLE);
                    ivRight.setVisibility(View.INVISIBLE);
                    start();
                }
            }
        }
    }

    @Override
    public void start() {
        if (leftContainer != null) {
            leftContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageGroups.size() > 1 && !running) {
                        handler.post(flipTask);
                        running = true;
                    }
                }
            }, 2000);
        }

    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(flipTask);
    }

    /**
     * Detaches the bitmaps from the views before clearContent empties the list, because after that
     * the views can no longer be reached.
     */
    public void clearImages() {
        for (ImageView view : imageViews) {
            view.setImageDrawable(null);
        }
        clearContent();
    }


    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * One left and right pair. bringToFront raises each view inside its own container, so the next
     * pair draws over the one showing.
     */
    private class ImageGroup {
        ImageView leftView;
        ImageView rightView;

        ImageGroup(ImageView left, ImageView right) {
            this.leftView = left;
            this.rightView = right;
        }

        void bringToFront() {
            leftView.bringToFront();
            rightView.bringToFront();
        }
    }

    /**
     * 爆炸相关定时任务<br/>
     * 这里限制Task不会出现内存泄漏<br/>
     */
    private static class FlipTask implements Runnable {
        /**
         * Index of the next pair to reveal. It starts at 1 because pair 0 is already visible when
         * flipping begins. With 3 pairs the reveals run 1, 2, 0, 1, and each covers the pair just
         * before it.
         */
        private int currentIndex = 1;
        WeakReference<ImageSlideshow> managerRef;

        private FlipTask(ImageSlideshow manage) {
            managerRef = new WeakReference<>(manage);
        }

        @Override
        public void run() {
            ImageSlideshow manage = managerRef.get();
            // Once the slideshow has been collected, run returns without reposting, which ends the
            // cycle.
            if (null == manage) {
                return;
            }
            List<ImageGroup> groupList = manage.imageGroups;
            if (null == groupList || groupList.isEmpty()) {
                return;
            }
            if (!manage.running) {
                return;
            }
            int groupSize = groupList.size();
            // An index past the end ends the cycle without reposting.
            if (currentIndex > groupSize - 1) {
                return;
            }
            ImageGroup currentAnimGroup = groupList.get(currentIndex);
            // The pair is raised first because it sits invisible under other views; it becomes
            // visible only when its animation starts.
            currentAnimGroup.bringToFront();
            // The previous pair is the one currently showing; when pair 0 is revealed, that is the
            // last pair.
            int beforeIndex = currentIndex - 1;
            if (beforeIndex < 0) {
                beforeIndex = groupSize - 1;
            }
            ImageGroup beforeGroup = groupList.get(beforeIndex);
            manage.animateHorizontal(currentAnimGroup, beforeGroup);
            if (currentIndex < groupSize - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
            // The two 200 ms slides plus the 100 ms gap take 500 ms, so each reveal finishes well
            // within the 2000 ms interval.
            manage.handler.postDelayed(this, 2000);
        }

        void resetIndex() {
            currentIndex = 1;
        }
    }

    /**
     * 左侧爆入动画<br/>
     * 在停留时间后，将左侧之前的View隐藏，并CallBack上一个动画结束时间，延时100ms后调用右侧爆入动画：<br/>
     * {@link #animateVertical(ImageGroup, ImageGroup)}
     */
    private void animateHorizontal(final ImageGroup group, final ImageGroup beforeGroup) {
        float start = leftWidth * 0.3333333333333f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(group.leftView, "x", new float[]{start, 0});
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                group.leftView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                beforeGroup.leftView.setVisibility(View.INVISIBLE);
                // The right side follows 100 ms after the left side finishes.
                group.leftView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateVertical(group, beforeGroup);
                    }
                }, 100);
            }
        });
        animator.start();
    }

    /**
     * 右侧爆入动画：在停留时间后，将右侧之前的View隐藏<br/>
     */
    private void animateVertical(final ImageGroup group, final ImageGroup beforeGroup) {
        float start = rightHeight * 0.3333333333333f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(group.rightView, "y", new float[]{start, 0});
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                group.rightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                beforeGroup.rightView.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }
}
