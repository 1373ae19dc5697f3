/*
 * Gson model for a user row of cell type 3: avatar, title, content, description, option and button
 * items plus a style that provideStyle exposes to cell views. highlightText passes a search term
 * to the title only.
 */
package com.sina.weibochaohua.contact.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.items.models.OptionItem;
import com.sina.weibochaohua.foundation.items.models.PortraitItem;
import com.sina.weibochaohua.foundation.items.models.TextItem;
import com.sina.weibochaohua.foundation.models.CommonBaseCell;
import com.sina.weibochaohua.foundation.view.cellview.Style;

public class UserInfoCell extends CommonBaseCell {
    @SerializedName("portrait")
    public PortraitItem portrait;
    @SerializedName("title")
    public TextItem title;
    @SerializedName("content")
    public TextItem content;
    @SerializedName("desc")
    public TextItem desc;
    @SerializedName("option")
    public OptionItem option;
    @SerializedName("button")
    public ButtonItem button;
    @SerializedName("style")
    public UserInfoCell.UserInfoStyle style;

    @Override
    public int getCellType() {
        return 3;
    }

    @Override
    public Style provideStyle() {
        return this.style;
    }

    public void highlightText(String text) {
        // Without a title nothing is highlighted; content and description are never touched.
        if (this.title != null) {
            this.title.highlight(text);
        }

    }

    public static class UserInfoStyle extends Style {

        /**
         * Colour given as a string and kept as received, unparsed here.
         */
        @SerializedName("titleTextColor")
        public String titleTextColor;

    }
}
