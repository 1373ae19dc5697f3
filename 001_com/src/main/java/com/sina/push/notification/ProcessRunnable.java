package com.sina.push.notification;

import android.content.Context;

import com.sina.push.packet.PushDataPacket;

/**
 * 处理packet为显示弹出框的Runnable
 * 
 */
class ProcessRunnable implements Runnable
{
	final PacketReceiver owner;

	final Context context;

	final PushDataPacket packet;

	ProcessRunnable(PacketReceiver owner, Context context, PushDataPacket packet)
	{
		this.owner = owner;
		this.context = context;
		this.packet = packet;
	}

	@Override
	public void run()
	{
		try
		{
			// The dialog is made and shown on the main looper, so this pool thread needs no loop
			// of its own and goes back to the pool once the dialog is posted.
			DialogProcessor process = new DialogProcessor(context, packet);
			process.prepare();
			process.perform();
			process.release();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
