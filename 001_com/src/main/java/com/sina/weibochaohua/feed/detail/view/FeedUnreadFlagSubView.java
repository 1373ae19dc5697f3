/*
 * Restyles the parent unread-flag row as a "more sub-comments" row: fixed frame and button
 * heights, grey text on white, and a read-more state showing an icon and a link-coloured label.
 * Mode 2 is replaced by a loading state, and other modes go to the parent. setFlagHidden shortens
 * the frame by 11 dp and pads its bottom by the same amount, and undoes both when shown again. The
 * flag views and skinResources come from the parent; applyTheme sets skinResources, which
 * setupReadMore and setMode read.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

public class FeedUnreadFlagSubView extends FeedUnreadFlagView {

    /**
     * Wraps the flag button; its height and padding are what setFlagHidden changes.
     */
    FrameLayout readMoreFrame;

    public FeedUnreadFlagSubView(Context context) {
        super(context);
        readMoreFrame = (FrameLayout) findViewById(R.id.frameLayout);
        // Heights come from dimension resources and replace those in the inflated layout.
        readMoreFrame.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.timeline_readmore_hight);
        flagButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.timeline_readmore_button_hight);
    }

    @Override
    public void applyTheme() {
        // Sets the shared skinResources field that setupReadMore and setMode later use.
        skinResources = ThemeManager.getInstance(getContext());
        loadUnreadText.setTextColor(skinResources.getColor(R.color.common_gray_93));
        flagButton.setBackgroundDrawable(null);
        findViewById(R.id.feed_flag_line).setBackgroundColor(skinResources.getColor(R.color.main_content_split_line_color));
        flagLabel.setTextColor(skinResources.getColor(R.color.common_gray_93));
        flagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setBackgroundColor(Color.WHITE);
        readMoreFrame.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.child_floor_comment_bg_selector));
    }

    @Override
    public void setupReadMore() {
        // Old listeners and view state are cleared before the read-more state is built, so nothing
        // from a previous mode remains.
        clearLastReadListener();
        resetFlagViews();
        flagLabel.setVisibility(View.VISIBLE);
        loadUnreadText.setVisibility(View.VISIBLE);
        // The empty text leaves only the left compound icon showing, moved in by the readmore
        // padding.
        loadUnreadText.setText("");
        Drawable origin = skinResources.getDrawable(R.drawable.supertopic_repost_button_icon);
        loadUnreadText.setPadding(getResources().getDimensionPixelOffset(R.dimen.timeline_readmore_padding),0,0,0);
        loadUnreadText.setCompoundDrawablesWithIntrinsicBounds(origin,null, null, null);
        flagLabel.setText(getResources().getString(R.string.sub_comment_more));
        flagLabel.setTextColor(skinResources.getColor(R.color.common_link_blue));
        flagLabel.setClickable(true);
        listenForReadMore();
        loadingView.setVisibility(View.GONE);
        flagButton.setBackgroundDrawable(skinResources.getDrawable(R.drawable.feed_more_button_selector));
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        switch (this.mode) {
            // Mode 2 shows the loading spinner and a grey loading label without the extra
            // decorations or button background.
            case 2:
                hideExtraViews();
                loadUnreadText.setVisibility(View.GONE);
                flagLabel.setText(getResources().getString(R.string.feed_read_more_loading));
                flagLabel.setTextColor(skinResources.getColor(R.color.common_gray_93));
                loadingView.setVisibility(View.VISIBLE);
                flagButton.setBackgroundDrawable(null);
                break;
            default:
                super.setMode(mode);
        }
    }

    private void hideExtraViews() {
        flagLine.setVisibility(View.GONE);
        flagLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
        // INVISIBLE keeps the dots' space, so the label does not move sideways.
        leftDot.setVisibility(View.INVISIBLE);
        rightDot.setVisibility(View.INVISIBLE);
    }

    public void setFlagHidden(boolean isHide) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) readMoreFrame.getLayoutParams();
        if (isHide) {
            // E.g. with a 50 dp readmore height, hiding gives a 39 dp frame with 11 dp bottom
            // padding, and showing restores 50 dp with no padding.
            int bottomHeight = DensityUtils.dp2px(11.0f);
            params.height = getResources().getDimensionPixelOffset(R.dimen.timeline_readmore_hight) - bottomHeight;
            readMoreFrame.setPadding(0, 0, 0, bottomHeight);
        } else {
            params.height = getResources().getDimensionPixelOffset(R.dimen.timeline_readmore_hight);
            readMoreFrame.setPadding(0, 0, 0, 0);
        }
        readMoreFrame.setLayoutParams(params);
    }

}
