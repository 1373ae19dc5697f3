/*
 * Creates the DialogProcessor's dialog on the main looper; a null builder leaves dialog null.
 */
package com.sina.push.notification;

class PrepareDialogRunnable implements Runnable {
	final DialogProcessor owner;

	PrepareDialogRunnable(DialogProcessor owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.builder != null) {
			owner.dialog = owner.builder.createDialog();
		}
	}
}
