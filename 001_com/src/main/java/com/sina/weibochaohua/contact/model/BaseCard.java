/*
 * Base for layout cards deserialized by Gson with a type, id, cells and extras, which turn
 * themselves into vlayout LayoutHelpers. getLayoutHelper lets a subclass build or reuse a helper
 * through convertLayoutHelper, then applies the card style's background colour and, if a
 * background image URL is set, a bind listener that loads that image. The result is cached in
 * mLayoutHelper unless mRetainLayout is false, and the cached helper is fed back to
 * convertLayoutHelper on the next call.
 */
package com.sina.weibochaohua.contact.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.Range;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.contract.StyleProvider;
import com.sina.weibochaohua.foundation.models.BaseCell;
import com.sina.weibochaohua.foundation.view.cellview.Style;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCard implements StyleProvider, Serializable {

    private final static String TAG = "Card";

    private static final long serialVersionUID = -6071986117689911431L;

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_LINEAR = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_STAGGERED = 4;

    @SerializedName("type")
    public int type;

    @SerializedName("id")
    public String id;

    @SerializedName("cells")
    public List<BaseCell> cells = new ArrayList<>();

    @SerializedName("extras")
    public ExtraJSONObject extras = new ExtraJSONObject();

    /**
     * Transient fields are left out of serialization; after Java deserialization they hold default
     * values (null, false), not these initializers.
     */
    public transient Range<Integer> range;

    public transient LayoutHelper mLayoutHelper = null;
    public transient boolean mRetainLayout = true;

    public List<BaseCell> getCells() {
        return cells;
    }

    private static class BackgroundColorListener implements BaseLayoutHelper.LayoutViewUnBindListener {
        private Style style;

        public BackgroundColorListener(Style style) {
            this.style = style;
        }

        @Override
        public void onUnbind(View view, BaseLayoutHelper helper) {

        }
    }

    private static class BackgroundImageListener implements BaseLayoutHelper.LayoutViewBindListener {
        private Style style;

        public BackgroundImageListener(Style style) {
            this.style = style;
        }

        @Override
        public void onBind(View view, BaseLayoutHelper helper) {
            // Only an ImageView layout view can take the image; other views keep just the
            // background colour set in getLayoutHelper.
            if (this.style != null && !TextUtils.isEmpty(this.style.bgImgUrl) && view instanceof ImageView) {
                ImageManager.builder(view.getContext()).load(this.style.bgImgUrl).into((ImageView) view);
            }

        }
    }

    /**
     * Cards to Layout Helper
     * @param helper the previously created layout helper
     * @return LayoutHelper
     */
    public abstract LayoutHelper convertLayoutHelper(LayoutHelper helper);

    public abstract int getCardType();

    public final LayoutHelper getLayoutHelper() {
        // Passing the stored helper lets the subclass reuse it; on the first call it is null.
        LayoutHelper layoutHelper = this.convertLayoutHelper(this.mLayoutHelper);
        Style style = this.provideStyle();
        // A helper that isn't a BaseLayoutHelper is returned without any style applied.
        if (style != null && layoutHelper != null && layoutHelper instanceof BaseLayoutHelper) {
            BaseLayoutHelper baseHelper = (BaseLayoutHelper) layoutHelper;
            baseHelper.setBgColor(style.getBgColorInt());
            if (!TextUtils.isEmpty(style.bgImgUrl)) {
                baseHelper.setLayoutViewBindListener(new BackgroundImageListener(style));
                baseHelper.setLayoutViewUnBindListener(new BackgroundColorListener(style));
            } else {
                // Clearing both listeners stops a reused helper from still loading an image from
                // an earlier style.
                baseHelper.setLayoutViewBindListener((BaseLayoutHelper.LayoutViewBindListener) null);
                baseHelper.setLayoutViewUnBindListener((BaseLayoutHelper.LayoutViewUnBindListener) null);
            }
        }

        // When mRetainLayout is false the new helper is returned but not stored.
        if (this.mRetainLayout) {
            this.mLayoutHelper = layoutHelper;
        }

        return layoutHelper;
    }
}
