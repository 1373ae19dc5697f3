/*
 * A LinearLayout that records a pull-zoom header's height and fades a separate gradient view's
 * background in as the content scrolls. It reports each computed alpha, with gradientOffset, to an
 * OnGradientListener. setGradientView supplies the view, the color and the scroll range from
 * gradientStartY to gradientEndY, and without it no alpha is applied. onInterceptTouchEvent
 * records the raw down position and compares later moves against it.
 */
package com.sina.weibochaohua.card.widget;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.weibochaohua.cardlist.R;

public class ProfileCardContainerLayout extends LinearLayout {

    private Context context;

    /**
     * 拖拉的视图
     */
    private View pullZoomView;
    /**
     * 拖拉视图的高度
     */
    private int zoomViewHeight = 0;

    /**
     * The first child as it stood after inflation; it stays null for an empty layout.
     */
    private View firstChild;

    private View gradientView;

    private int gradientColor;

    private int gradientStartY;

    private int gradientEndY;

    private OnGradientListener gradientListener;

    /**
     * Passed unchanged to every listener call; nothing in this class changes it from 0.
     */
    private int gradientOffset= 0;
    public interface OnGradientListener {
        void onGradientChanged(int alpha, int offset);
    }

    public ProfileCardContainerLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ProfileCardContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildCount() > 0) {
            firstChild = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 设置上拉头view
     *
     * @param view 上拉头
     */
    public void setPullZoomView(View view) {
        pullZoomView = view;
        // MATCH_PARENT and WRAP_CONTENT are negative flags, not sizes, so the real height is read
        // by posting to the view's queue once it has been laid out. The view must already have
        // layout params.
        zoomViewHeight = pullZoomView.getLayoutParams().height;
        if (zoomViewHeight == LayoutParams.MATCH_PARENT || zoomViewHeight == LayoutParams.WRAP_CONTENT) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    zoomViewHeight = pullZoomView.getHeight();
                }
            });
        }
    }

    private void setGradientAlphaBySlide(int scrollY) {
        int alpha = -1;
        if (gradientView != null) {
            // With a nonzero start, the alpha is -1 up to gradientStartY, 255 from gradientEndY
            // on, and linear in between. It uses the absolute scroll, so both directions count.
            // For start 100, end 250 and scrollY -175: (75 * 255) / 150 = 127.
            if (gradientStartY != 0) {
                if (Math.abs(scrollY) <= gradientStartY) {
                    alpha = -1;
                } else if (Math.abs(scrollY) >= gradientEndY) {
                    alpha = 255;
                } else {
                    int startAlpha = Math.abs(scrollY) - gradientStartY;
                    int endAlpha = gradientEndY - gradientStartY;

                    alpha = startAlpha * 255 / endAlpha;
                }

            } else {
                int startAlpha = gradientEndY - Math.abs(scrollY);
                int endAlpha = gradientEndY;

                alpha = startAlpha / endAlpha * 255;
            }
            // An alpha of -1 means no tint, so the background becomes the transparent color
            // resource instead of the gradient color. The listener still receives -1.
            if(alpha != -1){
                gradientView.setBackgroundColor(ColorUtils.setAlphaComponent(gradientColor, alpha));
            }else{
                gradientView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            }
            if (gradientListener != null) gradientListener.onGradientChanged(alpha, gradientOffset);
        }
    }

    public void setGradientListener(OnGradientListener listener){
        this.gradientListener = listener;
    }

    public void setGradientView(View gradientView) {
        // Defaults to white, fading in between 100dp and 250dp of scroll.
        setGradientView(gradientView, getResources().getColor(R.color.white), dpToPx(getContext(), 100), dpToPx(getContext(), 250));
    }

    public void setGradientView(View gradientView, int color, int startY, int endY) {
        this.gradientView = gradientView;
        this.gradientStartY = startY;
        this.gradientEndY = endY;
        this.gradientColor = color;
        // Equal start and end values are accepted; the linear branch then never runs, so no
        // division by zero occurs.
        if (gradientStartY > gradientEndY) {
            throw new IllegalArgumentException("gradientStartY 不得大于 gradientEndY");
        }
    }

    /**
     * 根据 scrollY 获取 alpha 数值
     *
     * @return 根据 scrollY 获取 alpha
     */
    private int getGradientAlpha() {
        int alpha = -1;
        // Uses the layout's own scroll offset without taking the absolute value, and float math
        // avoids truncation: with start 100 and end 250, a scroll of 175 gives 255 * 0.5 = 127.
        float scrollY = this.getScrollY();
        Log.e("scrollY", scrollY + "");
        if (gradientStartY != 0) {
            if (scrollY <= gradientStartY) {
                alpha = -1;
            } else if (scrollY >= gradientEndY) {
                alpha = 255;
            } else {
                float startAlpha = scrollY - gradientStartY;
                float endAlpha = gradientEndY - gradientStartY;
                alpha = (int) (255 * (startAlpha / endAlpha));
            }

        } else {
            // With gradientStartY at 0, an end of 250 and a scroll of 50 give 255 * 200 / 250 =
            // 204. At or past gradientEndY the alpha is 255.
            if (scrollY >= gradientEndY) {
                alpha = 255;
            } else {
                float startAlpha = gradientEndY - scrollY;
                float endAlpha = gradientEndY;

                alpha = (int) (255 * (startAlpha / endAlpha));
            }
        }
        return alpha;

    }


    public int dpToPx(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 100dp at density 2.625 is
        // 262.5, which becomes 263.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, kept between calls.
     */
    int downY = 0;
    int downX = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int currentY = 0;
        int currentX = 0;
        boolean intercept = false;
        // getAction is compared without masking, so a secondary pointer's down or up carries index
        // bits and matches no case. The method returns false for every event, so the children
        // always receive the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                downX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getRawY();
                currentX = (int) ev.getRawX();
                int offsetY = currentY - downY;
                int offsetX = currentX - downX;
                if(Math.abs(offsetX) > Math.abs(offsetY)){
                    intercept = false;
                }
                break;
        }
        return intercept;
    }

}
