/*
 * Runs one ActionProcessor on an executor thread, calling prepare, perform and release in that
 * order, and then logs how many milliseconds the three calls took.
 */
package com.sina.push.notification;

import com.sina.push.util.PushLog;

/**
 * 定义任务
 * 
 */
 class DispatchTask implements Runnable
{
	final ProcessDispatcher dispatcher;

	final ActionProcessor actionProcessor;	

	DispatchTask(ProcessDispatcher dispatcher, ActionProcessor process)
	{
		this.dispatcher = dispatcher;
		actionProcessor = process;
	}

	@Override
	public void run()
	{
		// A null processor does nothing and logs nothing. If prepare or perform throws, the later
		// steps and the timing log are skipped.
		if (actionProcessor != null)
		{
			long startTime= System.currentTimeMillis();
			actionProcessor.prepare();
			actionProcessor.perform();	
			actionProcessor.release();
			long res=System.currentTimeMillis()-startTime;
			PushLog.debug("Push:[sdk handle=" + (res) + "]");
		}
	}

}
