/*
 * Click handler tied to an ImageDialogBuilder that takes no action, so its button only dismisses
 * the dialog.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class DismissClickListener implements
                               DialogInterface.OnClickListener {

    final ImageDialogBuilder owner;

    DismissClickListener(ImageDialogBuilder owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
