/*
 * Shows a line of text with a user's "@name " mention cut out, splitting it into the text before
 * and after the mention across two TextViews inflated from a layout. bindContent decides the
 * visibility of the whole view and of each child, then onMeasure caps the after text so that it
 * and the before text fit the width offered by the parent. The style setters apply each value to
 * both children so they always look alike.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.util.Log;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.feed.R;

public class UserStructTextView extends LinearLayout {

    private TextView beforeText;
    private TextView afterText;

    public UserStructTextView(Context context) {
        super(context);
        initViews();
    }

    public UserStructTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        Log.d("UserStructTextView", "init");
        // Inflating with this as the root attaches the layout to this view, so the two TextViews
        // are found inside it.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.user_struct_textview, this);
        beforeText = (TextView) layout.findViewById(R.id.tv_before);
        afterText = (TextView) layout.findViewById(R.id.tv_after);
        // A 1px shadow with no offset behind white text in both children.
        setShadowLayer(1f, 0f, 0f, getResources().getColor(R.color.common_black_50));
        setTextColor(getResources().getColor(R.color.white));
    }

    public void bindContent(String content, JsonUserInfo userInfo) {
        //重置AfterText状态
        afterText.setMaxWidth(Integer.MAX_VALUE);

        // Empty content with a user still shows the view, with both children hidden.
        if (TextUtils.isEmpty(content)) {
            //1.如果内容为空，但是用户信息不为空，显示控件
            if (userInfo != null) {
                this.setVisibility(View.VISIBLE);
                beforeText.setVisibility(View.GONE);
                afterText.setVisibility(View.GONE);
            } else {
                // With neither content nor a user, nothing is shown.
                this.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.VISIBLE);
            if (userInfo == null) { //有内容，无用户信息
                //2.1 普通内容
                showPlainContent(content);
            } else {
                //2.有用户信息
                String userName = userInfo.getScreenName();
                if (TextUtils.isEmpty(userName)) {
                    showPlainContent(content);
                } else {
                    // Only the first match counts, and a trailing space is required. For example,
                    // with screen name "abc" and content "hi @abc welcome", the match is at index
                    // 3, so the before text is "hi " and the after text starts at index 3 + 5 = 8,
                    // giving "welcome".
                    String userToFind = "@" + userName + " ";
                    int userStartPos = content.indexOf(userToFind);
                    // A missing mention, including one at the very end with no trailing space,
                    // falls back to showing the whole text as plain content.
                    if (userStartPos < 0) {
                        showPlainContent(content);
                    } else {
                        String beforeStr = content.substring(0, userStartPos);
                        String afterStr = content.substring(
                                userStartPos + userToFind.length(), content.length());
                        Log.d("UserStructTextView beforeStr", beforeStr);
                        Log.d("UserStructTextView afterStr", afterStr);
                        if (TextUtils.isEmpty(beforeStr)) {
                            beforeText.setVisibility(View.GONE);
                        } else {
                            beforeText.setText(beforeStr);
                            beforeText.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(afterStr)) {
                            afterText.setVisibility(View.GONE);
                        } else {
                            afterText.setText(afterStr);
                            afterText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * The before text is always hidden here, so the whole content goes into afterText.
     */
    private void showPlainContent(String content) {
        if (TextUtils.isEmpty(content)) {
            this.setVisibility(View.GONE);
        } else {
            afterText.setVisibility(View.VISIBLE);
            afterText.setText(content);
        }
        beforeText.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure must run first so beforeText has a measured width to subtract below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);


        int tvBeforeWidth = 0;
        if (beforeText.getVisibility() == View.VISIBLE) {
            tvBeforeWidth = beforeText.getMeasuredWidth();
        }
        int userMinWidth = 0;

        // For example, an offered width of 300 with a visible before text of 120 caps the after
        // text at 180.
        int maxAfterW = width - tvBeforeWidth - userMinWidth;

        if (maxAfterW > 0) {
            afterText.setMaxWidth(maxAfterW);
        } else {
            // When the before text takes the whole width or more, the after text is hidden and
            // stays hidden until a later bindContent makes it visible again.
            afterText.setVisibility(View.GONE);
        }

        if (afterText.getVisibility() == View.VISIBLE) {
            // The width is remeasured as UNSPECIFIED, so the max width set above is what limits
            // the after text.
            int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
            afterText.measure(w, heightMeasureSpec);
            afterText.getMeasuredWidth();
        }
    }

    public void setAvartarSize(int avartarSize) {
    }

    public void setTextSize(int textTypeValue, int textSize) {
        beforeText.setTextSize(textTypeValue, textSize);
        afterText.setTextSize(textTypeValue, textSize);
    }

    public void setTextColor(int textColor) {
        beforeText.setTextColor(textColor);
        afterText.setTextColor(textColor);
    }

    public void setAvartarVSize(int avartarVSize) {
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        beforeText.setShadowLayer(radius, dx, dy, color);
        afterText.setShadowLayer(radius, dx, dy, color);
    }
}
