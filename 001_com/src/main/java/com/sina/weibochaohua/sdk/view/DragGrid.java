/*
 * Lets the user reorder grid items by long-press dragging. A touch-down records the press time and
 * schedules a delayed message on longPressHandler. If the finger stays within dragSlop, that
 * message or a later move past longPressDelay calls startDrag. startDrag copies the touched cell
 * into a bitmap, floats it in a separate WindowManager window and hides the real cell. Later moves
 * reposition that image and, while no shift animation is running, onDragMove animates the cells in
 * between and then asks the adapter to move the item. Up or cancel removes the image and tells the
 * adapter the drag ended; only ChannelGridAdapter and DraggableTabAdapter receive these
 * notifications.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.adapter.ChannelGridAdapter;
import com.sina.weibochaohua.sdk.adapter.draggabletab.BaseTabView;
import com.sina.weibochaohua.sdk.adapter.draggabletab.DraggableTabAdapter;

import java.io.Serializable;

public class DragGrid extends GridView {

    /**
     * Difference between raw screen and local coordinates at the moment a drag starts, set in
     * startDrag.
     */
    int windowOffsetY;
    int windowOffsetX;

    public interface DragStartListener {
        public void onDragStart(int movePosition);
    }

    private Vibrator vibrator;
    public int downX;
    public int downY;
    public int dragPosition;

    private View dragView = null;
    private DragStartListener longClickListener;
    private ViewGroup dragItemView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    private TouchInfo touchInfo;

    /**
     * The floating drag image is sized at this multiple of the captured bitmap, so a 100x40 px
     * cell shows as 120x48.
     */
    private double scaleFactor = 1.2;
    /**
     * Given in dp and converted to px once in init; onDragMove uses the spacings to size one cell
     * step.
     */
    private int horizontalSpacing = 4;
    private int verticalSpacing = 12;
    public int touchX;
    public int touchY;
    /**
     * Moving this far (10 dp in px) from the down point on either axis cancels the pending
     * long-press, so a swipe does not become a drag.
     */
    private static final int dragSlop = DensityUtils.dp2px(10);
    /**
     * Long.MAX_VALUE marks the long-press as cancelled for the current gesture; 0 is the idle
     * value after up or cancel.
     */
    private long pressTime = 0;
    /**
     * True from a successful startDrag until up or cancel; stops a second start when both the
     * delayed message and the move path reach startDrag.
     */
    private boolean dragging = false;

    /**
     * Every constructor calls this; calling it again would convert the already-converted spacing
     * values a second time.
     */
    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        horizontalSpacing = DensityUtils.dp2px(horizontalSpacing);
        verticalSpacing = DensityUtils.dp2px(verticalSpacing);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DragGrid(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // touchX/touchY taken here are later used by startDrag to find where the finger sits
        // inside the pressed cell; the call below clears any item long-click listener on each new
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        // Each new press resets drag state and schedules the trigger longPressDelay ms ahead.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            touchInfo = new TouchInfo(x, y, ev.getRawX(), ev.getRawY());
            dragging = false;

            downX = x;
            touchX = x;
            downY = y;
            touchY = y;

            setDragTriggerClock(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            // 如果手指移动距离超过一定阈值，则取消长按触发拖动事件
            if (touchInfo != null) {
                if (Math.abs(touchInfo.getLocalX() - ev.getX()) >= dragSlop
                        || Math.abs(touchInfo.getLocalY() - ev.getY()) >= dragSlop) {
                    longPressHandler.removeMessages(100);
                    // With pressTime at Long.MAX_VALUE, both the move check below and
                    // setDragTriggerClock skip the long-press path for the rest of this gesture.
                    pressTime = Long.MAX_VALUE;
                }
            }

            // 若在长按时间间隔内，则更新长按触发时钟
            if (isLongClickable() && !dragging && pressTime != Long.MAX_VALUE) {
                // If the delay has already passed, the drag starts at once from this move's
                // coordinates; otherwise the pending message is rescheduled carrying the current
                // position.
                if (System.currentTimeMillis() - pressTime >= longPressDelay) {
                    TouchInfo motionEventInfo = new TouchInfo(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
                    return startDrag(motionEventInfo);
                } else {
                    setDragTriggerClock(ev);
                }
            }
            // 若已进入拖动状态，则更新拖动状态
            else if (dragView != null && dragPosition != INVALID_POSITION) {
                moveDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                // Reordering is skipped while shift animations from the previous step are running,
                // so positions are not recomputed against a half-finished layout.
                if (!animating) {
                    onDragMove(x, y);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing the pending message here keeps a drag from starting after the finger has
            // lifted.
            longPressHandler.removeMessages(100);
            pressTime = 0;
            touchInfo = null;
            // 若拖动状态未结束，则退出拖动状态
            if (dragging) {
                dragging = false;
                removeDragView();
                endDrag(x, y);
                // Re-allows parent interception, which startDrag turned off.
                requestDisallowInterceptTouchEvent(false);
            }
        }
        // Every event is also passed to GridView, so normal click and scroll handling still runs.
        return super.onTouchEvent(ev);
    }


    /**
     * The delay is longPressDelay minus the time already elapsed since pressTime, clamped to the
     * range 0 to longPressDelay. For a press 150 ms ago the message fires in 50 ms; for a press
     * 250 ms ago it fires at once. Older messages with what 100 are removed first, so at most one
     * is pending.
     */
    private void setDragTriggerClock(MotionEvent ev) {
        if (pressTime == Long.MAX_VALUE) {
            // 取消长按触发
            longPressHandler.removeMessages(100);
        } else {
            // 设置长按触发
            Message msg = longPressHandler.obtainMessage();
            msg.what = 100;
            TouchInfo motionEventInfo = new TouchInfo(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
            msg.obj = motionEventInfo;

            longPressHandler.removeMessages(100);
            long timePassByPressTime = System.currentTimeMillis() - pressTime;
            // A negative elapsed time, which happens if the wall clock steps backwards, is treated
            // as zero.
            if (timePassByPressTime < 0) {
                timePassByPressTime = 0;
            } else if (timePassByPressTime >= longPressDelay) {
                timePassByPressTime = longPressDelay;
            }
            longPressHandler.sendMessageDelayed(msg,
                    longPressDelay - timePassByPressTime);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the view; message
     * 100 carries the TouchInfo captured when it was scheduled.
     */
    private Handler longPressHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 100: {
                    startDrag((TouchInfo) msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Keeps the grab point under the finger: the window origin is the raw touch minus the offset
     * inside the cell, e.g. raw (500,800) with offset (30,20) gives (470,780).
     */
    private void moveDragView(int x, int y, int rawx, int rawy) {
        if (dragView != null) {
            windowParams.alpha = 0.6f;
            windowParams.x = rawx - itemOffsetX;
            windowParams.y = rawy - itemOffsetY;
            windowManager.updateViewLayout(dragView, windowParams);
        }
    }

    /**
     * Undoes the adapter flags set by notifyAdapterDrop and refreshes the grid.
     */
    private void endDrag(int x, int y) {
        int position = pointToPosition(x, y);
        ListAdapter listAdapter = getAdapter();
        if (listAdapter instanceof ChannelGridAdapter) {
            ChannelGridAdapter dragAdapter = (ChannelGridAdapter) listAdapter;
            dragAdapter.setShowDropTarget(true);
            dragAdapter.notifyDataSetChanged();
        } else if (listAdapter instanceof DraggableTabAdapter) {
            DraggableTabAdapter mDragAdapter = (DraggableTabAdapter) listAdapter;
            mDragAdapter.setMoving(false);
            mDragAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only clears the item long-click listener; it is called on every intercepted down.
     */
    public void setOnItemClickListener(MotionEvent ev) {
        setOnItemLongClickListener(null);
    }

    /**
     * When false, startDrag does nothing but still reports the event as handled.
     */
    private boolean canEdit = true;

    /**
     * Returns false when the point is on no item or on a fixed or non-draggable tab. In the last
     * two cases dragging is already true and onDragStart has already been called.
     */
    private boolean startDrag(TouchInfo ev) {
        //不可编辑
        if (!canEdit) {
            return true;
        }

        // Whichever path got here, the drag is starting now, so any scheduled trigger is dropped.
        longPressHandler.removeMessages(100);
        if (dragging) {
            return true;
        }

        // 判断触摸点是否是一个可拖动view
        int x = (int) ev.getLocalX();
        int y = (int)ev.getLocalY();
        int t = pointToPosition(x, y);
        if (t == INVALID_POSITION) {
            return false;
        }

        // drag start
        dragging = true;

        // originPosition is the adapter position of the last committed slot; dragPosition starts
        // equal to it.
        originPosition = t;
        dragPosition = t;

        if (longClickListener != null) {
            longClickListener.onDragStart(dragPosition);
        }

        // 对于固定的tab无法拖动
        if (originPosition < mustShowCount) {
            // The first mustShowCount positions cannot be dragged.
            return false;
        }

        // getChildAt indexes visible children only, hence the subtraction of the first visible
        // position.
        ViewGroup dragViewGroup = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

        if(dragViewGroup instanceof BaseTabView && !((BaseTabView)dragViewGroup).isDraggable()){
            return false;
        }

        TextView contentTV = (TextView) dragViewGroup.findViewById(R.id.text_item);
        if(contentTV!=null) {
            contentTV.setSelected(true);
        }
        // onDragMove uses the cell size to turn spacing into fractions of a cell.
        itemHeight = dragViewGroup.getHeight();
        itemWidth = dragViewGroup.getWidth();

        // 记录原始item数量
        itemCount = getCount();
        // rowCount is the ceiling of itemCount / columnCount, e.g. 10 items in 4 columns gives 2
        // full rows plus a remainder of 2, so 3 rows.
        int row = itemCount / columnCount;
        remainderCount = itemCount % columnCount;
        if (remainderCount != 0) {
            rowCount = row + 1;
        } else {
            rowCount = row;
        }

        if (dragPosition == INVALID_POSITION) {
            return false;
        } else {
            // The offset uses the original down point rather than the trigger point, so the image
            // lines up with where the finger first pressed; left and top are relative to the grid.
            itemOffsetX = touchX - dragViewGroup.getLeft();
            itemOffsetY = touchY - dragViewGroup.getTop();

            windowOffsetX = (int) (ev.getRawX() - x);
            windowOffsetY = (int) (ev.getRawY() - y);
            dragItemView = dragViewGroup;

            // Dropping the old cache first keeps a stale image from an earlier drag from being
            // reused.
            dragViewGroup.destroyDrawingCache();
            dragViewGroup.setDrawingCacheEnabled(true);
            Bitmap dragBitmap = Bitmap.createBitmap(dragViewGroup.getDrawingCache());
            vibrator.vibrate(50);
            showDragView(dragBitmap, (int) ev.getRawX(), (int) ev.getRawY());

            // The adapter is told about the drag, then the real cell is hidden so only the
            // floating copy is seen.
            notifyAdapterDrop(t);
            dragViewGroup.setVisibility(View.INVISIBLE);
            animating = false;

            // Stops ancestors from taking over the following move events.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
    }

    /**
     * The window has no focus and takes no touches, so events keep reaching the grid. Top-left
     * gravity with FLAG_LAYOUT_IN_SCREEN makes x/y line up with raw screen coordinates. Any
     * previous floating view is removed first, so only one exists.
     */
    public void showDragView(Bitmap dragBitmap, int x, int y) {
        removeDragView();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x - itemOffsetX;
        windowParams.y = y - itemOffsetY;
        windowParams.width = (int) (scaleFactor * dragBitmap.getWidth());
        windowParams.height = (int) (scaleFactor * dragBitmap.getHeight());
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(dragBitmap);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragView = iv;
    }

    /**
     * Does nothing when no floating view exists, so up/cancel and showDragView can call it
     * unconditionally.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Not Scroll
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ChannelGridAdapter) {
            ChannelGridAdapter channelAdapter = (ChannelGridAdapter) adapter;
            // Runs after super.onMeasure, so the adapter can recompute item width from the
            // measured size.
            channelAdapter.updateItemWidth();
        }
    }

    /**
     * Puts the adapter into drag mode at drag start: ChannelGridAdapter hides its drop target, and
     * DraggableTabAdapter is marked moving and remembers the held position.
     */
    private void notifyAdapterDrop(int dropPosition) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ChannelGridAdapter) {
            ((ChannelGridAdapter) adapter).setShowDropTarget(false);
        } else if (adapter instanceof DraggableTabAdapter) {
            ((DraggableTabAdapter) adapter).setMoving(true);
            ((DraggableTabAdapter) adapter).setHoldPosition(dropPosition);
        }
    }

    /**
     * Used both as the handler delay and as the threshold checked on each move.
     */
    private static int longPressDelay = 200;

    /**
     * Values are relative to the cell's own size, so 1.0 moves it one cell width. Fill-after keeps
     * the cell at its end point until the adapter reorder lays the grid out again.
     */
    public Animation createMoveAnimation(float toXValue, float toYValue) {
        Animation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYValue);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(300);
        return mTranslateAnimation;
    }

    /**
     * The row-wrap tests in onDragMove use the literal 4 alongside this field.
     */
    private int columnCount = 4;
    private int rowCount;
    private int remainderCount;
    private int mustShowCount;//其后的为普通tab个数
    private int itemWidth;
    private int itemHeight;
    private int targetPosition;
    private int originPosition;
    private int dropPosition;
    private int itemCount;
    private String animationTag;
    private boolean animating = false;
    /**
     * A mutable box, so the anonymous listeners of one reorder step can share a finish count.
     */
    private static class FinishCounter {
        private int count = 0;
    }

    /**
     * Maps the finger to a cell and returns early for invalid, fixed, non-draggable or unchanged
     * positions. Otherwise every cell between the dragged slot and the target slides one slot
     * toward the vacated space. When the last of these animations ends, the adapter commits
     * moveItem(origin, drop).
     */
    public void onDragMove(int x, int y) {
        final int dPosition = pointToPosition(x, y);

        View dropView = getChildAt(dPosition);

        // 若目标View不可拖动，则放弃拖动排序
        if(dropView instanceof BaseTabView && !((BaseTabView)dropView).isDraggable()){
            return;
        }

        if (dPosition < mustShowCount || dPosition == INVALID_POSITION) {
            return;
        }

        if (dPosition == dragPosition) {
            return;
        }

        dropPosition = dPosition;

        // Offsets are always measured from the last committed slot.
        if (dragPosition != originPosition) {
            dragPosition = originPosition;
        }

        int movecount = 0;
        if (dragPosition != originPosition && dragPosition == dropPosition) {
            movecount = 0;
        } else {
            // A positive count means the item moves later and the cells in between shift back;
            // e.g. origin 5 and drop 7 gives 2, animating cells 6 and 7.
            movecount = (dropPosition - dragPosition);
        }

        if (movecount == 0) {
            return;
        }

        final int movecount_abs = Math.abs(movecount);
        final FinishCounter finishCount = new FinishCounter();
        if (dPosition != dragPosition) {
            ((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);

            // One step as a fraction of cell size: cell width plus spacing, e.g. 8 px spacing on a
            // 100 px cell gives 1.08.
            float x_vlaue = (float) horizontalSpacing / itemWidth + 1;
            float y_vlaue = (float) verticalSpacing / itemHeight + 1;

            float to_x = 0;
            float to_y = 0;

            for (int i = 0; i < movecount_abs; i++) {
                if (movecount > 0) {
                    targetPosition = dragPosition + i + 1;
                    // Cells in the dragged cell's row slide left; a cell at column 0 of a later
                    // row jumps up one row and right three columns. For drag 2 to drop 5, cell 3
                    // slides left, cell 4 goes to column 3 of row 0, and cell 5 slides left.
                    if (dragPosition / columnCount == targetPosition / columnCount) {
                        to_x = -x_vlaue;
                        to_y = 0;
                    } else {
                        if (targetPosition % 4 == 0) {
                            to_x = 3 * x_vlaue;
                            to_y = -y_vlaue;
                        } else {
                            to_x = -x_vlaue;
                            to_y = 0;
                        }
                    }

                } else {
                    // Mirror case: for drag 5 to drop 2, cell 4 slides right, cell 3 (last column)
                    // wraps down to column 0, and cell 2 slides right.
                    targetPosition = dragPosition - i - 1;

                    if (dragPosition / columnCount == targetPosition / columnCount) {
                        to_x = x_vlaue;
                        to_y = 0;
                    } else {
                        if ((targetPosition + 1) % 4 == 0) {
                            to_x = -3 * x_vlaue;
                            to_y = y_vlaue;
                        } else {
                            to_x = x_vlaue;
                            to_y = 0;
                        }
                    }
                }

                ViewGroup moveViewGroup = (ViewGroup) getChildAt(targetPosition);

                Animation moveAnimation = createMoveAnimation(to_x, to_y);
                moveViewGroup.startAnimation(moveAnimation);
                if (targetPosition == dropPosition) {
                    animationTag = moveAnimation.toString();
                }
                moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only when every shifted cell has finished is the reorder committed once.
                        finishCount.count++;

                        if (finishCount.count == movecount_abs) {
                            ListAdapter adapter = getAdapter();
                            if (adapter instanceof ChannelGridAdapter) {
                                ChannelGridAdapter tabAdapter = ((ChannelGridAdapter) adapter);
                                tabAdapter.moveItem(originPosition, dropPosition);
                            } else if (adapter instanceof DraggableTabAdapter) {
                                DraggableTabAdapter tabAdapter = ((DraggableTabAdapter) adapter);
                                tabAdapter.moveItem(originPosition, dropPosition);
                            }

                            // The item now sits at dropPosition, so the next step measures from
                            // there.
                            originPosition = dropPosition;
                            dragPosition = dropPosition;

                            animating = false;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set at the start of each animation and cleared only by the last one to
                        // end, which blocks onDragMove in the meantime.
                        animating = true;
                    }

                });
            }
        }
    }

    /**
     * Finger position inside the dragged cell, subtracted from raw coordinates to place the
     * floating image.
     */
    private int itemOffsetX;

    private int itemOffsetY;

    public void setLongClickListener(DragStartListener listener) {
        this.longClickListener = listener;
    }

    public int getMustShowCount() {
        return mustShowCount;
    }

    /**
     * Positions below this count can neither be dragged nor used as drop targets.
     */
    public void setMustShowCount(int mustShowCount) {
        this.mustShowCount = mustShowCount;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Copies event coordinates, because MotionEvent objects are recycled and cannot be held in a
     * delayed message.
     */
    private class TouchInfo implements Serializable{
        private float localX;
        private float localY;
        private float rawX;
        private float rawY;

        public TouchInfo(float x, float y, float rawX, float rawY) {
            this.localX = x;
            this.localY = y;
            this.rawX = rawX;
            this.rawY = rawY;
        }

        public float getLocalX() {
            return localX;
        }

        public float getLocalY() {
            return localY;
        }

        public float getRawX() {
            return rawX;
        }

        public float getRawY() {
            return rawY;
        }
    }
}
