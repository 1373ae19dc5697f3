/*
 * Runs the live push session after login. It announces the channel for one app ID and starts a
 * heartbeat, smart or normal, with a matching alarm. It records how long the previous connection
 * lasted and how long this one took to establish. It then blocks reading packets from the task's
 * socket and dispatches each by type. The loop ends through a server close packet or an exception.
 * Each catch path records the error in the shared MpsLog and sets the task idle, and the finally
 * block stops heartbeats, closes the socket and stores the offline duration. Returns are 0 or 64
 * after a close packet, 1 on interruption, 80 on a parse error and 48 on network or push errors.
 */
package com.sina.push.task.state;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.ActionFeedbackMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.PushFeedBackMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.model.ControlInfo;
import com.sina.push.proxy.BinMessage;
import com.sina.push.packet.ActionPacket;
import com.sina.push.packet.BasePacket;
import com.sina.push.packet.ClickMsgPacket;
import com.sina.push.packet.ClosePacket;
import com.sina.push.packet.HeartBeatPacket;
import com.sina.push.packet.PushMsgPacket;
import com.sina.push.packet.ReverseHeartBeatPacket;
import com.sina.push.packet.SmartHeartBeatPacket;
import com.sina.push.packet.WesyncMsgPacket;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.service.AlarmScheduler;
import com.sina.push.task.PushController;
import com.sina.push.task.SocketPushTask;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushLogger;

import java.io.IOException;

/**
 * CONNECTED 状态，进行包数据读取解析。
 * LoginState 登陆成功进入该状态，循环读取解析同户端和服务器之间的通讯数据包。
 */
public class DataState implements TaskState {
        
    private Context context;
    
    private PushController session; 
    
    private SocketPushTask task;

    private AlarmScheduler alarm;

    private PreferenceUtil config;
    
    private PushLogger reporter;
    
    private MpsLog status;

    /** enter in this state after login phase.
     * @param task
     */
    public DataState(SocketPushTask task) {

        this.task = task;
        this.context = this.task.getContext();
        this.session = task.getPushManager();
        this.config = task.getPushConfig();
        this.reporter = task.getPushStateHelper();
        this.alarm = task.getAlarmScheduler();
        
        this.status = config.getPushState(); 
    }
    
    /*
     * send CHANNEL_SWITCH message to app runtime
     */
    private void sendChannelSwitch() {
        
        ActionResult result = new ActionResult();
        
        if(task.isSwitchUser()) {
            result.setAction("SwitchUser");
            
            task.setSwitchUser(false);
        } else {
            result.setAction("openChannel");
        }
        
        result.setResultCode(1);
        
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10008);
        intent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", result);
        intent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
        context.sendBroadcast(intent);
    }

    @Override
    public int execute() {
        PushLog.debug("PushTask." + toString());
        status.markDataStart();
        // Only app ID "1004" gets the channel-switch broadcast; the same ID gates sync packet
        // handling in the read loop.
        if("1004".equals(config.getAppId())) {
            sendChannelSwitch();
        }
        
        try {
            /*设置心跳*/
            if (config.isSmartHeartbeatEnabled()) {
                //已下发智能心跳配置，开启smartHeartBeat alarm
                PushLog.debug("smartHb enabled, send smart HB");
                task.startSmartHeartBeat();
                long current = SystemClock.elapsedRealtime();
                long interval = task.getSmartHeartBeatInterval();
                alarm.scheduleAlarm(3, interval, current + interval);
            } else {
                //尚未下发智能心跳配置，开启normalHeartBeat alarm
                PushLog.debug("smartHb disabled, send normal HB");
                task.startHeartBeat();
                long current = SystemClock.elapsedRealtime();
                long interval = task.getHeartBeatInterval();
                alarm.scheduleAlarm(2, interval, current + interval);
            }
            
            // 连接建立后取消长连接可用性检测
            alarm.cancelAlarm(5);
            
            // Both values still hold what the previous session stored, since they are overwritten
            // just below, so this logs the previous connection's lifetime when it exceeded 3
            // seconds.
            if(config.getLastActiveTime() - task.getConnectedTime() > 3 * 1000) {
                reporter.recordDurationLog(this.context, 
                        config.getLastActiveTime() - task.getConnectedTime(), task.getConnectedTime(), config.getConnectDuration());                
            }
            
            /*新需求： 测量建链时间*/
            if(config.getLastActiveAnchor() != -1) {
                long connectDuration = System.currentTimeMillis() - config.getLastActiveAnchor();
                PushLog.debug("connectDuration = " + connectDuration + ", ConnectStartTime =" + config.getLastActiveAnchor());
                config.setLastActiveAnchor(-1L);                  
                config.setConnectDuration(connectDuration);
            }
            task.setConnectedTime(System.currentTimeMillis());
            config.setLastActiveTime(System.currentTimeMillis());
            // Clears the stored offline duration; the finally block sets a new one when this
            // session ends.
            config.setDuration(0L);
            
            while (true) {
               
                PushLog.debug("循环读取长连接数据并进行解析");
                                    
                // read blocks until the next message arrives; an IOException here ends the session
                // through the catch below with result 48.
                BinMessage resultMsg = task.getSocketManager().read();
                BasePacket packetTemp = BinMessageParser.parse(resultMsg);
                PushLog.debug("接收到數據包::"+ packetTemp);
                
                /*更新最近一次读取数据时间*/
                config.setLastActiveTime(System.currentTimeMillis());
                
                config.setPushLastActive(System.currentTimeMillis());
                
                if (packetTemp instanceof HeartBeatPacket) {
                    PushLog.verbose("PushTask.DataState.receiveHeartBeat");
                    handleHeartBeat(packetTemp);
                } else if (packetTemp instanceof PushMsgPacket) {
                    handlePushMsg(packetTemp);
                } else if (packetTemp instanceof ClosePacket) {
                    PushLog.debug("接收离线包！");
                    // A close packet is the only way out of the loop without an exception; its
                    // return value passes through the finally block unchanged.
                    return handleDisconnect(packetTemp);
                } else if (packetTemp instanceof ClickMsgPacket){
                    handleClickFeedback(packetTemp);
                } else if (packetTemp instanceof ActionPacket) {
                    handleActionPacket(packetTemp);
                } else if (packetTemp instanceof WesyncMsgPacket) {
                    if("1004".equals(config.getAppId())){
                        handleSync(packetTemp);
                    }
                }else if(packetTemp instanceof ReverseHeartBeatPacket){
                      handleNotify(packetTemp);
                }else if(packetTemp instanceof SmartHeartBeatPacket){
                        handleMessage(packetTemp);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt, including one during the sleeps in handleDisconnect, ends with result
            // 1.
            releaseConnection();
            status.setErrType(MpsLog.STATE_3);
            
            status.setErrorMsg("InterruptedException: " + e.getMessage());
            status.markDataEnd();
            reporter.addLog(status);
            task.setState(task.getIdleState());
            return 1;
        } catch (PushParseException e) {
            PushLog.errorWithThrowable("DataState: msg purse Error", e);
            status.setErrType(MpsLog.STATE_3);
            
            status.setErrorMsg("PushParseException: " + e.getMessage());
            status.markDataEnd();
            reporter.addLog(status);
            task.setState(task.getIdleState());
            return 80;
        } catch (IOException e) {
            releaseConnection();
            PushLog.errorWithThrowable("DataState IOExcption : ", e);
            status.setErrType(MpsLog.STATE_3);
            
            status.setErrorMsg("DataState IOException: " + e.getMessage());
            status.markDataEnd();
            reporter.addLog(status);
            task.setState(task.getIdleState());
            return 48;
        } catch (PushException e) {
            releaseConnection();
            status.setErrType(MpsLog.STATE_3);
            
            status.setErrorMsg("PushException: " + e.getMessage());
            status.markDataEnd();
            reporter.addLog(status);
            PushLog.errorWithThrowable("DataState PushExcption : ", e);
            task.setState(task.getIdleState());
            return 48;
        } finally {
            /* 取消心跳 、智能心跳、重复心跳 */
            alarm.cancelAlarm(2);
            alarm.cancelAlarm(3);
            task.stopSmartHeartBeat();
            task.stopHeartBeat();
            /* 记录最近读取数据时间 */
            config.setLastActiveTime(System.currentTimeMillis());
            releaseConnection();
            // Scheduled even after a close packet from the server; the next entry into this state
            // cancels it again.
            if(config.isScreenOff()){
                /*在非亮屏状态下，开始新的定时器来进行检测长连接可用性（10分钟检测一次）*/
                long alarmStartTime = SystemClock.elapsedRealtime() + 600000L;
                alarm.scheduleAlarm(5, 600000L, alarmStartTime);
            }
            /*计算离线时长*/
            long duration = config.getLastActiveTime() - task.getConnectedTime();
            if(duration > 3000L && duration < 3600000L) {
                PushLog.debug("socket offline, duration= " + duration + "ms");
                config.setDuration(duration);    
            }
        }
    }

    private void releaseConnection() {
        if (task.getSocketManager() != null) {
            task.getSocketManager().close();
        }
    }
    
    /*
     * handle ActionPacket
     */
    private void handleActionPacket(BasePacket packetTemp) throws IOException {
        // Types above 100 are forwarded to the app as a broadcast; type 1 is handled here and
        // answered to the server; every other type is ignored.
        ActionPacket actionP = (ActionPacket) packetTemp;

        if(actionP.getType() > 100) {// control command above 100
            PushLog.info("控制指令大于100，透传给客户端处理");
            ControlInfo controlInfo = new ControlInfo();
            controlInfo.setControlType(actionP.getType());
            controlInfo.setControlValue(actionP.getValue());
            
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.putExtra("action", 10004);
            intent.putExtra("KEY_MSG_COMMAND_INFO", controlInfo);
            intent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
            context.sendBroadcast(intent);
        } else if (actionP.getType() == 1) {// command loggable flag
            int value = actionP.getValue();
            // The value is read back after being stored. The feedback reports 0 when the read-back
            // matches the request and 1 otherwise.
            config.setCommandLoggable(value);
            
            int result = config.getCommandLoggable();
            PushLog.verbose("setCommandLoggableFlag Result = " + result);
            if(value == result) result = 0; else result = 1;
            
            /* LoggbaleFlag的控制命令不透传给客户端 */
            ActionFeedbackMessage actionFB = new ActionFeedbackMessage(actionP.getType(), value, result);
            
            try {
                BinMessage actionFBBinMessage = actionFB.toPacket();
                // A send failure propagates to execute's IOException catch and ends the session
                // with 48.
                task.getSocketManager().send(actionFBBinMessage);
                PushLog.info("socket->send: " + actionFB);
            } catch (IOException ex) {
                throw ex;
            }
        }
    }
    
    private void handleHeartBeat(BasePacket packetTemp) {
        if (task != null)
            task.dealHeartBeat((HeartBeatPacket)packetTemp);
    }
    
    private void handlePushMsg(BasePacket packetTemp) throws IOException {
        PushMsgPacket pushMsg = (PushMsgPacket) packetTemp;
        // The message is handed to the task before any feedback is sent, so a failed feedback send
        // happens after dispatch.
        task.dispatchPushMessage(pushMsg);
        PushLog.debug("dealPushMsgPacket, isFeedBack = " + pushMsg.getFeedBack());
        // Feedback is sent only when the packet's flag is exactly 1; it carries the message ID as
        // a string and the config's aid.
        if (1 == pushMsg.getFeedBack()) {
            // 需要发送反馈消息
            PushFeedBackMessage pushFBMsg = new PushFeedBackMessage(String.valueOf(pushMsg.getMsgID()), config.getAid());
            try {
                BinMessage pushFBBinMsg = pushFBMsg.toPacket();
                task.getSocketManager().send(pushFBBinMsg); 
                PushLog.info("socket->send: " + pushFBMsg);
            } catch (IOException ex) {
                throw ex;
            }
        }
    }
    
    /**
     * Waits closeWait seconds before closing the socket, then, unless reconnectWait is -1, waits
     * reconnectWait seconds more. For closeWait 2 and reconnectWait 30 it blocks about 32 seconds
     * and returns 0. With reconnectWait -1 it returns 64 right after closing. The task is set idle
     * in both cases.
     */
    private int handleDisconnect(BasePacket packetTemp) throws InterruptedException {
        int retVal = 0;
        try {
            ClosePacket disPacket = (ClosePacket) packetTemp;
            int wait_time = disPacket.getCloseWait();
            int reconnect_time = disPacket.getReconnectWait();
            /* 及时断开socket，并取消心跳alarm */
            Thread.sleep(wait_time * 1000);
            task.getSocketManager().close();  
            status.setErrType(MpsLog.STATE_3);
            
            status.setErrorMsg("Receive Disconnect Packet");
            status.markDataEnd();
            reporter.addLog(status);
            
            alarm.cancelAlarm(2);
            alarm.cancelAlarm(3);
           
            if (-1 == reconnect_time) {
                task.setState(task.getIdleState());
                retVal = 64;
           } else {
               Thread.sleep(reconnect_time * 1000);
               task.setState(task.getIdleState());
           }
        } catch (InterruptedException e) {
            throw e;
        }
        
        return retVal;
    }

    /**
     * Result 0 confirms a pending click feedback and drops it from the task's map. Result 1
     * removes the entry and hands it back to the task to resend. Other results, and message IDs
     * not in the map, are ignored.
     */
    private void handleClickFeedback(BasePacket packetTemp) {
        
        ClickMsgPacket clickMsgPacket = (ClickMsgPacket) packetTemp;
        PushLog.info("ClickFeedBack received result : " + clickMsgPacket.getResult());
        if (clickMsgPacket.getResult() == 0) {
            if (task.getFeedBackMap().containsKey(clickMsgPacket.getMsgID())) {
                task.getFeedBackMap().remove(clickMsgPacket.getMsgID());
                PushLog.info("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
            }
        } else {
            if (clickMsgPacket.getResult() == 1){
                if (task.getFeedBackMap().containsKey(clickMsgPacket.getMsgID())) {
                    ClickFeedBackMessage msg = task.getFeedBackMap().get(clickMsgPacket.getMsgID());
                    task.getFeedBackMap().remove(clickMsgPacket.getMsgID());
                    task.resendClickFeedBack(msg);
                }
            }
        }
    }
    
    private void handleSync(BasePacket packetTemp) {
        WesyncMsgPacket websyncPacket = (WesyncMsgPacket)packetTemp;
        task.dispatchSyncPacket(websyncPacket);
    }
    
    private void handleNotify(BasePacket packetTemp) {
        if (task != null){
            task.dealHeartBeatAck((ReverseHeartBeatPacket)packetTemp);
        }
    }
    
    private void handleMessage(BasePacket packetTemp) {
        if (task != null){
            task.dealSmartHeartBeat((SmartHeartBeatPacket)packetTemp);
        }
    }
    
    @Override
    public String toString() {
        return "DataState";
    }

    @Override
    public boolean canTransitionFrom(TaskState old) {
        // Accepts a transition only when the previous state's id equals 3, the id this state
        // reports.
        return (3 == old.getStateId());
    }

    @Override
    public int getStateId() {
        return 3;
    }
}
