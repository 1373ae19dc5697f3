/*
 * Text model holding plain text, HTML text, a numberFormat flag, time fields, an action and the
 * transient spannedText. parseSpannable or highlight fills spannedText. ItemBinder.bindText shows
 * spannedText in preference to text, and count-formats text only when numberFormat is 1.
 */
package com.sina.weibochaohua.foundation.items.models;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.spannableparse.RichTextParser;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.Serializable;

/**
 * 文本Item
 */
public class TextItem implements Serializable {

    private static final long serialVersionUID = 5238500783805082445L;

    public static final int NUMBER_FORMAT_NONE = 0;
    public static final int NUMBER_FORMAT_VALID = 1;

    @SerializedName("text")
    public String text;

    @SerializedName("textHtml")
    public String textHtml;

    @SerializedName("action")
    public CommonAction action;

    //0或者null：原文本；1：格式化数字
    @SerializedName("numberFormat")
    public int numberFormat;

    @SerializedName("timeFormat")
    public String timeFormat;

    @SerializedName("time")
    public String time;

    /**
     * Transient, so it is not serialized; it is null until parseSpannable or highlight sets it and
     * must be rebuilt after deserialization.
     */
    public transient CharSequence spannedText;

    public CommonAction provideAction(){
        return action;
    }

    /**
     * Rich-text parsing of text takes precedence; HTML is used only when rich text is off or text
     * is empty. If neither case applies, spannedText keeps its previous value.
     */
    public void parseSpannable(PageContext pageContext, boolean parseRichText, boolean parseHtml) {
        if(parseRichText && !TextUtils.isEmpty(text)){
            spannedText = RichTextParser.parseBlogContent(pageContext, text, null);
        }else if(parseHtml && !TextUtils.isEmpty(textHtml)){
            spannedText = Html.fromHtml(textHtml);
        }
    }

    /**
     * Colours the first occurrence of content red and replaces any earlier spannedText. For
     * example, with text "hello world" and content "world", start is 6 and end is 11. No match
     * leaves spannedText unchanged; a null content makes indexOf throw.
     */
    public void highlight(String content) {
        if (!TextUtils.isEmpty(text)) {
            int startIndex = text.indexOf(content);
            if(startIndex!=-1) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                int endIndex = startIndex + content.length();
                ForegroundColorSpan cs = new ForegroundColorSpan(Color.RED);
                ssb.setSpan(cs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannedText = ssb;
            }
        }
    }


}
