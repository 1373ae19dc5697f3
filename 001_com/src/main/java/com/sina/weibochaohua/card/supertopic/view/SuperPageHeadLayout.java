/*
 * A vertical header that stacks the topic info view and the rank card over a cover image drawn
 * behind them. setCover fetches the cover bitmap into a BlurHelper. updateCoverLayout derives the
 * scale and height that make the cover fill the screen width, and dispatchDraw paints it before
 * the children. setPaddingTop supplies an offset that both pushes the children down and stretches
 * or slides the cover. bindHeader loads the cover and binds both children.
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
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibochaohua.card.supertopic.BlurHelper;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.cardlist.R;

public class SuperPageHeadLayout extends LinearLayout {
    protected BlurHelper coverHelper;
    protected BitmapDrawable coverDrawable;
    protected Rect screenRect;
    protected int screenWidth;
    protected int coverHeight;
    protected int coverDefaultHeight;
    protected float coverScale;
    private int scrollOffset;
    int slipBaseHeight = 0;
    private SuperPageHeaderView headerView;
    private RankCardView rankCardView;
    private int basePaddingTop;
    private int defaultHeight = DensityUtils.dp2px(206f);


    public SuperPageHeadLayout(Context context) {
        this(context, null);
    }

    public SuperPageHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPageHeadLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_head_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        headerView = (SuperPageHeaderView) this
                .findViewById(R.id.super_topic_header_info);
        // header keeps a 16:9 aspect ratio of the screen width
        defaultHeight = DensityUtils.getScreenWidth((Activity) getContext()) * 9 / 16;
        headerView.setHeaderHeight(defaultHeight);
        rankCardView = (RankCardView) findViewById(R.id.super_topic_header_card);


        // The padding is captured once, before any offset is applied, so setPaddingTop always adds
        // to the original padding instead of compounding.
        basePaddingTop = getPaddingTop();
        updateCoverLayout();
    }

    /**
     * The argument is an offset in pixels, not an absolute padding: with a base padding of 10 and
     * an offset of 50 the padding becomes 60. The cover is recomputed and redrawn because its
     * height and position depend on the same offset.
     */
    public void setPaddingTop(int newPadTop) {

        scrollOffset = newPadTop;
        int padLeft = getPaddingLeft();
        int padTop = basePaddingTop + newPadTop;
        int padRight = getPaddingRight();
        int padBottom = getPaddingBottom();
        this.setPadding(padLeft, padTop, padRight, padBottom);
        updateCoverLayout();

        invalidate();

    }


    public void setCoverDefaultHeight(int height) {
        coverDefaultHeight = height;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // coverMoveDownLength is how far the cover extends beyond its resting height. Until the
        // offset reaches it, the cover is shifted up by half the remaining gap, so it moves at
        // half speed. Past it, the cover moves one to one with the offset. Example: coverHeight
        // 600 and default 400 give 200. Offset 0 draws at -100, offset 100 at -50, and offset 300
        // at 100 with the bounds top at 100.
        if (coverHelper != null) {
            int coverMoveDownLength = coverHeight - coverDefaultHeight;
            int cover_y;
            RectF cover_bound = coverHelper.getBounds();
            if (scrollOffset <= coverMoveDownLength) {
                cover_y = (scrollOffset - coverMoveDownLength) / 2;
                cover_bound.left = 0;
                cover_bound.top = 0;
                cover_bound.right = screenWidth;
                cover_bound.bottom = cover_bound.top + coverHeight;

            } else {
                cover_y = scrollOffset - coverMoveDownLength;
                cover_bound.left = 0;
                cover_bound.top = cover_y;
                cover_bound.right = screenWidth;
                cover_bound.bottom = cover_bound.top + coverHeight;
            }
            drawCover(canvas, cover_y);
        }
        super.dispatchDraw(canvas);
    }

    private void drawCover(Canvas canvas, int cover_y) {
        if (coverHelper != null) {
            // The cover is drawn before super.dispatchDraw, and save/restore keeps its clip from
            // affecting the children painted after it.
            canvas.save();
            canvas.clipRect(0, 0, screenWidth, coverHelper.getBounds().bottom);
            coverHelper.draw(canvas, coverScale, coverScale, 0, cover_y);
            canvas.restore();
        }
    }

    /**
     * The width scale comes first: a 1000x500 cover on a 1080px screen gets scale 1.08 and height
     * 540. The first such height is latched in slipBaseHeight. With offset 100 the target height
     * is 640, whose scale of 1.28 exceeds 1.08, so the cover grows to 640px and is scaled up in
     * both directions. Before a cover has loaded, only the screen width is refreshed.
     */
    private void updateCoverLayout() {
        screenRect = new Rect();
        DensityUtils.getScreenRect(getContext().getApplicationContext(), screenRect);
        screenWidth = screenRect.width();

        if (coverHelper != null) {
            coverScale = (float) screenWidth / coverHelper.getWidth();
            coverHeight = (int) (coverHelper.getHeight() * coverScale);
            if (slipBaseHeight == 0) {
                slipBaseHeight = coverHeight;
            }
            int slipHeight = slipBaseHeight + scrollOffset;
            float tmpscale = (float) slipHeight / coverHelper.getHeight();
            if (tmpscale > coverScale) {
                coverScale = tmpscale;
                coverHeight = slipHeight;
            }
        }
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getFullHeight() {
        return getDefaultHeight() + rankCardView.getMeasuredHeight();
    }


    public void setCover(String uri) {
        // A failed load leaves any previous cover in place. The helper is created on the first
        // success and reused after that, and each new bitmap is handed to it before the layout is
        // recomputed.
        ImageManager.builder(getContext()).load(uri).fetchBitmap(new ImageRequest.BitmapListener() {

            @Override
            public void onSuccess(String from, Bitmap bitmap) {
                coverDrawable = new BitmapDrawable(getResources(), bitmap);
                if (coverHelper == null)
                    coverHelper = new BlurHelper(coverDrawable);
                coverHelper.updateDrawable(coverDrawable);
                updateCoverLayout();
                invalidate();

            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void bindHeader(final CardListHeader header) {
        if (header != null) {
            setCover(header.getCoverUrl());
            headerView.bindHeader(header);
            if (header.getBottomCard() == null) {
                rankCardView.setVisibility(View.GONE);
            } else {
                rankCardView.setVisibility(View.VISIBLE);
                rankCardView.bind(header.getBottomCard());
            }
        }
    }

}
