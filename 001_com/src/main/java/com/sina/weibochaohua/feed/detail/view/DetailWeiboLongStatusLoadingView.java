/*
 * A status area for loading the long text of a post that shows a progress bar, a reload prompt or
 * a deleted message. setState hides all three and then shows the one for the given state, and
 * DEFAULT leaves all hidden. The reload prompt is a string resource whose last few characters are
 * coloured as a link and made tappable, and taps go to whichever ContextClickableSpan was last
 * passed to setReloadSpanClicker.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;

public class DetailWeiboLongStatusLoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private MBlogTextView reloadText;
    private TextView deleteText;
    /**
     * Current target for reload taps; setReloadSpanClicker can replace it at any time after
     * construction.
     */
    private ContextClickableSpan reloadSpanClicker;

    public DetailWeiboLongStatusLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailWeiboLongStatusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailWeiboLongStatusLoadingView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.detailweibo_longstatusloading_view, this);
        progressBar = view.findViewById(R.id.ls_progressbar);
        reloadText = view.findViewById(R.id.ls_reloadtext);
        setupReloadText(reloadText);
        deleteText = view.findViewById(R.id.ls_deltext);
    }

    private void setupReloadText(MBlogTextView reloadView) {
        String reloadString = getResources().getString(R.string.detailweibo_longstatusloadfail_text);
        SpannableStringBuilder span = new SpannableStringBuilder(reloadString);
        TextSpanUtils.initLinkColor(getContext());
        int highLightTextColor = ThemeManager.getInstance(getContext()).getColor(R.color.main_link_text_color);
        // The link covers the last 6 characters when the text contains "reload" in any case, and
        // the last 4 otherwise; e.g. "Load failed, reload" (19 characters) gets characters 13 to
        // 19. A string shorter than that makes setSpan throw IndexOutOfBoundsException.
        int foreGroundLength = (reloadString.toLowerCase().contains("reload")) ? 6 : 4;
        span.setSpan(new ForegroundColorSpan(highLightTextColor), reloadString.length() - foreGroundLength, reloadString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A no-op clicker is installed first; the span forwards taps to whichever clicker is
        // current, so a clicker set later through setReloadSpanClicker takes effect.
        setReloadSpanClicker(new ContextClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        });
        span.setSpan(new ContextClickableSpan() {
            @Override
            public void onClick(View widget) {
                // After setReloadSpanClicker(null), taps do nothing.
                if (reloadSpanClicker != null) {
                    reloadSpanClicker.onClick(widget);
                }
            }
        }, reloadString.length() - foreGroundLength, reloadString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is set as SPANNABLE, and a TextView passes taps to clickable spans only through
        // a movement method, here the one from LinkMovementHelper.
        reloadView.setText(span, TextView.BufferType.SPANNABLE);
        reloadView.setMovementMethod(LinkMovementHelper.getInstance());
    }


    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public MBlogTextView getReloadText() {
        return reloadText;
    }

    public void setReloadSpanClicker(ContextClickableSpan clicker) {
        this.reloadSpanClicker = clicker;
    }


    public void setState(LongStatusLoadingState state) {
        // Hiding all three first leaves only the view for the new state visible; a null state
        // throws NullPointerException at the switch.
        progressBar.setVisibility(View.GONE);
        reloadText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        switch (state) {
            case LOADING: {
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case RELOAD: {
                reloadText.setVisibility(View.VISIBLE);
                break;
            }
            case DELETED: {
                deleteText.setVisibility(View.VISIBLE);
                break;
            }
            case DEFAULT: {
            break;
            }

        }
    }

    /**
     * DEFAULT hides all three views.
     */
    public enum LongStatusLoadingState {
        LOADING,
        RELOAD,
        DELETED,
        DEFAULT
    }


}
