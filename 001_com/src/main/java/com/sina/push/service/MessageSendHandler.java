/*
 * Queues outgoing commands and, on its own thread, turns each into a channel command whose code is
 * chosen by its type, then passes it to the ChannelManager. Before each take, the loop sends a
 * status query (code 611) through the same ChannelManager. It takes from the queue only when the
 * query's param reads "1"; otherwise it waits 3 s and retries, and it stops itself after too many
 * misses. Start, stop and retry-start markers go to the MpsLog state obtained from PreferenceUtil.
 * MessageSendLoop runs the thread and calls back into handleSendMessages.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.channel.ChannelManager;
import com.sina.push.gdid.NetworkInfo2;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.service.command.AckCommand;
import com.sina.push.service.command.BusinessCommand;
import com.sina.push.service.command.ClientMessageCommand;
import com.sina.push.service.command.MessageCommand;
import com.sina.push.service.command.MessageReceiptCommand;
import com.sina.push.service.command.ReplyCommand;
import com.sina.push.service.command.StatusCommand;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendHandler {
    /**
     * Unbounded queue of outgoing commands; stopSending and clearQueue discard anything still
     * waiting.
     */
    private LinkedBlockingQueue<com.sina.push.service.command.Command> messageQueue;
    private SinaPushService pushService = null;
    private PushService legacyService = null;
    volatile boolean running = false;
    private Thread sendThread = null;
    /**
     * Consecutive failed channel checks; reset to 0 on a successful check and when the limit stops
     * the handler.
     */
    private int queryCount = 0;
    private ChannelManager commandSender;
    private PreferenceUtil pushConfig;
    Looper looper;

    /**
     * State record from PreferenceUtil.getPushState(), where the start, stop and retry markers are
     * written.
     */
    private MpsLog channel;

    {
        // The instance initializer runs before either constructor body, so both constructors get
        // an empty queue.
        messageQueue = new LinkedBlockingQueue<com.sina.push.service.command.Command>();
        looper = null;
    }

    public MessageSendHandler(SinaPushService pushService) {
        this.pushService = pushService;
        // With SinaPushService, the ChannelManager comes from getPushManager().
        commandSender = pushService.getPushManager();
        pushConfig = PreferenceUtil.getInstance(pushService);
        channel = pushConfig.getPushState();
    }

    public MessageSendHandler(PushService pushService) {
        this.legacyService = pushService;
        // With the legacy PushService, the ChannelManager comes from getMessageDispatcher(), so
        // that service must create it before this handler, as initServices does.
        commandSender = legacyService.getMessageDispatcher();
        pushConfig = PreferenceUtil.getInstance(pushService);
        channel = pushConfig.getPushState();
    }

    /**
     * running is set before the thread starts so the while check in MessageSendLoop passes; the
     * state record is marked not stopped.
     */
    public void startSending() {
        this.running = true;
        channel.setHandlerStopped(false);
        sendThread = new Thread(new MessageSendLoop(this));
        sendThread.setName("Dispatch-message");
        sendThread.start();
    }

    /**
     * Called from other threads, and from the send thread itself when retries run out. Clearing
     * running and the queue, quitting the looper and interrupting the thread together end both
     * loops and release Looper.loop().
     */
    public void stopSending() {
        channel.setHandlerStopped(true);
        channel.markHandlerStop();
        running = false;
        messageQueue.clear();
        if (looper != null) {
            looper.quit();
        }
        sendThread.interrupt();
    }

    public void clearQueue() {
        messageQueue.clear();
    }

    boolean isRunning() {
        return running;
    }

    public void enqueueMessage(com.sina.push.service.command.Command sm) {
        PushLog.info("--MessageSendHandler->insertMessage---");
        if (messageQueue != null && sm != null) {
            // Unlike the receive handler, this starts the thread before adding the message; the
            // thread picks it up on a later take().
            if (!isRunning()) {
                this.startSending();
            }
            messageQueue.add(sm);

        }
    }

    final void handleSendMessages() {
        PushLog.info("MessageSendHandler handleSendMessages...");
        if (messageQueue == null) {
            return;
        }
        // Each round first queries the channel state; the query is dispatched only when the
        // network type is not UNKNOW.
        while (running) {
            PushLog.info("--MessageSendHandler("+messageQueue.size()+")--->" + "handleMessages---" + "waiting");
            com.sina.push.service.command.Command sm = null;

            // A fresh status query is built each round on channel 0 with code 611. The check in
            // the try below reads its param after dispatch, so the result depends on
            // ChannelManager.dispatch filling it in.
            Command commnad = new Command();
            if (pushConfig.getNetworkType() != NetworkInfo2.ConnectionState.UNKNOW) {
                commnad.setChannelCode(0);
                commnad.setCmdCode(611);
                if (commandSender != null) {
                    commandSender.dispatch(commnad);
                }
            }

            try {
                PushLog.debug("mMsgQueue mService channel state:" + commnad.getParam());

                if ("1".equals(commnad.getParam())) {// 如果mService未断开
                    PushLog.debug("able to acquire upload message");
                    queryCount = 0;
                    sm = messageQueue.take();
                } else {
                    try {
                        if (queryCount == 0) {
                            channel.markHandlerRetryStart();
                        }
                        Thread.sleep(3000L);
                        PushLog.debug("内部通道查询次数mCount=" + queryCount);
                        // Post-increment compare: misses that find queryCount at 0 to 10 only
                        // count up, and the one that finds 11 stops the handler. So 12 consecutive
                        // misses at 3 s each, about 36 s, end sending. The first miss of a run
                        // marks the retry start.
                        if (queryCount++ > 10) {
                            PushLog.info("内部通道查询次数mCount:" + queryCount
                                    + "大于10:停止消息处理");
                            queryCount = 0;
                            // Called on the send thread itself. running becomes false so the while
                            // ends, and the self-interrupt then surfaces at the sleep in
                            // MessageSendLoop.
                            stopSending();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (pushConfig.getNetworkType() != NetworkInfo2.ConnectionState.UNKNOW) {
                        PushLog.debug("unable to acquire upload message, because connection is not ready!");
                    }
                }
            } catch (InterruptedException ie) {
                PushLog.info("mMsgQueue take interrupt : "
                        + ie.getMessage());
                return;
            }
            // Messages taken while the owning service is stopping are dropped, not requeued.
            if (pushService != null) {
                if (pushService.isStopping()) {
                    PushLog.warn("ignore message when ShutDown");
                    continue;
                }
            } else {
                if (legacyService.isStopping()) {

                    PushLog.warn("ignore message when ShutDown");
                    continue;
                }
            }
            if (sm != null) {
                PushLog.debug("MessageSendHandler dispatch messages! Msg type = " + sm.getType());
                // Maps queue types to channel command codes: 1003 to 608, 1006 to 613, 1007 to
                // 615, 1008 to 616, 1009 to 617, 1010 to 622, 1011 to 623. Each cast relies on
                // that type always carrying the matching command class. Other types are dropped.
                if (sm.getType() == 1003) {
                    sendUpMessage(((StatusCommand) sm).getStatus());
                } else if (sm.getType() == 1006) {
                    sendBusinessMessage(((BusinessCommand) sm).getBusinessMessage());
                } else if (sm.getType() == 1007) { // 心跳数据
                    sendDataMessage(((ClientMessageCommand) sm).getClientMessage());
                } else if (sm.getType() == 1008) { // 点击回执
                    sendAckMessage(((MessageCommand) sm).getMessage());
                } else if (sm.getType() == 1009) { // 删除回执
                    sendReportMessage(((MessageReceiptCommand) sm).getReceipt());
                } else if (sm.getType() == 1010) { // 自定义回执
                    sendCustomMessage(((AckCommand) sm).getAck());
                } else if (sm.getType() == 1011) { // 同步消息
                    sendSyncMessage(((ReplyCommand) sm).getReply());
                }
            }

        }
    }

    /**
     * Each send method builds one Command on channel 0 with its own code and the payload as extra,
     * then hands it to ChannelManager.dispatch on the send thread.
     */
    private void sendBusinessMessage(BusinessMessage businessMessage) {
        PushLog.info("发送上传业务消息" + businessMessage.toString());

        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(613);
        command.setExtra(businessMessage);
        commandSender.dispatch(command);
    }

    /**
     * Code 608, reached from type 1003 status commands.
     */
    private void sendUpMessage(UploadMessage message) {
        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(608);
        command.setExtra(message);
        commandSender.dispatch(command);
    }

    private void sendDataMessage(HeartBeatMessage message) {
        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(615);
        command.setExtra(message);
        commandSender.dispatch(command);
    }

    private void sendAckMessage(ClickFeedBackMessage message) {
        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(616);
        command.setExtra(message);
        commandSender.dispatch(command);
    }

    private void sendReportMessage(DeleteFeedBackMessage message) {
        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(617);
        command.setExtra(message);
        commandSender.dispatch(command);
    }

    private void sendCustomMessage(ReverseHeartBeatMessage message) {
        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(622);
        command.setExtra(message);
        commandSender.dispatch(command);
    }

    private void sendSyncMessage(SmartHeartBeatMessage message) {
        Command command = new Command();
        command.setChannelCode(0);
        command.setCmdCode(623);
        command.setExtra(message);
        commandSender.dispatch(command);
    }

}
