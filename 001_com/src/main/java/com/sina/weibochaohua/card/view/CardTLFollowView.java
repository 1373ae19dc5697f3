/*
 * Shows a timeline follow card: a portrait (a loaded picture or the user's avatar), a title, a
 * description and a follow button, all inside content inflated from the timeline view stub. onBind
 * fills these from a CardTimeLineFollow, preferring followPic over the avatar and followTitle over
 * the user's screen name. onMeasure measures twice so the two text views can be capped to the
 * width left beside the portrait and the button. Clicks on the avatar open its scheme; clicks on
 * the card go to the default card click.
 */
package com.sina.weibochaohua.card.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.card.model.CardTimeLineFollow;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

/**
 * 时间轴 - 关注人卡片
 */

public class CardTLFollowView extends CardBaseTimeLView implements View.OnClickListener {

    private View portraitLayout;
    private WBAvatarView avatarView3;
    private RoundedImageView roundImage;
    private TextView followTitleView;
    private TextView followDescView;
    private CommonButton followButton;
    private CardTimeLineFollow followCard;
    private View contentView2;
    /**
     * Read from a dimension in bindViews and added to the button width when onMeasure works out
     * the space left for the texts.
     */
    private int buttonMarginRight;

    public CardTLFollowView(PageContext pageContext) {
        super(pageContext);
    }

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0,DensityUtils.toPixels(18),0,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass supplies the measured widths the cap needs; the second pass measures
        // again with the new max widths in place.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = contentView2.getMeasuredWidth();
        int portraitWidth = 0;
        if (portraitLayout.getVisibility() == View.VISIBLE) portraitWidth = portraitLayout.getMeasuredWidth();
        int commonButtonWidth = 0;
        if (followButton.getVisibility() == View.VISIBLE) commonButtonWidth = followButton.getMeasuredWidth() + buttonMarginRight;
        // A hidden portrait or button counts as zero. Example: content 600 px, portrait 120 px,
        // button 160 px plus a 24 px margin leaves 296 px for each text.
        int maxWidth = w - portraitWidth - commonButtonWidth;
        followTitleView.setMaxWidth(maxWidth);
        followDescView.setMaxWidth(maxWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void initExtraViews() {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.timeline_viewstub);
        viewStub.setLayoutResource(R.layout.card_tl_follow_content);
        // The layout resource must be set before inflate; the inflated root is kept as the width
        // reference for onMeasure.
        contentView2 = viewStub.inflate();

        portraitLayout = rootView.findViewById(R.id.follow_portrait_layout);
        roundImage = (RoundedImageView)rootView.findViewById(R.id.follow_round_iv);
        avatarView3 = (WBAvatarView) rootView.findViewById(R.id.follow_avatar);

        followTitleView = (TextView) rootView.findViewById(R.id.card_follow_tv1);
        followDescView = (TextView) rootView.findViewById(R.id.card_follow_tv2);
        followButton = (CommonButton) rootView.findViewById(R.id.card_f_common_button);
        // The avatar and the card itself share this view as listener; onClick tells them apart by
        // the view passed in.
        avatarView3.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        setBackgroundColor(getResources().getColor(R.color.white));
        buttonMarginRight = (int) getContext().getResources().getDimension(R.dimen.tl_follow_button_margin_r);
    }

    @Override
    protected void onBind() {
        super.onBind();
        // On a missing or wrong model, the views and followCard keep what the previous bind set.
        if (cardInfo == null || !(cardInfo instanceof CardTimeLineFollow)) return;

        followCard = (CardTimeLineFollow) cardInfo;

        if (!TextUtils.isEmpty(followCard.followPic)) {
            roundImage.setVisibility(View.VISIBLE);
            avatarView3.setVisibility(View.GONE);
            Glide.with(getContext()).load(followCard.followPic).into(roundImage);
        } else {
            roundImage.setVisibility(View.GONE);
            avatarView3.setVisibility(View.VISIBLE);
            avatarView3.setAvatarVUserInfo(followCard.user);
            avatarView3.loadAvatarFromInfo(followCard.user, IAvatarUrlInterface.AvatarUrlType.LARGE);
        }

        // With no followTitle the user's screen name is used; if that is also missing, the title
        // text is left unchanged.
        if (TextUtils.isEmpty(followCard.followTitle)) {
            if (followCard.user != null && !TextUtils.isEmpty(followCard.user.getScreenName())) {
                followTitleView.setText(followCard.user.getScreenName());
            }
        } else {
            followTitleView.setText(followCard.followTitle);
        }
        followDescView.setText(followCard.followDesc);
        followButton.setStatisticContext(wcfContext);
        followButton.bindModel(followCard.commonButtonModel);

        // The 64 by 30 button size is applied only when the button is visible after bindModel.
        if (followButton.getVisibility() == View.VISIBLE){
            followButton.setButtonViewSize(DensityUtils.toPixels(64),DensityUtils.toPixels(30));
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks before the first successful bind are ignored.
        if (followCard == null) return;
        if (v == avatarView3) {
            if (!TextUtils.isEmpty(followCard.avatarScheme)){
                SchemeHelper.open(getContext(), followCard.avatarScheme);
            }
        }else{
            onDefaultClick();
        }

    }
}
