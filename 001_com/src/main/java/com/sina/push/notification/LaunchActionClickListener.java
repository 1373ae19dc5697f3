/*
 * Launch button handler for a NormalDialogBuilder dialog: it builds the packet's intent with
 * ActionProcessor.createIntent and starts it through startIntent, which ignores a null intent.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class LaunchActionClickListener implements
                               DialogInterface.OnClickListener {

    final NormalDialogBuilder owner;

    LaunchActionClickListener(NormalDialogBuilder owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startIntent(ActionProcessor.createIntent(owner.packet));
    }
}
