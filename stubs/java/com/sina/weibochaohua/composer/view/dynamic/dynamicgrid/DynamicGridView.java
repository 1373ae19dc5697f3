// Small replacement for the third-party DynamicGridView (a drag-to-reorder GridView, not served).
// A long press starts edit mode on a cell: the cell is lifted as a hover image that follows the
// finger, and each time the finger crosses another cell the adapter (DynamicAdapterInterface)
// moves the item there. Lifting the finger drops it and tells the OnDropListener.
package com.sina.weibochaohua.composer.view.dynamic.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Lifts a long-pressed cell as a bitmap that follows the finger, and reorders items through the
 * adapter each time the finger crosses another cell. Unlike the library's grid, which wobbles
 * cells in edit mode, animates each swap and scrolls when the hover nears an edge, this stub only
 * stores the wobble flag, moves items with no animation and never scrolls.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private DynamicGridFrameLayout frameLayout;
    private OnDropListener onDropListener;
    private OnDragListener onDragListener;
    private boolean wobbleInEditMode = true;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private BitmapDrawable hoverDrawable;
    private Rect hoverBounds;
    private int downX, downY;

    public DynamicGridView(Context context) {
        super(context);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startEditMode(position);
            }
        });
    }

    public void setFrameLayout(DynamicGridFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobbleInEditMode = wobble;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public BitmapDrawable getHoverDrawable() {
        return hoverDrawable;
    }

    private DynamicAdapterInterface dynamicAdapter() {
        ListAdapter a = getAdapter();
        return a instanceof DynamicAdapterInterface ? (DynamicAdapterInterface) a : null;
    }

    /**
     * Lifts the cell at position. Returns false when the adapter does not allow reordering.
     */
    public boolean startEditMode(int position) {
        DynamicAdapterInterface adapter = dynamicAdapter();
        if (adapter == null || !adapter.canReorder()) return false;
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) return false;
        editMode = true;
        dragPosition = position;
        hoverDrawable = createHover(cell);
        cell.setVisibility(View.INVISIBLE);
        requestDisallowInterceptTouchEvent(true);
        if (onDragListener != null) onDragListener.onDragStarted(position);
        return true;
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        hoverDrawable = null;
        hoverBounds = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (frameLayout != null) frameLayout.setHoverInvisible();
        requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    private BitmapDrawable createHover(View cell) {
        int w = Math.max(1, cell.getWidth()), h = Math.max(1, cell.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        hoverBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getLeft() + w, cell.getTop() + h);
        drawable.setBounds(hoverBounds);
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (editMode && hoverDrawable != null && hoverBounds != null) {
                    int x = (int) ev.getX(), y = (int) ev.getY();
                    Rect r = new Rect(hoverBounds);
                    r.offset(x - downX, y - downY);
                    hoverDrawable.setBounds(r);
                    if (frameLayout != null) frameLayout.invalidate();
                    invalidate();
                    moveTo(pointToPosition(x, y));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (editMode) {
                    if (onDropListener != null) {
                        onDropListener.onActionDrop();
                    } else {
                        stopEditMode();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(int target) {
        DynamicAdapterInterface adapter = dynamicAdapter();
        if (adapter == null || target == INVALID_POSITION || target == dragPosition) return;
        int old = dragPosition;
        adapter.moveItem(old, target);
        dragPosition = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i + getFirstVisiblePosition() == target ? View.INVISIBLE : View.VISIBLE);
        }
        if (onDragListener != null) onDragListener.onDragPositionsChanged(old, target);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frameLayout == null && hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }
}
