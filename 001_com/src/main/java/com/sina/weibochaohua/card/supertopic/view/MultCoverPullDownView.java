/*
 * Adds a cover-loading animation and parallax cover drawing to the pull-down page view. A
 * CoverLoadingState, held as the parent's pullDownState, carries the loading, refreshing and
 * ticking flags. setCoverLoading and stopCoverLoading start or stop a ticker that runs
 * onLoadingTick every 100 ms until loading and refreshing are both false. drawCover picks one of
 * three layouts from the scroll offset: the cover moves at half speed while its hidden part is
 * revealed and at full speed after that. When the overlay is enabled, the revealed area is
 * darkened.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sina.weibochaohua.card.supertopic.CoverDrawable;

/**
 * 可切换封面的下拉View
 *
 */
public class MultCoverPullDownView extends PagePullDownView {

    public MultCoverPullDownView(Context context) {
        this(context, null);
    }

    public MultCoverPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * State for the ticker. The view must hold an instance of this subclass as pullDownState,
     * because each loading method casts to it. The loading flag is set only by setCoverLoading and
     * is kept apart from the inherited refreshing flag.
     */
    public static abstract class CoverLoadingState extends PullDownState {
        private boolean loading;

        public abstract void pulse();

        public abstract void onLoadingChanged(boolean loading);
    }

    private ImageView coverView;
    private boolean needOverlay = false;

    /**
     * Clears refreshing, then stops the ticker only if no cover load is still running; otherwise
     * the ticker keeps pulsing for the load. Does nothing when there is no state.
     */
    @Override
    public void stopCoverLoading() {
        if (pullDownState != null) {
            CoverLoadingState s = (CoverLoadingState) pullDownState;
            pullDownState.refreshing = false;
            if (!pullDownState.refreshing && !s.loading) {
                resetLoadingState();
                removeCallbacks(ticker);
                s.onLoadingChanged(false);
                pullDownState.ticking = false;
            }
        }
    }

    public void setCoverLoading(boolean loading) {
        if (pullDownState != null) {
            CoverLoadingState s = (CoverLoadingState) pullDownState;
            if (loading) {
                s.loading = true;
                // The ticking flag keeps the ticker from being posted twice, which would double
                // the tick rate.
                if (!s.ticking) {
                    postDelayed(ticker, 10L);
                }
                s.ticking = true;
            } else {
                s.loading = false;
                // While a refresh is still running, the ticker stays on so the spin continues.
                if (!s.refreshing) {
                    removeCallbacks(ticker);
                    s.ticking = false;
                    s.onLoadingChanged(false);
                }
            }
        }
    }

    @Override
    protected void onLoadingTick() {
        long time = System.currentTimeMillis();
        CoverLoadingState s = (CoverLoadingState) pullDownState;
        // Rotation steps 30 degrees per tick and wraps, so 330 becomes 0.
        if (!s.rotationPaused) {
            s.rotation = (s.rotation + 30) % 360;
        }
        s.lastTickTime = time;
        // A refresh takes priority over cover loading: when both flags are set, spin is used and
        // pulse is skipped.
        if (s.refreshing) {
            s.spin();
        } else if (s.loading) {
            s.pulse();
        }
        s.onLoadingChanged(true);
        // Reposting keeps the loop alive; the removeCallbacks calls in the stop paths end it.
        postDelayed(ticker, 100L);
    }

    @Override
    protected void drawCover(Canvas canvas) {
        if (coverDrawable != null) {
            // hideHeight is the part of the scaled cover beyond its default height; for example,
            // 600 minus 400 gives 200.
            int hideHeight = coverHeight - coverDefaultHeight;

            RectF drawRect = coverDrawable.getDrawRect();

            int translateY = 0;
            // At rest the cover is centred on its hidden part and is drawn only while the list
            // shows its first item. Its bottom is clamped one pixel above the header bottom.
            if (-scrollOffset == 0) {
                if (((ListView) getContentView()).getFirstVisiblePosition() == 0) {
                    translateY = -hideHeight / 2 + getCoverHeaderTop();

                    drawRect.left = 0f;
                    drawRect.top = 0f;
                    drawRect.right = viewWidth;
                    drawRect.bottom = translateY + coverHeight <
                            getCoverHeaderBottom() - 1 ? translateY + coverHeight
                            : getCoverHeaderBottom() - 1;
                    loadingIndicator.drawOverCover(canvas, translateY, false, true);
                    drawCoverImage(canvas, translateY);
                    setCoverVisible(true);
                }
            } else if (-scrollOffset < hideHeight) {
                // During the first part of a pull the cover moves at half the finger speed: with
                // hideHeight 200 and scrollOffset -100, translateY is -50.
                translateY = -(hideHeight + scrollOffset) / 2;
                drawRect.left = 0f;
                drawRect.top = 0f;
                drawRect.right = viewWidth;
                drawRect.bottom = translateY + coverHeight <
                        getCoverHeaderBottom() - 1 ? translateY + coverHeight
                        : getCoverHeaderBottom() - 1;
                loadingIndicator.drawOverCover(canvas, translateY, false, true);
                // 绘制overlay
                drawCoverWithOverlay(canvas, translateY, (int) drawRect.bottom);
                setCoverVisible(false);
            } else {
                // Once the pull passes hideHeight the cover follows the finger fully: scrollOffset
                // -300 gives translateY 100, and the draw rect starts there.
                translateY = -(hideHeight + scrollOffset);
                drawRect.left = 0f;
                drawRect.top = translateY;
                drawRect.right = viewWidth;
                drawRect.bottom = drawRect.top + coverHeight;
                loadingIndicator.drawOverCover(canvas, translateY, true, true);
                // 绘制overlay
                drawCoverWithOverlay(canvas, translateY, (int) drawRect.bottom);
                setCoverVisible(false);
            }
        } else {
            // Without a cover, only the loading indicator is drawn, plus, while pulled, the
            // overlay down to the default height minus scrollOffset.
            if (-scrollOffset == 0) {
                if (((ListView) getContentView()).getFirstVisiblePosition() == 0) {
                    int translateY = coverDefaultHeight + getCoverHeaderTop();
                    loadingIndicator.drawWithoutCover(canvas, translateY, true, false);
                    setCoverVisible(true);
                }
            } else {
                int translateY = coverDefaultHeight - scrollOffset;
                drawOverlay(canvas, translateY);
                loadingIndicator.drawWithoutCover(canvas, translateY, true, false);
                setCoverVisible(false);
            }
        }
    }

    public void setNeedOverlay(boolean needOverlay) {
        if (this.needOverlay != needOverlay) {
            this.needOverlay = needOverlay;
        }
    }

    /**
     * Tints the strip from the top down to endHeight with a translucent color; a zero or negative
     * height draws nothing. save and restore keep the clip from affecting later drawing.
     */
    private void drawOverlay(Canvas canvas, int endHeight) {
        if (needOverlay && endHeight > 0) {
            canvas.save();
            canvas.clipRect(0, 0, viewWidth, endHeight);
            canvas.drawColor(Color.parseColor("#60000000"));
            canvas.restore();
        }
    }

    protected void drawCoverWithOverlay(Canvas canvas, int translateY, int endHeight) {
        super.drawCoverImage(canvas, translateY);
        drawOverlay(canvas, endHeight);
    }

    /**
     * A null drawable clears the cover, so drawCover takes its no-cover branch. Any other drawable
     * must be a BitmapDrawable or the cast throws. The existing CoverDrawable is reused, and
     * measureCover runs before invalidate so the new bitmap's sizes are used.
     */
    @Override
    public void setCoverDrawable(Drawable drawable) {
        if (drawable == null) {
            coverBitmap = null;
            coverDrawable = null;
            invalidate();
        } else {
            coverBitmap = (BitmapDrawable) drawable;
            if (coverDrawable == null) {
                coverDrawable = new CoverDrawable(coverBitmap);
            } else {
                coverDrawable.setBitmap(coverBitmap);
            }

            measureCover();
            invalidate();
        }
    }

    /**
     * Does nothing while coverView is null.
     */
    public void setCoverVisible(boolean visible) {
        if (coverView != null) {
            coverView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
