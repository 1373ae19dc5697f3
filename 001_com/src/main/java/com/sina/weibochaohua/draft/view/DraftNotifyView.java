package com.sina.weibochaohua.draft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.composer.R;

/**
 * Banner at the top of the feed telling that a post failed and waits in the draft box. The feed
 * shows or hides it and opens the draft box on a click.
 */
public class DraftNotifyView extends LinearLayout {

    private TextView textView;

    public DraftNotifyView(Context context) {
        super(context);
        init(context);
    }

    public DraftNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setText(R.string.draft_notify_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(getResources().getColor(R.color.composer_red));
        // 10 dip in pixels for this screen; at density 2.0 that is 20 px, used on all four sides
        // of the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        textView.setPadding(pad, pad, pad, pad);
        // The only child; MATCH_PARENT lets the text span the whole banner width.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the default text set in init.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
