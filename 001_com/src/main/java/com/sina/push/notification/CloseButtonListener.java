/*
 * Handler for the "关闭" button of a two-button NormalDialogBuilder dialog; it takes no action, so a
 * click only dismisses the dialog.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class CloseButtonListener implements
                               DialogInterface.OnClickListener {

    final NormalDialogBuilder owner;

    CloseButtonListener(NormalDialogBuilder owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
