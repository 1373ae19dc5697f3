/*
 * Shows a list of group items as a modal drop-down popup, one row per item name, and reports show,
 * pick and dismiss events to a listener. The popup is built in the constructor. setGroupList then
 * creates or refreshes the adapter, and setSelectedItem highlights the row whose containerid
 * matches the given item. The chosen item is kept per thread in a ThreadLocal. selectedPosition
 * remembers the last highlighted row, so a later setGroupList does not reset the highlight to row
 * 0. Row clicks only report the item; the highlight changes only through setSelectedItem.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.commonpopup.ListPopup;
import com.sina.weibochaohua.sdk.base_component.commonpopup.PopupAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardGroupPopup {
    /**
     * Row last highlighted by setSelectedItem. It stays -1 until a match is found, and while it is
     * negative setGroupList highlights row 0.
     */
    private int selectedPosition = -1;
    protected Context context;
    protected ListPopup popup;
    protected LayoutInflater inflater;
    protected List<CardListGroupItem> groupList;
    protected PopupAdapter popupAdapter;
    protected ResourceHelper resMgr;

    /**
     * Values are per thread: getSelectedItem returns only what setSelectedItem stored on the same
     * thread, and null otherwise.
     */
    protected ThreadLocal<CardListGroupItem> currentItem = new ThreadLocal<CardListGroupItem>();
    protected CardGroupPopupListener listener;

    public CardGroupPopup(Context context, CardGroupPopupListener listener) {
        this.context = context;
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        resMgr = ResourceHelper.create(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createPopup();
    }

    public void setGroupList(List<CardListGroupItem> groupList) {
        this.groupList = groupList;
        // The adapter is made once, on the first call, and attached to the popup; later calls only
        // swap its rows. A null or empty list gives null rows.
        if (popupAdapter == null) {
            popupAdapter = new PopupAdapter(buildPopupItems(), context);
            if (popup != null) {
                popup.setAdapter(popupAdapter);
            }
        } else {
            popupAdapter.setItems(buildPopupItems());
        }

        // Example: if setSelectedItem is called before any list is set, it stores the item but
        // finds no position, so row 0 is highlighted here rather than that item's row.
        if (selectedPosition < 0) {
            popupAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Shows the popup below the anchor, or below the content view when no anchor is given.
     */
    public void showAt(View contentView, View anchor) {
        // The popup is recreated when missing and given the current adapter, which stays null
        // until setGroupList has run.
        if (popup == null) {
            createPopup();
            popup.setAdapter(popupAdapter);
        }

        if (anchor != null) {
            popup.showAsDropDown(anchor);
        } else {
            popup.showAsDropDown(contentView);
        }

        if (listener != null) {
            listener.onShown();
        }
    }

    public void show(View contentView) {
        showAt(contentView, null);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setSelectedItem(CardListGroupItem item) {
        currentItem.set(item);
        // Without a list there is nothing to match, but the item is still stored and returned by
        // getSelectedItem.
        if (groupList != null) {
            int selectPos = findSelectedPosition();
            if (selectPos >= 0) {
                popupAdapter.setSelectedPosition(selectPos);
                selectedPosition = selectPos;
            }
        }
    }

    /**
     * Linear scan that returns the first index whose containerid equals the stored item's. It
     * returns -1 when no item is stored or none matches; for containerids A, B, C and an item with
     * B it returns 1.
     */
    private int findSelectedPosition() {
        int selectPos = -1;
        CardListGroupItem item = currentItem.get();
        if (item != null) {
            for (int i = 0; i < groupList.size(); i++) {
                CardListGroupItem groupItem = groupList.get(i);
                if (groupItem.getContainerid().equals(item.getContainerid())) {
                    selectPos = i;
                    break;
                }
            }
        }
        return selectPos;
    }

    public CardListGroupItem getSelectedItem() {
        return currentItem.get();
    }

    private void createPopup() {
        popup = new ListPopup(context)
                .setWidth(context.getResources().getDimensionPixelSize(R.dimen.msgcntr_pop_width))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundColor(context.getResources().getColor(R.color.popover_bg_new)).setModal(true)
                .setDivider(R.drawable.popover_separator_new);
        // Forwards dismissals that were not started through dismiss(), such as a tap outside the
        // modal popup, so listener.onDismissed still fires.
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        popup.setOnItemClickListener(new ListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(ListPopup listPopup, int position) {
                // Position indexes groupList directly, which holds because buildPopupItems makes
                // one row per entry in the same order.
                CardListGroupItem item = groupList.get(position);
                if (listener != null)
                    listener.onItemSelected(item);
            }
        });
    }

    /**
     * Returns null rather than an empty list for a null or empty groupList.
     */
    private List<PopupAdapter.PopupItem> buildPopupItems() {
        if (groupList == null || groupList.size() == 0) {
            return null;
        } else {
            List<PopupAdapter.PopupItem> items = new ArrayList<>();
            int size = groupList.size();
            for (int index = 0; index < size; index++) {
                CardListGroupItem item = groupList.get(index);
                items.add(createPopupItem(item.getName()));
            }
            return items;
        }
    }


    private PopupAdapter.PopupItem createPopupItem(String title) {
        PopupAdapter.PopupItem item = PopupAdapter.PopupItem.setup(0, title,
                R.drawable.grouplist_fixed_item_bg_new, R.color.popover_text_color_selector_new);
        item.style = 4;
        return item;
    }


    public interface CardGroupPopupListener {
        void onShown();

        void onItemSelected(CardListGroupItem selectItem);

        void onDismissed();
    }
}
