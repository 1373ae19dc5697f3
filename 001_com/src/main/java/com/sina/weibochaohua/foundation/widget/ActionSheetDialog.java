/*
 * Shows a list of text rows at the bottom of the screen; a tap on a row reports its index to the
 * listener and then closes the dialog. Callers get a Builder from any of the three static
 * factories, set an optional title and the items with their listener, then call build() or show().
 * The constructor builds the whole view tree at once from its own copy of the items, so later
 * changes to the builder do not reach a built dialog. A tap outside the sheet cancels it without
 * calling the listener.
 */
package com.sina.weibochaohua.foundation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of text items; a click on an item reports its position to the listener.
 */
public class ActionSheetDialog extends Dialog {

    public interface ActionSheetItemListener {
        void onItemClick(int position);
    }

    public static class ActionSheetItem {
        private String title;
        /**
         * A colour of 0 counts as unset, and the row is then drawn in black.
         */
        private int color;

        public ActionSheetItem() {
        }

        public ActionSheetItem(String title) {
            this.title = title;
        }

        public ActionSheetItem(String title, int color) {
            this.title = title;
            this.color = color;
        }

        public ActionSheetItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ActionSheetItem setColor(int color) {
            this.color = color;
            return this;
        }

        public int getColor() {
            return color;
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Owned by the builder: setItems copies the entries of the given list into it rather than
         * keeping the caller's list.
         */
        private final List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
        private ActionSheetItemListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Replaces any earlier items. A null list leaves the sheet with no rows but still sets the
         * listener.
         */
        public Builder setItems(List<ActionSheetItem> items, ActionSheetItemListener listener) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            this.listener = listener;
            return this;
        }

        public ActionSheetDialog build() {
            return new ActionSheetDialog(context, title, items, listener);
        }

        /**
         * Same as build(); the dialog is not shown.
         */
        public ActionSheetDialog create() {
            return build();
        }

        public ActionSheetDialog show() {
            ActionSheetDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final List<ActionSheetItem> items;

    ActionSheetDialog(Context context, String title, List<ActionSheetItem> items,
                      final ActionSheetItemListener listener) {
        super(context);
        // Own copy, so the positions from getItems() match the rows built below.
        this.items = new ArrayList<ActionSheetItem>(items);
        // Must come before setContentView, since window features are only accepted before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A null or empty title adds no row. The title row has no click listener and is not
        // counted in item positions.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = makeRow(context, title, Color.GRAY);
            root.addView(titleView);
        }
        for (int i = 0; i < this.items.size(); i++) {
            ActionSheetItem item = this.items.get(i);
            TextView row = makeRow(context, item.getTitle(), item.getColor() != 0 ? item.getColor() : Color.BLACK);
            // Captured per row: the first item reports 0 even when a title row sits above it.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    // Dismisses only if the dialog is still showing, for example when the listener
                    // has already closed it.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
            root.addView(row);
        }
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window is pinned to the bottom at full width with a transparent background, so only
        // the white root shows as the sheet.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    public List<ActionSheetItem> getItems() {
        return items;
    }

    private static TextView makeRow(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp of padding converted to pixels, e.g. 14 × density 3.0 = 42 px on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
