package com.sina.push.channel;

import com.sina.push.model.Command;

/**
 * 
 * 描述：通道的接口
 */
public interface PushChannel {

    /**
     * Push service has been started, channel start to work.
     * 
     */
    public void start();

    /**
     * Handle command.
     * 
     * @param cmd Command
     */
    public void handleCommand(Command cmd);

    /**
     * Push service is stopping. Do clean job here.
     * 
     */
    public void stop();

}
