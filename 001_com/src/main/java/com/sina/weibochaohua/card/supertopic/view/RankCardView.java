/*
 * A card view that renders a BottomCard model: a title with a remark, a description with a row of
 * small avatars, and an icon button. initView inflates and looks up the views once, and bind fills
 * them. bind also attaches three click targets: the whole card, the contribute row and the button.
 * Each target logs its own statistics event and opens a scheme taken from the card. The button
 * also requires a logged-in user.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.card.supertopic.models.BottomCard;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.items.view.AvatarView;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;

import java.util.List;

public class RankCardView extends RelativeLayout {
    private Context context;

    private TextView titleRankView;
    private TextView remarkView;

    private TextView descView;
    private LinearLayout headerImagesLayout;
    private LinearLayout contributeLayout;

    private ImageView btnImageView;
    private TextView btnTextView;
    private View btnLayout;

    public RankCardView(Context context) {
        super(context);
        initView(context);
    }

    public RankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor funnels here. The layout is inflated into this view itself, so the
     * findViewById lookups below resolve against it and depend on the ids in that layout.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.ly_head_card, this);

        titleRankView = (TextView) findViewById(R.id.txt_title_rank);
        remarkView = (TextView) findViewById(R.id.txt_title_remark);

        descView = (TextView) findViewById(R.id.txt_card_desc);
        headerImagesLayout = (LinearLayout) findViewById(R.id.ly_header_images);
        contributeLayout = (LinearLayout) findViewById(R.id.ly_contribute);

        btnImageView = (ImageView) findViewById(R.id.img_btn);
        btnTextView = (TextView) findViewById(R.id.txt_btn);

        btnLayout = findViewById(R.id.ly_btn);
    }

    /**
     * A null card leaves the view exactly as it was, including any listeners from an earlier bind.
     * The listeners capture the card passed in, so each bind replaces them with ones that point at
     * the new model.
     */
    public void bind(final BottomCard card) {
        if (card != null) {

            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsLogger.logEvent(getContext(), "2905");
                    SchemeHelper.open(getContext(), card.getTitleScheme());
                }
            });

            titleRankView.setText(card.getTitle());
            remarkView.setText(card.getTitleDesc());

            descView.setText(card.getDesc());
            // Clearing the avatars from a previous bind keeps a rebind from appending a second
            // row.
            headerImagesLayout.removeAllViews();
            List<String> descIcons = card.getDescIcons();
            if (descIcons != null) {
                int length = descIcons.size();
                for (int i = 0; i < length; i++) {
                    String icon = descIcons.get(i);
                    AvatarView avatarView = new AvatarView(this.context);
                    // the first three avatars carry a rank tag, the fourth gets a shade
                    Drawable defaultImage = null;
                    // Indexes past 3 match no case. From the fifth icon on, an avatar gets neither
                    // a tag drawable nor the shade placeholder, and defaultImage stays null.
                    switch (i) {
                        case 0:
                            defaultImage = getResources().getDrawable(R.drawable.tag1);
                            break;
                        case 1:
                            defaultImage = getResources().getDrawable(R.drawable.tag2);
                            break;
                        case 2:
                            defaultImage = getResources().getDrawable(R.drawable.tag3);
                            break;
                        case 3:
                            avatarView.setPlaceholderResource(R.drawable.avatar_shade);
                            break;
                    }
                    avatarView.loadStyledAvatar(null, icon, -1, defaultImage);
                    // Each avatar is a 20dp square with a 7dp gap to its right. At density 3.0
                    // that is 60px plus a 21px margin, so four icons take 324px, counting the
                    // trailing margin.
                    int px = DensityUtils.dp2px(20f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
                    avatarView.setAvatarSize(px, px);
                    params.rightMargin = DensityUtils.dp2px(7f);
                    headerImagesLayout.addView(avatarView, params);
                }
            }

            contributeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsLogger.logEvent(getContext(), "2906");
                    SchemeHelper.open(getContext(), card.getDescScheme());
                }
            });

            // The button icon loads by URL through ImageManager into the existing ImageView, and
            // its title is set from the same card.
            ImageManager.builder(this.context).load(card.getBtnIcon()).into(btnImageView);
            btnTextView.setText(card.getBtnTitle());

            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a current user, the tap only launches login and returns, so neither
                    // the event nor the scheme fires. The user has to tap again after logging in.
                    if (LoginUtils.getCurrentUser() == null) {
                        LoginUtils.launchLogin(RankCardView.this.context);
                        return;
                    }
                    StatisticsLogger.logEvent(getContext(), "2907");
                    SchemeHelper.open(getContext(), card.getBtnScheme());
                }
            });

        }
    }


}
