/*
 * Displays a row of tabs in a GridView, one column per tab, and tracks which tab is selected and
 * which show an unread mark. The tab list and the selection and mark states live in this view. The
 * inner adapter reads them each time it builds a cell, so every change is followed by
 * notifyDataSetChanged to rebind the cells. On a tap, the OnTabsActionListener is asked first
 * whether to intercept: if it does, only that tab's unread dot is cleared; otherwise selectTab
 * updates the states and reports the new position. setTabs replaces the list and resets all
 * states.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.model.TabItemObject;
import com.sina.weibochaohua.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsView extends FrameLayout {

    /**
     * Callbacks for tab taps. onTabIntercept is asked before any switch, and with no listener set,
     * every tap switches tabs.
     */
    public interface OnTabsActionListener {

        /**
         * Tab被选中时回调
         */
        void onTabSelected(int position);

        /**
         * 返回true则只消费提醒，不切换Tab
         * 返回false则切换Tab
         */
        boolean onTabIntercept(int position);
    }

    private View rootView;
    private GridView gridView;

    private List<TabItemObject> tabs;
    private BaseAdapter adapter;

    /**
     * -1 means no tab is selected; setTabs resets it to this value.
     */
    private int selectedIndex = -1;
    /**
     * These three arrays are keyed by tab position, and the adapter reads each with a default of
     * false, so a position never put counts as unset. unreadStates and unreadDotStates are the two
     * ways a tip dot can be shown.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    private SparseBooleanArray unreadStates = new SparseBooleanArray();
    private SparseBooleanArray unreadDotStates = new SparseBooleanArray();

    private Context context;

    private ImageView bottomShadow;

    private OnTabsActionListener listener;

    public FragmentTabsView(Context context) {
        this(context, null);
    }

    public FragmentTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FragmentTabsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Inflates the tab layout and connects the adapter to the same tabs list object that setTabs
     * later fills in place.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_fragment_tabs, this);

        bottomShadow = (ImageView) rootView.findViewById(R.id.iv_bottom_shadow);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        tabs = new ArrayList<>();
        // The adapter keeps this list reference, so tabs must be changed by mutation, as setTabs
        // does, and never reassigned.
        adapter = new TabAdapter(context, tabs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a tap always switches tabs. When the listener intercepts, the
                // dot flag is cleared and the cells are redrawn, but selection and unreadStates
                // are unchanged and onTabSelected is not called.
                if (listener != null && listener.onTabIntercept(position)) {
                    //只消费提醒，不切换Tab
                    clearUnreadDot(position);
                    adapter.notifyDataSetChanged();
                } else {
                    //切换Tab
                    selectTab(position);
                }
            }
        });

        applyBackgrounds();
    }

    private void applyBackgrounds() {
        bottomShadow.setBackgroundDrawable(ResourceHelper.create(getContext()).getDrawable(R.drawable.base_layout_tabbar_shadow));
        gridView.setBackgroundDrawable(ResourceHelper.create(getContext()).getDrawable(R.drawable.compose_toolbar_background));
    }

    /**
     * 选中某个Tab
     */
    public void selectTab(int index) {
        // Out-of-range indexes are ignored, with no callback. Selecting the tab that is already
        // selected still runs every step: its flag is put false and then true again, and
        // onTabSelected fires again.
        if (index >= 0 && index < tabs.size()) {

            if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
                selectedStates.put(selectedIndex, false);
            }
            selectedStates.put(index, true);
            // Marks the tab as read in unreadStates; the returned unread id is not used here.
            consumeUnreadId(index);
            //切换到当前Tab的话，未读提醒随之消失
            clearUnreadDot(index);

            // The adapter is refreshed before selectedIndex and the callback are updated, so the
            // listener runs after the cells have been rebound for the new selection.
            adapter.notifyDataSetChanged();

            selectedIndex = index;
            if (listener != null) {
                listener.onTabSelected(index);
            }
        }
    }

    /**
     * Shows the given tabs, one grid column each. Selection and unread marks start cleared; call
     * selectTab to select one.
     */
    public void setTabs(List<TabItemObject> newTabs) {
        tabs.clear();
        if (newTabs != null) {
            tabs.addAll(newTabs);
        }
        // States are keyed by position, so old marks would land on unrelated tabs after a replace;
        // all of them are cleared.
        selectedIndex = -1;
        selectedStates.clear();
        unreadStates.clear();
        unreadDotStates.clear();
        // One column per tab, with at least one so an empty list still gets a positive column
        // count.
        gridView.setNumColumns(Math.max(tabs.size(), 1));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the internal list the adapter reads. Changes made through it skip the column-count
     * update and state reset that setTabs performs, and appear only after the next adapter
     * refresh.
     */
    public List<TabItemObject> getTabs() {
        return tabs;
    }

    public OnTabsActionListener getOnTabsActionListener() {
        return listener;
    }

    public void setOnTabsActionListener(OnTabsActionListener onTabsActionListener) {
        this.listener = onTabsActionListener;
    }

    /**
     * Returns the tab's unread id, or an empty string when the index is out of range, and marks
     * that position as read.
     */
    private String consumeUnreadId(int index) {
        String unread_id = "";
        if (tabs != null && index >= 0 && index < tabs.size()){
            TabItemObject o = tabs.get(index);
            unread_id = o.getUnread_id();
            unreadStates.put(index, false);
        }

        return unread_id;
    }

    /**
     * Writes false only when the position lies within both the tab list and the current size of
     * unreadDotStates; otherwise it does nothing.
     */
    private void clearUnreadDot(int position) {
        if (position >= 0 && position < tabs.size() && position < unreadDotStates.size()) {
            unreadDotStates.put(position, false);
        }
    }

    /**
     * Builds one TabItemView per grid cell and binds it with the three state flags for its
     * position; getItemViewType and getViewTypeCount simply defer to BaseAdapter.
     */
    private class TabAdapter extends BaseAdapter {

        private Context context;
        private List<TabItemObject> tabs;

        public TabAdapter(Context mContext, List<TabItemObject> mData) {
            this.context = mContext;
            this.tabs = mData;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TabItemView v;
            // A recycled cell is reused as is; the cast holds because this adapter only ever
            // creates TabItemView cells.
            if (convertView == null) {
                v = new TabItemView(context);
            } else {
                v = (TabItemView) convertView;
            }

            TabItemObject o = (TabItemObject) getItem(position);

            //状态修饰
            boolean isSelected = selectedStates.get(position, false);
            boolean isUnread = unreadStates.get(position, false);
            boolean isUnreadDot = unreadDotStates.get(position, false);

            v.bind(o, isSelected, isUnread, isUnreadDot);

            return v;
        }
    }

    /**
     * One tab cell with a title, an icon and a tip dot, themed once at construction and filled in
     * by bind.
     */
    public static class TabItemView extends FrameLayout {

        private Context context;
        private View rootView;
        private TextView titleView;
        private ImageView tipView;
        private ImageView iconView;

        public TabItemView(Context context) {
            super(context);
            this.context = context;
            init();
        }

        private void init() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.view_fragment_tabs_item, this);

            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            tipView = (ImageView) rootView.findViewById(R.id.iv_tip);
            iconView = (ImageView) rootView.findViewById(R.id.iv_icon);

            applyTheme();
        }

        private void applyTheme() {
            titleView.setTextColor(ResourceHelper.create(getContext()).getColorStateList(R.color.bottom_tabs_text_color));
            tipView.setImageDrawable(ResourceHelper.create(getContext()).getDrawable(R.drawable.new_dot));
        }

        public void bind(TabItemObject o, boolean isSelected, boolean isUnread, boolean isUnreadDot) {
            titleView.setText(o.getTitle());
            titleView.setSelected(isSelected);
            String iconUrl;
            // Shows the icon for the current state and preloads the other state's icon through
            // Glide, so it is already cached when the selection changes.
            if (isSelected) {
                iconUrl = o.getIcon3x_selected();
                Glide.with(this).load(o.getIcon3x()).preload();
            } else {
                iconUrl = o.getIcon3x();
                Glide.with(this).load(o.getIcon3x_selected()).preload();
            }
            Glide.with(iconView).load(iconUrl).into(iconView);

            // The tip dot shows when either flag is set: unread true shows it, and otherwise
            // unreadDot decides. For example, (false, true) shows it and (false, false) hides it.
            if (isUnread) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
                if (isUnreadDot) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        }
    }
}
