/*
 * TextItem variant whose text can expand. textClicked holds the expanded text, and expandAction
 * holds ACTION_EXPAND (0) or ACTION_DISMISS (1). The transient clicked flag and spannedTextClicked
 * carry state at runtime only.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.spannableparse.RichTextParser;

/**
 * 可展开Text的Item
 */
public class ExpandItem extends TextItem {

    public static final int ACTION_EXPAND = 0;
    public static final int ACTION_DISMISS = 1;

    //展开后文字
    @SerializedName("textClicked")
    public String textClicked;

    //点击行为
    @SerializedName("expandAction")
    public int expandAction;

    public transient CharSequence spannedTextClicked;

    public transient boolean clicked;

    /**
     * Replaces the parent's parsing: only spannedTextClicked is filled, from textClicked. It runs
     * only when parseRichText is set and the inherited text is non-empty; parseHtml is not
     * consulted.
     */
    @Override
    public void parseSpannable(PageContext pageContext, boolean parseRichText, boolean parseHtml) {
        if(parseRichText && !TextUtils.isEmpty(text)){
            spannedTextClicked = RichTextParser.parseBlogContent(pageContext, textClicked,
                    null);
        }
    }

}
