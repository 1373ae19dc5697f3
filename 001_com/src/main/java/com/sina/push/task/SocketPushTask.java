/*
 * Runs one long-lived push connection as a state machine driven by a background runner thread. The
 * thread repeatedly executes the current TaskState (idle, logged-in or data) and acts on the
 * integer code it returns: it resets the retry count, waits with growing random delays, ends the
 * loop, or re-registers the gdid. Callers outside the thread steer it through startPushTask,
 * interruptPushTask, restartPush and checkSocketPush, which notify the runner thread's monitor to
 * wake a pending retry wait. In the data state, heartbeats and feedback are queued to the message
 * sender. A 15-second timer drops the socket if no heartbeat reply arrives, and received heartbeat
 * packets move the repeating alarm: id 2 for plain heartbeats, id 3 for smart ones. The volatile
 * state field and the static pushConfig are shared between the runner thread, caller threads and
 * the static proxy accessors.
 */
package com.sina.push.task;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.gdid.GdidRegister;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.packet.AuthPacket;
import com.sina.push.packet.HeartBeatPacket;
import com.sina.push.packet.PushMsgPacket;
import com.sina.push.packet.ReverseHeartBeatPacket;
import com.sina.push.packet.SmartHeartBeatPacket;
import com.sina.push.packet.WesyncMsgPacket;
import com.sina.push.proxy.BinMessage;
import com.sina.push.proxy.Protocol;
import com.sina.push.service.AlarmScheduler;
import com.sina.push.service.MessageSendHandler;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.command.BindAidCommand;
import com.sina.push.service.command.ClientMessageCommand;
import com.sina.push.service.command.DeviceInfoCommand;
import com.sina.push.service.command.MessageCommand;
import com.sina.push.service.command.MessageReceiptCommand;
import com.sina.push.service.command.ReplyCommand;
import com.sina.push.task.state.ConnectionState;
import com.sina.push.task.state.DataState;
import com.sina.push.task.state.LoginState;
import com.sina.push.task.state.TaskState;
import com.sina.push.util.MpsLog;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SocketPushTask {
    /**
     * Stays null until setSocketManager is called; resetConnection only disconnects when it is
     * set, while the send methods call it without a null check.
     */
    private Protocol socketMgr = null;
    private Context context;
    private PushService serviceManager;
    private SinaPushService pushService;
    private PushController pushManager;
    private MpsLog statusRecorder;
    private AlarmScheduler alarmScheduler;
    private MessageSendHandler serviceMsgSender;
    /**
     * Static, so every instance shares it and the most recently constructed instance overwrites it
     * in init(); the static isProxy and setProxy do nothing useful until some instance has been
     * built.
     */
    private static PreferenceUtil pushConfig;
    /**
     * Volatile because the runner thread reads it on every loop pass while caller threads and
     * handleRegisterResult assign it; only setState goes through the lock, and the other writes
     * assign the field directly.
     */
    volatile TaskState state;
    TaskState idleState;
    TaskState loggedInState;
    TaskState dataState;
    private TaskRunner taskRunner;
    private PushLogger pushStateHelper;
    private boolean switchUser;
    /**
     * createTime and lastHBTime use elapsedRealtime, while dataStateAnchor and connectedTime use
     * wall-clock millis. Only subtract values taken from the same clock: checkSocketPush pairs
     * lastHBTime with elapsedRealtime, and the duration logs pair the anchor with
     * currentTimeMillis.
     */
    private long createTime = SystemClock.elapsedRealtime();
    private long lastHBTime = SystemClock.elapsedRealtime();
    private long dataStateAnchor = System.currentTimeMillis();
    /**
     * 270 000 ms is 4.5 minutes; resetHeartbeat restores this value, and the heartbeat handlers
     * replace it with the server or custom interval.
     */
    private long heartBeatInterval = 270 * 1000;
    private long connectedTime = System.currentTimeMillis();
    private String gateway;
    private Timer timer;
    private int gatewayPort;
    private HeartBeatMessage heartBeatMessage;
    /**
     * Keyed by message id; only the first message seen for an id is stored, and getFeedBackMap
     * returns this live map itself.
     */
    private HashMap<String, ClickFeedBackMessage> feedBackMap = new HashMap<String, ClickFeedBackMessage>();
    /**
     * Ranges over 0 to 3: it starts at 0 and resetSmartLevel sets it back to 0. increaseSmartLevel
     * stops at 3, and decreaseSmartLevel stops at 1, so it never drops back to 0 that way.
     */
    private int smartLevel = 0;
    /**
     * The three smart-heartbeat intervals are 2, 3 and 4 minutes; getSmartHeartBeatInterval picks
     * one from the smart level and the background flag.
     */
    private final long shortHeartBeatInterval = 120 * 1000;
    private final long defaultHeartBeatInterval = 180 * 1000;
    private final long longHeartBeatInterval = 240 * 1000;
    private final long dayMillis = 24 * 60 * 60 * 1000;
    /**
     * Static cache of the proxy setting, refreshed from pushConfig by isProxy whenever a config
     * exists.
     */
    private static boolean proxyFlag;
    private boolean hBFlag = true;

    /**
     * 初始化Connection
     */
    public SocketPushTask(PushController manager) {
        // Exactly one host is kept: the PushService when the controller has one, otherwise the
        // SinaPushService. The other host field stays null, which is why the dispatch methods test
        // both.
        if (manager.getPushService() != null) {
            serviceManager = manager.getPushService();
            context = serviceManager.getApplicationContext();
        } else {
            pushService = manager.getService();
            context = pushService.getApplicationContext();
        }
        pushManager = manager;
        // init reads from whichever host was just chosen, so it must run after that host and the
        // context are set.
        init();
    }

    /**
     * 初始化相关对象
     */
    private void init() {
        // The same five dependencies are fetched from whichever host exists; the two hosts name
        // their accessors differently.
        if (serviceManager != null) {
            pushConfig = serviceManager.getPushConfig();
            statusRecorder = pushConfig.getPushState();
            pushStateHelper = serviceManager.getKeepAliveManager();
            alarmScheduler = serviceManager.getPushAlarmManager();
            serviceMsgSender = serviceManager.getSendHandler();
        } else {
            pushConfig = pushService.getConfig();
            statusRecorder = pushConfig.getPushState();
            pushStateHelper = pushService.getSettings();
            alarmScheduler = pushService.getAlarmScheduler();
            serviceMsgSender = pushService.getMessageQueue();
        }
        // Each state object is created once and reused for the life of the task; the rest of the
        // file tests the current state against these instances with canTransitionFrom.
        idleState = new ConnectionState(this);
        loggedInState = new LoginState(this);
        dataState = new DataState(this);
        state = idleState;
        taskRunner = new TaskRunner(this);
        // This Timer only hosts the heartbeat timeout; scheduleHeartBeatTimeout replaces it
        // because a cancelled Timer cannot take new tasks.
        timer = new Timer();
    }

    /**
     * 获取Connection 当前状态
     */
    public int getState() {
        // Reads the volatile field once, so execute runs on one state object even if another
        // thread switches state meanwhile. The returned code is what the runner loop interprets:
        // 0, 1, 17, 33, 48, 49, 64 or 80.
        TaskState perState = state;
        return perState.execute();
    }

    /**
     * 设置状态
     */
    public synchronized void setState(TaskState state) {
        // Synchronized, but resetConnection, handleRegisterResult, sendHeartBeat and startRunner
        // assign the field directly without taking this lock.
        this.state = state;

    }

    /**
     * 与push server 断连
     */
    public void resetConnection() {

        // Both activity timestamps are stamped even when no socket exists.
        pushConfig.setPushLastActive(System.currentTimeMillis());
        pushConfig.setLastActiveTime(System.currentTimeMillis());
        if (socketMgr != null) {
            // Time since the data state was entered, both in wall-clock millis; it is stored only
            // when strictly between 3 s and 1 h. Example: anchor at 10:00:00 and now 10:05:00
            // gives 300 000 ms, which is stored; 2 s or 2 h is ignored.
            long duration = pushConfig.getLastActiveTime() - getDataStateAnchor();
            if (duration > 3 * 1000 && duration < 60 * 60 * 1000) {
                PushLog.debug("socket offline, duration =" + String.valueOf(duration));
                pushConfig.setDuration(duration);
            }
            // The outgoing queue is cleared only when a socket existed; with no socket, queued
            // commands are kept.
            socketMgr.disconnect();
            serviceMsgSender.clearQueue();
        }
        // The state goes back to idle whether or not a socket was present.
        state = idleState;
        // Cancels only the alarm of the heartbeat mode now configured, 3 for smart and 2 for
        // plain; if the mode changed while connected, the other alarm stays scheduled.
        if (pushConfig.isSmartHeartbeatEnabled()) {
            if (alarmScheduler != null)
                alarmScheduler.cancelAlarm(3);
        } else {
            if (alarmScheduler != null)
                alarmScheduler.cancelAlarm(2);
        }
    }


    /**
     * 启动Push长连接
     */
    public void startPushTask() {

        // Resetting attempts makes the next retry wait use the shortest range in
        // nextRetryWaitTime.
        if (taskRunner != null) {
            taskRunner.resetAttempts();
            // Without the running check, a second runner thread would be started and would replace
            // the first.
            if (!taskRunner.isRunning()) {
                PushLog.debug("PushTaskRunner isnot running: start");
                taskRunner.startRunner();
            }
        }

    }

    /**
     * 中断Push长连接
     */
    public void interruptPushTask() {
        // Nothing happens when no runner is running, so the retry count is left as it was.
        if (taskRunner != null && taskRunner.isRunning()) {
            taskRunner.resetAttempts();
            taskRunner.stopRunner();
        }
    }

    /**
     * 重启Push长连接
     */
    public void restartPush() {

        if (taskRunner != null) {
            taskRunner.resetAttempts();
            PushLog.info("restartSocketPush setSwitchUser jq");
            // A running runner is restarted in place; otherwise a new thread is started.
            if (taskRunner.isRunning()) {
                PushLog.info("restartSocketPush. status: running. action: restart");
                taskRunner.restartRunner();
            } else {
                PushLog.info("restartSocketPush. status: not running. action: start");
                taskRunner.startRunner();
            }

        }


    }

    /**
     * 检测Push 连接状态,进行相应的处理
     */
    public void checkSocketPush(boolean resetFlag, boolean isNotify, boolean isIgnoreInActive) {
        PushLog.debug("start checkSocketPush");
        // While the inactive mode is on, the check is skipped entirely and not counted, unless the
        // caller passes isIgnoreInActive.
        if (pushConfig.isInactiveTriggered() && !isIgnoreInActive) {
            return;
        }
        statusRecorder.addCheckTime();
        if (taskRunner != null) {
            // resetFlag lets a caller give a waiting runner a fresh retry budget before waking it.
            if (resetFlag) taskRunner.resetAttempts();
            if (taskRunner.isRunning()) {
                // The interrupted flag is true only while the runner sits in waitBeforeRetry, so
                // this branch wakes a thread that is waiting out a retry delay.
                if (taskRunner != null && taskRunner.isInterrupted()) {

                    PushLog.debug("Check PushTaskRunner. status: running. action: interrupt");

                    // Listeners are told about the channel before the waiting thread is woken.
                    if (isNotify && state != null) {
                        PushLog.debug("Check PushTaskRunner. status: running. state" + state);
                        if (state.canTransitionFrom(dataState)) {
                            broadcastSwitchChannel();
                            PushLog.debug("Check PushTaskRunner. status: running. action: interrupt in datastate");
                        } else PushLog.debug("Check PushTaskRunner. status: running. action: interrupt in non-datastate");


                    }
                    // interruptRunner notifies the monitor waitBeforeRetry waits on, so the wait
                    // ends early and the loop retries at once.
                    taskRunner.interruptRunner();
                } else {
                    //添加心跳的判定逻辑
                    if (state.canTransitionFrom(dataState)) {
                        // Both times come from elapsedRealtime. Example: in the foreground the
                        // interval is 180 000 ms, so a last heartbeat at 1 000 000 and now 1 200
                        // 000 gives 200 000 > 180 000, and a heartbeat is sent. The smart interval
                        // is used as the threshold even for plain heartbeats.
                        PushLog.debug("checkSocketPush in DataState");
                        long interval = getSmartHeartBeatInterval();
                        long curTime = SystemClock.elapsedRealtime();
                        PushLog.debug("curTime = " + curTime + ", lastHBTime = " + getLastHBTime());
                        if ((curTime - getLastHBTime()) > interval) {
                            PushLog.debug("Need to Send Heartbeat while checkSocketPush");
                            if (pushConfig.isSmartHeartbeatEnabled())
                                sendSmartHeartBeat();
                            else
                                insertHeartBeat();
                        }
                    }
                    // Even when no wake-up is needed, a notify request still gets a channel
                    // broadcast if the connection is in the data state.
                    if (isNotify) {
                        if (state.canTransitionFrom(dataState)) {
                            broadcastSwitchChannel();
                            PushLog.debug("Check PushTaskRunner. status: running. action: nothing in datastate");
                        } else PushLog.debug("Check PushTaskRunner. status: running. action: nothing in non-datastate");
                    }
                }
            } else {

                PushLog.debug("BatteryOpt: Check PushTaskRunner. status: not running. action: start");
                // A stopped runner is restarted whatever state the task was left in; startRunner
                // puts it back to idle first.
                taskRunner.startRunner();

            }
        }
    }

    /**
     * The switch-user flag is consumed: only the first broadcast after setSwitchUser(true) reports
     * SwitchUser, and later ones report openChannel.
     */
    private void broadcastSwitchChannel() {
        ActionResult actResult = new ActionResult();
        if (isSwitchUser()) {
            actResult.setAction("SwitchUser");
            setSwitchUser(false);
        } else {
            actResult.setAction("openChannel");
        }
        actResult.setResultCode(1);
        Intent intent = new Intent();
        // setPackage limits delivery to this app's own receivers; the action string is made
        // specific to the configured app id.
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10008);
        intent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", actResult);
        intent.setAction("com.sina.push.msg.broadcast." + pushConfig.getAppId());
        context.sendBroadcast(intent);
    }

    /**
     * 根据最新的Proxy设置,重启Push长连接
     */
    public void restartSocketPushByProxy(boolean newIsProxy, boolean newIsProxyEnabled) {

        PushLog.debug("SocketPushTask restartSocketPushByProxy old:" + SocketPushTask.isProxy());
        PushLog.debug("SocketPushTask restartSocketPushByProxy new:" + newIsProxy);
        // The old values are read from the persisted config, not from the arguments.
        boolean oldIsProxy = SocketPushTask.isProxy();
        boolean oldIsProxyEnabled = SocketPushTask.this.isProxyEnabled();
        // A restart happens only when either setting actually changes, and both new values are
        // saved first so the restarted connection can read them.
        if ((oldIsProxy != newIsProxy) || (oldIsProxyEnabled != newIsProxyEnabled)) {
            SocketPushTask.setProxy(newIsProxy);
            SocketPushTask.this.setProxyEnabled(newIsProxyEnabled);
            restartPush();
        }
    }

    /**
     * PUSH长连接开启？
     */
    public boolean isTaskRunning() {
        // Reports false before a runner exists and after its thread has run its finally block.
        return taskRunner != null ? taskRunner.isRunning() : false;
    }

    /**
     * 获取长连接状态
     */
    public int getConnectionState() {
        int path = 0;
        //未运行 0 , DataState 1 , 其他状态 2
        if (taskRunner != null && taskRunner.isRunning()) {
            PushLog.debug("getConnectionState: TaskRunner != null");
            // The state is read without a lock, so the answer can be stale by the time the caller
            // uses it.
            if (state.canTransitionFrom(dataState)) {
                path = 1;
                PushLog.debug("getConnectionState: DataState, return 1");
            } else {
                path = 2;
                PushLog.debug("getConnectionState: not in DataState, return 2");
            }

        } else {
            path = 0;
            PushLog.debug("getConnectionState: TaskRunner == null, return 0");
        }
        return path;
    }

    /**
     * 推送消息
     *
     * @param msg
     */
    public void dispatchPushMessage(PushMsgPacket msg) {
        // Pushed packets go to whichever host was chosen in the constructor; if both hosts are
        // null the packet is dropped.
        if (serviceManager != null)
            serviceManager.onPushPacket(msg);
        else if (pushService != null)
            pushService.onPushPacket(msg);
    }

    /**
     * 同步消息
     *
     * @param msg
     */
    public void dispatchSyncPacket(WesyncMsgPacket msg) {
        // Same routing as dispatchPushMessage, for sync packets.
        if (serviceManager != null)
            serviceManager.onWesyncPacket(msg);
        else if (pushService != null)
            pushService.onWesyncPacket(msg);
    }

    public void setHeartBeatFlag(boolean hBFlag) {
        this.hBFlag = hBFlag;
    }

    /**
     * Turns an auth reply into the next state. Code 0 stores the aid, runs the aid broadcast or
     * the gdid path, saves the gateway and moves to the logged-in state, returning 0. Code 17
     * returns 17 and any other code returns 33, both going back to idle. These return codes match
     * the ones the runner loop treats as re-register-gdid and stop.
     */
    public int handleRegisterResult(AuthPacket authPkt) {
        int result = authPkt.getResult();
        int path = 0;
        // The raw server result is recorded for every outcome, before the switch.
        statusRecorder.setConnectResultCode(result);
        switch (result) {
            case 0:
                String aid = authPkt.getAid();
                // Apps whose id is in range use the aid-change broadcast; all others go through
                // gdid registration.
                if (PushUtils.isAppIdInRange(context)) {
                    // isAidChanged also rewrites the stored aid when it is unchanged; when it
                    // changed, the store happens on the next line.
                    if (isAidChanged(aid)) {

                        pushConfig.setAid(aid);
                        BindAidCommand aidServiceMsg = new BindAidCommand(aid);
                        aidServiceMsg.setAppId(pushConfig.getAppId());
                        PushLog.debug("ServiceReceiver GET_AID: " + pushConfig.getAid());
                        Intent aidIntent = new Intent();
                        aidIntent.setPackage(context.getPackageName());
                        // Action 10006 carries the aid just stored, read back from config.
                        aidIntent.putExtra("action", 10006);
                        aidIntent.putExtra("KEY_MSG_SAE_DATA", pushConfig.getAid());
                        aidIntent.setAction("com.sina.push.msg.broadcast." + pushConfig.getAppId());
                        context.sendBroadcast(aidIntent);

                    }
                } else {
                    // The old aid and gdid are captured before the aid is overwritten, so
                    // GdidRegister receives both the old and the new values.
                    String oaid = pushConfig.getAid();
                    String ogdid = pushConfig.getGdid();
                    PushLog.info("oaid = " + oaid + ",ogdid = " + ogdid);
                    long curTime = System.currentTimeMillis();
                    // Re-registers when the gdid or aid changed, the last registration failed, or
                    // it is older than one day (86 400 000 ms). Example: registered 25 h ago gives
                    // 90 000 000 ms, which exceeds a day. isGdidChanged must run before the aid is
                    // overwritten, since it compares against the stored aid.
                    if (isGdidChanged(aid) || (!pushConfig.isGdidRegisterSuccess()) ||
                            (curTime - pushConfig.getGdidRegisterTime() > dayMillis)) {
                        pushConfig.setAid(aid);
                        PushLog.info("gdid has changed~" + pushConfig.getGdid());
                        new GdidRegister(context, aid, pushConfig.getChannelId(), oaid, ogdid).startRegister();
                    } else {
                        // When nothing changed, the existing gdid is broadcast as a bundle under
                        // action 10003 instead of registering again.
                        DeviceInfoCommand msg = new DeviceInfoCommand();
                        msg.setAppId(pushConfig.getAppId());
                        msg.setGdid(pushConfig.getGdid());
                        Intent intent = new Intent("com.sina.push.msg.broadcast." + pushConfig.getAppId());
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("action", 10003);
                        intent.putExtra("KEY_MSG_GDID", msg.toBundle());
                        context.sendBroadcast(intent);
                        PushLog.info("gdid has not changed~" + pushConfig.getGdid());
                    }
                }
                // The gateway address and port are updated only on a successful auth.
                this.setGateway(authPkt.getGatewayIp());
                this.setGatewayPort(authPkt.getGatewayPort());
                state = loggedInState;
                break;
            case 17:
                state = idleState;
                path = 17;
                break;
            default:
                state = idleState;
                path = 33;
                break;
        }
        return path;
    }

    /**
     * Returns true when no aid is stored or it differs from the new one. When they are equal it
     * rewrites the same value and returns false.
     */
    private boolean isAidChanged(String aid) {
        boolean result = true;
        if (TextUtils.isEmpty(pushConfig.getAid())) {
            result = true;
            PushLog.info("Aid is empty, need Transfer");
        } else if (!pushConfig.getAid().equals(aid)) {
            result = true;
            PushLog.info("aid is update, need Transfer");
        } else {
            pushConfig.setAid(aid);
            result = false;
        }
        return result;
    }

    /**
     * Returns true when no gdid is stored or the new aid differs from the stored one. With a null
     * aid and a non-empty gdid, aid.equals throws NullPointerException.
     */
    private boolean isGdidChanged(String aid) {
        boolean result = true;
        if (TextUtils.isEmpty(pushConfig.getGdid())) {
            result = true;
            PushLog.info("Gdid is empty, need Register");
        } else if (!aid.equals(pushConfig.getAid())) {
            result = true;
            PushLog.info("aid is update, need Register");
        } else {
            pushConfig.setAid(aid);
            result = false;
        }
        return result;
    }

    public void insertClickFeedBack(ClickFeedBackMessage message) {
        // Outside the data state the feedback is dropped without a log. Inside it, the map keeps
        // the first message per id, but a command is enqueued on every call, so
        // resendClickFeedBack queues it again.
        if (state.canTransitionFrom(dataState)) {
            PushLog.verbose("PushTask.DataState.insertClickFeedBack");
            if (!feedBackMap.containsKey(message.getMsgId()))
                feedBackMap.put(message.getMsgId(), message);
            MessageCommand pushMessage = new MessageCommand();
            pushMessage.setMessage(message);
            if (serviceMsgSender != null)
                serviceMsgSender.enqueueMessage(pushMessage);
        }
    }

    public void insertHeartBeat() {
        // Heartbeats are only queued in the data state. Integer.parseInt throws
        // NumberFormatException if the stored app id is not numeric.
        if (state.canTransitionFrom(dataState)) {
            PushLog.debug("PushTask.DataState.insertHeartBeat");
            // The field is overwritten on each call and keeps only the latest heartbeat built.
            heartBeatMessage = new HeartBeatMessage(pushConfig.getAid(), Integer.parseInt(pushConfig.getAppId()));
            ClientMessageCommand pushMessage = new ClientMessageCommand();
            pushMessage.setClientMessage(heartBeatMessage);
            if (serviceMsgSender != null)
                serviceMsgSender.enqueueMessage(pushMessage);
        }
    }

    /**
     * Runs on a plain heartbeat reply: it cancels the 15 s timeout and records the receive time.
     * It then picks the interval: a custom value of -1 means use the server's seconds times 1000.
     * Alarm 2 is moved only when the interval changes; for example, a server value of 300 gives
     * 300 000 ≠ 270 000, so alarm 2 is cancelled and rescheduled to start 300 000 ms from now.
     */
    public void dealHeartBeat(HeartBeatPacket packet) {

        cancelHeartBeatTimeout();
        statusRecorder.addRecvHbTime();
        setLastHBTime(SystemClock.elapsedRealtime());

        boolean flag = pushConfig.isInactiveTriggered();

        if (!flag) {
            long customInterval = pushConfig.getHeartbeatInterval();
            long interval;
            if (customInterval == -1) {
                interval = packet.getHeartBeatTime() * 1000;
            } else {
                interval = customInterval;
            }

            PushLog.debug("BatteryOpt: dealHeartBeat: customInterval = " + customInterval + ", server interval = " + interval);

            if (heartBeatInterval != interval) {

                PushLog.debug("previous=" + heartBeatInterval + ",server set HB inteval= " + interval);
                heartBeatInterval = interval;
                alarmScheduler.cancelAlarm(2);
                long startTime = SystemClock.elapsedRealtime() + heartBeatInterval;
                alarmScheduler.scheduleAlarm(2, heartBeatInterval, startTime);
            }
        } else {
            PushLog.debug("BatteryOpt: trigger inactive operation when dealHeatBeat");
            // In the inactive mode the repeating heartbeat alarm is dropped, so heartbeats stop
            // until something schedules alarm 2 again.
            if (alarmScheduler.hasAlarm(2)) {
                alarmScheduler.cancelAlarm(2);
            }
        }

        pushConfig.setLastActiveTime(System.currentTimeMillis());
        pushConfig.setPushLastActive(System.currentTimeMillis());

        // Logging only: wall-clock time since the data-state anchor, reported when between 269 s
        // and 1 h.
        long dataAnchor = getDataStateAnchor();
        long curAnchor = System.currentTimeMillis();
        long duration = curAnchor - dataAnchor;
        if (duration > 269 * 1000 && duration < 60 * 60 * 1000) {
            PushLog.info("socket keep online, duration= " + duration + "ms");
        }
    }

    /**
     * Replies to a server-initiated heartbeat with a smart heartbeat and restarts alarm 3 from now
     * with the current interval, even if the interval is unchanged. Unlike the other handlers, it
     * neither cancels the timeout nor updates lastHBTime.
     */
    public void dealHeartBeatAck(ReverseHeartBeatPacket ack) {

        boolean flag = pushConfig.isInactiveTriggered();
        if (!flag) {
            sendSmartHeartBeat();
            alarmScheduler.cancelAlarm(3);
            long startTime = SystemClock.elapsedRealtime() + heartBeatInterval;
            alarmScheduler.scheduleAlarm(3, heartBeatInterval, startTime);
        } else {
            PushLog.debug("BatteryOpt: trigger inactive operation when dealHeatBeat");
            if (alarmScheduler.hasAlarm(3)) {
                alarmScheduler.cancelAlarm(3);
            }
        }

        pushConfig.setLastActiveTime(System.currentTimeMillis());
        pushConfig.setPushLastActive(System.currentTimeMillis());
    }

    /**
     * The smart-heartbeat counterpart of dealHeartBeat. It takes the interval in seconds from the
     * packet unless a custom interval is set, and moves alarm 3 only when the interval changes.
     */
    public void dealSmartHeartBeat(SmartHeartBeatPacket packet) {
        cancelHeartBeatTimeout();
        statusRecorder.addRecvHbTime();
        setLastHBTime(SystemClock.elapsedRealtime());

        boolean flag = pushConfig.isInactiveTriggered();
        if (!flag) {
            long customInterval = pushConfig.getHeartbeatInterval();
            long smartInterval = (long) packet.getInterval();
            long interval;
            if (customInterval == -1L) {
                interval = smartInterval * 1000L;
            } else {
                interval = customInterval;
            }
            PushLog.debug("BatteryOpt: dealSmartHeartBeat: customInterval = " + customInterval + ", server interval = " + interval);

            if (heartBeatInterval != interval) {
                PushLog.debug("previous=" + heartBeatInterval + ",server set HB inteval= " + interval);
                heartBeatInterval = interval;
                alarmScheduler.cancelAlarm(3);
                long startTime = SystemClock.elapsedRealtime() + heartBeatInterval;
                alarmScheduler.scheduleAlarm(3, heartBeatInterval, startTime);
            }
        } else {
            PushLog.debug("BatteryOpt: trigger inactive operation when dealHeatBeat");
            if (alarmScheduler.hasAlarm(3)) {
                alarmScheduler.cancelAlarm(3);
            }
        }

        pushConfig.setLastActiveTime(System.currentTimeMillis());
        pushConfig.setPushLastActive(System.currentTimeMillis());


    }


    private void onHeartBeatSent() {

    }


    /**
     * 计划心跳消息的超时
     */
    private void scheduleHeartBeatTimeout() {
        // One pending timeout at a time: the old Timer is cancelled, which also drops any pending
        // timeout, and a fresh Timer is created because a cancelled one rejects new tasks. The
        // task captures the socket current at scheduling time and fires after 15 000 ms.
        PushLog.verbose("HeartBeat gettimeOutTimer");

        try {
            timer.cancel();
            timer = new Timer();
            timer.schedule(new HeartBeatTimeoutTask(socketMgr), 15 * 1000);
        } catch (Exception e) {
            // A scheduling failure is only logged, so that heartbeat goes out with no timeout
            // watching it.
            PushLog.error(e.getMessage());
        }
    }

    /**
     * @param msg 业务上传协议（例如：上传click等的接口）
     */
    public void sendUploadMessage(BinMessage msg) {
        // Sends directly on the socket instead of through the queue, and only in the data state.
        if (!state.canTransitionFrom(dataState)) {
            PushLog.warn("MPS not ready! cannot send messages!");
        } else {
            if (msg != null) {
                try {
                    socketMgr.send(msg);
                    PushLog.debug("SocketPushTask.DataState.sendUploadMessage");
                } catch (IOException e) {
                    PushLog.error("sendBusinessUploadMessage failed:" + e.getMessage());
                    statusRecorder.setErrType(MpsLog.STATE_5);
                    statusRecorder.setErrorMsg("Upload IOException : " + e.getMessage());
                    pushStateHelper.addLog(statusRecorder);
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("action", 10007);
                    intent.putExtra("KEY_MSG_WESYNC_ERROR", e); // 添加对象类型的数据
                    intent.setAction("com.sina.push.msg.broadcast." + pushConfig.getAppId());
                    context.sendBroadcast(intent);
                    return;
                }
            }
            // Reached on success and also when msg is null, so a null message still counts as
            // activity.
            pushConfig.setLastActiveTime(System.currentTimeMillis());
            pushConfig.setPushLastActive(System.currentTimeMillis());
        }
    }


    /**
     * @param msg 业务上传协议（例如：获取群组成员等需要上传特定格式协议的接口）
     */
    public void sendBusinessUploadMessage(BinMessage msg) {
        if (!state.canTransitionFrom(dataState)) {
            PushLog.warn("MPS not ready! cannot send messages!");
        } else {
            if (msg != null) {
                try {
                    socketMgr.send(msg);
                    PushLog.debug("SocketPushTask.DataState.sendUploadBusinessMessage");
                } catch (IOException e) {
                    // Same handling as sendUploadMessage but broadcast under action 10010, and
                    // without a return, so the timestamps below are refreshed even after a
                    // failure.
                    PushLog.error("sendBusinessUploadMessage failed:" + e.getMessage());
                    statusRecorder.setErrType(MpsLog.STATE_5);
                    statusRecorder.setErrorMsg("Business Upload IOException : " + e.getMessage());
                    pushStateHelper.addLog(statusRecorder);
                    Intent intent = new Intent();
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("action", 10010);
                    intent.putExtra("KEY_MSG_UPLOAD_BUSINESS_ERROR", e); // 添加对象类型的数据
                    intent.setAction("com.sina.push.msg.broadcast." + pushConfig.getAppId());
                    context.sendBroadcast(intent);
                }
            }
            pushConfig.setLastActiveTime(System.currentTimeMillis());
            pushConfig.setPushLastActive(System.currentTimeMillis());
        }
    }


    public void sendHeartBeat(BinMessage msg) {
        if (!state.canTransitionFrom(dataState)) {
            PushLog.warn("MPS not ready! cannot send messages!");
        } else {
            // The send counter and the killed marker are recorded before the send is attempted;
            // the temp log persists the recorder's current values.
            statusRecorder.addSendHbTime();
            statusRecorder.setServerBeKilled(true);
            pushStateHelper.addTempLog(statusRecorder);
            if (msg != null) {
                try {
                    // The timeout is armed before sending, so a reply processed right after the
                    // send finds the timer and cancels it.
                    scheduleHeartBeatTimeout();
                    socketMgr.send(msg);
                    onHeartBeatSent();
                } catch (IOException e) {
                    PushLog.errorWithThrowable("PushTask.DataState.sendHeartBeat IOException", e);
                    cancelHeartBeatTimeout();
                    statusRecorder.setErrType(MpsLog.STATE_4);
                    statusRecorder.markDataEnd();
                    statusRecorder.setErrorMsg("IOException : " + e.getMessage());
                    pushStateHelper.addLog(statusRecorder);
                    socketMgr.disconnect();
                    state = idleState;
                } catch (NumberFormatException e) {
                    PushLog.debug("PushTask.DataState.sendHeartBeat NumberFormatException");
                    cancelHeartBeatTimeout();
                    statusRecorder.setErrType(MpsLog.STATE_4);
                    statusRecorder.markDataEnd();
                    statusRecorder.setErrorMsg("NumberFormatException: " + e.getMessage());
                    pushStateHelper.addLog(statusRecorder);
                    socketMgr.disconnect();
                    state = idleState;
                }
            }
        }
    }


    /**
     * 点击反馈消息，直接发送
     *
     * @param clickFeedBackMessage
     */
    public void sendClickFeedBack(BinMessage clickFeedBackMessage) {
        // Sent directly on the socket; a failure is only printed, and the state is not changed or
        // recorded.
        if (!state.canTransitionFrom(dataState)) {
            PushLog.warn("MPS not ready! cannot send messages!");
        } else
            try {
                // The state is checked again just before sending, since another thread may have
                // left the data state after the first check.
                if (state.canTransitionFrom(dataState)) {
                    PushLog.verbose("PushTask.DataState.sendClickFeedBack");
                    socketMgr.send(clickFeedBackMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * 删除反馈消息，直接发送
     *
     * @param deleteFeedBackMessage
     */
    public void sendDeleteFeedBack(BinMessage deleteFeedBackMessage) {
        // Same direct-send path as sendClickFeedBack, for delete feedback.
        if (!state.canTransitionFrom(dataState)) {
            PushLog.warn("MPS not ready! cannot send messages!");
        } else {
            try {
                if (state.canTransitionFrom(dataState)) {
                    PushLog.verbose("PushTask.DataState.sendDeleteFeedBack");
                    socketMgr.send(deleteFeedBackMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 收到的通知类消息，返回ack消息
     *
     * @param feedBackMessage
     */
    public void sendFeedBack(BinMessage feedBackMessage) {
        // Same direct-send path, used for the acknowledgement of a received notification.
        if (!state.canTransitionFrom(dataState)) {
            PushLog.warn("MPS not ready! cannot send messages!");
        } else
            try {
                if (state.canTransitionFrom(dataState)) {
                    PushLog.verbose("PushTask.DataState.sendFeedBack");
                    socketMgr.send(feedBackMessage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
    }


    /**
     * 取消心跳过期
     */
    private void cancelHeartBeatTimeout() {

        // Timer.cancel has no effect on an already cancelled timer, so repeated calls are
        // harmless; the next scheduleHeartBeatTimeout creates a new Timer anyway.
        if (timer != null) {

            timer.cancel();

        }

    }


    public String getGateway() {
        return gateway;
    }

    /** Wall-clock time the data state (the read loop) last began. */
    public long getConnectedTime() {
        // Starts as the construction time until setConnectedTime is called.
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    /** Entering the data state: the first heartbeat goes out at once, its alarm repeats it. */
    public void startHeartBeat() {
        // Resetting lastHBTime first makes the overdue check in checkSocketPush count from this
        // moment.
        setLastHBTime(SystemClock.elapsedRealtime());
        insertHeartBeat();
    }

    public void stopHeartBeat() {
        // Only the pending timeout is cancelled; the repeating alarm is left as it is.
        cancelHeartBeatTimeout();
    }

    /** Entering the data state with smart heartbeats configured. */
    public void startSmartHeartBeat() {
        setLastHBTime(SystemClock.elapsedRealtime());
        sendSmartHeartBeat();
    }

    public void stopSmartHeartBeat() {
        cancelHeartBeatTimeout();
    }

    /** Network changed: back to the default interval. */
    public void resetHeartbeat() {
        heartBeatInterval = 270 * 1000;
    }

    public void resetSmartHeartbeat() {
        // Level 0 makes the background interval fall to the 4-minute branch until the next smart
        // heartbeat raises the level.
        resetSmartLevel();
    }

    /** Elapsed-realtime of the last heartbeat activity. */
    public long getLastActiveTime() {
        // Returns the elapsed-realtime heartbeat time, not the wall-clock value stored in
        // pushConfig under a similar name.
        return getLastHBTime();
    }

    /** The server asked for a click feedback again. */
    public void resendClickFeedBack(ClickFeedBackMessage message) {
        insertClickFeedBack(message);
    }

    /** Heartbeat alarm: queue a heartbeat for the sender. */
    public void flushMessages() {
        // Queues a heartbeat; outside the data state nothing is queued.
        insertHeartBeat();
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public Protocol getSocketManager() {
        return socketMgr;
    }

    public void setSocketManager(Protocol mSocketMgr) {
        this.socketMgr = mSocketMgr;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int mGatewayPort) {
        this.gatewayPort = mGatewayPort;
    }

    public PushLogger getPushStateHelper() {
        return pushStateHelper;
    }

    public HashMap<String, ClickFeedBackMessage> getFeedBackMap() {
        // Returns the live map, so callers' changes affect what insertClickFeedBack sees.
        return feedBackMap;
    }

    public TaskState getIdleState() {
        return idleState;
    }

    public TaskState getDataState() {
        return dataState;
    }

    public boolean isDataState() {
        // The same data-state test used by every send and insert method.
        return state.canTransitionFrom(dataState);
    }

    public PreferenceUtil getPushConfig() {
        return pushConfig;
    }

    public Context getContext() {
        return context;
    }

    public AlarmScheduler getAlarmScheduler() {
        return alarmScheduler;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setLastHBTime(long lastHBTime) {
        this.lastHBTime = lastHBTime;
    }

    public long getLastHBTime() {
        return lastHBTime;
    }

    public PushController getPushManager() {
        return pushManager;
    }

    public long getDataStateAnchor() {
        return dataStateAnchor;
    }

    public void setDataStateAnchor(long datastateAnchor) {
        this.dataStateAnchor = datastateAnchor;
    }

    public boolean isSwitchUser() {
        return switchUser;
    }

    public void setSwitchUser(boolean switchUser) {
        this.switchUser = switchUser;
    }

    public void insertDeleteFeedBack(DeleteFeedBackMessage mDeleteMessage) {
        // Delete receipts are queued only in the data state and, unlike click feedback, are not
        // tracked in a map.
        if (state.canTransitionFrom(dataState)) {
            PushLog.verbose("PushTask.DataState.insertDeleteFeedBack");
            MessageReceiptCommand serviceMessage = new MessageReceiptCommand();
            serviceMessage.setReceipt(mDeleteMessage);
            if (serviceMsgSender != null)
                serviceMsgSender.enqueueMessage(serviceMessage);
        }



    }

    public static boolean isProxy() {
        // Refreshes the static cache from config whenever an instance has initialised it; before
        // that it returns the cached value, false at first.
        if (pushConfig != null) {
            proxyFlag = pushConfig.isProxy();
            PushLog.debug("isProxy = " + proxyFlag);
        } else {
            PushLog.debug("SocketPushTask没有被初始化");
        }
        return proxyFlag;
    }

    public static void setProxy(boolean isProxy) {
        // Before any instance exists the value is neither cached nor persisted.
        if (pushConfig != null) {
            proxyFlag = isProxy;
            PushLog.debug("setProxy = " + proxyFlag);
            pushConfig.setProxy(proxyFlag);
        } else {
            PushLog.debug("SocketPushTask没有被初始化");
        }
    }

    /**
     * Proxy开关是否打开
     */
    private boolean isProxyEnabled() {
        // Reports false before any instance has set pushConfig.
        return pushConfig != null ? pushConfig.isProxyEnabled() : false;
    }

    /**
     * 设置Proxy开关,持久化保存
     */
    private void setProxyEnabled(boolean enabled) {
        if (pushConfig != null) {
            pushConfig.setProxyEnabled(enabled);
        } else {
            PushLog.debug("SocketPushTask未初始化，无法设置Proxy开关");
        }
    }

    public void sendSmartHeartBeat() {
        // In the background each send raises the smart level (up to 3) before the interval is
        // read. Example: level 0 becomes 1 and gives 120 000 ms, sent as 120 s; the next sends
        // give 180 s and then 240 s. In the foreground the level is unchanged and 180 s is sent.
        if (state.canTransitionFrom(dataState)) {
            PushLog.debug("PushTask.DataState.insertSmartHeartBeat");
            if (pushConfig.isBackground()) increaseSmartLevel();
            long hearbeatInterval = getSmartHeartBeatInterval();
            PushLog.debug("smartHB interval = " + hearbeatInterval);

            SmartHeartBeatMessage smartHeartbeatMessage = new SmartHeartBeatMessage(
                    pushConfig.getAid(), (int) (hearbeatInterval / 1000));
            ReplyCommand pushMessage = new ReplyCommand();
            pushMessage.setReply(smartHeartbeatMessage);
            if (serviceMsgSender != null)
                serviceMsgSender.enqueueMessage(pushMessage);
        }
    }

    /**
     * 1:2分钟
     * 2:3分钟
     * 3:4分钟
     */
    public long getSmartHeartBeatInterval() {
        // Foreground is always 180 000 ms. In the background, level 1 gives 120 000, level 2 gives
        // 180 000, and level 0 or 3 gives 240 000.
        long interval = 0;
        if (!pushConfig.isBackground()) {
            interval = defaultHeartBeatInterval;
        } else {
            if (smartLevel == 1) {
                interval = shortHeartBeatInterval;
            } else if (smartLevel == 2) {
                interval = defaultHeartBeatInterval;
            } else {
                interval = longHeartBeatInterval;
            }
            PushLog.debug("smart heartbeat interval = " + interval + "ms");
        }
        return interval;
    }

    public synchronized void increaseSmartLevel() {
        // Synchronized for concurrent callers, whereas resetSmartLevel and the reads in
        // getSmartHeartBeatInterval are not.
        if (smartLevel < 3) smartLevel++;
    }

    public synchronized void decreaseSmartLevel() {
        if (smartLevel > 1) smartLevel--;
    }

    public void resetSmartLevel() {
        smartLevel = 0;
    }

    /**
     * Owns the single runner thread and its retry bookkeeping. The flags and the thread reference
     * are volatile because caller threads read and change them while the runner thread loops.
     */
    private class TaskRunner {
        private SocketPushTask task;
        private volatile boolean running = false;
        private volatile boolean interrupted = false;
        private volatile Thread runnerThread = null;
        /**
         * Counts connection failures between successes; it is reset from caller threads without
         * volatile or locking.
         */
        private long attempts = 0;

        public TaskRunner(SocketPushTask connection) {
            this.task = connection;

        }

        public void startRunner() {
            // running must be set before start, or the new thread's loop condition would fail at
            // once. Replacing the reference makes any older thread exit at its next loop check.
            running = true;
            task.state = task.idleState;
            runnerThread = new RunnerThread("SocketPushTask-Runner");
            runnerThread.start();
        }

        public synchronized void stopRunner() {

            // Clearing running first makes the loop exit at its next check. resetConnection drops
            // the socket, notify wakes a pending retry wait, and nulling the reference keeps the
            // old thread's finally from calling resetStatus.
            running = false;
            if (runnerThread != null) {
                if (task != null)
                    task.resetConnection();
                try {

                    // notify requires holding the monitor of the object waited on; waitBeforeRetry
                    // waits on this same thread object.
                    synchronized (runnerThread) {
                        runnerThread.notify();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            runnerThread = null;
        }

        public synchronized void restartRunner() {

            if (runnerThread != null) {
                // In the idle or logged-in state it only wakes a pending retry wait. In the data
                // state it drops the socket and returns the task to idle while the thread keeps
                // running.
                if (state.canTransitionFrom(idleState) || state.canTransitionFrom(loggedInState)) {//正在连接//已经连接

                    PushLog.debug("ConnectionState when restartPush，just interrupt");
                    try {

                        synchronized (runnerThread) {
                            runnerThread.notify();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // A new runner is started only if notifying the old one throws.
                        startRunner();
                    }

                } else {
                    if (task != null)
                        task.resetConnection();
                }
            } else {
                startRunner();
            }

        }

        public void interruptRunner() {

            if (runnerThread != null) {
                PushLog.debug("runner != null, do interrupt" + ", attempts = " + attempts);
                // Wakes the thread if it is waiting in waitBeforeRetry; otherwise the notify has
                // no effect.
                synchronized (runnerThread) {
                    try {
                        runnerThread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no thread, the flags and count are cleared and a new runner is started.
                resetStatus();
                startRunner();
            }

        }

        boolean isRunning() {
            return running;
        }

        boolean isInterrupted() {
            return interrupted;
        }

        public void resetAttempts() {
            attempts = 0;
        }

        private void resetStatus() {
            PushLog.debug("BatteryOpt: resetSocketThreadStatus start!");
            running = false;
            interrupted = false;
            attempts = 0;
        }

        private long nextRetryWaitTime() {
            // Backoff with random jitter by attempt count: 0 gives [0, 2000) ms, 1–2 give [2000,
            // 5000), 3–6 give [120 000, 150 000), and 7 or more give [600 000, 660 000). Example:
            // attempts 4 gives 120 000 plus up to 29 999.
            long waitTime = 0;
            if (attempts == 0) {
                Random r = new Random();
                waitTime = r.nextInt(2 * 1000);
            } else if (attempts <= 2) {//[1,2]
                Random r = new Random();
                waitTime = 2000 + r.nextInt(3 * 1000);
            } else if (attempts <= 6) {//[3,6]
                Random r = new Random();
                waitTime = 120000 + r.nextInt(30 * 1000);//2分钟到2分半钟
            } else {//6次以上
                Random r = new Random();
                waitTime = 600000 + r.nextInt(60 * 1000);//10分钟到11分钟
            }
            PushLog.info("socket will retry after " + waitTime + "ms");

            return waitTime;
        }


        private class RunnerThread extends Thread {
            private String threadName;

            public RunnerThread(String name) {
                this.threadName = name;
            }

            @Override
            public void run() {
                try {
                    // The loop runs only while the running flag is set. Results 33, 49 and 64
                    // break out of it. Result 17, and result 48 when retries are exhausted or
                    // auto-reconnect is off while inactive, return from it. Every exit passes
                    // through the finally block, which clears running while this is still the
                    // current runner thread, so isRunning() reports false afterwards and a later
                    // startRunner() creates a fresh thread. A replaced thread stops looping.
                    while (running && runnerThread == this) {
                        PushLog.info("SocketPushTaskThread mIsRunning" + running);
                        if (task != null) {

                            // Each pass runs one state step; the last-active time is stamped
                            // whatever the result.
                            int result = task.getState();
                            pushConfig.setPushLastActive(System.currentTimeMillis());
                            // Code 0 means the step succeeded; reaching the data state restores
                            // the full retry budget.
                            if (result == 0) {
                                if (state != null) {
                                    PushLog.debug("SocketPushTaskThread status: running. state" + state);
                                    if (state.canTransitionFrom(dataState)) {
                                        PushLog.debug("SocketPushTaskThread status: running. state is Datastate set attempts=0");
                                        attempts = 0;
                                    }
                                }

                            } else if (result == 48) {


                                // Code 48 is a failed step. The thread ends here when
                                // auto-reconnect is off in inactive mode; otherwise it waits
                                // before the next pass.
                                boolean isAutoReconnect = pushConfig.isAutoReconnect();
                                boolean isTriggerInActive = pushConfig.isInactiveTriggered();
                                if (!isAutoReconnect && isTriggerInActive) {
                                    PushLog.info("BatteryOpt: isAutoReconnect = false, and trigger inactive operation, break socket loop");
                                    return;
                                }

                                PushLog.info("attempts ===" + attempts);
                                // attempts grows by one per wait, so the thread gives up after ten
                                // waits without an intervening success in the data state.
                                if (attempts >= 10) {
                                    PushLog.debug("attempts>=10次 attempts=" + attempts);
                                    return;
                                } else {
                                    waitBeforeRetry();
                                }
                                statusRecorder.setRetryAttempts(attempts);
                            } else if (result == 33 ||
                                    result == 49 ||
                                    result == 64) {
                                PushLog.warn("PushTaskRunner.stop result:" + result);
                                break;
                            } else if (result == 1) {
                                PushLog.debug("因线程中断切换状态");
                                notifyAttemptCallback();
                                continue;
                            } else if (result == 17) {//重新注册gdid
                                String oaid = pushConfig.getAid();
                                String ogdid = pushConfig.getGdid();
                                PushLog.info("oaid = " + oaid + ",ogdid = " + ogdid);
                                // The stored gdid is cleared before registration, and the thread
                                // then ends.
                                pushConfig.setGdid("");
                                new GdidRegister(context, pushConfig.getAid(), pushConfig.getChannelId(), oaid, ogdid).startRegister();
                                return;
                            } else if (result == 80) {
                                // Code 80 is only logged, and the loop runs the state again.
                                PushLog.debug("数据解析错误状态");
                            }

                        }
                    }
                } catch (Exception ex) {

                    // Any unexpected exception ends the thread and goes to the finally block.
                    PushLog.debug("PushTaskRunner ex: " + PushLog.stackTraceToString(ex));

                } finally {

                    PushLog.debug("resetThreadStatus");
                    pushStateHelper.resetLog(statusRecorder);
                    // Only the current runner clears the flags, so an old thread ending after
                    // startRunner cannot mark the new runner as stopped.
                    if (runnerThread == this) {
                        resetStatus();
                    }
                }

            }


            private void waitBeforeRetry() {
                // While waiting, interrupted is true, so checkSocketPush knows to wake this
                // thread. Any notify on the monitor ends the wait early, and attempts increases in
                // the finally block however the wait ends.
                try {
                    notifyAttemptCallback();
                    interrupted = true;
                    // After stopRunner has nulled the reference, no wait happens and the count
                    // still increases.
                    if (runnerThread != null) {
                        synchronized (runnerThread) {
                            runnerThread.wait(nextRetryWaitTime());
                        }
                    }
                } catch (InterruptedException e) {
                    PushLog.debug("SocketPushTaskThread Wake up ");
                } catch (Exception e) {
                    PushLog.debug("wait exception");
                } finally {
                    interrupted = false;
                    attempts++;
                    PushLog.debug("sleepSometimeToConnect attempts=" + attempts);
                }
            }

            private void notifyAttemptCallback() {
                // Broadcasts the current attempt count through the controller; it is skipped if
                // there is none.
                if (pushManager != null) {
                    pushManager.sendStatusBroadcast(attempts);
                }
            }

        }
    }

    /**
     * Runs on the Timer thread 15 s after a heartbeat unless cancelled. It disconnects the socket
     * captured when it was scheduled and records the timeout; the task state itself is not changed
     * here.
     */
    private class HeartBeatTimeoutTask extends TimerTask {
        private Protocol socketMgr;

        public HeartBeatTimeoutTask(Protocol socketMgr) {
            this.socketMgr = socketMgr;
        }

        @Override
        public void run() {

            PushLog.debug("HeartBeat No Response, shut down Connection");
            if (socketMgr != null) {
                statusRecorder.setTimeoutTriggerTime(System.currentTimeMillis());
                statusRecorder.setReceiveTimeout(true);
                socketMgr.disconnect();

            }

        }

    }
}
