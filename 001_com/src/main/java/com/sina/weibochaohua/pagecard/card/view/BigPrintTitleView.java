/*
 * A title row inflated from page_big_print_title, made of a type icon and a UserStructTextView.
 * bindUserInfo passes the text and user straight to the text view, and loadTypeIcon hides the icon
 * for an empty URL or loads it into the icon otherwise. onMeasure runs the normal layout pass
 * first and then measures the text view again, so that it fits beside the icon.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;

public class BigPrintTitleView extends RelativeLayout {

    private static final String TAG = BigPrintTitleView.class.getSimpleName();


    private String content;
    private String iconUrl;
    private JsonUserInfo userInfo;
    private UserStructTextView userTextView;
    private ImageView typeIcon;
    private int iconSpacing;

    public BigPrintTitleView(Context context) {
        super(context);
        initView();
    }

    public BigPrintTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BigPrintTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_big_print_title, this);
        typeIcon = (ImageView) findViewById(R.id.iv_type_icon);
        userTextView = (UserStructTextView) findViewById(R.id.user_text_view);
        // The horizontal space kept free for the icon's gap when onMeasure narrows the text view.
        iconSpacing = DensityUtils.dipToPx(20);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that typeIcon has a measured width to subtract. The container's own
        // measured size comes from this pass and is not recomputed after the second measure below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (userTextView.getVisibility() == View.VISIBLE) {
            // The text may be narrower but never wider than what is left. For example, a 1080px
            // width with a 60px icon and a 60px spacing (20dp at density 3) caps the text at
            // 960px. Its height is UNSPECIFIED, so it can grow as tall as it needs.
            int textViewWidthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth - typeIcon.getMeasuredWidth() - iconSpacing, View.MeasureSpec.AT_MOST);
            int textViewHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.UNSPECIFIED);
            userTextView.measure(textViewWidthSpec, textViewHeightSpec);
        }
    }


    public void bindUserInfo(String text, JsonUserInfo userInfo) {
        this.content = text;
        this.userInfo = userInfo;

        userTextView.bindContent(text, userInfo);
    }

    public void loadTypeIcon(String url) {
        this.iconUrl = url;
        // A null or empty URL removes the icon from the layout with GONE rather than leaving a
        // blank gap.
        if (TextUtils.isEmpty(url)) {
            typeIcon.setVisibility(View.GONE);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
            ImageManager.builder(getContext()).setUrl(url).display(typeIcon);
        }
    }
}
