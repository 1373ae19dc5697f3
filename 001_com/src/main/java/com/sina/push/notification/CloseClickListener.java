/*
 * Empty click handler tied to an ImageDialogBuilder; a button that uses it only dismisses the
 * AlertDialog.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class CloseClickListener implements
                               DialogInterface.OnClickListener {

    final ImageDialogBuilder owner;

    CloseClickListener(ImageDialogBuilder owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
