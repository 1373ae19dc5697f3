/*
 * A card at the top of a detail screen with an icon, a title, an optional description and an
 * optional action button, filled from an ExtendHeadInfo. bindHeadInfo hides the whole card for
 * null input and keeps the last non-null info in headInfo2. A tap on the card that no child
 * consumes opens that info's scheme through the router and logs a statistics event.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.model.ExtendHeadInfo;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

public class DetailHeaderInfoCardView extends RelativeLayout implements View.OnClickListener {
    private RoundedImageView avatarImage;

    private TextView titleText;
    private TextView descText;
    private CommonButton actionButton;
    /**
     * Last info bound; it stays null until a non-null bind, and a later null bind hides the card
     * without clearing it.
     */
    private ExtendHeadInfo headInfo2;

    public DetailHeaderInfoCardView(Context context) {
        this(context, null);
    }

    public DetailHeaderInfoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailHeaderInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_header_info_follow_card_view, this);
        avatarImage = findViewById(R.id.detail_header_info_avatar);
        titleText = findViewById(R.id.detail_header_info_title);
        descText = findViewById(R.id.detail_header_info_desc);
        actionButton = findViewById(R.id.detail_header_info_button);
        setOnClickListener(this);
    }

    public void bindHeadInfo(ExtendHeadInfo headInfo) {
        if (headInfo == null) {
            // bindHeadInfo never sets this view back to VISIBLE, so after a null bind the card
            // stays GONE until a caller changes its visibility.
            setVisibility(View.GONE);
            return;
        }

        headInfo2 = headInfo;

        String url = headInfo.getIcon();
        String title = headInfo.getTitle();
        String desc = headInfo.getDesc();
        CommonButtonJson buttonModel = headInfo.getButton();

        // The icon URL goes to the image loader as is, cropped to fill the rounded view.
        ImageManager.builder(getContext()).setUrl(url).setScaleMode(ScaleMode.CENTER_CROP).display(avatarImage);

        titleText.setText(title);
        // An empty or null description is GONE so it takes no space.
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        // Without a button model the button is GONE; with one it is bound and shown.
        if (buttonModel != null) {
            actionButton.bindModel(buttonModel);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // Nothing happens when no info is bound or its scheme is empty; otherwise the scheme
            // is parsed as a URI and routed with this app's package name, and the event is logged
            // after routing starts.
            if (headInfo2 != null && !TextUtils.isEmpty(headInfo2.getScheme())) {
                RouterManager.getInstance()
                        .routeToUri(Uri.parse(headInfo2.getScheme()))
                        .setPackageName(getContext().getPackageName())
                        .go(getContext());
                StatisticsLogger.logEvent(getContext(), "2917");
            }
        }
    }
}
