/*
 * Draws a grid of rows and columns in a single View, and a GridDataSource supplies every cell's
 * size, content, backgrounds, dividers and click handling. onMeasure splits the padded width among
 * the columns and asks the source for a cell height. onLayout and onDraw then pass those cell
 * sizes back to the source, and onDraw walks the cells left to right, top to bottom. Touch events
 * are mapped to a row and column in three TouchPosition records, which are shared with the click
 * listener and drawableStateChanged to decide what is highlighted and which cell counts as
 * clicked. dataSource must be set before the view is measured, drawn or touched, since each of
 * these paths dereferences it.
 */
package com.sina.weibochaohua.card.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;

@SuppressLint("WrongCall")
public class GridView extends View {
    /**
     * Fixed padding for column dividers in the first and last rows when columnDividerStyle is 1.
     * It is converted from 10dp once per instance.
     */
    private final int dividerPadding = DensityUtils.dp2px(10.0F);
    /**
     * Defaults to 0, and only the value 1 changes drawing, in the column divider step of onDraw.
     */
    private int columnDividerStyle;

    /**
     * A grid cell hit by a touch. -555 in the fields means no touch has been recorded since the
     * last reset, while -1 means the touch fell outside the padded area, in a gap, or on a hidden
     * cell.
     */
    static class TouchPosition {
        int column;
        int row;
        int xOffset;
        int yOffset;

        public TouchPosition() {
            column = -555;
            row = -555;
            xOffset = -555;
            yOffset = -555;

        }

        public void copyFrom(TouchPosition other) {
            this.column = other.column;
            this.row = other.row;
            this.xOffset = other.xOffset;
            this.yOffset = other.yOffset;
        }

        public void reset() {
            column = -555;
            row = -555;
            xOffset = -555;
            yOffset = -555;
        }

        /**
         * Two positions with the same row and column are equal; otherwise object identity decides.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TouchPosition) {
                TouchPosition other = (TouchPosition) o;
                if (other.column == this.column && other.row == this.row)
                    return true;
            }
            return super.equals(o);
        }
    }

    /**
     * Callbacks the grid relies on for sizes, drawing and clicks. getBackgroundColor packs two
     * values in a Point: an x above 0 turns the fill on, and y is the color drawn.
     */
    public interface GridDataSource {
        public Point getBackgroundColor();

        public int getRowCount();

        public int getColumnCount();

        public void measureItems(
                int widthMeasureSpec, int heightMeasureSpec,
                int cellWidth, int cellHeight);

        public int measureCellHeight(int widthMeasureSpec, int heightMeasureSpec);

        public void layoutItems(boolean changed,
                                int left, int top, int right, int bottom,
                                int cellWidth, int cellHeight);

        public void drawItem(Canvas canvas, boolean pressed, int row, int column, int left, int top, int cellWidth, int cellHeight);

        public Drawable getItemBackground(int row, int column);

        public Drawable getItemForeground(int row, int column);

        public boolean needsRedraw();

        public boolean isSeamless();

        public boolean hasNoDividers();

        public Drawable getRowDividerDrawable();

        public Drawable getColumnDividerDrawable();

        public boolean isRowDividerAlwaysDrawn();

        public boolean isColumnDividerAlwaysDrawn();

        public int getColumnDividerPadding();

        public int getColumnSpacing();

        public int getRowSpacing();

        public int getRowDividerInset();

        public boolean isItemHidden(int row, int column);

        public boolean shouldSkipItemState(int row, int column);

        public void onItemClick(int row, int column, int xOffset, int yOffset);

    }

    /**
     * The cell highlighted in onDraw. It is copied from currentItem while the view is pressed, and
     * cleared on release or when a drag starts.
     */
    protected TouchPosition pressedItem;
    /**
     * The cell under the ACTION_DOWN, which the click listener uses to decide which cell was
     * tapped.
     */
    protected TouchPosition downItem;
    /**
     * The cell under the latest touch event of the current gesture.
     */
    protected TouchPosition currentItem;
    /**
     * Set once the finger moves from a valid cell to another cell or gap. It then blocks the cell
     * click for the rest of the gesture.
     */
    protected boolean dragging;
    protected int cellWidth, cellHeight;

    protected GridDataSource dataSource;

    public GridView(Context context) {
        super(context);
        setWillNotDraw(false);
        pressedItem = new TouchPosition();
        downItem = new TouchPosition();
        currentItem = new TouchPosition();

        // Registering a click listener makes the view clickable, so super.onTouchEvent tracks the
        // pressed state and performs the click that reaches MyOnClickListener.
        setOnClickListener(new MyOnClickListener());
    }

    class MyOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A down outside the padded area, in a gap or on a hidden cell reports (-1, -1, -1,
            // -1) even after a drag. A down on a cell is reported only if no drag happened. A row
            // of -555 means no down was recorded, so nothing is reported.
            if (downItem.row == -1) {
                dataSource.onItemClick(-1, -1, -1, -1);
            } else if (downItem.row != -555 && !dragging) {
                dataSource.onItemClick(downItem.row, downItem.column, downItem.xOffset, downItem.yOffset);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cell height comes from the source. Cell width is the padded width split evenly among the
        // columns, and in non-seamless mode the gaps between columns are taken off first. For
        // example, width 1000, padding 20 on each side, 3 columns and spacing 10 give (1000 - 40 -
        // 20) / 3 = 313 with integer division, while seamless mode gives 960 / 3 = 320. A column
        // count of 0 throws ArithmeticException.
        cellHeight = dataSource.measureCellHeight(
                widthMeasureSpec,
                heightMeasureSpec);
        if (dataSource.isSeamless()) {
            cellWidth
                    = (width
                    - getPaddingLeft()
                    - getPaddingRight()) / dataSource.getColumnCount();
        } else {
            cellWidth
                    = (width
                    - getPaddingLeft()
                    - getPaddingRight()
                    - (dataSource.getColumnCount() - 1) * dataSource.getColumnSpacing()) / dataSource.getColumnCount();
        }
        int noDividerHeight = cellHeight * dataSource.getRowCount();

        // Height ignores the height spec. It is the number of rows times the cell height, plus row
        // spacing between rows unless seamless, plus vertical padding. With 2 rows of 100 and
        // spacing 8 that is 208 plus padding.
        int height =
                noDividerHeight
                        + (dataSource.isSeamless() ? 0 : dataSource.getRowSpacing()) * (dataSource.getRowCount() - 1)
                        + getPaddingTop()
                        + getPaddingBottom();

        // Called after cellWidth and cellHeight are final, so the source measures item views with
        // the same cell size used to draw them.
        dataSource.measureItems(
                widthMeasureSpec,
                heightMeasureSpec,
                cellWidth,
                cellHeight);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed,
                            int left, int top, int right, int bottom) {

        // Layout is left entirely to the source, using the cell size from the preceding onMeasure.
        dataSource.layoutItems(changed, left, top, right, bottom, cellWidth, cellHeight);

    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point backgroundPoint = dataSource.getBackgroundColor();
        if (backgroundPoint.x > 0)
            canvas.drawColor(backgroundPoint.y);
        int left = getPaddingLeft();
        int top = getPaddingTop();


        // left resets at the start of each row and top advances per row, so left and top always
        // mark the top-left corner of cell (i, j).
        for (int i = 0; i < dataSource.getRowCount(); i++) {
            left = getPaddingLeft();
            for (int j = 0; j < dataSource.getColumnCount(); j++) {
                boolean pressed = (pressedItem.row == i && pressedItem.column == j);

                if (!dataSource.isItemHidden(i, j)) {
                    // draw background
                    Drawable rowColumnBackground = dataSource.getItemBackground(i, j);
                    if (rowColumnBackground != null) {
                        // Bounds are set only for stateful drawables, so a stateless background is
                        // drawn with whatever bounds it already holds. When shouldSkipItemState is
                        // true, the empty state is forced so that cell never shows a pressed look.
                        if (rowColumnBackground.isStateful()) {
                            boolean isNoState = dataSource.shouldSkipItemState(i, j);
                            if (isNoState) {
                                rowColumnBackground.setState(EMPTY_STATE_SET);
                            } else {
                                rowColumnBackground.setState(
                                        pressed ?
                                                PRESSED_ENABLED_STATE_SET
                                                : EMPTY_STATE_SET);
                            }

                            rowColumnBackground.setBounds(left, top,
                                    left + cellWidth,
                                    top + cellHeight);
                        }

                        rowColumnBackground.draw(canvas);
                    }
                }

                if (!dataSource.isItemHidden(i, j)) {
                    // Hidden cells skip their background, content and foreground, but can still
                    // get dividers when the source asks for dividers to be drawn always.
                    dataSource.drawItem(canvas, pressed, i, j, left, top, cellWidth, cellHeight);
                }

                if (!dataSource.isItemHidden(i, j)) {
                    // draw foreground
                    Drawable rowColumnForeground = dataSource.getItemForeground(i, j);

                    if (rowColumnForeground != null) {
                        if (rowColumnForeground.isStateful()) {
                            rowColumnForeground.setState(pressed ?
                                    PRESSED_ENABLED_STATE_SET : EMPTY_STATE_SET);
                            rowColumnForeground.setBounds(left, top,
                                    left + cellWidth, top + cellHeight);
                        }
                        rowColumnForeground.draw(canvas);
                    }
                }
                //draw row divider
                if (i < dataSource.getRowCount() - 1
                        && !dataSource.hasNoDividers()
                        && (dataSource.isRowDividerAlwaysDrawn() || !dataSource.isItemHidden(i, j))) {
                    // Row dividers go under every row except the last, in the rowSpacing band
                    // below the cell. The first column starts rowDividerInset in from its left
                    // edge, the last column stops that far short of its right edge, and the
                    // columns between extend over the column gap to meet the next segment. With a
                    // single column only the left inset applies, because the j == 0 case is
                    // checked first.
                    Drawable rowDividerDrawable = dataSource.getRowDividerDrawable();
                    int rowTop = top + cellHeight;
                    int rowBottom = rowTop + dataSource.getRowSpacing();
                    int rowLeft;
                    int rowRight;
                    if (j == 0) {
                        rowLeft = left + dataSource.getRowDividerInset();
                        rowRight = left + cellWidth + dataSource.getColumnSpacing();
                    } else if (j == dataSource.getColumnCount() - 1) {
                        rowLeft = left;
                        rowRight = left + cellWidth - dataSource.getRowDividerInset();
                    } else {
                        rowLeft = left;
                        rowRight = left + cellWidth + dataSource.getColumnSpacing();
                    }
                    rowDividerDrawable.setBounds(rowLeft, rowTop, rowRight, rowBottom);
                    rowDividerDrawable.draw(canvas);
                }

                // from left to right
                if (j < dataSource.getColumnCount() - 1) {
                    // left moves past this cell before the column divider is drawn, so the divider
                    // fills the columnSpacing band after the cell. In seamless mode left is not
                    // moved past that band, so the next cell starts at the same x as the divider.
                    left += cellWidth;
                    // draw column divider
                    if (!dataSource.hasNoDividers()
                            && (dataSource.isColumnDividerAlwaysDrawn() || !dataSource.isItemHidden(i, j))) {
                        Drawable columnDividerDrawable = dataSource.getColumnDividerDrawable();
                        int columnTopPadding = dataSource.getColumnDividerPadding();
                        int columnBottomPadding = dataSource.getColumnDividerPadding();
                        // edge style: the first and last rows use a fixed padding instead
                        if (columnDividerStyle == 1) {
                            if (i == 0) columnTopPadding = dividerPadding;
                            if (i == dataSource.getRowCount() - 1)
                                columnBottomPadding = dividerPadding;
                        }
                        // The divider spans the cell height minus its top and bottom padding; for
                        // example, cellHeight 100 with padding 10 gives an 80-pixel line.
                        columnDividerDrawable.setBounds(left, top + columnTopPadding,
                                left + dataSource.getColumnSpacing(), top + cellHeight - columnBottomPadding);
                        columnDividerDrawable.draw(canvas);
                    }
                    if (!dataSource.isSeamless())
                        left += dataSource.getColumnSpacing();
                }
            }
            top += cellHeight;
            if (!dataSource.isSeamless())
                top += dataSource.getRowSpacing();
        }
        // While the source reports needsRedraw, each frame schedules another one, until it returns
        // false.
        if (dataSource.needsRedraw())
            invalidate();
    }

    /**
     * Only 1 has an effect: the first and last rows then use the fixed 10dp dividerPadding for
     * their column dividers.
     */
    public void setColumnDividerStyleEdge(int style) {
        this.columnDividerStyle = style;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, all three positions and the drag flag are cleared before the new cell is
        // recorded as both the current and the down cell. Later events update only currentItem.
        // Returning super's result keeps the standard press and click handling.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouchState();
            updateTouchPosition(event, currentItem);

            downItem.copyFrom(currentItem);
        } else {
            updateTouchPosition(event, currentItem);
        }
        return super.onTouchEvent(event);
    }

    private void resetTouchState() {
        downItem.reset();
        currentItem.reset();
        pressedItem.reset();
        dragging = false;
    }

    private void updateTouchPosition(MotionEvent event, TouchPosition position) {
        int oldRow = position.row;
        int oldColumn = position.column;
        // Only the first pointer is used.
        int touchX = (int) event.getX(0);
        int touchY = (int) event.getY(0);

        // A touch outside the padded content box sets every field to -1 and returns early, without
        // calling onPressedItemChanged.
        if (touchY < getPaddingTop() || touchY > getHeight() - getPaddingBottom()
                || touchX < getPaddingLeft() || touchX > getWidth() - getPaddingRight()) {
            position.column = -1;
            position.row = -1;
            position.xOffset = -1;
            position.yOffset = -1;
            return;
        }

        touchX = touchX - getPaddingLeft();
        touchY = touchY - getPaddingTop();

        int rowSpacing = dataSource.isSeamless() ? 0 : dataSource.getRowSpacing();
        // Row and column come from dividing by cell size plus spacing, and the remainder locates
        // the touch inside the cell. With cellHeight 100 and spacing 8, y 150 gives row 1 at
        // offset 42, while y 215 gives offset 107, past the cell, so the row becomes -1. An offset
        // of exactly 0 also counts as a miss.
        int newRow = touchY / (cellHeight + rowSpacing);
        int offsetY = touchY % (cellHeight + rowSpacing);
        if (offsetY > cellHeight || offsetY == 0) newRow = -1;

        int columnSpacing = dataSource.isSeamless() ? 0 : dataSource.getColumnSpacing();
        int newColumn = touchX / (cellWidth + columnSpacing);
        int offsetX = touchX % (cellWidth + columnSpacing);
        if (offsetX > cellWidth || offsetX == 0) newColumn = -1;

        // isItemHidden is called even when newRow or newColumn is already -1, so the source must
        // accept -1.
        if(dataSource.isItemHidden(newRow, newColumn)){
            newRow = -1;
            newColumn = -1;
        }
        position.row = newRow;
        position.column = newColumn;
        position.xOffset = offsetX;
        position.yOffset = offsetY;

        // Only a change of cell is passed on; moving within one cell does nothing.
        if (oldRow != newRow || oldColumn != newColumn) {
            onPressedItemChanged(oldRow, oldColumn, newRow, newColumn, event);
        }
    }

    private void onPressedItemChanged(int oldRow, int oldColumn, int newRow, int newColumn, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Only a move that leaves a valid cell starts a drag. It clears the highlight, redraws
        // once on the first such change, and from then on blocks the click.
        if (action == MotionEvent.ACTION_MOVE
                && oldRow != -555
                && oldRow != -1) {
            pressedItem.reset();
            if (!dragging)
                invalidate();
            dragging = true;
        }
    }

    @Override
    protected void drawableStateChanged() {
        // When the view is pressed after a down on a cell, the cell under the finger is
        // highlighted in place of a whole-view state change; otherwise the normal state update
        // runs. On release the highlight is cleared and the grid redrawn.
        if (isPressed()) {
            if (downItem.row != -1 && downItem.column != -1) {
                pressedItem.copyFrom(currentItem);
                invalidate();
            } else {
                super.drawableStateChanged();
            }
        } else {
            super.drawableStateChanged();
            pressedItem.reset();
            invalidate();
        }
    }
}
