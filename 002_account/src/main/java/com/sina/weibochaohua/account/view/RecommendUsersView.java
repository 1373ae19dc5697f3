/*
 * Builds a vertical list of recommended users: a grey title and divider, then for each user an
 * inflated row with name, description, a tag or follower line, avatar and check box, with dividers
 * between rows. Each check box carries its RecommendUserInfo as a tag. Toggling the box or tapping
 * the row writes 1 or -1 into that same user object and notifies the optional listener, so the
 * caller can read the selection from the objects it passed in. Calling setUsers again rebuilds
 * every child.
 */
package com.sina.weibochaohua.account.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.response.RecommendUserInfo;
import com.sina.weibochaohua.account.response.RecommendUsers;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.items.helper.AvatarHelper;
import com.sina.weibochaohua.foundation.items.view.AvatarView;

public class RecommendUsersView extends LinearLayout {
    /**
     * These are dp values, converted with dip2px where they are used.
     */
    private final float sideMargin     = 12;
    private final float titleTopMargin = 10;
    private final float dividerInset   = 64;
    private final float itemMargin     = 5;

    /**
     * Colour of the divider lines, which are drawn 1 px high.
     */
    private final String dividerColor   = "#E6E6E6";
    private OnCheckStateChangedListener checkListener;

    public RecommendUsersView(Context context) {
        super(context);
    }

    public RecommendUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsers(RecommendUsers recommendUsers) {
        // A null response or a null user list leaves the current children untouched.
        if (recommendUsers != null && recommendUsers.users != null) {
            this.setOrientation(LinearLayout.VERTICAL);
            // Clears the old rows so a repeated call does not add duplicates.
            this.removeAllViews();
            addTitle(recommendUsers.title);

            boolean isHasTagCategory = hasTagCategory(recommendUsers);
            for (int i = 0; i < recommendUsers.users.size(); i++) {
                LinearLayout.LayoutParams lp = createLayoutParams(DensityUtils.dip2px(sideMargin), DensityUtils.dip2px(itemMargin), 0, DensityUtils.dip2px(itemMargin));
                this.addView(createUserView(recommendUsers.users.get(i), isHasTagCategory), lp);
                // Dividers go only between rows. Example: 3 users give title, divider, row,
                // divider, row, divider, row.
                if (i < recommendUsers.users.size() - 1) {
                    addDivider(DensityUtils.dip2px(dividerInset));
                }
            }
            // Only the container is disabled; each row keeps its own click listener.
            this.setEnabled(false);
            this.setClickable(false);
        }
    }

    private boolean hasTagCategory(RecommendUsers recommendUsers) {
        // The tag line shows the tag name only when tagId equals this exact string.
        return !TextUtils.isEmpty(recommendUsers.tagId) && recommendUsers.tagId.equals("1042015:tagCategory_");
    }

    private void addTitle(String title) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.parseColor("#939393"));

        // Left 12dp, top 10dp, bottom 5dp, right 0.
        LinearLayout.LayoutParams lp = createLayoutParams(DensityUtils.dip2px(sideMargin), DensityUtils.dip2px(titleTopMargin), 0, DensityUtils.dip2px(itemMargin));
        this.addView(titleView, lp);

        // 添加分割线
        addDivider(DensityUtils.dip2px(sideMargin));
    }

    private View createUserView(RecommendUserInfo user, boolean isHasTagCategory) {
        View userView = View.inflate(getContext(), R.layout.recommend_list_user_layout, null);

        TextView userNameView = (TextView) userView.findViewById(R.id.tv_name);
        userNameView.setText(user.getScreenName());

        TextView descView = (TextView) userView.findViewById(R.id.tv_desc);
        // The verified reason takes priority over the description; if both are empty the text
        // keeps whatever the inflated layout holds.
        if (!TextUtils.isEmpty(user.getVerifiedReason())) {
            descView.setText(user.getVerifiedReason());
        } else if (!TextUtils.isEmpty(user.getDescription())) {
            descView.setText(user.getDescription());
        }
        TextView tagView = (TextView) userView.findViewById(R.id.tv_desc2);
        // The tag name is wrapped in '#'; with no tag category, or an empty tag name, the fans
        // label and formatted follower count are shown instead.
        if (isHasTagCategory && !TextUtils.isEmpty(user.getTagName())) {
            tagView.setText("#" + user.getTagName() + "#");
        } else {
            tagView.setText(getContext().getString(R.string.fans) + ": "
                    + AccountUtils.formatCount(getContext(), user.getFollowersCount()));
        }

        CheckBox checkBox = (CheckBox) userView.findViewById(R.id.checkBox);
        // Any value above 0 counts as checked, so 0 and -1 both show unchecked.
        checkBox.setChecked(user.getChecked() > 0);
        // The tag ties the box to the same user object that the listeners below modify.
        checkBox.setTag(user);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    RecommendUserInfo user = (RecommendUserInfo) buttonView.getTag();
                    // 1表示选中，-1表示不选中
                    if (isChecked) {
                        user.setChecked(1);
                    } else {
                        user.setChecked(-1);
                    }
                    if (checkListener != null) {
                        checkListener.onCheckStateChanged(isChecked);
                    }
                }
            }
        });

        // A tap on the row flips the box opposite to the user's stored state; that state stays in
        // step with the box because the box's own listener writes it.
        userView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row has its own box, found by id inside the tapped row.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                if (checkBox.getTag() != null) {
                    RecommendUserInfo user = (RecommendUserInfo) checkBox.getTag();
                    checkBox.setChecked(!(user.getChecked() > 0));
                    if (checkListener != null) {
                        // setChecked above has already fired the box's listener, which updated the
                        // user and notified once, so the listener is told a second time with the
                        // same value.
                        checkListener.onCheckStateChanged(user.getChecked() > 0);
                    }
                }
            }
        });

        AvatarView userAvatarView = (AvatarView) userView.findViewById(R.id.avi_avatar);
        // Loads the large avatar image using avatar info built from the same user.
        userAvatarView.loadAvatar(user.getAvatarLarge(), AvatarHelper.getAvatarInfo(user));

        return userView;
    }

    public void setOnCheckStateChangedListener(OnCheckStateChangedListener listener) {
        this.checkListener = listener;
    }

    public OnCheckStateChangedListener getOnCheckStateChangedListener() {
        return checkListener;
    }

    public static interface OnCheckStateChangedListener {
        public void onCheckStateChanged(boolean isChecked);
    }

    private void addDivider(int leftMargin) {
        View divideView = new View(getContext());
        divideView.setBackgroundColor(Color.parseColor(dividerColor));
        LinearLayout.LayoutParams lp = createLayoutParams(leftMargin, 0, 0, 0);
        // The height is 1 raw pixel, not dp.
        lp.height = 1;
        this.addView(divideView, lp);
    }

    private LinearLayout.LayoutParams createLayoutParams(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Every child fills the parent's width and wraps its height; the margins passed in are
        // already in pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;

        return lp;
    }
}
