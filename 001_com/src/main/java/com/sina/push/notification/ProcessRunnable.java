package com.sina.push.notification;

import android.content.Context;
import android.os.Looper;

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
			// Gives this worker thread its own Looper so the dialog can run on it.
			Looper.prepare();

			DialogProcessor process = new DialogProcessor(context, packet);
			process.prepare();
			process.perform();
			process.release();
			
			// Blocks this thread for as long as the loop runs; nothing here ever quits it.
			Looper.loop();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
