/*
 * Shows a filter header for a card list, with a title, an icon and an icon name, plus a popup for
 * choosing a group. setFilterGroup is the entry point. A null info hides the header. An empty
 * group list turns the icon name into a link that opens the info's scheme. A non-empty list fixes
 * a selected item, shows its title and passes the list to the popup. Choosing an item with a
 * container id updates the popup, the info and the title, then tells the GroupController through
 * applyMark; an item with only a scheme opens that scheme instead.
 */
package com.sina.weibochaohua.page.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.cardlist.model.GroupController;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;
import com.sina.weibochaohua.sdk.view.CardGroupPopup;

import java.util.List;

public class CardListFilterGroupView extends FrameLayout {

    private RelativeLayout filterGroupLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView iconNameView;
    private FilterGroupInfo filterGroupInfo;
    private List<CardListGroupItem> groupItems;
    private CardGroupPopup groupSelector;
    private GroupController listener;

    public CardListFilterGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CardListFilterGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardListFilterGroupView(Context context) {
        this(context, null);
    }

    public void setOnFilterGroupListener(GroupController listener) {
        this.listener = listener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cardlist_filter_group_layout, this);
        filterGroupLayout = (RelativeLayout) view.findViewById(R.id.filter_group);
        titleView = (TextView) view.findViewById(R.id.title);
        iconView = (ImageView) view.findViewById(R.id.icon);
        iconNameView = (TextView) view.findViewById(R.id.icon_name);

        // The popup is created once per view, and its choices come back through
        // GroupSelectListener.
        groupSelector = new ListenerCardView(getContext(), new GroupSelectListener());
        applyTheme();
    }

    /**
     * Colors are resolved again through ResourceHelper on each call.
     */
    public void applyTheme() {
        titleView.setTextColor(ResourceHelper.create(getContext()).getColor(
                R.color.main_content_subtitle_text_color));
        iconNameView.setTextColor(ResourceHelper.create(getContext()).getColor(
                R.color.main_link_text_color));
    }


    public void refreshIcon() {
        // Shows the group popup anchored to the icon name view.
        groupSelector.show(iconNameView);
    }

    public void setFilterGroup(FilterGroupInfo filterGroupInfo, List<CardListGroupItem> filterGroup) {
        this.filterGroupInfo = filterGroupInfo;
        // When the info is not null, the list must not be null either, because isEmpty is called
        // on it below.
        groupItems = filterGroup;
        if (this.filterGroupInfo == null) {
            filterGroupLayout.setVisibility(View.GONE);
        } else {
            filterGroupLayout.setVisibility(View.VISIBLE);
            iconNameView.setText(this.filterGroupInfo.getIconName());
            iconNameView.setContentDescription(this.filterGroupInfo.getIconName());

            // Without groups, the icon name opens the info's scheme and any open popup is
            // dismissed.
            if (groupItems.isEmpty() == true) {
                titleView.setText(this.filterGroupInfo.getTitle());
                titleView.setContentDescription(this.filterGroupInfo.getTitle());
                iconNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SchemeHelper.open(getContext(), CardListFilterGroupView.this.filterGroupInfo.getIconScheme());
                    }
                });
                groupSelector.dismiss();
            } else {
                CardListGroupItem selectedGroupItem = this.filterGroupInfo.getSelectedGroupItem();
                // When the stored selection is missing or not in the list, the first item becomes
                // the selection. For example, a stale selection from an older list becomes
                // groupItems.get(0).
                if (selectedGroupItem == null || groupItems.contains(selectedGroupItem) == false) {
                    selectedGroupItem = groupItems.get(0);
                    this.filterGroupInfo.setSelectedGroupItem(selectedGroupItem);
                } else {
                    int index = groupItems.indexOf(selectedGroupItem);
                    if (index != -1) {
                        // indexOf matches by equals, so the info then holds the list's own
                        // instance in place of the equal object it had stored.
                        selectedGroupItem = groupItems.get(index);
                        this.filterGroupInfo.setSelectedGroupItem(selectedGroupItem);
                    }
                }

                groupSelector.setSelectedItem(selectedGroupItem);
                titleView.setText(selectedGroupItem.getTitle());
                titleView.setContentDescription(selectedGroupItem.getTitle());
                // With groups, tapping the icon name calls reset on the controller and does not
                // open the popup.
                iconNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.reset();
                        }
                    }
                });
                groupSelector.setGroupList(groupItems);
            }

            // The icon is resolved through ResourceHelper and loaded in both branches.
            String iconUrl = ResourceHelper.create(getContext()).getIcon(
                    this.filterGroupInfo.getIcon());
            ImageManager.builder(getContext()).load(iconUrl).into(iconView);
        }
    }

    public CardListGroupItem getSelectedGroupItem() {
        // The selection is read from the popup, which setFilterGroup and onItemSelected keep in
        // step with filterGroupInfo.
        return groupSelector == null ? null : groupSelector.getSelectedItem();
    }

    private class GroupSelectListener implements CardGroupPopup.CardGroupPopupListener {

        @Override
        public void onShown() {
        }

        @Override
        public void onDismissed() {
        }

        @Override
        public void onItemSelected(CardListGroupItem groupItem) {
            // A container id takes precedence over a scheme, and an item with neither is ignored.
            if (TextUtils.isEmpty(groupItem.getContainerid()) == false) {
                groupSelector.setSelectedItem(groupItem);
                filterGroupInfo.setSelectedGroupItem(groupItem);
                titleView.setText(groupItem.getTitle());
                titleView.setContentDescription(groupItem.getTitle());
                if (listener != null) {
                    listener.applyMark(groupItem.getContainerid());
                }
            } else if (TextUtils.isEmpty(groupItem.getScheme()) == false) {
                SchemeHelper.open(getContext(), groupItem.getScheme());
            }
        }

    }
}
