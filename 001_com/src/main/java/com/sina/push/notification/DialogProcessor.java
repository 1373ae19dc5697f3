/*
 * Shows a push packet as a dialog. prepare picks a builder by content type and posts dialog
 * creation to the main looper, and perform posts the show step to the same handler. Calling
 * prepare before perform therefore creates the dialog before it is shown.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.sina.push.packet.MpsData;
import com.sina.push.packet.PushDataPacket;

public class DialogProcessor extends ActionProcessor {
	BaseDialogBuilder builder = null;
	AlertDialog dialog;
	private Handler handler;
	
	public DialogProcessor(Context context, PushDataPacket packet) {
		super(context, packet);
		this.handler = new Handler(context.getMainLooper());
	}

	@Override
	public void prepare() {
		MpsData mps = packet.getMps();
		int contentType = mps.getType();
		// Type 0 uses the plain text builder and 21 the image builder; any other type leaves
		// builder null, so no dialog is made or shown.
		switch (contentType) {
		case 0:
			builder = new NormalDialogBuilder(context, packet);
			break;

		case 21:
			builder = new ImageDialogBuilder(context, packet);
			break;
		default:
			break;
		}
		this.handler.post(new PrepareDialogRunnable(this));
	}

	@Override
	public void perform() {
		this.handler.post(new ShowDialogRunnable(this));
	}

	@Override
	public void release() {

	}
}
