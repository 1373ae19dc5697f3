/*
 * Draws an avatar picture clipped to an oval or a rounded rectangle, with two stroked borders, a
 * foreground drawable and a top-centre badge on top. draw() clips the whole view, background
 * included, only when roundBackground is on; onDraw() clips just the picture and then paints the
 * overlays. Each setter stores its value and invalidates, so a change appears on the next frame.
 * The crop scale type comes from initAttributes, not from the constructors. With enableRounded
 * off, there is no clipping and the borders are plain rectangles.
 */
package com.sina.weibochaohua.sdk.base_component.commonavartar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The round image of an avatar. The picture (and, with round background on, the background) is
 * clipped to a circle, or to a rounded rectangle when a corner radius is set. An inner border and
 * an outer cover border are drawn on top, then a foreground drawable over the whole view and a
 * small drawable centred at the top.
 */
public class CircularImageView extends ImageView {

    /**
     * On by default; turning it off disables both clips.
     */
    private boolean enableRounded = true;
    /**
     * Has effect only together with enableRounded, in draw().
     */
    private boolean roundBackground;
    /** 0 or less: a circle. */
    private int cornerRadius;
    /**
     * Border widths are in pixels; 0 or less draws no border.
     */
    private int border;
    private int borderColor;
    private int coverBorder;
    private int coverBorderColor;
    private Drawable foreGroundDrawable;
    private Drawable topCenterDrawable;

    /**
     * Shared by both borders; drawBorder resets its width and colour each time.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * clipPath and rect are reused on every frame and overwritten by buildClip and drawBorder, so
     * no objects are made while drawing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets up the avatar image: the picture fills the view, cropped. A fixed size the avatar view's
     * layout gives is kept by the image, so the picture's own pixel size never sets it.
     */
    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
            // getLayoutDimension gives -1 for match_parent and -2 for wrap_content, and 0 is the
            // default here when the value is missing, so only explicit sizes pass the check below.
            int width = a.getLayoutDimension(0, 0);
            int height = a.getLayoutDimension(1, 0);
            a.recycle();
            if (width > 0 && height > 0) {
                setLayoutParams(new FrameLayout.LayoutParams(width, height));
            }
        }
    }

    public void setEnableRounded(boolean enableRounded) {
        this.enableRounded = enableRounded;
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
        invalidate();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public int getBorder() {
        return border;
    }

    public void setBorderWidth(int width) {
        this.border = width;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public int getCoverBorder() {
        return coverBorder;
    }

    public void setCoverBorderWidth(int width) {
        this.coverBorder = width;
        invalidate();
    }

    public int getCoverBorderColor() {
        return coverBorderColor;
    }

    public void setCoverBorderColor(int color) {
        this.coverBorderColor = color;
        invalidate();
    }

    public void setForeGroundDrawable(Drawable drawable) {
        if (foreGroundDrawable != null) {
            foreGroundDrawable.setCallback(null);
        }
        foreGroundDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public void setTopCenterDrawable(Drawable drawable) {
        topCenterDrawable = drawable;
        invalidate();
    }

    /** Makes the avatar size by size pixels. */
    public void setAvatarSize(int size) {
        // Before the view is attached there may be no params yet; new plain params of the given
        // size are made then.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(size, size);
        } else {
            lp.width = size;
            lp.height = size;
        }
        setLayoutParams(lp);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreGroundDrawable != null && foreGroundDrawable.isStateful()) {
            foreGroundDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return who == foreGroundDrawable || super.verifyDrawable(who);
    }

    /**
     * The inset shrinks the shape on every side. In a view that is not square, the circle comes
     * out as an oval.
     */
    private void buildClip(float inset) {
        clipPath.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (cornerRadius > 0) {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            clipPath.addOval(rect, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping here in draw() also covers the background, which onDraw never paints.
        if (enableRounded && roundBackground && getWidth() > 0) {
            int save = canvas.save();
            buildClip(0);
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The size check keeps a zero-size view from clipping to an empty path.
        if (enableRounded && width > 0 && height > 0) {
            int save = canvas.save();
            buildClip(0);
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        // The inner border sits just inside the cover border. Its stroke centre is half its width
        // plus the cover width in from the edge: border 4 and cover 2 put the centre 4 px in, so
        // the stroke spans 2 to 6 px, right next to the cover's 0 to 2.
        drawBorder(canvas, border, borderColor, border / 2f + coverBorder);
        // The cover border hugs the edge: its centre is at half its width, so the stroke spans
        // from 0 to its full width.
        drawBorder(canvas, coverBorder, coverBorderColor, coverBorder / 2f);
        // Drawn after restoreToCount, so the foreground and badge escape the onDraw clip; only
        // draw()'s clip can still cut them when roundBackground is on.
        if (foreGroundDrawable != null) {
            foreGroundDrawable.setBounds(0, 0, width, height);
            foreGroundDrawable.draw(canvas);
        }
        if (topCenterDrawable != null) {
            int w = topCenterDrawable.getIntrinsicWidth();
            int h = topCenterDrawable.getIntrinsicHeight();
            // Centred horizontally at the badge's intrinsic size; e.g. a view 100 wide and a badge
            // 30 wide give left 35.
            int left = (width - w) / 2;
            topCenterDrawable.setBounds(left, 0, left + w, h);
            topCenterDrawable.draw(canvas);
        }
    }

    private void drawBorder(Canvas canvas, int strokeWidth, int color, float inset) {
        // Draws nothing for zero or negative widths, or before the view has a size.
        if (strokeWidth <= 0 || getWidth() <= 0) {
            return;
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(color);
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The border shape follows the clip shape: a rectangle when rounding is off, a rounded
        // rectangle when a corner radius is set, otherwise an oval.
        if (!enableRounded) {
            canvas.drawRect(rect, borderPaint);
        } else if (cornerRadius > 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        } else {
            canvas.drawOval(rect, borderPaint);
        }
    }
}
