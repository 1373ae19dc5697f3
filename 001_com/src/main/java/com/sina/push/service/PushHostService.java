package com.sina.push.service;

import com.sina.push.channel.ChannelManager;

/**
 * Service that hosts the push channel through the job scheduler (PushService). AlarmScheduler reads
 * the channel dispatcher from it to deliver heartbeat alarms.
 */
public abstract class PushHostService extends JobWorkService {

    /**
     * Subclasses supply the manager AlarmScheduler hands heartbeat alarms to.
     */
    public abstract ChannelManager getMessageDispatcher();
}
