/*
 * Builds one tag bubble for a picture from pic_tag_item_layout, capping the label at half the
 * screen width. setPicTag picks the background and padding by which half of the image the tag sits
 * in. PicTagView reads the tag's relative position back through getPositionValue.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.models.PicTag;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

public class PicTagItemView extends LinearLayout {

    private PicTag picTag;
    private TextView tagContent;
    private Context context;

    public PicTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PicTagItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pic_tag_item_layout, this, true);
        tagContent = (TextView) findViewById(R.id.picTagItemContent);
        int screenWidth = WeiboUtils.getScreenWidth(context);
        // The label is capped at half the screen width.
        tagContent.setMaxWidth(screenWidth / 2);
    }

    public void setPicTag(PicTag picTag) {
        this.picTag = picTag;
        // A null tag or one with an empty name leaves the view as inflated, and the enabled state
        // is not changed.
        if (this.picTag != null && !TextUtils.isEmpty(this.picTag.getTagName())) {
            final int paddingMin = DensityUtils.dpToPx(4.0F);
            final int paddingMax = DensityUtils.dpToPx(34.0F);
            tagContent.setText(this.picTag.getTagName());
            setEnabled(this.picTag.isClickable());
            // Tags at or left of the image's horizontal middle get the right-pointing background,
            // with the 34dp padding on their left side. Other tags get it mirrored.
            if (this.picTag.getPosX() <= 0.5f) {
                tagContent.setBackgroundResource(R.drawable.preview_tag_right);
                tagContent.setPadding(paddingMax, paddingMin, paddingMin, paddingMin);
            } else {
                tagContent.setBackgroundResource(R.drawable.preview_tag_left);
                tagContent.setPadding(paddingMin, paddingMin, paddingMax, paddingMin);
            }
        }
    }

    /**
     * Returns the relative x and y stored on the tag. setPicTag must have been given a non-null
     * tag first.
     */
    public float[] getPositionValue() {
        return new float[]{picTag.getPosX(), picTag.getPosY()};
    }
}
