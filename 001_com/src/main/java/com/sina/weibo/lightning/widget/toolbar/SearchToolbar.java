/*
 * Toolbar whose content is a search hint text view, with the divider hidden. A click listener for
 * the hint is attached only while a feature flag is off.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.weibo.lightning.widget.drawabletext.DrawableTextView;
import com.sina.weibo.wcfc.util.FeatureFlags;
import com.sina.weibo.widget.R;

public class SearchToolbar extends ToolBar {

    public DrawableTextView hintView;
    private Context context;

    public SearchToolbar(Context context) {
        this(context, null);
    }

    public SearchToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the context is stored before initViews reads it.
     */
    public SearchToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ly_toolbar_search, this, false);
        hintView = (DrawableTextView) contentView.findViewById(R.id.tv_search_hint);
        hintView.setText(context.getString(R.string.search_hint));
        // Default params are widened to match the parent so the hint view fills the content area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) generateDefaultLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        addContentView(contentView, params);
        dividerView.setVisibility(GONE);
    }

    public void setSearchViewOnClickListener(OnClickListener l) {
        // When the flag is enabled, the new listener is dropped and any earlier one stays in
        // place.
        if (!FeatureFlags.isEnabled()) {
            hintView.setOnClickListener(l);
        }
    }
}
