/*
 * Runnable that disconnects the PushManager's current channel; while that channel is null it does
 * nothing.
 */
package com.sina.push;

/**
 * 切换用户之前先关闭链接
 */
class DisconnectTask implements Runnable {
	final PushManager pushManager;
	
	DisconnectTask(PushManager pushManager) {
		this.pushManager = pushManager;
	}

	@Override
	public void run() {
		if (pushManager.channel != null) {
			pushManager.channel.disconnect();
		}
	}
	
}
