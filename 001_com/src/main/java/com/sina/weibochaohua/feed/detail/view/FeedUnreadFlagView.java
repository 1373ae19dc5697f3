package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

/**
 * A flag row in a comment list: "load more" / "read more" with a label, a loading spinner, a
 * split line and two dots. The mode decides what is shown:
 * 1 normal tap-to-load, 2 loading, 5 divider text only, 6 hot-comment read more, 7 loaded.
 */
public class FeedUnreadFlagView extends LinearLayout {

    /**
     * Receives taps on the read-more row with the index of the row in its list.
     */
    public interface OnReadMoreClickListener {
        void onReadMoreClick(int itemIndex);
    }

    protected View flagButton;
    protected TextView loadUnreadText;
    protected TextView flagLabel;
    protected View loadingView;
    protected View flagLine;
    protected View leftDot;
    protected View rightDot;
    protected ThemeManager skinResources;
    protected OnReadMoreClickListener readMoreClickListener;
    protected int itemIndex;
    protected int mode = 1;
    protected String moreText;

    public FeedUnreadFlagView(Context context) {
        this(context, null);
    }

    public FeedUnreadFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.feed_unread_flag_view, this, true);
        flagButton = findViewById(R.id.feed_flag_button);
        loadUnreadText = (TextView) findViewById(R.id.feed_flag_unread_text);
        flagLabel = (TextView) findViewById(R.id.feed_flag_label);
        loadingView = findViewById(R.id.feed_flag_loading);
        flagLine = findViewById(R.id.feed_flag_line);
        leftDot = findViewById(R.id.feed_flag_left_dot);
        rightDot = findViewById(R.id.feed_flag_right_dot);
        skinResources = ThemeManager.getInstance(context);
    }

    public void applyTheme() {
        skinResources = ThemeManager.getInstance(getContext());
        loadUnreadText.setTextColor(skinResources.getColor(R.color.common_gray_93));
        flagLabel.setTextColor(skinResources.getColor(R.color.common_gray_93));
        flagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        flagLine.setBackgroundColor(skinResources.getColor(R.color.main_content_split_line_color));
    }

    public void setLoadUnreadBackground(Drawable drawable) {
        flagButton.setBackgroundDrawable(drawable);
    }

    public void setMoreText(String text) {
        moreText = text;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setOnReadMoreClickListener(OnReadMoreClickListener listener) {
        this.readMoreClickListener = listener;
    }

    /**
     * Shows the "read more" label (the text set by setMoreText, or the default text); a tap on the
     * label or the row reports itemIndex to the read-more listener.
     */
    public void setupReadMore() {
        clearLastReadListener();
        resetFlagViews();
        flagLabel.setVisibility(View.VISIBLE);
        flagLabel.setText(TextUtils.isEmpty(moreText)
                ? getResources().getString(R.string.sub_comment_more) : moreText);
        flagLabel.setTextColor(skinResources.getColor(R.color.common_link_blue));
        listenForReadMore();
    }

    /**
     * The label and the whole row share one listener, so a tap anywhere reports itemIndex to the
     * read-more listener.
     */
    protected void listenForReadMore() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readMoreClickListener != null) {
                    readMoreClickListener.onReadMoreClick(itemIndex);
                }
            }
        };
        flagLabel.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    public void setClickableEnabled(boolean enabled) {
        setClickable(enabled);
        flagButton.setClickable(enabled);
        flagLabel.setClickable(enabled);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                resetFlagViews();
                loadUnreadText.setVisibility(View.GONE);
                flagLabel.setText(getResources().getString(R.string.feed_read_more_loading));
                flagLabel.setTextColor(skinResources.getColor(R.color.common_gray_93));
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 5:
                // A plain divider: the text between two dots, no line and no tap.
                resetFlagViews();
                flagLine.setVisibility(View.GONE);
                leftDot.setVisibility(View.VISIBLE);
                rightDot.setVisibility(View.VISIBLE);
                flagLabel.setText(moreText);
                flagLabel.setTextColor(skinResources.getColor(R.color.common_gray_93));
                break;
            case 6:
                resetFlagViews();
                flagLabel.setText(TextUtils.isEmpty(moreText)
                        ? getResources().getString(R.string.sub_comment_more) : moreText);
                flagLabel.setTextColor(skinResources.getColor(R.color.common_link_blue));
                break;
            case 7:
                // Loaded: the row has done its work and stays hidden.
                resetFlagViews();
                setVisibility(View.GONE);
                break;
            default:
                resetFlagViews();
                setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void clearLastReadListener() {
        flagLabel.setOnClickListener(null);
        setOnClickListener(null);
    }

    protected void resetFlagViews() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadUnreadText.setVisibility(View.GONE);
        loadUnreadText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        flagLine.setVisibility(View.VISIBLE);
        leftDot.setVisibility(View.INVISIBLE);
        rightDot.setVisibility(View.INVISIBLE);
        flagLabel.setVisibility(View.VISIBLE);
    }
}
