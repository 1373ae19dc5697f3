/*
 * Performs the login step. It opens the long-lived socket to the gateway held by the task, stores
 * it on the task for DataState to read from, sends one login message and waits for the reply. A
 * LoginPacket with result 0 moves the task to DataState and returns 0. A disconnect reply, any
 * other packet or a non-zero result closes the socket, logs a STATE_2 error to the shared MpsLog
 * and sets the task idle. Returns are 0 on success, 33 on a rejected login, 49 when the gateway
 * name cannot be resolved and 48 otherwise.
 */
package com.sina.push.task.state;

import android.content.Context;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.BaseLoginMessage;
import com.sina.push.message.LoginMessage;
import com.sina.push.gdid.NetworkInfo2;
import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;
import com.sina.push.packet.BasePacket;
import com.sina.push.packet.ClosePacket;
import com.sina.push.packet.LoginPacket;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.task.SocketPushTask;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * LoginState 发送登录消息，登录成功后转到 {@link DataState}。
 */
public class LoginState implements TaskState {

    private Context context;

    private SocketPushTask task;

    private PreferenceUtil config;

    private MpsLog status;

    public LoginState(final SocketPushTask task) {
        this.task = task;
        this.context = this.task.getContext();
        this.config = task.getPushConfig();
        status = config.getPushState();
    }

    @Override
    public int execute() {
        PushLog.debug("PushTask." + toString());
        System.nanoTime();
        status.markSocketBegin(2);
        try {
            // Recorded before the socket is opened, so the log names the gateway even when the
            // connection fails.
            status.setLoginIp(task.getGateway() + ":" + task.getGatewayPort());
            // Stored on the task before any send, so closeConnection and DataState both act on
            // this same Protocol.
            task.setSocketManager(new Protocol(task.getGateway(), task.getGatewayPort(), context, SocketPushTask.isProxy() && config.isProxyEnabled(), 2));

            String gw_id = config.getDeviceId();
            // 获取版本号
            String version = config.getAppVersion();

            // Only the full LoginMessage carries this network class and the app version; the
            // in-range branch leaves them out.
            int net_status = NetworkInfo2.getNetworkClass(context);
            PushLog.debug("net_status:" + net_status);

            BaseLoginMessage msg;
            
            // 在提供的appId范围内的应用使用基础登录消息
            if (PushUtils.isAppIdInRange(context)) {
                msg = new BaseLoginMessage(gw_id, 
                    Integer.parseInt(config.getAppId()), config.getAid(), 0);
            } else {
                msg = new LoginMessage(gw_id, Integer.parseInt(config.getAppId()), 
                        config.getAid(), 0, version, net_status);
            }
            
            PushLog.debug("發出登錄消息::" + msg);
            status.markLoginMsgBegin();
            BinMessage bm = msg.toPacket();
            BinMessage resultMsg = task.getSocketManager().request(bm);
            BasePacket packetTemp = BinMessageParser.parse(resultMsg);

            PushLog.info("接收登錄消息::" + resultMsg);
            // A Disconnect reply is checked before the LoginPacket cast below; any other
            // non-LoginPacket reply is treated as a failed login.
            if (packetTemp.getPacketType() != null && packetTemp.getPacketType().equals("Disconnect")) {
                ClosePacket disPacket = (ClosePacket) packetTemp;
                closeConnection();
                PushLog.debug("LoginState: msg receive disconnect packet");
                status.setErrType(MpsLog.STATE_2);
                status.setLoginSuccess(false);
                int reason = disPacket.getReason();
                status.setErrorMsg("Login Failed, receive disconnect packet, reason = " + reason);
                task.getPushStateHelper().addLog(status);
                task.setState(task.getIdleState());
                return 48;
            }
            
            // Reached only when the reply is not a disconnect, so the login timing is closed for
            // LoginPacket replies and unexpected packet types alike.
            status.markLoginMsgEnd();
            if (!(packetTemp instanceof LoginPacket)) {
                closeConnection();
                status.setErrType(MpsLog.STATE_2);
                status.setLoginSuccess(false);
                status.setErrorMsg("Login Failed, unexpected packet type = " + packetTemp.getPacketType());
                task.getPushStateHelper().addLog(status);
                task.setState(task.getIdleState());
                return 48;
            }
            int result = ((LoginPacket) packetTemp).getResult();
            status.setLoginResultCode(result);
            PushLog.debug("Login result = " + result);
            // Only 0 counts as success, and the socket stays open for DataState. Any other code is
            // kept as the login result code, and the socket is closed.
            if (result == 0) {
                task.setState(task.getDataState());
                status.setLoginSuccess(true);
                return 0;
            } else {
                PushLog.debug("record Login Failed!!!!!!!!!!!!!!!!!!!!!!!!!");
                status.setErrType(MpsLog.STATE_2);
                
                status.setLoginSuccess(false);
                status.setErrorMsg("Login Failed, result = " + result);
                task.getPushStateHelper().addLog(status);
                closeConnection();
                task.setState(task.getIdleState());
                return 33;
            }
        } catch (UnknownHostException e) {
            closeConnection();
            status.setErrType(MpsLog.STATE_2);
            status.setLoginSuccess(false);
            status.setErrorMsg("UnknownHostException: " + e.getMessage());
            task.getPushStateHelper().addLog(status);
            task.setState(task.getIdleState());
            return 49;//DNS解析失败后返回49
        } catch (PushParseException e) {
            closeConnection();
            PushLog.errorWithThrowable("LoginState: msg purse Error", e);
            status.setErrType(MpsLog.STATE_2);
            
            status.setLoginSuccess(false);
            status.setErrorMsg("PushParseException: " + e.getMessage());
            task.getPushStateHelper().addLog(status);
            task.setState(task.getIdleState());
            return 48;
        } catch (IOException e) {
            closeConnection();
            PushLog.errorWithThrowable("LoginState: io Error", e);
            
            // A "NoSignalException" message skips the error log, but the socket is still closed
            // and the task is set idle.
            if (!"NoSignalException".equals(e.getMessage())) {
                status.setErrType(MpsLog.STATE_2);
                status.setLoginSuccess(false);
                status.setErrorMsg("IOException: " + e.getMessage());
                
                task.getPushStateHelper().addLog(status);
            }
            task.setState(task.getIdleState());
            return 48;
        } catch (PushException e) {
            closeConnection();            
            status.setErrType(MpsLog.STATE_2);
            status.setLoginSuccess(false);
            status.setErrorMsg("PushException: " + e.getMessage());
            task.getPushStateHelper().addLog(status);
            PushLog.errorWithThrowable("LoginState: Data Error", e);
            task.setState(task.getIdleState());
            return 48;
        }
    }
    
    private void closeConnection() {
        if (task.getSocketManager() != null) {
            task.getSocketManager().close();
        }
    }
    
    @Override
    public String toString() {
        return "LoginState";
    }

    @Override
    public boolean canTransitionFrom(TaskState old) {
        // Accepts a transition only when the previous state's id equals 2, the id this state
        // reports.
        return (2 == old.getStateId());
    }

    @Override
    public int getStateId() {
        return 2;
    }
}
