/*
 * Editing panel for a sliding tab bar, holding a drag grid of the user's tabs and a second grid of
 * other tabs. Tapping a user tab in edit mode, or any other tab, moves it to the opposite grid.
 * The source item is marked, a bitmap snapshot of the cell flies across the window, and then
 * endMove shows the target item and removes the marked source. Outside edit mode, tapping a user
 * tab selects it and hides the panel. Selection goes to the attached ViewPager if it has an
 * adapter, otherwise to a stored index with a listener callback; on hiding, the action listener
 * hears how the user tabs changed.
 */
package com.sina.weibochaohua.sdk.base_component.slidingtab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.adapter.ChannelGridAdapter;
import com.sina.weibochaohua.sdk.adapter.ChannelListAdapter;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelItem2;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;
import com.sina.weibochaohua.sdk.view.DragGrid;
import com.sina.weibochaohua.sdk.view.OtherGridView;

/**
 * onItemClick serves both grids and tells them apart by their view ids, userGridView and
 * otherGridView.
 */
public class TabEditView extends LinearLayout implements AdapterView.OnItemClickListener, TabEditable {
    private boolean isEditMode = false;
    /**
     * True from the start to the end of a move animation, and onItemClick ignores taps while it is
     * set.
     */
    boolean isAnimating = false;
    private boolean isScrolling = false;

    private ChannelGridAdapter userAdapter;
    private ChannelListAdapter otherAdapter;
    private DragGrid userGrid;
    private OtherGridView otherGrid;
    private TextView otherTabText;
    private ViewPager viewPager;
    private ChannelList2 tabSource;
    private TabEditable.WindowChangeListener windowChangeListener;
    private Animation hideAnimation;
    /**
     * User tab count that hideView compares with the current count to report a delete, an add or a
     * sort.
     */
    private int originalCount;
    private SlidingTabLayout.OnTabActionListener actionListener;
    /**
     * Selected index used only when no ViewPager with an adapter is attached; it starts at 0.
     */
    private int currentIndex = 0;
    private TabEditable.OnTabSelectedListener tabSelectedListener;
    private boolean isPending;
    private int touchSlop = 0;
    private float downX;
    private float downY;
    /**
     * Set in onInterceptTouchEvent once a rightward move qualifies, and cleared on down, up and
     * cancel; while it is set, touches are taken from the child grids.
     */
    private boolean isDragIntercepted = false;

    public int styleType = 0;

    public TabEditView(Context context) {
        this(context, null);
    }

    public TabEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Slides up by its own height in 200 ms, then leaves the panel hidden.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
        hideAnimation.setDuration(200L);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only when the slide ends, because the animation does not keep
                // its end position and the panel would otherwise jump back into view.
                setVisibility(View.GONE);
            }
        });
    }

    public void setViewPager(ViewPager mContentView) {
        this.viewPager = mContentView;
    }

    /**
     * Called after the user tab list changes; it does nothing when no pager or pager adapter is
     * attached.
     */
    private void notifyPagerAdapter() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOtherTabText(String otherTabText) {
        // Null and empty text are both shown as an empty string.
        if (TextUtils.isEmpty(otherTabText)) {
            this.otherTabText.setText("");
        } else {
            this.otherTabText.setText(otherTabText);
        }
    }

    @Override
    public void setStyleType(int type) {
        this.styleType = type;
    }

    /**
     * An attached pager wins even if it has no adapter; currentIndex is used only without a pager.
     */
    private int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return currentIndex;
    }

    /**
     * Highlights the item in the user grid and selects it without calling the selection listener.
     */
    public void setCurrentItem(int item) {
        if (userAdapter != null) {
            userAdapter.setSelectedPosition(item);
        }
        selectItem(item, false);
    }

    /**
     * With a pager adapter, the pager changes the page and no listener is called here. Otherwise,
     * selecting the current index is a no-op. For example, with currentIndex 2, selectItem(3,
     * true) stores 3 and calls onTabSelected(3), and a second selectItem(3, true) returns early.
     */
    private void selectItem(int item, boolean needCallback) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            this.viewPager.setCurrentItem(item);
        } else {
            if (currentIndex == item) {
                return;
            }
            currentIndex = item;
            if (needCallback && tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(currentIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // A second move cannot start while the first still has an item marked for removal.
        if (isAnimating) {
            return;
        }
        if (parent.getId() == R.id.userGridView) {

            // The snapshot is taken before any adapter change, so it shows the cell as tapped.
            final ImageView moveImageView = createSnapshot(view);
            if (moveImageView != null) {
                if (isEditMode) {
                    ChannelItem2 item = userAdapter.getChannel(position);
                    // Tabs that must show, and positions with no item, stay in the user grid.
                    if (null == item || item.mustShow()) {
                        return;
                    }

                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem2 modelItem = ((ChannelGridAdapter) parent.getAdapter()).getChannel(position);// 获取点击的频道内容
                    // The tab is added hidden at the end of the other grid; endMove makes it
                    // visible when the flight lands.
                    otherAdapter.setLastItemVisible(false);
                    otherAdapter.addChannel(modelItem);
                    // The target cell is read 50 ms after the add, so the grid has had time to lay
                    // out the new item.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // Takes the last visible child as the target, assuming the added
                                // item is visible there. If it is not laid out, the move is
                                // committed without animation.
                                View currentShow = otherGrid.getChildAt(otherGrid.getLastVisiblePosition());
                                currentShow.getLocationInWindow(endLocation);
                                // 获取终点的坐标
                                animateMove(position, moveImageView, startLocation, endLocation, modelItem, userGrid);
                            } catch (Exception e) {
                                // 防止崩溃
                                markMove(position, true);
                                endMove(true);
                            }
                        }
                    }, 50L);
                } else {
                    // Outside edit mode a tap selects the tab and closes the panel.
                    selectTab(position);
                }
            }
        } else if (parent.getId() == R.id.otherGridView) {
            // Tapping an other tab moves it into the user grid in any mode; this branch has no
            // mustShow check.
            final ImageView moveImageView = createSnapshot(view);
            if (moveImageView != null) {

                TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final ChannelItem2 tab = ((ChannelListAdapter) parent.getAdapter()).getChannel(position);
                userAdapter.setLastItemVisible(false);
                userAdapter.addChannel(tab);
                // The user list has just grown, so the pager is refreshed before the animation
                // starts.
                notifyPagerAdapter();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            View currentShow = userGrid.getChildAt(userGrid.getLastVisiblePosition());
                            currentShow.getLocationInWindow(endLocation);
                            animateMove(position, moveImageView, startLocation, endLocation, tab, otherGrid);
                        } catch (Exception exception) {
                            // Without a target cell, the move is committed at once, the same way
                            // as in the user-grid branch.
                            markMove(position, false);
                            endMove(false);
                        }
                    }
                }, 50L);
            }
        }
    }

    /**
     * Switches the user grid's editing look, redraws it, and reports the new mode to both
     * listeners.
     */
    private void setEditMode(boolean isEdit) {
        this.isEditMode = isEdit;
        userAdapter.setEditing(isEditMode);
        userAdapter.notifyDataSetChanged();

        if (actionListener != null) {
            actionListener.onEditModeChanged(isEdit);
        }

        if (windowChangeListener != null) {
            windowChangeListener.onEditChanged(isEdit);
        }

    }

    /**
     * The grid highlight is set here only when the tab is already current. For any other tab, only
     * selectItem runs.
     */
    public void selectTab(int index) {
        if (index == getCurrentItem()) {
            userAdapter.setSelectedPosition(index);
        }

        hideView(true);
        selectItem(index, true);
    }

    /**
     * Order: the window listener hears onHide, the panel hides (animated or at once), edit mode is
     * left, and then the change is reported.
     */
    private void hideView(boolean needAnim) {
        if (windowChangeListener != null) {
            windowChangeListener.onHide();
        }

        if (needAnim) {
            startAnimation(hideAnimation);
        } else {
            this.setVisibility(View.GONE);
        }

        setEditMode(false);
        isPending = false;

        // A change is reported only when the user adapter says its data changed. For example, with
        // originalCount 5, a current size of 4 reports "delete" and 6 reports "add". A size of 5
        // reports "sort", even if one tab was added and another removed.
        if (actionListener != null && userAdapter.isDataChanged()) {
            if (originalCount > tabSource.getUserChannels().size()) {
                actionListener.onTabsChanged(tabSource, "delete", userAdapter.getSelectedPosition(), getCurrentItem());
            } else if (originalCount < tabSource.getUserChannels().size()) {
                actionListener.onTabsChanged(tabSource, "add", userAdapter.getSelectedPosition(), getCurrentItem());
            } else {
                actionListener.onTabsChanged(tabSource, "sort", userAdapter.getSelectedPosition(), getCurrentItem());
            }
        }
    }

    @Override
    public void setActionListener(SlidingTabLayout.OnTabActionListener actionlistener) {
        this.actionListener = actionlistener;
    }

    public WindowChangeListener getWindowChangeListener() {
        return windowChangeListener;
    }


    public void setWindowChangeListener(WindowChangeListener mWindowChangeListener) {
        this.windowChangeListener = mWindowChangeListener;
    }


    /**
     * Adds the snapshot to a new full-window layer on the decor view and translates it between the
     * window positions of the two text views over 300 ms. The clicked grid sets the direction: a
     * DragGrid means the tab leaves the user grid. The source is marked when the animation starts;
     * when it ends, the snapshot is removed from the layer and endMove commits the move.
     */
    private void animateMove(final int itemIndex, final View moveView, int[] startLocation, int[] endLocation, final ChannelItem2 moveChannel, final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = addMovingView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The snapshot does not stay at the end point; it is removed in onAnimationEnd anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // Marking on start rather than on click means the source item keeps its place
                // until the snapshot is already moving.
                markMove(itemIndex, clickGridView instanceof DragGrid);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                endMove(clickGridView instanceof DragGrid);
                isAnimating = false;
            }
        });
    }

    /**
     * Marks the moving item in its source adapter, as a move starts. The source item is only marked
     * here; it is actually removed in endMove, after the target item is made visible.
     */
    private void markMove(int itemIndex, boolean fromUserGrid) {
        if (fromUserGrid) {
            userAdapter.setRemovePosition(itemIndex);
            notifyPagerAdapter();
        } else {
            otherAdapter.setRemovePosition(itemIndex);
        }
    }

    /** Shows the tab in its target grid and removes the marked source tab, as a move ends. */
    private void endMove(boolean fromUserGrid) {
        if (fromUserGrid) {
            otherAdapter.setLastItemVisible(true);
            otherAdapter.notifyDataSetChanged();
            userAdapter.removeMarkedItem();
            notifyPagerAdapter();
            if (null != otherAdapter.getChannels() && otherAdapter.getChannels().size() != 0) {
                otherTabText.setVisibility(View.VISIBLE);
            }

        } else {
            userAdapter.setLastItemVisible(true);
            userAdapter.notifyDataSetChanged();
            otherAdapter.removeMarkedItem();
            if (null != otherAdapter.getChannels() && otherAdapter.getChannels().size() == 0) {
                otherTabText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * LayoutParams resolves to LinearLayout.LayoutParams, which fits the LinearLayout layer from
     * getMoveViewGroup; the view is placed at initLocation through its margins.
     */
    private View addMovingView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);

        LayoutParams mLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Requires the context to be an Activity, since the cast throws otherwise. Each call adds a
     * new full-size LinearLayout to the decor view.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(getContext());
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Destroying the cache first forces a fresh render. The bitmap is copied so it remains usable
     * after the drawing cache is disabled.
     */
    private ImageView createSnapshot(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(cache);

        return iv;
    }

    public void setOnTabSelectedListener(TabEditable.OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * Takes over a gesture that moves right by more than 5 px while its vertical drift stays under
     * touchSlop. It then asks ancestors not to intercept; up and cancel reset both.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDragIntercepted = false;
                downX = ev.getX();
                downY = ev.getY();
                // Clears any disallow request left over from a previous gesture.
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only rightward motion counts. With a down at x 100, a move to x 105 gives 5,
                // which is not over 5, while x 106 passes.
                if (ev.getX() - downX > 5.0f) {
                    if (Math.abs(ev.getY() - downY) < touchSlop) {
                        isDragIntercepted = true;
                        requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragIntercepted = false;
                requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Once a drag is taken, it stays intercepted until up or cancel; otherwise the
        // LinearLayout default decides.
        return isDragIntercepted ? isDragIntercepted : super.onInterceptTouchEvent(ev);
    }
}
