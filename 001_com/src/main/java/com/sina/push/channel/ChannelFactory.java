/*
 * Both overloads build an MpsChannel around the given service and log it at debug level. They
 * differ only in the service type, which decides where the channel reads its configuration, logger
 * and alarm scheduler from.
 */
package com.sina.push.channel;

import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.PushLog;

/**
 * 
 * 描述：创建通道对象
 */
public class ChannelFactory {

    public static PushChannel createChannel(SinaPushService service, int type) {

        PushChannel channel = new MpsChannel(service);
        PushLog.debug("Channel create:" + channel);

        return channel;
    }

    public static PushChannel createChannel(PushService service, int type) {

        PushChannel channel = new MpsChannel(service);
        PushLog.debug("Channel create:" + channel);

        return channel;
    }

}
