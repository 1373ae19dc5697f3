/*
 * A list cell that shows a user's avatar, title, content, description and time, plus an action
 * button and an option control, all inflated from one layout. Each setter hands its model item to
 * ItemBinder together with the matching child view. When the style is missing or not a
 * UserInfoStyle, applyStyle falls back to a fixed padding and to a title color held in a static
 * field. Otherwise it fills in only the values the style leaves empty.
 */
package com.sina.weibochaohua.contact.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.util.ColorUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.contact.R;
import com.sina.weibochaohua.contact.model.UserInfoCell;
import com.sina.weibochaohua.foundation.contract.Extension;
import com.sina.weibochaohua.foundation.items.ItemBinder;
import com.sina.weibochaohua.foundation.items.button.ButtonView;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.items.models.OptionItem;
import com.sina.weibochaohua.foundation.items.models.PortraitItem;
import com.sina.weibochaohua.foundation.items.models.TextItem;
import com.sina.weibochaohua.foundation.items.view.AvatarView;
import com.sina.weibochaohua.foundation.items.view.HorizontalButtonView;
import com.sina.weibochaohua.foundation.items.view.OptionView;
import com.sina.weibochaohua.foundation.items.view.TextItemView;
import com.sina.weibochaohua.foundation.view.cellview.BaseCommonCellView;
import com.sina.weibochaohua.foundation.view.cellview.Style;

public class UserInfoCellView extends BaseCommonCellView {

    /**
     * Shared by all instances and reassigned from resources in every initView, so it holds the
     * color read by the most recently built cell.
     */
    public static int defaultTitleColor;
    /**
     * Default padding of 12, 16, 12 and 12 dp, converted to pixels once when the class loads.
     */
    public static final int[] defaultPadding = {
            DensityUtils.dp2px(12),
            DensityUtils.dp2px(16),
            DensityUtils.dp2px(12),
            DensityUtils.dp2px(12)};

    public UserInfoCellView(Context context) {
        this(context, null);
    }

    public UserInfoCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AvatarView avatarView;
    public TextItemView titleView;
    public TextItemView contentView;
    public TextItemView descView;
    public TextItemView timeView;
    public HorizontalButtonView actionButton;
    public OptionView optionView;

    private void initView() {
        Context context = getContext();
        // Inflating with this cell as the root attaches the layout's views to it, so the
        // findViewById calls below search inside the cell.
        LayoutInflater.from(context).inflate(R.layout.ly_cell_user_info, this);
        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        titleView = (TextItemView) findViewById(R.id.tv_title);

        contentView = (TextItemView) findViewById(R.id.tv_content);
        descView = (TextItemView) findViewById(R.id.tv_desc);
        timeView = (TextItemView) findViewById(R.id.tv_time);
        actionButton = (HorizontalButtonView) findViewById(R.id.btn_action);
        optionView = (OptionView) findViewById(R.id.iv_option);

        // A context that implements Extension gets a different title color here, but any later
        // applyStyle call overwrites the title color in both of its branches.
        if (getContext() instanceof Extension) {
            titleView.setTextColor(getResources().getColor(R.color.video_list_title_text));
        }

        // The cell spans the parent's width and takes its height from its content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        setLayoutParams(layoutParams);
        defaultTitleColor = getResources().getColor(R.color.default_title_color);
    }

    public void setAvatar(PortraitItem avatar) {
        ItemBinder.bindPortrait(avatar, avatarView);
    }

    public void setTitle(TextItem title) {
        ItemBinder.bindText(title, titleView);
    }

    public void setContent(TextItem content) {
        ItemBinder.bindText(content, contentView);
    }

    public void setDesc(TextItem desc) {
        ItemBinder.bindText(desc, descView);
    }

    public void setAction(ButtonItem button, ButtonView.ButtonClickListener listener) {
        ItemBinder.bindButton(button, actionButton, listener);
    }

    public void setOption(OptionItem option) {
        ItemBinder.bindOption(option, optionView);
    }

    @Override
    public void applyStyle(Style mStyle) {
        super.applyStyle(mStyle);
        if (mStyle == null || !(mStyle instanceof UserInfoCell.UserInfoStyle)) {
            //如果没有样式，设置标准样式，可以把相应逻辑移到Style类中
            setPadding(defaultPadding);
            titleView.setTextColor(defaultTitleColor);
        } else {
            if (mStyle instanceof UserInfoCell.UserInfoStyle) {
                UserInfoCell.UserInfoStyle style = (UserInfoCell.UserInfoStyle) mStyle;

                //如果Style没有设置padding，设置为默认padding
                if (style.getPadding() == null) {
                    // A style with its own padding gets no setPadding call from this method.
                    setPadding(defaultPadding);
                }
                //如果Style没有设置titleTextColor，设置为默认颜色
                String titleColorStr = style.titleTextColor;
                int titleColor;
                // For example, a UserInfoStyle with an empty titleTextColor and no padding ends up
                // with defaultPadding and defaultTitleColor, the same as a null style. A non-empty
                // string is parsed by ColorUtils.parseColor instead.
                if (TextUtils.isEmpty(titleColorStr)) {
                    titleColor = defaultTitleColor;
                } else {
                    titleColor = ColorUtils.parseColor(titleColorStr);
                }
                titleView.setTextColor(titleColor);
            }
        }
    }

}
