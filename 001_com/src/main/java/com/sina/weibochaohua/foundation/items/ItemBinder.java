/*
 * Binds card template item models to their views, stateless and static. Each method hides the view
 * with GONE when the item is null; otherwise it makes the view VISIBLE and pushes the item's data
 * into it. A recycled view bound with a null item is therefore hidden rather than left showing old
 * data. Portraits are also hidden for an empty url, and text for empty resolved text.
 */
package com.sina.weibochaohua.foundation.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.foundation.items.button.ButtonView;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.items.models.OptionItem;
import com.sina.weibochaohua.foundation.items.models.PortraitItem;
import com.sina.weibochaohua.foundation.items.models.TextItem;
import com.sina.weibochaohua.foundation.items.view.AvatarView;
import com.sina.weibochaohua.foundation.items.view.OptionView;
import com.sina.weibochaohua.foundation.items.view.TextItemView;

/**
 * CardTemplate Item对应的View，绑定Item数据
 */
public class ItemBinder {

    /**
     * The listener is attached only for a non-null item, so a hidden button keeps whatever
     * listener it had before.
     */
    public static void bindButton(ButtonItem item, ButtonView view, ButtonView.ButtonClickListener lis) {
        if (item == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.bindButton(item);
            view.setOnButtonClickListener(lis);
        }
    }

    /**
     * Both a null item and an empty url hide the avatar, so loadAvatar only ever receives a
     * non-empty url; style and level are passed as they are and may be null or 0.
     */
    public static void bindPortrait(PortraitItem item, AvatarView view) {
        if (item == null) {
            view.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(item.url)) {
            view.setVisibility(View.GONE);
        } else
            {
            view.setVisibility(View.VISIBLE);
            view.loadAvatar(item.style, item.url, item.level);
        }
    }

    public static void bindText(TextItem item, TextItemView view) {
        if (item == null) {
            view.setVisibility(View.GONE);
        } else {
            CharSequence text;
            boolean spanned = false;
            // spannedText, filled earlier by parseSpannable or highlight, wins over text.
            // numberFormat applies only to plain text, so spanned content is never
            // count-formatted.
            if (TextUtils.isEmpty(item.spannedText)) {
                if (item.numberFormat == TextItem.NUMBER_FORMAT_VALID) {
                    text = CommonUtils.formatCountString(item.text);
                } else {
                    text = item.text;
                }
            } else {
                text = item.spannedText;
                spanned = true;
            }
            // Checked after the source is chosen, so an item whose chosen text is null or empty is
            // hidden rather than shown blank.
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // BufferType.SPANNABLE makes the view store the text as a Spannable, so its spans
                // stay in place.
                if (spanned) {
                    view.setText(text, TextView.BufferType.SPANNABLE);
                } else {
                    view.setText(text);
                }
            }
        }
    }

    public static void bindOption(OptionItem item, OptionView view) {
        if (item == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setItem(item);
        }
    }

}
