/*
 * Chooses the processor for a packet from its display code: 1 gives NormalNotificationProcess, 6
 * gives RemoteViewProcess, 7 gives SchemeProcess, and 8 gives LockSchemeProcessor. Any other code
 * returns null.
 */
package com.sina.push.notification;

import android.content.Context;

import com.sina.push.packet.MpsData;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PushLog;

/**
 * 
 * 推送消息显示的工厂类
 * 
 */
public class ProcessFactory {

	/**
	 * new一个ActionProcessor,并返回。
	 * 
	 * @param context
	 * @param packet
	 * @return
	 */
	static ActionProcessor createProcess(Context context,
			PushDataPacket packet) {
		ActionProcessor actionProcessor = null;
		MpsData mps = packet.getMps();
		// The display field is parsed as an int. A null or non-numeric value throws
		// NumberFormatException, which ProcessDispatcher catches.
		int display = Integer.valueOf(mps.getDisplay());
		PushLog.debug(mps.toString());
		PushLog.debug("display===========" + display);
		switch (display) {
		// 1 内置默认样式通知
		case 1: {
			actionProcessor = new NormalNotificationProcess(context, packet);
			break;
		}

		// 6 自定义UI通知
		case 6: {
			actionProcessor = new RemoteViewProcess(context, packet);
			break;
		}
		
		// 7 scheme
		case 7: {
			actionProcessor = new SchemeProcess(context, packet);
			break;
		}
		
		case 8: {
			actionProcessor = new LockSchemeProcessor(context, packet);
			break;
		}

		}
		return actionProcessor;
	}

}
