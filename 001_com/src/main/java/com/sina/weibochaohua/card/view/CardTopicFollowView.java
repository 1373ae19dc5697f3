/*
 * Shows a topic follow card made of an avatar, a title, a description row and an optional
 * CommonButton. The avatar's corners are round or slightly rounded, depending on the model's
 * picture type. The description row holds small round pictures followed by single-line text.
 * createContentView inflates the layout and caches its child views, and onBind casts the card info
 * to CardTopicFollow and fills each part. onBind also installs a card click listener that calls
 * onCardClick and reports the model's action log to StatisticsLogger when it parses as JSON. The
 * button writes each model it returns back into the card, so a later bind shows the updated
 * button.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.card.model.CardTopicFollow;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题关注卡片
 */

public class CardTopicFollowView extends BaseCardView {

    private CardTopicFollow model;
    /**
     * 60dp in pixels, computed once per class; it is used both as the image load size and to
     * derive the round corner radius.
     */
    private static final int avatarSize = DensityUtils.dp2px(60.0F);
    /**
     * 17dp size of each description picture; half of it as the corner radius makes each picture a
     * circle.
     */
    private static final int picSize = DensityUtils.dp2px(17.0F);
    private RoundedImageView avatarView;
    private CommonButton actionButton;
    private TextView titleView;
    private LinearLayout descLayout;

    public CardTopicFollowView(PageContext context) {
        super(context);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        // Clears all four card margins.
        setCardMargins(0, 0, 0, 0);
    }

    @Override
    protected View createContentView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.card_topic_follow_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void bindCard(PageCardInfo cardInfo) {
        super.bindCard(cardInfo);
        // Padding is zeroed after super.bindCard, so zero is the value in effect once binding
        // ends.
        setPadding(0, 0, 0, 0);
    }

    private void bindViews(View itemView) {
        // Each view field is looked up once here from the inflated layout and reused on every
        // bind.
        if (itemView != null) {
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avartar_view);
            actionButton = (CommonButton) itemView.findViewById(R.id.common_button);
            titleView = (TextView) itemView.findViewById(R.id.card_title);
            descLayout = (LinearLayout) itemView.findViewById(R.id.descs_layout);

        }
    }

    @Override
    protected void onBind() {
        if (cardInfo != null) {
            model = (CardTopicFollow) cardInfo;
            loadAvatar(model.getPicUrl());
            titleView.setText(model.getTitle());
            populateDesc(model);
            bindButton(model);

            // A new listener replaces the previous one on every bind; it reads the model field at
            // click time, so it reports the card bound last.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                    if (model.getActionlog() != null){
                        JSONObject act_log = null;
                        try {
                            // Malformed JSON is printed and leaves act_log null, so nothing is
                            // logged.
                            act_log = new JSONObject(model.getActionlog());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (act_log != null) {
                            StatisticsLogger.logEventWithParams(wcfContext.getActivity(), null,act_log);
                        }
                    }
                }
            });
        }
    }

    private void loadAvatar(final String avatar) {

        // onBind assigns model before calling this method, so during a normal bind the radius
        // branch always runs.
        if (model != null) {
            float cornerRadius;
            if ("round".equals(model.getPicType())) {
                // A "round" type gives half the avatar size, e.g. 120px at density 2 gives 60, a
                // full circle; any other type, null included, gives 6dp corners.
                cornerRadius = avatarSize / 2;
            } else {
                cornerRadius = DensityUtils.dp2px(6.0F);
            }
            avatarView.setCornerRadius(cornerRadius);
        }

        ImageManager.builder(getContext())
                .load(avatar)
                .size(avatarSize, avatarSize)
                .into(avatarView);
    }

    private void populateDesc(CardTopicFollow model) {
        // Cleared first so that rebinding does not append to the previous card's pictures and
        // text.
        descLayout.removeAllViews();
        List<String> pics = model.getPicItems();
        int picCount = 0;
        if (pics != null && 0 < pics.size()) {
            picCount = pics.size();
            for (int i = 0; i < picCount; i++) {
                RoundedImageView imageView = new RoundedImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setCornerRadius(picSize / 2.0f);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(picSize, picSize);
                // Leaves a 1dp gap after each picture.
                linearLayoutParams.rightMargin = DensityUtils.dp2px(1.0F);
                ImageManager.builder(getContext()).load(pics.get(i)).size(picSize, picSize).into(imageView);
                descLayout.addView(imageView, linearLayoutParams);
            }
        }
        TextView mDescView = new TextView(getContext());
        mDescView.setMaxLines(1);
        mDescView.setTextColor(getContext().getResources().getColor(R.color.common_gray_93));
        mDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mDescView.setText(model.getDesc());
        mDescView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The 3dp left margin separates the text from the pictures only when some were added; with
        // none, the text starts flush.
        if (picCount != 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(3.0F);
        } else {
            layoutParams.leftMargin = 0;
        }
        descLayout.addView(mDescView, layoutParams);
    }

    private void bindButton(final CardTopicFollow card) {
        // Set before either branch, so the button has the statistic context even when it ends up
        // hidden.
        actionButton.setStatisticContext(wcfContext);
        if (card.getButton() != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOperationListener(new BaseAction.EmptyListener() {
                @Override
                public void onResult(ButtonActionModel buttonActionModel, boolean success, Object data, Throwable cause) {
                    // Only a CommonButtonJson result replaces the card's button model, whatever
                    // the success flag says; any other data leaves the model as it was.
                    if (data instanceof CommonButtonJson && card != null) {
                        card.setButton((CommonButtonJson) data);
                    }
                }
            });
            actionButton.bindModel(card.getButton());
        } else {
            // With no button model the button is GONE, so it takes no space in the layout.
            actionButton.setVisibility(View.GONE);
        }
    }
}
