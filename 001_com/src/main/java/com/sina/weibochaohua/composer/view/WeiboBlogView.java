/*
 * Shows the cover image, title and text of a post being forwarded, taken from a ForwardAccessory.
 * bindAccessory stores the accessory, passes its picture URL, title and content to setData, then
 * refreshes the page. getAccessory returns the same stored object. The view always reports itself
 * as valid and as having input.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.send.data.ForwardAccessory;

/**
 * 转发微博封面View
 */
public class WeiboBlogView extends AccessoryView<ForwardAccessory> {

    private TextView contentView;
    private TextView titleView;
    private ImageView coverImage;
    private ForwardAccessory accessory;
    private boolean hasPendingData = false;

    public WeiboBlogView(Context context) {
        // The two shorter constructors chain to the three-argument one, so setupViews runs exactly
        // once.
        this(context, null);
    }

    public WeiboBlogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiboBlogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // The layout is inflated with this view as its parent and attached to it, so the lookups
        // below search the inflated content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.composer_weibo_blog_layout, this, true);
        coverImage = (ImageView) view.findViewById(R.id.composer_wb_image);
        titleView = (TextView) view.findViewById(R.id.composer_wb_title);
        contentView = (TextView) view.findViewById(R.id.composer_wb_content);
    }

    public void setData(String picUrl, String title, String content) {
        // An empty URL hides the cover image. Otherwise the image loader fetches the picture into
        // the cover view.
        if (TextUtils.isEmpty(picUrl)) {
            coverImage.setVisibility(GONE);
        } else {
            ImageManager.builder(getContext()).load(picUrl).into(coverImage);
        }
        // An empty title hides the title view, but its text is still set below.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        }
        titleView.setText(title);
        contentView.setText(content);
    }

    @Override
    public int getViewType() {
        // View type 3 marks this forward view; the picture view returns 0.
        return 3;
    }

    @Override
    public ForwardAccessory getAccessory() {
        return accessory;
    }

    @Override
    public void bindAccessory(ForwardAccessory forwardFeed) {
        this.accessory = forwardFeed;
        // The accessory must not be null, because its fields are read right away.
        setData(accessory.forwardBlogPic, accessory.forwardBlogTitle, accessory.forwardBlogContent);
        refreshPage();
    }

    @Override
    public boolean isContentValid() {
        return true;
    }

    @Override
    public boolean hasTextInput() {
        return true;
    }
}
