/*
 * Lays out one page of emotion cells as a grid of ImageViews, by default 7 columns by 3 rows.
 * refresh rebuilds the children from resourceManager for pageIndex, so both must be set first.
 * Subclasses bind each image and supply the empty-state view through abstract hooks. onMeasure
 * splits the size into cells, and onLayout places child i at row i / columns, column i % columns,
 * with the last cell pinned bottom-right. Clicks are reported as cell position and page index
 * through ItemClickListener.
 */
package com.sina.weibochaohua.composer.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.composer.R;

public abstract class EmotionMixturePageItemBaseView extends FrameLayout {

    protected EmotionPanelAdapter resourceManager;
    protected int pageIndex;
    protected int leftPadding, rightPadding;
    protected int spacing;
    protected int cellWidth, cellHeight;
    protected int columns, rows;
    protected int cellPadding;
    protected int topOffset;
    private ItemClickListener itemClickListener;
    private MyClickListener clickListener;
    private int type = 0;

    public EmotionMixturePageItemBaseView(Context context) {
        this(context, null);
    }

    public EmotionMixturePageItemBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionMixturePageItemBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions();

    }

    public void setResourceManager(EmotionPanelAdapter manager) {
        this.resourceManager = manager;
    }

    private final int defaultColumns = 7, defaultRows = 3;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private void initDimensions() {
        columns = defaultColumns;
        rows = defaultRows;
        cellPadding = DensityUtils.dpToPx(5.0F);
        leftPadding = DensityUtils.dpToPx(15.0F);
        rightPadding = DensityUtils.dpToPx(15.0F);
        spacing = DensityUtils.dpToPx(3.0F);
        topOffset = DensityUtils.dpToPx(20.0F);
        // Initial size used for the LayoutParams in addImageViews; onMeasure replaces both values
        // from the measured size.
        cellWidth = DensityUtils.dpToPx(42.0F);
        cellHeight = DensityUtils.dpToPx(42.0F);
        clickListener = new MyClickListener();
        // Runs from the constructor, so a subclass's prepare is called before that subclass's own
        // field initializers have run.
        prepare();
    }

    protected abstract void prepare();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080 gives 1080 / 7 = 154 px per column; height 500 with topOffset 60
        // gives (500 - 60) / 3 = 146 px per row, dropping any remainder.
        cellWidth = width / columns;
        cellHeight = (height - topOffset) / rows;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (resourceManager != null) {
            if (type == 0) {
                for (int ver = 0; ver < rows; ver++) {
                    for (int hor = 0; hor < columns; hor++) {
                        // The break leaves only the inner loop, but each later row then breaks at
                        // once.
                        if (columns * ver + hor >= resourceManager.getEmotionCountInPage(pageIndex)) {
                            break;
                        }
                        View child = getChildAt(columns * ver + hor);
                        if (child == null) {
                            break;
                        }
                        // the last cell is pinned to the bottom-right corner
                        if (columns * ver + hor == resourceManager.getEmotionCountInPage(pageIndex) - 1) {
                            getChildAt(getChildCount() - 1).layout((columns - 1) * cellWidth, (rows - 1) * cellHeight, cellWidth * columns, cellHeight * rows);
                        } else {
                            getChildAt(columns * ver + hor).layout(cellWidth * hor, cellHeight * ver, cellWidth * (hor + 1), cellHeight * (ver + 1));
                        }
                    }
                }
            } else {
                for (int ver = 0; ver < rows; ver++) {
                    for (int hor = 0; hor < columns; hor++) {
                        if (columns * ver + hor >= resourceManager.getEmotionCountInPage(pageIndex)) {
                            break;
                        }
                        View child = getChildAt(columns * ver + hor);
                        if (child == null) {
                            break;
                        }
                        int maxCellWidth = (right - left - leftPadding - rightPadding) / columns;


                    }
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 加入表情分类项
     */
    public void refresh() {
        // Clearing first keeps child indices equal to emotion positions, which onLayout relies on.
        removeAllViews();
        addImageViews();
        // False by default; a subclass reporting an empty page gets its empty view added after the
        // image views.
        if (isEmpty()) {
            addEmptyView();
        }
        onPostRefresh();
        requestLayout();
    }

    private void addImageViews() {
        for (int i = 0; i < resourceManager.getEmotionCountInPage(pageIndex); i++) {
            ImageView view = createImageView(type, i);
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            addView(view, params);
            bindImage(view, i, pageIndex);
            setImageBg(view);
            view.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        }
    }

    protected void setImageBg(View imageView) {
        imageView.setBackgroundResource(R.drawable.bg_face);
    }

    protected abstract void addEmptyView();

    protected void onPostRefresh() {

    }

    protected boolean isEmpty() {
        return false;
    }

    private ImageView createImageView(final int type, final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Stored under a keyed tag and read back by MyClickListener.
        imageView.setTag(R.id.glide_tag_id, position);
        imageView.setOnClickListener(clickListener);
        return imageView;
    }

    protected abstract void bindImage(ImageView image, int position, int page);

    public interface ItemClickListener {
        void onItemClick(int position, int pageIndex);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    private class MyClickListener implements OnClickListener {

        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = (Integer) v.getTag(R.id.glide_tag_id);
                itemClickListener.onItemClick(position, pageIndex);
            }
        }

    }

}
