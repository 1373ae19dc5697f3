/*
 * A dialog with a single button that shows an HTML-formatted message and closes when the button is
 * tapped. The message is read only once, when onCreate inflates the layout on first show. So
 * setMessage has to be called before show.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sina.weibochaohua.cardlist.R;

public class AlertFollowDialog extends Dialog {

    private TextView contentView;
    private TextView okButton;
    private String message;

    public AlertFollowDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.ly_dialog_alert_follow);
        contentView = (TextView) findViewById(R.id.dialog_content);
        contentView.setText(Html.fromHtml(message));
        okButton = (TextView) findViewById(R.id.btn_alert_ok);
        okButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * This only stores the text. It reaches the view when onCreate runs, so calls made after the
     * first show do not change what is displayed.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
