/*
 * Shows the prepared DialogProcessor dialog on the main looper as a system alert window, which can
 * appear above other apps. A null dialog is skipped.
 */
package com.sina.push.notification;

import android.view.WindowManager;

import com.sina.push.util.PushLog;

class ShowDialogRunnable implements Runnable {
	
    final DialogProcessor owner;
    
	ShowDialogRunnable(DialogProcessor owner){
		this.owner = owner;
	}
    @Override
    public void run() {
    	if(owner.dialog != null){
    		PushLog.info("mdialog show");
    		owner.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    		owner.dialog.show();
    		PushLog.info("mdialog show end");
    	}
    }
}
