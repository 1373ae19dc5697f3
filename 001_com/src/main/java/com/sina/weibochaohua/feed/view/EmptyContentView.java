/*
 * Inflates a fixed empty-state layout into a horizontal, centred row and lets callers change only
 * the prompt text.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

/**
 * Empty row of a detail tab: a grey prompt, an optional icon and an optional text after it, in one
 * centred line (ids tvEmptyGuidePrompt, iv_empty_guide_middle_icon, tv_empty_guide_right_text).
 */
public class EmptyContentView extends LinearLayout {

    private TextView promptText;

    public EmptyContentView(Context context) {
        this(context, null);
    }

    public EmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The layout's children become children of this row, so the icon and the right text keep
        // the settings the layout gives them.
        LayoutInflater.from(context).inflate(R.layout.feed_empty_content_view, this, true);
        promptText = (TextView) findViewById(R.id.tvEmptyGuidePrompt);
        // The grey is read once from the default theme at construction, so a later theme change
        // does not recolour the prompt.
        promptText.setTextColor(ThemeManager.getDefaultInstance().getColor(R.color.common_gray_93));
    }

    /**
     * Sets the prompt text.
     */
    public void setText(CharSequence text) {
        promptText.setText(text);
    }
}
