/*
 * Holds a post's card list together with its styled text and text layouts, each in a main and an
 * alternate form. The text and layout fields are marked `transient`, so any serialization that
 * honours the keyword skips them, and they must be rebuilt afterwards.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.Layout;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContentLayouts {

    private List<MblogCard> mblogCards;

    private transient SpannableStringBuilder spannableText;
    private transient SpannableStringBuilder spannableTextAlt;

    private transient Layout layout;
    private transient Layout altLayout;

    public List<MblogCard> getMblogCards() {
        // Creates an empty list on first read, so callers never get null. A list cleared with
        // `setMblogCards(null)` comes back empty on the next read.
        if (mblogCards == null) {
            mblogCards = new ArrayList<MblogCard>(0);
        }
        return mblogCards;
    }

    public void setMblogCards(List<MblogCard> urlList) {
        this.mblogCards = urlList;
    }

    public SpannableStringBuilder getSpannableText() {

        if (spannableText == null) return null;
        // With at least one card, the caller gets a fresh copy, so edits to it leave the stored
        // text alone. With no cards, the stored builder itself is returned and edits are shared.
        return getMblogCards().size() > 0 ? new SpannableStringBuilder(spannableText) : spannableText;
    }

    public void setSpannableText(SpannableStringBuilder data) {
        this.spannableText = data;
    }

    public SpannableStringBuilder getSpannableTextAlt() {
        if (spannableTextAlt == null) return null;
        return getMblogCards().size() > 0 ? new SpannableStringBuilder(spannableTextAlt) : spannableTextAlt;
    }

    public void setSpannableTextAlt(SpannableStringBuilder data) {
        this.spannableTextAlt = data;
    }


    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Layout getAltLayout() {
        return altLayout;
    }

    public void setAltLayout(Layout layout) {
        this.altLayout = layout;
    }

}
