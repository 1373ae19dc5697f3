/*
 * Asks ProcessFactory for a processor matching each packet and hands it, wrapped in a
 * DispatchTask, to the shared TaskExecutor. Packets with no matching processor, and any exception
 * thrown while creating one, are dropped.
 */
package com.sina.push.notification;

import android.content.Context;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.packet.PushDataPacket;

/**
 * 用于分发对数据包处理显示的接口。
 * 
 */
public class ProcessDispatcher
{


	private Context context;

	public ProcessDispatcher(Context service)
	{
		context = service;
	}


	public void dispatch(PushDataPacket packet)
	{
		try
		{
			ActionProcessor mProcess = ProcessFactory.createProcess(context, packet);
			if (mProcess != null)
			{
				TaskExecutor.getInstance().execute(new DispatchTask(this, mProcess));
			} 
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
