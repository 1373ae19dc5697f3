/*
 * Builds its layout in code, a horizontal row of a spinner followed by the message, inside a
 * dialog with no title bar.
 */
package com.sina.weibochaohua.account.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int textResId, boolean cancelable) {
        super(context);
        // requestWindowFeature has to run before setContentView; once content is set the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp turned into pixels by screen density, e.g. 32 px at density 2.0; it pads the whole
        // row and spaces the text from the spinner.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        // A resource id of 0 leaves the message blank instead of looking up a resource.
        if (textResId != 0) {
            message.setText(textResId);
        }
        content.addView(message);
        setContentView(content);
        setCancelable(cancelable);
    }
}
