/*
 * Shows two lines of large text inflated from page_big_print_content. The first line is hidden
 * when empty. The second line prefers HTML and falls back to plain text. Font padding is turned
 * off on both lines.
 */
package com.sina.weibochaohua.page.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.models.JsonButton;

public class BigPrintContentView extends FrameLayout {
    private static final String TAG = BigPrintContentView.class.getSimpleName();
    private TextView content1View;
    private TextView content2View;

    public BigPrintContentView(Context context) {
        super(context);
        initViews();
    }

    public BigPrintContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_big_print_content, this);

        content1View = (TextView) findViewById(R.id.tv_content1);
        content1View.setIncludeFontPadding(false);
        content2View = (TextView) findViewById(R.id.tv_content2);
        content2View.setIncludeFontPadding(false);
    }

    public void setContent1(String content1) {
        if (TextUtils.isEmpty(content1)) {
            content1View.setVisibility(View.GONE);
        } else {
            content1View.setVisibility(View.VISIBLE);
            content1View.setText(content1);
        }
    }

    public void setContent2(String content2Html, String content2) {
        // Hiding first means every call starts from the same state, whichever branch runs next.
        content2View.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content2Html)) {
            content2View.setVisibility(View.VISIBLE);
            // If HTML parsing throws, the plain-text branch below runs instead.
            try {
                CharSequence targetContent2 = Html.fromHtml(content2Html);
                content2View.setText(targetContent2, TextView.BufferType.SPANNABLE);
                // Returning here skips the plain-text branch once the HTML has been set.
                return;
            } catch (Exception e) {
            }
        }
        // Example: empty HTML and plain text "abc" shows "abc", while both empty leaves the line
        // hidden.
        if (TextUtils.isEmpty(content2)) {
            content2View.setVisibility(View.GONE);
        } else {
            content2View.setVisibility(View.VISIBLE);
            content2View.setText(content2, TextView.BufferType.NORMAL);
        }
    }

    public void setButton(JsonButton button) {
    }

}
