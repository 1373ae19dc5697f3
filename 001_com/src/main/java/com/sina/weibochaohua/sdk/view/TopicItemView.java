/*
 * One topic cell: a rounded cover image, a title and an optional action button. bindTopicItem
 * stores the TopicItem, sizes the cover and title from TopicLayoutParams, loads the cover and
 * refreshes the button. A tap goes first to the optional TopicItemFilter; if the filter does not
 * take it, the item's scheme is opened. After each button action, the returned model is written
 * back into the item and the button is redrawn from it, so the item holds the button's current
 * state.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.models.TopicLayoutParams;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

public class TopicItemView extends FrameLayout {


    /**
     * Size in pixels of the round icon-style button; avatarRadius, half of it, is used as the
     * corner radius to make the square button round.
     */
    private static final int avatarSize = DensityUtils.dipToPx(26);
    private static final int avatarRadius = avatarSize / 2;
    private static final int iconSize = DensityUtils.dipToPx(16);

    private RoundedImageView coverImage;
    private TextView titleView;
    private CommonButton actionButton;

    private TopicItem topicItem;
    /**
     * Set only by the PageContext constructor; the XML constructor leaves it null.
     */
    private PageContext context;

    public TopicItemView(PageContext context) {
        super(context.getActivity());
        this.context = context;
        initViews();
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_item_ly, this, true);
        coverImage = (RoundedImageView) findViewById(R.id.iv_topic_cover);
        titleView = (TextView) findViewById(R.id.tv_topic_title);
        actionButton = (CommonButton) findViewById(R.id.common_btn);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter gets the current item, which is null before the first bind. A match
                // takes the tap, and the scheme is not opened.
                if (null != extraClickListener && extraClickListener.matches(topicItem)) {
                    return;
                }
                // Nothing happens when no item is bound or its scheme is empty.
                if (topicItem != null && !TextUtils.isEmpty(topicItem.getScheme())) {
                    SchemeHelper.openSchemeFromWeiboContext(context, topicItem.getScheme());
                }
            }
        });
    }

    private TopicItemFilter extraClickListener;

    public void setExtraClickListener(TopicItemFilter mExtraClickListener) {
        this.extraClickListener = mExtraClickListener;
    }

    public void bindTopicItem(TopicItem topicItem, TopicLayoutParams mTopicExtraSet) {
        // A null item leaves the view showing the previous one.
        if (null != topicItem) {
            // Null params keep the current cover and title sizes.
            if (null != mTopicExtraSet) {
                setAvartarSize(mTopicExtraSet.getTopicItemSize());
                setMarginAvartarText(mTopicExtraSet.getMarginAvatarText());
            }
            this.topicItem = topicItem;
            ImageManager.builder(getContext())
                    .load(topicItem.getPicUrl())
                    .into(coverImage);
            titleView.setText(topicItem.getName());

            // Thin border for items that ask for one. Width 0 removes any border left over from an
            // earlier bind.
            if (topicItem.isShowBorder()) {
                coverImage.setBorderWidth(0.5f);
                coverImage.setBorderColor(R.color.common_e7);
            } else {
                coverImage.setBorderWidth(0);
            }
            updateButton();
        }
    }

    //刷新按钮
    private void updateButton() {
        // Runs on each bind and after each button action. A missing item or button model hides the
        // button.
        if (topicItem == null) {
            actionButton.setVisibility(GONE);
            return;
        }
        CommonButtonJson buttonModel = topicItem.getButtonModel();
        if (buttonModel == null) {
            actionButton.setVisibility(GONE);
            return;
        }
        actionButton.setVisibility(VISIBLE);
        actionButton.bindModel(buttonModel);
        // Style 5 is drawn as a round, icon-only button of avatarSize with a 16dp icon. Other
        // styles keep the look set by bindModel.
        if (null != buttonModel.getState() && buttonModel.getState().getStyle() == 5) {
            actionButton.setButtonViewSize(avatarSize, avatarSize);
            CommonButtonView commonButtonView = actionButton.getButtonView();
            commonButtonView.setCornerRadius(avatarRadius);
            TextView tvOfBtn = commonButtonView.getTitle();
            tvOfBtn.setVisibility(GONE);
            ImageView ivIcon = commonButtonView.getIcon();
            commonButtonView.setIconSize(iconSize, iconSize);
            String url = buttonModel.getState().getIconUrl();
            // Without an icon URL the round button is hidden, since its title is already hidden.
            if (TextUtils.isEmpty(url)) {
                actionButton.setVisibility(GONE);
            } else {
                ImageManager.builder(getContext()).
                        load(url).
                        into(ivIcon);
                commonButtonView.setBgStrokeColor(getResources().getColor(R.color.topic_btn_strock));

                // The "st_follow" biz type gets the tinted background; any other or missing biz
                // type gets white.
                if (buttonModel.getBizParams() != null && "st_follow".equals(buttonModel.getBizParams().getBizType())) {
                    commonButtonView.setBgNormalColor(getResources().getColor(R.color.topic_btn_bg));
                } else {
                    commonButtonView.setBgNormalColor(getResources().getColor(R.color.white));
                }
                actionButton.setOperationListener(new BaseAction.EmptyListener() {
                    @Override
                    public void onResult(ButtonActionModel model, boolean success, Object result, Throwable error) {
                        super.onResult(model, success, result, error);
                        // A CommonButtonJson result replaces the item's button model, and the
                        // button is redrawn from it. Results of other types, or null results,
                        // leave the button as it is.
                        if ((result != null) && (result instanceof CommonButtonJson)) {
                            topicItem.setButtonModel((CommonButtonJson) result);
                            updateButton();
                        }
                    }
                });
            }
        }
    }

    /**
     * Makes the cover square and gives the title the same width, with corners at a tenth of the
     * size; for example, 213 px gives a 21.3 px radius. Sizes of 0 or below, such as the -1
     * PopTopicsView returns when no activity is found, change nothing.
     */
    private void setAvartarSize(int size) {
        if (size > 0) {
            ViewGroup.LayoutParams coverLayoutParams = coverImage.getLayoutParams();
            coverLayoutParams.width = size;
            coverLayoutParams.height = size;
            coverImage.setCornerRadius(size / 10f);
            ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
            titleLayoutParams.width = size;
        }
    }

    /**
     * Applied only when the title's layout params carry margins. A margin of 0 or less is ignored.
     */
    private void setMarginAvartarText(int topMargin) {
        if (topMargin > 0) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (null != layoutParams && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
                titleView.setLayoutParams(layoutParams);
            }
        }
    }

}
