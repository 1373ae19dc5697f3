/*
 * Shows a ListView inside a PopupWindow, opened under an anchor with showAsDropDown; the window
 * wraps its content until a width or height is set. The list's row-click handler passes the tapped
 * position to the item listener and then closes the window. The window's own dismiss callback
 * passes the close to the DialogInterface dismiss listener, so that listener hears of closes from
 * row taps, dismiss, cancel and, for a modal list, outside touches. Setters return this so they
 * can be chained before showing. Both listeners are read when an event happens, so they may be set
 * or replaced at any time.
 */
package com.sina.weibochaohua.sdk.base_component.commonpopup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list shown under an anchor view: rows come from an adapter, a tap on a row is
 * reported with its position and closes the list. A modal list closes on an outside touch.
 */
public class ListPopup implements DialogInterface {

    public interface OnItemClickListener {
        void onItemClick(ListPopup listPopup, int position);
    }

    private final Context context;
    private final ListView listView;
    private final PopupWindow window;
    private OnItemClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public ListPopup(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing item listener is allowed; the list still closes below.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ListPopup.this, position);
                }
                // Closing after the callback lets the item listener still see the list showing,
                // and the dismiss listener then runs after it.
                dismiss();
            }
        });
        window = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hooked on the window rather than in dismiss(), so closes the window makes by itself,
        // such as an outside touch, also reach the dismiss listener.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss(ListPopup.this);
                }
            }
        });
    }

    public ListPopup setWidth(int width) {
        window.setWidth(width);
        return this;
    }

    public ListPopup setHeight(int height) {
        window.setHeight(height);
        return this;
    }

    public ListPopup setBackgroundColor(int color) {
        window.setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    /** A modal list takes focus and closes when touched outside. */
    public ListPopup setModal(boolean modal) {
        // Both flags follow one value, so a list is modal in both ways or in neither.
        window.setFocusable(modal);
        window.setOutsideTouchable(modal);
        return this;
    }

    public ListPopup setDivider(int drawableRes) {
        listView.setDivider(context.getResources().getDrawable(drawableRes));
        return this;
    }

    public ListPopup setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void showAsDropDown(View anchor) {
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    @Override
    public void cancel() {
        // Cancel has no path of its own: it closes exactly like dismiss and reports only through
        // the dismiss listener.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The check makes dismiss do nothing on a list that is not showing, so it can be called
        // more than once.
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
