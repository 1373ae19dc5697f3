package com.sina.push.channel;

// Background task that only sleeps for one minute.
class ChannelInitDelayTask implements Runnable {
	final ChannelManager owner;

	ChannelInitDelayTask(ChannelManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000 * 60);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
