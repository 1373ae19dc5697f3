/*
 * Lays out the super-topic header, an info view plus an optional rank card, and paints a scaled
 * cover bitmap behind them. setCover loads the bitmap asynchronously. updateCoverLayout then fits
 * it to the screen width and enlarges it when needed to fill the extra top padding, and
 * dispatchDraw draws it before the children. setPaddingTop is the entry point for pulling: it
 * stores the offset, shifts the padding and recomputes the cover so it keeps filling the exposed
 * area.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.LoadCallbacks;
import com.sina.weibochaohua.card.supertopic.CoverDrawable;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.cardlist.R;

/**
 * 超话首页列表顶部layout
 *
 */
public class ProfileHeaderLayout extends LinearLayout {
    protected CoverDrawable coverDrawable;
    protected BitmapDrawable coverBitmapDrawable;
    protected Rect coverBounds;

    protected int viewWidth;
    protected int coverHeight;
    protected int coverDefaultHeight;
    protected float coverScale;
    private int paddingTopOffset;

    private ProfileInfoHeaderView headerInfoView;
    private RankCardView rankCardView;
    private int basePaddingTop;
    /**
     * Height of the first fitted cover, kept as the base to which the padding offset is added.
     */
    int baseCoverHeight = 0;
    private int defaultHeight = DensityUtils.dp2px(206.0F);

    public ProfileHeaderLayout(Context context) {
        this(context, null);
    }

    public ProfileHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.profile_head_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        headerInfoView = findViewById(R.id.super_topic_header_info);

        // The header height is a 16:9 area of the screen width; for example, 1080 gives 607. It is
        // passed down to place the shadow, and the context must be an Activity.
        defaultHeight = DensityUtils.getScreenWidth((Activity) getContext()) * 9 / 16;

        headerInfoView.setHeaderHeight(defaultHeight);

        rankCardView = findViewById(R.id.super_topic_header_card);
        // Padding from XML or the style is remembered, so setPaddingTop adds to it instead of
        // replacing it.
        basePaddingTop = getPaddingTop();
        updateCoverLayout();
    }

    public void setPaddingTop(int paddingTop) {
        paddingTopOffset = paddingTop;
        setPadding(getPaddingLeft(), paddingTopOffset + basePaddingTop, getPaddingRight(), getPaddingBottom());
        updateCoverLayout();
        invalidate();
    }

    public void setCoverDefaultHeight(int defaultHeight) {
        this.coverDefaultHeight = defaultHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (coverDrawable != null) {
            // coverDefaultHeight stays 0 until setCoverDefaultHeight is called, so until then the
            // whole cover counts as hidden.
            int hideHeight = coverHeight - coverDefaultHeight;

            RectF drawRect = coverDrawable.getDrawRect();

            int translateY = 0;
            // Up to hideHeight the cover moves at half the offset: hideHeight 200 with offset 100
            // gives -50. Beyond that it follows the offset: offset 300 gives 100.
            if (paddingTopOffset <= hideHeight) {
                translateY = -(hideHeight - paddingTopOffset) / 2;
                drawRect.left = 0f;
                drawRect.top = 0f;
                drawRect.right = viewWidth;
                drawRect.bottom = drawRect.top + coverHeight;
            } else {
                translateY = paddingTopOffset - hideHeight;
                drawRect.left = 0f;
                drawRect.top = translateY;
                drawRect.right = viewWidth;
                drawRect.bottom = drawRect.top + coverHeight;
            }

            // Drawing before super puts the cover under the child views.
            drawCover(canvas, translateY);
        }
        super.dispatchDraw(canvas);
    }

    private void drawCover(Canvas canvas, int translateY) {
        if (coverDrawable != null) {
            canvas.save();
            // Clips to the view width and the draw rect bottom, since an enlarged scale can make
            // the bitmap wider or taller than the area.
            canvas.clipRect(0, 0, viewWidth, coverDrawable.getDrawRect().bottom);
            coverDrawable.drawScaled(canvas, coverScale, coverScale, 0.f, translateY);
            canvas.restore();
        }
    }

    private void updateCoverLayout() {
        coverBounds = new Rect();
        DensityUtils.getScreenRect(getContext().getApplicationContext(), coverBounds);
        // The width always comes from the full screen rect, not from the view's measured width.
        viewWidth = coverBounds.width();
        if (coverDrawable != null) {
            coverScale = (float) viewWidth / coverDrawable.getBitmapWidth();
            coverHeight = (int) (coverDrawable.getBitmapHeight() * coverScale);

            //撑起停留在顶部手指下划后的没有覆盖区域
            if (baseCoverHeight == 0) {
                baseCoverHeight = coverHeight;
            }
            //等比缩放后高度未撑起，处理超长图
            int slipHeight = baseCoverHeight + paddingTopOffset;
            float v = (float) slipHeight / (float) coverDrawable.getBitmapHeight();
            if (v > coverScale) {
                coverScale = v;
                coverHeight = slipHeight;
            }
        }
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setCover(String url) {
        ImageLoader.with(getContext()).load(url).fetch(new LoadCallbacks.BitmapListener() {
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // The first bitmap loaded fixes baseCoverHeight, and later covers keep that base.
                coverBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                if (coverDrawable == null) {
                    coverDrawable = new CoverDrawable(coverBitmapDrawable);
                }
                coverDrawable.setBitmap(coverBitmapDrawable);

                updateCoverLayout();
                invalidate();
            }
        });
    }

    public void setHeader(CardListHeader header) {
        if (header != null) {
            setCover(header.getCoverUrl());
            headerInfoView.bind(header);
            // The rank card is hidden when the header has no bottom card and shown and bound
            // otherwise.
            if (header.getBottomCard() == null) {
                rankCardView.setVisibility(View.GONE);
            } else {
                rankCardView.setVisibility(View.VISIBLE);
                rankCardView.bindCard(header.getBottomCard());
            }
        }
    }
}
