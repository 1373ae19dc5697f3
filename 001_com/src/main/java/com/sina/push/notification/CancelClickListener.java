/*
 * Handler for the single button of a NormalDialogBuilder dialog; it does nothing, so a click only
 * closes the dialog, as AlertDialog buttons do.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class CancelClickListener implements
                               DialogInterface.OnClickListener {

    final NormalDialogBuilder owner;

    CancelClickListener(NormalDialogBuilder owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
