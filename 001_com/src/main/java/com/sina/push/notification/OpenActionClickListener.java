/*
 * Click handler tied to an ImageDialogBuilder that passes the click to the builder's
 * performAction.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class OpenActionClickListener implements
                               DialogInterface.OnClickListener {

    final ImageDialogBuilder owner;

    OpenActionClickListener(ImageDialogBuilder owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.performAction();
    }
}
