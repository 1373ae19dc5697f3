/*
 * Builds the standard text dialog. With button type 2 it has a launch button and a close button
 * and cannot be cancelled; otherwise it has one button that just closes it. startIntent opens the
 * packet's target.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PushLog;

public class NormalDialogBuilder extends BaseDialogBuilder{
    /**
     * Static, so each new instance replaces the one builder shared by all instances, and
     * createDialog reuses it with the current instance's values.
     */
    protected static AlertDialog.Builder builder;

    public NormalDialogBuilder(Context ctx, PushDataPacket packet){
    	super(ctx, packet);
        builder = new AlertDialog.Builder(context);
    }

    @Override
	public AlertDialog createDialog(){
        AlertDialog dialog = null;
        try {
        	if (2 == buttonType){
                builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(buttonText, new LaunchActionClickListener(this)).setNegativeButton("关闭", new CloseButtonListener(this));
	            if(icon != 0){
	            	builder.setIcon(context.getResources().getDrawable(icon));
	            }
        	}else{
                builder.setTitle(title).setMessage(message).setNegativeButton(buttonText, new CancelClickListener(this));
	            if(icon != 0){
	            	builder.setIcon(context.getResources().getDrawable(icon));
	            }
        	}
            // Any exception while building is printed and null is returned; ShowDialogRunnable
            // then skips the show step.
            dialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    final void startIntent(Intent intent){
        if(intent != null){
            try {
            	// NEW_TASK is needed to start an activity from a non-Activity context. A missing
            	// target activity is only logged.
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (ActivityNotFoundException e) {
            	PushLog.error(e.getMessage());
			}
        }
    }
}
