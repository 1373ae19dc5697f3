/*
 * Shows one of three header layouts for a card list page: a 170-unit header with two counters, a
 * 284-unit profile layout, or a 332-unit profile layout with follow and private-letter buttons.
 * initViews inflates all three, scales each from a 375-wide design to the screen width and hides
 * them. bindCard then picks one from the head card's data type and its follow button, and records
 * the choice in profileType. setRootView grows the chosen layout by 0.4 of an offset, and
 * animateHeight eases it back to its stored resting height. Both act on whatever profileType
 * bindCard last set.
 */
package com.sina.weibochaohua.page.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.model.ImmersiveHeadCard;

public class ImmersiveHeaderView extends FrameLayout {

    /**
     * Last card bound into the visible layout. bindCard compares new values against it to skip
     * reloads and clears it whenever the layout type changes. The compact header's click handler
     * reads its scheme.
     */
    private CardList currentCard = null;

    private WBAvatarView userAvatarView;
    private ImageView bgAvatarImage;
    private TextView titleText, mineDes1, mineDes2, mineDes3, mineDes4, mineDes5;
    private ImageView maskImage;


    private View otherProfileView;
    private ImageView otherProfileBgImage;
    private WBAvatarView otherProfileAvatarView;
    private ImageView otherProfileGenderImage;
    private TextView otherProfileTitle, otherProfileDesc, otherProfileDes1, otherProfileDes2, otherProfileDes3, otherProfileDes4, otherProfileDes5;
    private CommonButton followButton;
    private CommonButton privateLetterButton;


    private View myProfileView;
    private ImageView myProfileBgImage;
    private WBAvatarView myProfileAvatarView;
    private ImageView myProfileGenderImage;
    private TextView myProfileTitle, myProfileDesc, myProfileDes1, myProfileDes2, myProfileDes3, myProfileDes4, myProfileDes5;

    private View mineHeaderView;

    /**
     * Resting heights of the three layouts, captured once in initViews from the screen-scaled
     * layout params. setRootView stretches from them and animateHeight returns to them.
     */
    private int headerHeight;
    private int myProfileHeight;
    private int otherProfileHeight;
    /**
     * Target and view of the running height animation. The update listener reads these fields on
     * every frame rather than copies of them.
     */
    private int targetHeight = 0;
    private View currentView;
    /**
     * Set only by the PageContext constructor, after initViews has run, and handed to both buttons
     * in bindCard. It stays null when another constructor is used.
     */
    private PageContext statContext;

    public ImmersiveHeaderView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ImmersiveHeaderView(PageContext context) {
        // Inflation uses the page's activity as the context, so statContext is assigned only after
        // the whole view tree exists.
        this(context.getActivity());
        statContext = context;
    }

    public ImmersiveHeaderView(Context context) {
        this(context, null);
    }

    public ImmersiveHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this FrameLayout and returns
        // this view itself, so the lookups below search the merged tree.
        View rootView = inflater.inflate(R.layout.immersive_header_view_layout,
                this);

        mineHeaderView = rootView.findViewById(R.id.mine_ly_header);
        FrameLayout.LayoutParams bpm = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                scaledHeight(375, 170));
        mineHeaderView.setLayoutParams(bpm);
        // Clicks do nothing until a compact-header card has been bound. After that they log an
        // event and open the scheme of the most recently bound head card.
        mineHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCard != null) {
                    StatisticsLogger.logEvent(getContext(), "2896");
                    SchemeHelper.open(getContext(), currentCard.getInfo().getImmersiveHeadCard().getScheme());
                }
            }
        });
        bgAvatarImage = (ImageView) rootView.findViewById(R.id.bg_avatar_img);

        userAvatarView = (WBAvatarView) rootView
                .findViewById(R.id.user_avatar);

        titleText = (TextView) rootView.findViewById(R.id.me_title);
        mineDes1 = (TextView) rootView.findViewById(R.id.me_des_1);
        mineDes2 = (TextView) rootView.findViewById(R.id.me_des_2);
        mineDes3 = (TextView) rootView.findViewById(R.id.me_des_3);
        mineDes4 = (TextView) rootView.findViewById(R.id.me_des_4);
        mineDes5 = (TextView) rootView.findViewById(R.id.me_des_5);
        maskImage = (ImageView) rootView.findViewById(R.id.mask_img);

        // Read back right after setLayoutParams, so this is the scaled value, for example 489 px
        // on a 1080 px wide screen.
        headerHeight = mineHeaderView.getLayoutParams().height;

        // All three layouts start hidden; only bindCard makes one visible.
        mineHeaderView.setVisibility(View.GONE);

        myProfileView = rootView.findViewById(R.id.ly_header_my_profile);
        FrameLayout.LayoutParams profileLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                scaledHeight(375, 284));
        myProfileView.setLayoutParams(profileLp);
        myProfileBgImage = (ImageView) rootView.findViewById(R.id.bg_img_my_profile);
        myProfileTitle = (TextView) rootView.findViewById(R.id.my_profile_title);
        myProfileGenderImage = (ImageView) rootView.findViewById(R.id.sex_img_my_profile);
        myProfileDesc = (TextView) rootView.findViewById(R.id.desc_tv_my_profile);
        myProfileDes1 = (TextView) rootView.findViewById(R.id.des_1_my_profile);
        myProfileDes4 = (TextView) rootView.findViewById(R.id.des_4_my_profile);
        myProfileDes3 = (TextView) rootView.findViewById(R.id.des_3_my_profile);
        myProfileAvatarView = (WBAvatarView) rootView.findViewById(R.id.user_avatar_my_profile);
        myProfileDes2 = (TextView) rootView.findViewById(R.id.des_2_my_profile);
        myProfileDes5 = (TextView) rootView.findViewById(R.id.des_5_my_profile);

        myProfileHeight = myProfileView.getLayoutParams().height;
        myProfileView.setVisibility(View.GONE);

        otherProfileView = rootView.findViewById(R.id.ly_header_other_profile);
        FrameLayout.LayoutParams other_profileLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                scaledHeight(375, 332));
        otherProfileView.setLayoutParams(other_profileLp);
        otherProfileBgImage = (ImageView) rootView.findViewById(R.id.bg_img_other_profile);
        otherProfileTitle = (TextView) rootView.findViewById(R.id.other_profile_title);
        otherProfileGenderImage = (ImageView) rootView.findViewById(R.id.sex_img_other_profile);
        otherProfileDesc = (TextView) rootView.findViewById(R.id.desc_tv_other_profile);
        otherProfileDes3 = (TextView) rootView.findViewById(R.id.des_3_other_profile);
        otherProfileAvatarView = (WBAvatarView) rootView.findViewById(R.id.user_avatar_other_profile);
        otherProfileDes1 = (TextView) rootView.findViewById(R.id.des_1_other_profile);
        otherProfileDes4 = (TextView) rootView.findViewById(R.id.des_4_other_profile);

        followButton = (CommonButton) rootView.findViewById(R.id.follow_common_button);
        privateLetterButton = (CommonButton) rootView.findViewById(R.id.pri_letter_common_button);

        otherProfileDes2 = (TextView) rootView.findViewById(R.id.des_2_other_profile);
        otherProfileDes5 = (TextView) rootView.findViewById(R.id.des_5_other_profile);

        otherProfileHeight = otherProfileView.getLayoutParams().height;

        otherProfileView.setVisibility(View.GONE);
    }

    // Scales a height designed for the given width to the current screen width.
    private int scaledHeight(int width, int height) {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Multiplying before dividing keeps precision in integer math. A 1080 px screen gives 1080
        // * 170 / 375 = 489 (489.6 truncated), 817 for 284 and 956 for 332.
        return screenWidth * height / width;
    }

    // 0: mine header, 1: my profile, 2: other profile
    private int profileType = -1;
    /**
     * A null head card hides all three layouts. Data type 3 shows the compact header. Data type 2
     * shows the layout with buttons when a follow button model exists, otherwise the one without.
     * Other data types leave the views, currentCard and profileType untouched, and the null case
     * also keeps currentCard and profileType. result and its info must be non-null.
     */
    public void bindCard(CardList result) {
        ImmersiveHeadCard immersiveHeadCard = result.getInfo().getImmersiveHeadCard();
        if (immersiveHeadCard == null) {
            mineHeaderView.setVisibility(View.GONE);
            myProfileView.setVisibility(View.GONE);
            otherProfileView.setVisibility(View.GONE);
        }
        else if (immersiveHeadCard.getData_type() == 3){
            mineHeaderView.setVisibility(View.VISIBLE);
            myProfileView.setVisibility(View.GONE);
            otherProfileView.setVisibility(View.GONE);

            // Switching layouts drops the previous card, so every field below is written fresh
            // instead of being diffed against values shown in another layout.
            if (profileType != 0) {
                currentCard = null;
            }
            profileType = 0;

            // Each field is compared with the previous card so unchanged avatars and blurred
            // covers are not reloaded. A null field compares as equal only to another null.
            if (currentCard == null || !TextUtils.equals(currentCard.getInfo().getImmersiveHeadCard().getProfile_image_url(), immersiveHeadCard.getProfile_image_url())) {
                JsonUserInfo userInfo = immersiveHeadCard.getJsonUserInfo();
                userAvatarView.loadAvatarFromInfo(userInfo, IAvatarUrlInterface.AvatarUrlType.LARGE);
                userAvatarView.setAvatarVUserInfo(userInfo);
            }
            if (currentCard == null || !TextUtils.equals(currentCard.getInfo().getImmersiveHeadCard().getCover_url(), immersiveHeadCard.getCover_url())) {
                ImageManager.builder(getContext()).load(immersiveHeadCard.getCover_url()).blur(25).into(bgAvatarImage);
            }

            if (currentCard == null || !TextUtils.equals(currentCard.getInfo().getImmersiveHeadCard().getName(), immersiveHeadCard.getName())) {
                titleText.setText(immersiveHeadCard.getName());
            }
            // Counts are compared with != and written out with String.valueOf.
            if (currentCard == null || currentCard.getInfo().getImmersiveHeadCard().getLeft_num() != immersiveHeadCard.getLeft_num()) {
                mineDes1.setText(String.valueOf(immersiveHeadCard.getLeft_num()));
            }
            if (currentCard == null || !TextUtils.equals(currentCard.getInfo().getImmersiveHeadCard().getLeft_text(), immersiveHeadCard.getLeft_text())) {
                mineDes2.setText(immersiveHeadCard.getLeft_text());
            }

            if (currentCard == null || currentCard.getInfo().getImmersiveHeadCard().getRight_num() != immersiveHeadCard.getRight_num()) {
                mineDes4.setText(String.valueOf(immersiveHeadCard.getRight_num()));
            }
            if (currentCard == null || !TextUtils.equals(currentCard.getInfo().getImmersiveHeadCard().getRight_text(), immersiveHeadCard.getRight_text())) {
                mineDes5.setText(immersiveHeadCard.getRight_text());
            }

            if (currentCard == null || !TextUtils.equals(currentCard.getInfo().getImmersiveHeadCard().getRight_text(), immersiveHeadCard.getRight_text())) {
                mineDes5.setText(immersiveHeadCard.getRight_text());
            }

            // The separator is rewritten on every bind, even when nothing else changed.
            mineDes3.setText("|");
            // Stored only after all comparisons, so each comparison runs against the previous
            // card.
            currentCard = result;
        }
        else if (immersiveHeadCard.getData_type() == 2) {
            if (immersiveHeadCard.getFollowButton() != null) {
                mineHeaderView.setVisibility(View.GONE);
                myProfileView.setVisibility(View.GONE);
                otherProfileView.setVisibility(View.VISIBLE);
                if (profileType != 2) {
                    currentCard = null;
                }
                profileType = 2;
                // Only the blurred cover is diffed here. The avatar, texts and buttons below are
                // rebound on every call.
                if (currentCard == null || !currentCard.getInfo().getImmersiveHeadCard().getCover_url().equals(immersiveHeadCard.getCover_url())) {
                    ImageManager.builder(getContext()).load(immersiveHeadCard.getCover_url()).blur(25).into(otherProfileBgImage);
                }

                JsonUserInfo userInfo = immersiveHeadCard.getJsonUserInfo();
                otherProfileAvatarView.loadAvatarFromInfo(userInfo, IAvatarUrlInterface.AvatarUrlType.LARGE);
                otherProfileAvatarView.setAvatarVUserInfo(userInfo);

                // A gender other than "m" or "f" leaves whatever icon was set before.
                if ("m".equals(immersiveHeadCard.getGender())) {
                    otherProfileGenderImage.setImageResource(R.drawable.profile_gender_icon_male);
                } else if ("f".equals(immersiveHeadCard.getGender())) {
                    otherProfileGenderImage.setImageResource(R.drawable.profile_gender_icon_female);
                }
                otherProfileTitle.setText(immersiveHeadCard.getName());
                String desc = immersiveHeadCard.getDescription();
                boolean verified = immersiveHeadCard.isVerified();
                // A null description leaves the previous text and an empty one shows a
                // placeholder. Any other gets a label prefix chosen by the verified flag.
                if (desc != null && desc.length() == 0) {
                    otherProfileDesc.setText("暂无介绍");
                }
                if (desc != null && desc.length() != 0) {
                    String stableText;
                    if (verified) {
                        stableText = "微博认证：" + immersiveHeadCard.getDescription();
                    } else {
                        stableText = "简介：" + immersiveHeadCard.getDescription();
                    }
                    otherProfileDesc.setText(stableText);
                }
                otherProfileDes1.setText(String.valueOf(immersiveHeadCard.getFriends_count()));
                otherProfileDes4.setText(String.valueOf(immersiveHeadCard.getFollowers_count()));
                otherProfileDes3.setText("|");
                otherProfileDes2.setText("关注");
                otherProfileDes5.setText("粉丝");

                // Each bind reapplies the statistic context and the size before binding the button
                // model, for both buttons.
                followButton.setStatisticContext(statContext);
                followButton.setButtonViewSize(-1, -1);
                followButton.bindModel(immersiveHeadCard.getFollowButton());

                privateLetterButton.setStatisticContext(statContext);
                privateLetterButton.setButtonViewSize(-1, -1);
                privateLetterButton.bindModel(immersiveHeadCard.getPriLetterButton());

                currentCard = result;
            } else {
                mineHeaderView.setVisibility(View.GONE);
                myProfileView.setVisibility(View.VISIBLE);
                otherProfileView.setVisibility(View.GONE);

                if (profileType != 1) {
                    currentCard = null;
                }
                profileType = 1;

                if (currentCard == null || !currentCard.getInfo().getImmersiveHeadCard().getCover_url().equals(immersiveHeadCard.getCover_url())) {
                    ImageManager.builder(getContext()).load(immersiveHeadCard.getCover_url()).blur(60).into(myProfileBgImage);
                }
                JsonUserInfo userInfo = immersiveHeadCard.getJsonUserInfo();
                myProfileAvatarView.loadAvatarFromInfo(userInfo, IAvatarUrlInterface.AvatarUrlType.LARGE);
                myProfileAvatarView.setAvatarVUserInfo(userInfo);

                if ("m".equals(immersiveHeadCard.getGender())) {
                    myProfileGenderImage.setImageResource(R.drawable.profile_gender_icon_male);
                } else if ("f".equals(immersiveHeadCard.getGender())) {
                    myProfileGenderImage.setImageResource(R.drawable.profile_gender_icon_female);
                }
                myProfileTitle.setText(immersiveHeadCard.getName());
                String desc = immersiveHeadCard.getDescription();
                boolean verified = immersiveHeadCard.isVerified();
                if (desc != null && desc.length() == 0) {
                    myProfileDesc.setText("暂无介绍");
                }
                if (desc != null && desc.length() != 0) {
                    String stableText;
                    if (verified) {
                        stableText = "微博认证：" + immersiveHeadCard.getDescription();
                    } else {
                        stableText = "简介：" + immersiveHeadCard.getDescription();
                    }
                    myProfileDesc.setText(stableText);
                }
                myProfileDes1.setText(String.valueOf(immersiveHeadCard.getFriends_count()));
                myProfileDes4.setText(String.valueOf(immersiveHeadCard.getFollowers_count()));
                myProfileDes3.setText("|");
                myProfileDes2.setText("关注");
                myProfileDes5.setText("粉丝");

                currentCard = result;
            }
        }
    }

    /**
     * Stretches only the layout chosen by the last bindCard, by 0.4 of i on top of its resting
     * height, truncated to int. For example, a resting 489 px and i = 50 give 509 px. A negative i
     * shrinks the layout. Before any bind (profileType -1) nothing happens.
     */
    public void setRootView(int i) {
        if (profileType == 0 && mineHeaderView != null){
            ViewGroup.LayoutParams localLp = mineHeaderView.getLayoutParams();
            localLp.height = (int) (headerHeight + i * 0.4);
            mineHeaderView.setLayoutParams(localLp);
        } else if (profileType == 1 && myProfileView != null) {
            ViewGroup.LayoutParams localLp = myProfileView.getLayoutParams();
            localLp.height = (int) (myProfileHeight + i * 0.4);
            myProfileView.setLayoutParams(localLp);
        } else if (profileType == 2 && otherProfileView != null) {
            ViewGroup.LayoutParams localLp = otherProfileView.getLayoutParams();
            localLp.height = (int) (otherProfileHeight + i * 0.4);
            otherProfileView.setLayoutParams(localLp);
        }
    }
    /**
     * Eases the chosen layout from its current height back to its resting height over 200 ms with
     * the animator's default interpolator. Any profileType other than 0 or 1, including -1 before
     * any bind, falls through to the other-profile layout.
     */
    public void animateHeight() {
        if (profileType == 0) {
            currentView = mineHeaderView;
            targetHeight = headerHeight;
        } else if (profileType == 1) {
            currentView = myProfileView;
            targetHeight = myProfileHeight;
        } else {
            currentView = otherProfileView;
            targetHeight = otherProfileHeight;
        }
        if (currentView != null){
            final ViewGroup.LayoutParams lp = currentView.getLayoutParams();
            // The start height is read once, so the animation begins from whatever height
            // setRootView last left.
            final float h = currentView.getLayoutParams().height;

            // ofFloat here is the ValueAnimator factory, so this animates a plain 0..1 value with
            // no target property; the listener applies it.
            ValueAnimator anim = ObjectAnimator.ofFloat(0f, 1f).setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float cVal = (Float) animation.getAnimatedValue();
                    // Linear blend from the start height h to targetHeight. With h = 529 and a
                    // target of 489, a value of 0.5 gives 529 - 40 * 0.5 = 509.
                    lp.height = (int) (h - (h - targetHeight) * cVal);
                    currentView.setLayoutParams(lp);

                }

            });
            anim.start();
        }

    }
}
