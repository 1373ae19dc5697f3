/*
 * A RelativeLayout that inflates an icon, a title and a loading view, and draws its own rounded
 * background and border in onDraw. Colors, corner settings and stroke width come from setters.
 * Pressing swaps in the highlight color; release or cancel restores the normal color. showLoading
 * and hideLoading swap the loading view with the content wrapper. reset clears colors and corners,
 * but leaves the stroke width untouched.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.view.loading.WBLoadingView;

/**
 * 按钮view，包括icon(或loading)和title
 */
public class CommonButtonView extends RelativeLayout {
    /**
     * Zero means "no color" throughout: a zero background skips drawing, a zero highlight disables
     * press feedback and a zero stroke skips the border. A fully transparent color therefore acts
     * the same as none.
     */
    private int currentBgColor = 0;
    private int normalBgColor = 0;
    private int highLightBgColor = 0;
    private int bgStrokeColor = 0;

    /**
     * -1 means unset, so getRealCornerRadius falls back to cornerHeightRate.
     */
    private int cornerRadius = -1;
    private float cornerHeightRate = 0;
    /**
     * The paint takes this width once in initView; onDraw uses the field for the border inset.
     */
    private float strokeWidth = DensityUtils.dp2px(1.0F);

    private ImageView icon;
    private TextView title;

    private RelativeLayout contentWrapper;
    private WBLoadingView loadingView;

    /**
     * Outer size mode flag, set through setLayoutSize or setOutterSizeMode and only read back
     * through isInited.
     */
    private boolean inited = false;

    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();

    private RectF rect = new RectF();

    public CommonButtonView(Context context) {
        this(context, null);
    }

    public CommonButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.st_common_button_view_layout, this);
        contentWrapper = (RelativeLayout) findViewById(R.id.button_content_wrapper);
        loadingView = (WBLoadingView) findViewById(R.id.pbloading);
        title = (TextView) findViewById(R.id.common_btn_text);
        icon = (ImageView) findViewById(R.id.common_btn_icon);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        setWillNotDraw(false);// onDraw()可以执行的关键
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returns true on down only when a highlight exists; otherwise the press changes
                // nothing and false is returned.
                if (highLightBgColor != 0) {
                    currentBgColor = highLightBgColor;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel restore the normal color; moves outside the view do not.
                currentBgColor = normalBgColor;
                invalidate();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBgColor != 0) {// 仅当背景色不为透明，才进行背景填充
            int corner = getRealCornerRadius();
            rect.set(0, 0, getWidth(), getHeight());
            fillPaint.setColor(currentBgColor);
            canvas.drawRoundRect(rect, corner, corner, fillPaint);
            if (bgStrokeColor != 0) {
                // Insets by half the stroke so the border stays inside the bounds. With stroke 3
                // on a 100x40 view, the rect is 1.5, 1.5, 98.5, 38.5. The border is drawn only
                // when a fill color is set.
                rect.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2,
                        getHeight() - strokeWidth / 2);
                strokePaint.setColor(bgStrokeColor);
                canvas.drawRoundRect(rect, corner, corner, strokePaint);
            }
        }

        super.onDraw(canvas);
    }

    private int getRealCornerRadius() {
        int corner = 0;
        if (cornerRadius > 0) {// 直接使用cornerRadius
            corner = cornerRadius;
        } else if (cornerHeightRate > 0) {// cornerRadius不大于0且cornerHeightRate大于0时，根据view高度和cornerHeightRate计算真实的角度值
            // Example: rate 0.5 at height 40 gives 20, a pill shape. The cast truncates any
            // fraction.
            corner = (int) (cornerHeightRate * getHeight());
        }
        return corner;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public RelativeLayout getContentWrapper() {
        return contentWrapper;
    }

    public void setHighLightBgColor(int highLightBgColor) {
        this.highLightBgColor = highLightBgColor;
    }

    public void setBgNormalColor(int bgColor) {
        this.normalBgColor = bgColor;
        this.currentBgColor = normalBgColor;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setCornerHeightRate(float cornerHeightRate) {
        this.cornerHeightRate = cornerHeightRate;
    }

    public void setBgStrokeColor(int bgStrokeColor) {
        this.bgStrokeColor = bgStrokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextSize(int textSizeDp) {
        // The int is taken as dp, not sp or px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
    }

    public void setIconSize(int widthInPx, int heightInPx) {
        // The icon must already have layout params, which it gets from inflation.
        ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
        iconParams.width = widthInPx;
        iconParams.height = heightInPx;
        icon.setLayoutParams(iconParams);
    }

    public void setLayoutSize(int width, int height) {
        setLayoutSize(width, height, true);
    }

    public void setLayoutSize(int width, int height, boolean inited) {
        setOutterSizeMode(inited);
        // Layout params must already exist. CommonButton adds this view with params before
        // setButtonViewSize can reach it.
        ViewGroup.LayoutParams theLp = getLayoutParams();
        theLp.width = width;
        theLp.height = height;
        setLayoutParams(theLp);
    }

    public boolean isInited() {
        return inited;
    }

    public void setOutterSizeMode(boolean inited) {
        this.inited = inited;
    }

    /**
     * 展示loading，这里仅做view的切换
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (contentWrapper != null) {
            contentWrapper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        if (contentWrapper != null) {
            contentWrapper.setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        // Stroke color and stroke width are not reset.
        currentBgColor = 0;
        normalBgColor = 0;
        highLightBgColor = 0;

        cornerRadius = -1;
        cornerHeightRate = 0;

    }
}
