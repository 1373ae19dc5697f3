/*
 * Turns a list of PopupItem entries into ListView rows, each a single TextView with the title, an
 * optional left icon, and optional background and text colour resources. It holds one selected
 * position, -1 for none, and marks only that row selected when it is bound. setItems and
 * setSelectedPosition both call notifyDataSetChanged, so the list binds its rows again. A row is
 * reused when the list hands back a TextView; new rows get fixed padding, vertical centring and a
 * fixed text size.
 */
package com.sina.weibochaohua.sdk.base_component.commonpopup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a {@link ListPopup}: each shows its title (with an optional icon) on its background;
 * the selected row is drawn selected.
 */
public class PopupAdapter extends BaseAdapter {

    /** One row: icon, title, background and text colour resources, and a style number. */
    public static class PopupItem {
        public int iconRes;
        public String title;
        public int backgroundRes;
        public int textColorRes;
        public int style;

        /**
         * style is left at 0; set it on the returned item if needed.
         */
        public static PopupItem setup(int iconRes, String title, int backgroundRes, int textColorRes) {
            PopupItem item = new PopupItem();
            item.iconRes = iconRes;
            item.title = title;
            item.backgroundRes = backgroundRes;
            item.textColorRes = textColorRes;
            return item;
        }
    }

    private final Context context;
    private List<PopupItem> items;
    private int selectedPosition = -1;

    public PopupAdapter(List<PopupItem> items, Context context) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.items = items != null ? items : new ArrayList<PopupItem>();
    }

    public void setItems(List<PopupItem> items) {
        this.items = items != null ? items : new ArrayList<PopupItem>();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change when setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : createRow();
        PopupItem item = getItem(position);
        row.setText(item.title);
        // A resource of 0 means none, and the row's current background is left as it is.
        if (item.backgroundRes != 0) {
            row.setBackgroundResource(item.backgroundRes);
        }
        if (item.textColorRes != 0) {
            ColorStateList colors = context.getResources().getColorStateList(item.textColorRes);
            row.setTextColor(colors);
        }
        // iconRes 0 clears the left icon, so a reused row does not keep the icon of the item it
        // showed before.
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        // Set on every bind so a reused row loses its old selected state; the background and
        // colour state lists decide how a selected row looks.
        row.setSelected(position == selectedPosition);
        return row;
    }

    private TextView createRow() {
        TextView row = new TextView(context);
        // 14 dp in pixels for this screen, truncated by the cast: at density 2.0 each side gets 28
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Size in sp, so it follows the user's font scale.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return row;
    }
}
