/*
 * Shows an error dialog for an ErrorMessage passed in the intent, and finishes the activity when
 * the dialog is dismissed or cannot be shown.
 */
package com.sina.weibo.wcff.exception;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.utils.DialogUtils;

public class ExceptionDialogActivity extends AppCompatActivity {
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ErrorMessage entry = (ErrorMessage) getIntent().getSerializableExtra("exception_entity");
        if (entry != null) {
            dialog = DialogUtils.showErrorDialog(entry, this);
            if (null != dialog) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                // Returning keeps the activity open while the dialog is up; the missing-entry and
                // no-dialog paths fall through to finish.
                return;
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the dialog again on every resume, so it reappears when the activity comes back to
        // the foreground.
        if (null != dialog) {
            dialog.show();
        }
    }
}
