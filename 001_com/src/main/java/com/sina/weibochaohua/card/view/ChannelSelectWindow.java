/*
 * Runs a channel editing panel that slides down over a ViewPager of channel pages. The user's
 * channels sit in a draggable grid and the remaining channels in a second grid. Tapping a channel
 * in edit mode, or any channel in the other grid, moves it between the grids while a bitmap copy
 * flies from its cell to the target grid's new last cell; tapping a user channel outside edit mode
 * selects that page and closes the panel. Hiding the panel, or leaving edit mode through onClose,
 * reports a changed list to the tab listener as delete, add or sort, by comparing the user channel
 * count with the count taken when the grids were built. createView must run before setChannelList,
 * the content pager must be set before the panel is toggled or closed, and isSwitching and
 * isAnimating block toggles and taps while a slide or a move runs.
 */
package com.sina.weibochaohua.card.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.adapter.ChannelGridAdapter;
import com.sina.weibochaohua.sdk.adapter.ChannelListAdapter;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelItem2;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;
import com.sina.weibochaohua.sdk.view.DragGrid;
import com.sina.weibochaohua.sdk.view.OtherGridView;

/**
 * @category 频道编辑窗口
 */
public class ChannelSelectWindow implements AdapterView.OnItemClickListener, ChannelTabView {

    private Context context;

    private View contentView;
    private View popupWindowView;

    private TextView moreCategoryText;
    private DragGrid userGrid;
    private OtherGridView otherGrid;

    private ChannelGridAdapter userAdapter;
    private ChannelListAdapter otherAdapter;

    private ViewPager contentPager;

    private ChannelList2 channelList;
    /**
     * True from showPopup until hidePopup; it decides what onToggleClick does.
     */
    private boolean isShowing;
    /**
     * Passed to both adapters as their view type, so it must be set before setChannelList to
     * affect the grids.
     */
    public int showStyle = 0;
    private boolean isEditing = false;
    /**
     * True while a flying item animates; taps on either grid are ignored meanwhile.
     */
    boolean isAnimating = false;
    /**
     * True while the panel's slide-in or slide-out runs; toggles are ignored meanwhile.
     */
    private boolean isSwitching = false;

    private Animation hideAnimation;
    private Animation showAnimation;

    private PageSlidingTabLayout.ActionListener tabActionListener;
    private ChannelWindowListener windowListener;
    /**
     * Refreshed only in setupGrids, so edits made across several panel openings are compared with
     * the count from the last setChannelList.
     */
    private int originalChannelCount = 0;//原始频道条目数量

    public ChannelSelectWindow(Context mContext) {
        context = mContext;
    }

    @Override
    public View createView() {
        // Inflates the panel layout and builds both slide animations; every other method uses
        // these views, so this must run first.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.page_tab_select_channel_layout, null, false);
        popupWindowView = contentView.findViewById(R.id.ll_popup_window);
        moreCategoryText = (TextView) popupWindowView.findViewById(R.id.more_category_text);
        userGrid = (DragGrid) popupWindowView.findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) popupWindowView.findViewById(R.id.otherGridView);
        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();
        return contentView;
    }

    @Override
    public void setChannelList(ChannelList2 chanellist) {
        channelList = chanellist;
        // The must-show count goes to the drag grid before the adapters are rebuilt. updateTheme
        // follows setupGrids because it reads the new other adapter.
        userGrid.setMustShowCount(chanellist.getMustShowCount());
        setupGrids();
        updateTheme();
    }

    @Override
    public void setContentPager(ViewPager mContentView) {
        contentPager = mContentView;
    }

    @Override
    public void onToggleClick(View btn) {
        if ((windowListener != null && windowListener.isChannelChanged()) || isSwitching) { // 窗口监听拦截 或 正在进行动画切换时不处理
            return;
        }

        if (isShowing) {
            // The change flag is read before hidePopup runs; when it is set, the pager jumps to
            // the adapter's selected position after the panel starts closing.
            boolean isDataChanged = userAdapter.isDataChanged();
            hidePopup();
            if (isDataChanged) { //频道变化时刷新
                contentPager.setCurrentItem(userAdapter.getSelectedPosition());
            }
        } else {
            showPopup();
        }
    }

    @Override
    public void onClose() {
        // Acts as an edit toggle: outside edit mode it only enters it. Inside, it leaves edit mode
        // and, when the adapter reports changes and a tab listener exists, classifies them. For
        // example, with 8 channels at build time, 7 now gives delete, 9 gives add and 8 gives
        // sort, even if channels were both added and removed.
        if (isEditing) {
            setEditMode(false);
            if (tabActionListener != null && userAdapter.isDataChanged()) {
                if (originalChannelCount > channelList.getUserChannels().size()) {
                    tabActionListener.onChannelChanged(channelList, "delete",
                            userAdapter.getSelectedPosition(), contentPager.getCurrentItem());
                } else if (originalChannelCount < channelList.getUserChannels().size()) {
                    tabActionListener.onChannelChanged(channelList, "add",
                            userAdapter.getSelectedPosition(), contentPager.getCurrentItem());
                } else {
                    tabActionListener.onChannelChanged(channelList, "sort",
                            userAdapter.getSelectedPosition(), contentPager.getCurrentItem());
                }

                // Here the window listener is told after the tab listener, whereas hidePopup tells
                // it first.
                if (windowListener != null) {
                    windowListener.onChannelChanged(channelList);
                }
            }
        } else {
            setEditMode(true);
        }
    }


    /**
     * Applies theme colours and backgrounds. The label's left padding of 12dp is set after its
     * background, because a background drawable can replace the view's padding.
     */
    private void updateTheme() {
        ResourceHelper mTheme = ResourceHelper.create(context);
        moreCategoryText.setTextColor(mTheme.getColor(R.color.main_content_retweet_text_color));
        moreCategoryText.setBackgroundDrawable(mTheme.getDrawable(R.drawable.timeline_retweet_background));

        moreCategoryText.setPadding(DensityUtils.dp2px(12.0F),
                moreCategoryText.getPaddingTop(),
                moreCategoryText.getPaddingRight(),
                moreCategoryText.getPaddingBottom());

        popupWindowView.setBackgroundColor(mTheme.getColor(R.color.main_feed_card_background_color));
        //在更多频道列表为空时不显示更多频道文字
        if (otherAdapter != null) {
            if (otherAdapter.getChannels() != null && otherAdapter.getChannels().size() == 0) {
                moreCategoryText.setVisibility(View.GONE);
            } else {
                moreCategoryText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setShowStyle(int type) {
        showStyle = type;
    }

    private void setupGrids() {
        // Both adapters are rebuilt on every call, so any edit state in the old ones is dropped.
        // The selection comes from the pager's current page, or 0 when no pager is set yet.
        userAdapter = null;
        otherAdapter = null;
        userAdapter = new ChannelGridAdapter(context, channelList.getUserChannels());
        userAdapter.setViewType(showStyle);
        userAdapter.setSelectedPosition(getCurrentPosition());
        userGrid.setAdapter(userAdapter);

        otherAdapter = new ChannelListAdapter(context, channelList.getOtherChannels());
        otherAdapter.setViewType(showStyle);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);

        // A long press that starts a drag switches to edit mode.
        userGrid.setLongClickListener(new DragGrid.DragStartListener() {

            @Override
            public void onDragStart(int poi) {
                setEditMode(true);
            }
        });

        // With a null user channel list, the previous count is kept.
        if (null != channelList.getUserChannels()) {
            originalChannelCount = channelList.getUserChannels().size();
        }
    }

    private int getCurrentPosition() {
        return contentPager != null ? contentPager.getCurrentItem() : 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Taps are dropped while a move animates, so each move completes before the next starts.
        if (isAnimating) {
            return;
        }

        if (parent.getId() == R.id.userGridView) {

            // The tapped cell is snapshotted before any check. A user channel can move only in
            // edit mode, and only if it is not a must-show channel.
            final ImageView moveImageView = createDragBitmap(view);
            if (moveImageView == null) {
                return;
            }

            // 固定频道不可删除
            if (isEditing) {
                ChannelItem2 channel = userAdapter.getChannel(position);
                if (channel == null || channel.mustShow()) {
                    return;
                }
            }

            // 如果点击时，不是进入编辑模式，则直接选中并退出选择窗口
            if (!isEditing) {
                selectChannel(position);
                return;
            }

            final TextView newTextView = (TextView) view.findViewById(R.id.text_item);
            final int[] startLocation = new int[2];
            newTextView.getLocationInWindow(startLocation);
            final ChannelItem2 channel = ((ChannelGridAdapter) parent.getAdapter())
                    .getChannel(position);
            // The channel goes into the target grid right away but stays hidden, as the last item,
            // until the flying copy lands. The 50 ms delay lets the grid lay out that new last
            // child so its window position can be read. If the lookup or the animation fails, the
            // move is committed without animation.
            otherAdapter.setLastItemVisible(false);
            otherAdapter.addChannel(channel);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        int[] endLocation = new int[2];
                        otherGrid.getChildAt(
                                otherGrid.getLastVisiblePosition()).getLocationInWindow(
                                endLocation);

                        animateMove(
                                position, moveImageView,
                                startLocation, endLocation,
                                channel, userGrid
                        );
                    } catch (Exception localException) {
                        markMove(position, true);
                        endMove(true);
                    }
                }
            }, 50L);
        } else if (parent.getId() == R.id.otherGridView) {
            final ImageView moveImageView = createDragBitmap(view);
            if (moveImageView != null) {
                final TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final ChannelItem2 channel = ((ChannelListAdapter) parent.getAdapter())
                        .getChannel(position);
                // A tapped other channel moves to the end of the user grid whether or not edit
                // mode is on, using the same hidden last item and 50 ms delay as the user grid
                // branch.
                userAdapter.setLastItemVisible(false);
                userAdapter.addChannel(channel);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            userGrid.getChildAt(
                                    userGrid.getLastVisiblePosition()).getLocationInWindow(
                                    endLocation);
                            animateMove(
                                    position, moveImageView,
                                    startLocation, endLocation,
                                    channel, otherGrid
                            );
                        } catch (Exception localException) {
                            markMove(position, false);
                            endMove(false);
                        }
                    }
                }, 50L);
            }
        }

    }

    /**
     * Each change of edit mode refreshes the user adapter so its cells redraw with or without
     * their edit state, and is reported to whichever listeners are set.
     */
    private void setEditMode(boolean isEdit) {
        isEditing = isEdit;
        userAdapter.setEditing(isEditing);
        userAdapter.notifyDataSetChanged();
        if (tabActionListener != null) {
            tabActionListener.onEditModeChanged(isEdit);
        }
        if (windowListener != null) {
            windowListener.onEditModeChanged(isEdit);
        }
    }

    /**
     * Needs a content pager. The user adapter's selection is updated here only when the index is
     * already the current page. The panel is hidden before the pager moves, so any change report
     * from hidePopup carries the page that was current before the switch.
     */
    public void selectChannel(int index) {
        if (index == contentPager.getCurrentItem()) {
            userAdapter.setSelectedPosition(index);
        }
        hidePopup();
        contentPager.setCurrentItem(index);
    }

    private void showPopup() {

        // Opening always starts outside edit mode; opening the panel calls the window listener's
        // onWindowHide.
        setEditMode(false);

        if (windowListener != null) {
            windowListener.onWindowHide();
        }

        // Marks the current page as selected.
        userAdapter.setSelectedPosition(contentPager.getCurrentItem());
        // The panel is made visible just after the slide-in starts; the content pager is hidden
        // only when the slide-in ends.
        popupWindowView.startAnimation(showAnimation);
        popupWindowView.setVisibility(View.VISIBLE);
        isShowing = true;
        // The other grid is redrawn each time the panel opens.
        otherAdapter.notifyDataSetChanged();
    }

    private void hidePopup() {
        if (windowListener != null) {
            windowListener.onWindowShow();
        }
        // The pager is made visible before the slide-out starts, so it shows beneath the rising
        // panel; the panel becomes GONE only when the animation ends.
        contentPager.setVisibility(View.VISIBLE);
        popupWindowView.startAnimation(hideAnimation);
        // Closing through the toggle also ends editing and notifies the listeners.
        setEditMode(false);
        isShowing = false;

        // Same delete, add or sort classification as onClose, but here the window listener is told
        // first.
        if (tabActionListener != null && userAdapter.isDataChanged()) {
            if (windowListener != null) {
                windowListener.onChannelChanged(channelList);
            }
            if (originalChannelCount > channelList.getUserChannels().size()) {
                tabActionListener.onChannelChanged(channelList, "delete",
                        userAdapter.getSelectedPosition(), contentPager.getCurrentItem());
            } else if (originalChannelCount < channelList.getUserChannels().size()) {
                tabActionListener.onChannelChanged(channelList, "add",
                        userAdapter.getSelectedPosition(), contentPager.getCurrentItem());
            } else {
                tabActionListener.onChannelChanged(channelList, "sort",
                        userAdapter.getSelectedPosition(), contentPager.getCurrentItem());
            }
        }
    }

    @Override
    public void setTabActionListener(PageSlidingTabLayout.ActionListener l) {
        tabActionListener = l;
    }

    @Override
    public void setWindowListener(ChannelWindowListener l) {
        windowListener = l;
    }

    private Animation createShowAnimation() {
        // Slides the panel from one full height of itself above its place down into place over 200
        // ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isSwitching = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the switch flag re-enables toggles; the pager is hidden only after the
                // panel fully covers its place.
                isSwitching = false;
                popupWindowView.setVisibility(View.VISIBLE);
                contentPager.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    private Animation createHideAnimation() {
        // Slides the panel up by one full height of itself over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isSwitching = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isSwitching = false;
                popupWindowView.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    /**
     * Adds the snapshot to a new full-window layer on the decor view at the snapshot's own window
     * location, then moves it by the start and end window positions over 300 ms; a
     * TranslateAnimation built from four floats takes absolute pixel values. The source item is
     * marked when the animation starts, and the move is committed when it ends.
     */
    private void animateMove(final int itemIndex, View moveView, int[] startLocation,
                             int[] endLocation, final ChannelItem2 moveChannel,
                             final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = createMoveContainer();
        final View mMoveView = attachMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // A DragGrid source means the item came from the user grid.
                markMove(itemIndex, clickGridView instanceof DragGrid);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The snapshot is removed before the move is committed, and isAnimating is cleared
                // last, so no tap can start a new move during the commit.
                moveViewGroup.removeView(mMoveView);
                endMove(clickGridView instanceof DragGrid);
                isAnimating = false;
            }
        });
    }

    /**
     * Marks the moving item in its source adapter, as a move starts. A move from the user grid (the
     * DragGrid) marks the user adapter; any other source marks the other adapter.
     */
    private void markMove(int itemIndex, boolean fromUserGrid) {
        if (fromUserGrid) {
            userAdapter.setRemovePosition(itemIndex);
        } else {
            otherAdapter.setRemovePosition(itemIndex);
        }
    }

    /** Shows the item in its target grid and removes the marked source item, as a move ends. */
    private void endMove(boolean fromUserGrid) {
        if (fromUserGrid) {
            // From the user grid: reveal the channel added last to the other grid, drop the marked
            // user item, and show the label, since the other list now has an item.
            otherAdapter.setLastItemVisible(true);
            otherAdapter.notifyDataSetChanged();
            userAdapter.removeMarkedItem();
            if (otherAdapter.getChannels() != null && otherAdapter.getChannels().size() != 0) {
                moreCategoryText.setVisibility(View.VISIBLE);
            }
        } else {
            // From the other grid: reveal the new last user channel, drop the marked other item,
            // and hide the label once the other list is empty.
            userAdapter.setLastItemVisible(true);
            userAdapter.notifyDataSetChanged();
            otherAdapter.removeMarkedItem();
            if (otherAdapter.getChannels() != null && otherAdapter.getChannels().size() == 0) {
                moreCategoryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places the view inside the full-window layer through left and top margins taken from
     * initLocation.
     */
    private View attachMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * The context must be an Activity, because its window's decor view is cast and receives a new
     * full-size LinearLayout on each call.
     */
    private ViewGroup createMoveContainer() {
        ViewGroup moveViewGroup = (ViewGroup) (((Activity) context).getWindow().getDecorView());
        LinearLayout moveLinearLayout = new LinearLayout(context);
        moveLinearLayout
                .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Draws the cell into a fresh drawing cache and copies it before caching is turned off,
     * because turning caching off discards the cached bitmap; the copy is shown in a new
     * ImageView.
     */
    private ImageView createDragBitmap(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Callbacks to the panel's host. When isChannelChanged returns true, onToggleClick ignores
     * taps; onChannelChanged receives the whole list after the panel reports a change.
     */
    public interface ChannelWindowListener {

        void onEditModeChanged(boolean isEdit);

        /**
         * hidePopup calls onWindowShow, and showPopup calls onWindowHide.
         */
        void onWindowShow();

        void onWindowHide();

        void onChannelChanged(ChannelList2 channelList2);

        boolean isChannelChanged();
    }

}
