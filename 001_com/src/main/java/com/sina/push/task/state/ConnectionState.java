/*
 * Opens a short-lived connection to a gateway host and exchanges one connect request and reply
 * before login. execute picks three candidate hosts, with the third chosen by the network's APN
 * type or at random. In-range app IDs and test mode replace the whole list. It then tries the
 * hosts in order until a socket opens. The connect message goes over that socket, the socket is
 * closed, and an AuthPacket reply is handed to the task's handleRegisterResult, whose value
 * becomes the result. Progress and failures go to the MpsLog that the config shares with the other
 * states, and the start time saved as the last-active anchor is read later by DataState to measure
 * connect duration.
 */
package com.sina.push.task.state;

import android.content.Context;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.ConnectMessage;
import com.sina.push.gdid.NetworkInfo2;
import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;
import com.sina.push.packet.AuthPacket;
import com.sina.push.packet.BasePacket;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.task.SocketPushTask;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushUtils;
import com.sina.push.util.ServerConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/**
 * ConnectionState, is the push connecting state of task with a real 
 * connection 
 */
public class ConnectionState implements TaskState{

    private PushLogger reporter;
    
    private PreferenceUtil config;

    private SocketPushTask task;

    /**
     * Replaced in the constructor by hosts.length; every array later assigned to hosts also has
     * three entries, so the connect loop never indexes past the end.
     */
    private int hostCount = 3;
    
    /**
     * Candidate hosts, tried in order. execute overwrites the third entry on each call and may
     * replace the whole array, and the change persists on this instance.
     */
    private String [] hosts = new String[]{"gateway.example","gateway.example","gateway.example"};//第三個是按運營商動態選擇的backupIP
    /**
     * Shared by every candidate host; test mode replaces it with the configured server port.
     */
    private int port = 4828;
    
    private Context context;
    
    private MpsLog status;
    
    /**
     * Rebuilt on each execute. It collects the message of every failed attempt, joined by " | ",
     * and is written to the log only when the last host also fails.
     */
    private StringBuilder errorBuilder;
    
    /**
     * All collaborators come from the task, so this state must be constructed after the task has
     * its config, logger and context in place.
     */
    public ConnectionState(SocketPushTask task) {

        this.task = task;
        this.config = task.getPushConfig();
        this.reporter = this.task.getPushStateHelper();
        this.status = this.config.getPushState();
        this.hostCount = hosts.length;
        this.context = this.task.getContext();
    }
    
    @Override
    public int execute() {
        PushLog.debug("PushTask." + toString());
        System.nanoTime();
        // Marks the start of the connection attempt; DataState subtracts this anchor from the time
        // it is entered to get the connect duration, then resets it to -1.
        config.setLastActiveAnchor(System.currentTimeMillis());
        status.updateScreenFlags();
        errorBuilder = new StringBuilder();
        Protocol socketManager = null;
        //这里动态设置backup ip
        if (NetworkInfo2.getApnType(context) == 1){//当前是移动网则将第三个IP设置为移动网对应的backup ip
            PushLog.debug("ConnectionState: set backup ip to CMCC");
            status.setServiceOperator(1);
            hosts[2] = "203.0.113.1";
        }else if (NetworkInfo2.getApnType(context) == 2){//当前是联通网则将第三个IP设置为联通网对应的backup ip
            PushLog.debug("ConnectionState: set backup ip to CUCC");
            status.setServiceOperator(2);
            hosts[2] = "203.0.113.2";
        }else if (NetworkInfo2.getApnType(context) == 3){//当前是电信网则将第三个IP设置为电信网对应的backup ip
            PushLog.debug("ConnectionState: set backup ip to CT");
            status.setServiceOperator(3);
            hosts[2] = "203.0.113.3";
        }else{//其他网络则随机选择第三个IP
            status.setServiceOperator(0);
            // nextInt can be negative, so the remainder ranges from -2 to 2 and Math.abs maps it
            // to 0, 1 or 2. For example, -7 % 3 is -1, giving index 1, so the default branch is
            // never taken.
            int index = Math.abs(new Random(System.currentTimeMillis()).nextInt() % 3);
            switch(index){
            case 0:
                hosts[2] = "203.0.113.1";
                break;
            case 1:
                hosts[2] = "203.0.113.2";
                break;
            case 2:
                hosts[2] = "203.0.113.3";
                break;
            default:
                break;
            }
        }
        //如果当前应用appID在长连接服务IP范围则使用固定IP
        if (PushUtils.isAppIdInRange(context)){
            hosts = new String[]{"203.0.113.4", "203.0.113.4", "203.0.113.4"};
            port = 4828;
        }
        
        //测试模式下使用测试服务器
        if (PushConfig.testModeEnabled) {
            hosts = new String[] { ServerConfig.serverAddress,
                    ServerConfig.serverAddress,
                    ServerConfig.serverAddress };
            port = ServerConfig.serverPort;
        }
        PushLog.debug("mConnDNS:" + Arrays.toString(hosts));
        PushLog.debug("mConnPort:" + port);
        /*连接中间服务器*/
        for (int i = 0; i < hostCount; i++) {
            try {
                String mDNS = hosts[i];
                status.setRetryTime(i);
                status.putConnectDns(i + 1, mDNS + ":" + port);
                PushLog.debug("ConnectionState: isProxy = " + SocketPushTask.isProxy() + ", isProxyEnabled = " + config.isProxyEnabled());
                // The proxy is used only when the task reports a proxy and the config also allows
                // it. The final argument is 1 here, while LoginState passes 2 for its own
                // connection.
                socketManager = new Protocol(mDNS, port, context, SocketPushTask.isProxy() && config.isProxyEnabled(), 1);  
                status.putConnectIp(i + 1, socketManager.getSocket().getInetAddress()
                        .getHostAddress() + ":" + port);
                status.setLocalIp(socketManager.getSocket().getLocalAddress()
                        .getHostAddress());
                break;
            } catch (IOException e) {
                PushLog.error("Conn IOException:" + e.getMessage());
                if (i < hostCount - 1) {
                    errorBuilder.append("IOException when establish Socket: " + e.getMessage() + " | ");
                } else {
                    /*连接失败*/
                    PushLog.errorWithThrowable("ConnectionState: io Error", e);
                    // A last-host IOException whose message is exactly "NoSignalException" resets
                    // the pending log instead of recording an error.
                    if (!"NoSignalException".equals(e.getMessage())) {
                        // 如果不是NoSignalException异常，则记录错误日志，否则重置日志
                        status.setErrType(MpsLog.STATE_1);
                        
                        status.setConnectSuccess(false);
                        errorBuilder.append("IOException when establish Socket : "
                                + e.getMessage());
                        status.setErrorMsg(errorBuilder.toString());
                        reporter.addLog(status);
                    } else {
                        reporter.resetLog(status);
                    }
                    
                    return 48;
                }
            } catch (PushException e) {
                PushLog.error("Conn IOException:" + e.getMessage());
                if (i < hostCount - 1) {
                    errorBuilder.append("PushException when establish Socket : " + e.getMessage() + " | ");
                } else {
                    PushLog.errorWithThrowable("ConnectionState: Data Error", e);
                    status.setErrType(MpsLog.STATE_1);
                    
                    status.setConnectSuccess(false);
                    errorBuilder.append("PushException when establish Socket : "
                            + e.getMessage());
                    status.setErrorMsg(errorBuilder.toString());
                    reporter.addLog(status);
                    
                    return 48;
                }
            }
        }
        
        try {
            String gw_id = config.getDeviceId();
            String appId = config.getAppId();
            // The span between markMsgBegin and markMsgEnd covers building the message, sending
            // the request and receiving the reply.
            status.markMsgBegin();
            ConnectMessage msg = new ConnectMessage(config.getAid(), gw_id, config.getAppName(), Integer.parseInt(appId), config.getGsid(), config.getUid(), "", 0);
            BinMessage bm = msg.toPacket();
            PushLog.debug("发送连接信息::" + msg);
            // request sends the connect message and waits for the reply; the socket is closed
            // right after, so this connection serves only this single exchange.
            BinMessage resultMsg = socketManager.request(bm);
            status.markMsgEnd();
            socketManager.close();
            BasePacket  packetTemp = BinMessageParser.parse(resultMsg);
            PushLog.debug("接收到连接信息::" + packetTemp);

            // Any parsed reply other than an AuthPacket counts as a connect failure, sets the task
            // idle and returns 49.
            if (packetTemp instanceof AuthPacket) {
                // The task interprets the auth reply. A result of 0 is recorded as connect success
                // and any other value as failure, and the value is returned unchanged.
                int registerResult = task.handleRegisterResult((AuthPacket)packetTemp);
                if (registerResult == 0) {
                    status.setConnectSuccess(true);
                } else {
                    status.setConnectSuccess(false);
                }
                return registerResult;
            } else {
                closeSocket(socketManager);
                status.setErrType(MpsLog.STATE_1);
                
                status.setConnectSuccess(false);
                status.setErrorMsg("Wrong Packet Received When Connect");
                reporter.addLog(status);
                task.setState(task.getIdleState());
                return 49;
            }
        } catch (PushParseException e) {
            closeSocket(socketManager);
            PushLog.errorWithThrowable("CoonnetionState: msg purse Error", e);
            status.setErrType(MpsLog.STATE_1);
            
            status.setConnectSuccess(false);
            status.setErrorMsg("PushParseException when connect : " + e.getMessage());
            reporter.addLog(status);
            
            task.setState(task.getIdleState());
            return 48;
        } catch (IOException e) {
            closeSocket(socketManager);
            PushLog.errorWithThrowable("CoonnetionState: io Error:", e);
            status.setErrType(MpsLog.STATE_1);
            
            status.setConnectSuccess(false);
            status.setErrorMsg("IOException when connect : " + e.getMessage());
            reporter.addLog(status);
            
            task.setState(task.getIdleState());
            return 48;
        } catch (PushException e) {
            closeSocket(socketManager);
            status.setErrType(MpsLog.STATE_1);
            
            status.setConnectSuccess(false);
            status.setErrorMsg("PushException when connect : " + e.getMessage());
            reporter.addLog(status);
            
            PushLog.errorWithThrowable("ConnetionState: Data Error:", e);
            task.setState(task.getIdleState());
            return 48;
        }
    }

    /**
     * Null-safe close used by the failure paths of the exchange.
     */
    private void closeSocket(Protocol protocol) {

        if (protocol != null) {
            protocol.close();
        }
    }

    @Override
    public String toString() {

        return "ConnectionState";
    }

    @Override
    public boolean canTransitionFrom(TaskState old) {

        // Accepts a transition only when the previous state's id equals 1, the id this state
        // reports.
        return (1 == old.getStateId());
    }

    @Override
    public int getStateId() {

        return 1;
    }

}
