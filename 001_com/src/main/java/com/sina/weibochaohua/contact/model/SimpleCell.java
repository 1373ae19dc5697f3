/*
 * Gson model for a divider cell of type 0, whose style carries the divider colour and size;
 * provideStyle hands that style to cell views.
 */
package com.sina.weibochaohua.contact.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.models.BaseCell;
import com.sina.weibochaohua.foundation.view.cellview.Style;

public class SimpleCell extends BaseCell {

    @SerializedName("style")
    public SimpleCellStyle style;

    @Override
    public int getCellType() {
        return 0;
    }

    @Override
    public Style provideStyle() {
        return this.style;
    }

    public static class SimpleCellStyle extends Style {
        @SerializedName("dividerColor")
        public String dividerColor;
        @SerializedName("dividerHeight")
        public float dividerHeight = Float.MIN_VALUE;
        @SerializedName("dividerWidth")
        public float dividerWidth = Float.MIN_VALUE;
        /**
         * Starts at Integer.MIN_VALUE and keeps the last colour parsed from dividerColor.
         */
        private int dividerColorInt = Integer.MIN_VALUE;

        public SimpleCellStyle() {
        }

        public int getDividerColorInt() {
            int result;
            // Re-parses on every call while dividerColor is set; with it empty, the previous parse
            // result, or Integer.MIN_VALUE, is returned.
            if (!TextUtils.isEmpty(this.dividerColor)) {
                this.dividerColorInt = parseColor(this.dividerColor);
                result = this.dividerColorInt;
            } else {
                result = this.dividerColorInt;
            }

            return result;
        }
    }
}
