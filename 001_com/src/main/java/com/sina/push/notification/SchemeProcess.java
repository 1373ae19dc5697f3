/*
 * Opens the packet's intent directly as an activity instead of posting a notification. prepare
 * builds the intent with ActionProcessor.createIntent, and perform starts it only when it is
 * non-null. release has nothing to free.
 */
package com.sina.push.notification;

import android.content.Context;
import android.content.Intent;

import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PushLog;

public class SchemeProcess extends ActionProcessor{
	
	private Context mContext;
	
	private Intent intent;

	public SchemeProcess(Context context, PushDataPacket packet) {
		super(context, packet);
		this.mContext = context;
		PushLog.info("SchemeProcess init");
	}

	@Override
	public void prepare() {
		this.intent = ActionProcessor.createIntent( packet );
	}

	@Override
	public void perform() {
		if(intent!=null){
			PushLog.info("SchemeProcess open Scheme :" + intent.getAction());
			
			// 正常外跳
			mContext.startActivity(intent);
		}
	}

	@Override
	public void release() {
		
	}

}
