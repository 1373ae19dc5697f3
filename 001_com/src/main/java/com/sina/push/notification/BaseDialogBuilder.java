/*
 * Shared base for push dialog builders. The constructor turns the packet's MpsData into a button
 * type and text, a title, a message and an icon, and subclasses read these protected fields in
 * createDialog.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sina.push.packet.MpsData;
import com.sina.push.packet.PushDataPacket;

public abstract class BaseDialogBuilder {
    protected Context context;
    protected String title = "";
    protected String message = "";
    protected String buttonText;
    protected int icon = 0;
    protected int buttonType;
    protected PushDataPacket packet;
   
    public BaseDialogBuilder(Context ctx, PushDataPacket packet){
    	context = ctx;
    	this.packet = packet;
    	MpsData mps = this.packet.getMps();
    	String actButton = mps.getActButton();
    	// A null actButton gives type 2 with the text "查看", an empty one gives type 1 with "OK",
    	// and any other value gives type 2 with that value as the text.
    	if(actButton == null){
    		buttonType = 2;
    		buttonText = "查看";
    	}else if(actButton.equals("")){
    		buttonType = 1;
    		buttonText = "OK";
    	}else{
    		buttonType = 2;
    		buttonText = actButton;
    	}
    	
        int contentType = mps.getType();

        // Only the first title argument fills the pattern, so any further ones are dropped; an
        // empty list makes String.format throw.
        this.title = String.format("%1$s", mps.getTitleArgs().toArray());
        if(contentType == 0){
            this.message = mps.getData();
        }else{
            this.message = mps.getDesc();
        }
        
        String iconName = mps.getIcon();
        if(!TextUtils.isEmpty(iconName)){
        	// Keeps the part before the first dot, so "logo.png" looks up drawable "logo".
        	// getIdentifier returns 0 when no such resource exists, and the check below then uses
        	// the app icon.
        	if(iconName.contains(".")){
        		iconName = iconName.substring(0, iconName.indexOf("."));
        	}
        	this.icon = this.context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + iconName, null, null);
        }
        if (this.icon == 0){
        	this.icon = this.context.getApplicationInfo().icon;
        }
    }

    public abstract AlertDialog createDialog();
}
