/*
 * Receives downstream commands, drops repeated push messages by id, and hands each remaining
 * command either to the SDK's process dispatcher or to the host app as a broadcast. Callers add
 * commands through enqueueMessage into a blocking queue, and a dedicated thread running
 * MessageReceiveLoop drains it through handleMessages. The list of recently seen message ids lives
 * in memory while the handler runs. LoadCachedListTask restores it from the pushdata table at
 * construction, and stopDispatch writes it back to that table. Exactly one of the two owner
 * service fields is set, depending on which constructor ran.
 */
package com.sina.push.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.datacenter.SinaPushDbHelper;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.notification.ProcessDispatcher;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.service.command.PushDataCommand;
import com.sina.push.service.command.Command;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 处理收到的消息
 *
 */
public class MessageReceiveHandler {
    /**
     * Unbounded FIFO shared between callers of enqueueMessage and the dispatch thread; take()
     * blocks that thread while the queue is empty.
     */
    private LinkedBlockingQueue<Command> messageQueue = new LinkedBlockingQueue<Command>();
    private SinaPushService pushService = null;
    private PushService legacyService = null;
    /**
     * Volatile so the dispatch thread sees the false written by stopDispatch. The loop thread also
     * clears it when it exits, which lets enqueueMessage start a new thread.
     */
    volatile boolean running = false;
    private Thread dispatchThread = null;
    /**
     * Recent message ids used for duplicate checks; recordMsgId keeps the list near 100 entries by
     * dropping the oldest at index 0.
     */
    List<String> cachedMsgIds = new ArrayList<>();
    private ProcessDispatcher messageSender;
    private Context context;
    /**
     * Set by the dispatch thread once it has prepared its Looper; stopDispatch quits it so that
     * thread's Looper.loop() can return.
     */
    Looper looper = null;
    SinaPushDbHelper dbHelper;
    private PreferenceUtil pushConfig;

    /**
     * Used with SinaPushService; SDK-handled messages go to its sync manager.
     */
    public MessageReceiveHandler(SinaPushService pushService) {
        this.pushService = pushService;
        this.context = pushService.getApplicationContext();
        dbHelper = new SinaPushDbHelper(pushService);
        this.pushConfig = PreferenceUtil.getInstance(pushService);
        messageSender = pushService.getSyncManager();
        loadCachedPushList();
        // The load runs on the executor, so the size logged here can be taken before any cached
        // ids have been added.
        PushLog.info("Cached Push list.size=" + cachedMsgIds.size());
    }

    /**
     * Used with the legacy PushService; SDK-handled messages go to its push manager.
     */
    public MessageReceiveHandler(PushService pushService) {
        this.legacyService = pushService;
        this.context = legacyService.getApplicationContext();
        dbHelper = new SinaPushDbHelper(pushService);
        this.pushConfig = PreferenceUtil.getInstance(context);
        messageSender = legacyService.getPushManager();
        loadCachedPushList();
        PushLog.info("Cached Push list.size=" + cachedMsgIds.size());
    }

    /**
     * 将本地缓存的msgid列表临时存入内存，并删除本地数据库数据
     */
    private void loadCachedPushList() {
        TaskExecutor.getInstance().execute(new LoadCachedListTask(this));

    }

    /**
     * running must be true before the thread starts; otherwise the while check in
     * MessageReceiveLoop fails at once and the thread exits.
     */
    public void startDispatch() {
        this.running = true;
        dispatchThread = new Thread(new MessageReceiveLoop(this));
        dispatchThread.setName("Dispatch-message");
        dispatchThread.start();
    }

    /**
     * Shuts down the dispatch thread and saves the seen-id list. Clearing running ends the loops,
     * quitting the looper releases Looper.loop(), and the interrupt wakes a thread blocked in
     * take(). Each id becomes one pushdata row, which LoadCachedListTask reads back on the next
     * construction.
     */
    public void stopDispatch() {
        running = false;
        if (looper != null) {
            looper.quit();
        }
        dispatchThread.interrupt();
        // 将cachedMsgIds存入数据库
        for (int i = 0; i < cachedMsgIds.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("msgid", cachedMsgIds.get(i));
            dbHelper.getWritableDatabase().insert(
                    "pushdata", null, cv);
        }

    }

    boolean isRunning() {
        return running;
    }

    void enqueueMessage(Command sm) {
        if (messageQueue != null && sm != null) {
            PushLog.info("MessageReceiveHandler->insertMessage:[type="
                    + sm.getType() + "]");
            messageQueue.add(sm);
            // If the dispatch thread has ended and running is false, a new one is started. The
            // command is already queued, so that thread picks it up.
            if (!isRunning()) {
                startDispatch();
            }
        }
    }

    /**
     * 判断是否重复推送
     *
     * @param msgid
     * @return 如果为重复，则返回true
     */
    public boolean isDuplicate(String msgid) {
        // Null or empty ids are never reported as duplicates and are not recorded. A new id is
        // recorded on this call, so a second call with the same id returns true.
        if (!TextUtils.isEmpty(msgid)) {
            if (cachedMsgIds.contains(msgid)) {
                return true;
            } else {
                recordMsgId(msgid);
            }
        }

        return false;
    }

    private synchronized void recordMsgId(String msgid) {
        // Trims from the front before adding. With 100 entries the bound is 100 - 100 + 1 = 1, so
        // one oldest id is removed and the new one brings the size back to 100; below 100 nothing
        // is removed. Because size shrinks while i grows, a list above 100 is only partly trimmed
        // per call: 101 entries lose one and end at 101 again.
        if (!TextUtils.isEmpty(msgid)) {
            try {
                // 覆盖冗余
                for (int i = 0; i < cachedMsgIds.size() - 100 + 1; i++) {
                    cachedMsgIds.remove(0);
                }
                // 缓存当前msgid
                cachedMsgIds.add(msgid);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Runs on the dispatch thread and returns only when running turns false or take() is
     * interrupted. While running stays true, MessageReceiveLoop calls it again after a 500 ms
     * pause. Commands taken while the owning service is stopping are dropped.
     */
    final void handleMessages() {
        PushLog.info("MessageReceiverHandler handleMessages...");
        while (running && messageQueue != null) {
            Command sm = null;
            PushLog.info("--MessageReceiveHandler("+messageQueue.size()+")->handleMessages---" + "waiting");
            try {
                sm = messageQueue.take();

            } catch (InterruptedException e) {
                PushLog.info("mMsgQueue take interrupt : "
                        + e.getMessage());
                return;
            }

            // 判断服务是否终止

            PushLog.info("Handler dispatch Command:[type=" + sm.getType()
                    + "]");
            if (pushService != null) {
                if (pushService.isStopping()) {
                    PushLog.warn("ignore messages when ShutDown");
                    continue;
                }
            } else if (legacyService != null && legacyService.isStopping()) {
                PushLog.warn("ignore messages when ShutDown");
                continue;
            }
            // SDK-handled push messages stop here and are not broadcast.
            if (handleSdkMessage(sm)) {
                PushLog.debug("SDK处理 一条下行消息完毕");
                continue;
            }
            // 将透传消息广播给应用
            if (sm instanceof PushDataCommand) {
                // setPackage limits delivery to this app's package, and the action carries the app
                // id as a suffix. Command types other than PushDataCommand that the SDK did not
                // handle reach no branch and are dropped.
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.putExtra("action",
                        10001);
                intent.putExtra("KEY_MSG_MPS_PUSH_DATA",
                        ((PushDataCommand) sm).getPushData());
                intent.setAction("com.sina.push.msg.broadcast."
                        + pushConfig.getAppId());
                PushLog.debug("MessageReceiveHandler, 发送透传广播");
                context.sendBroadcast(intent);
            }

        }
    }

    /**
     * 如果是push消息，且该消息交由sdk处理，则分发给ProcessDispatcher并返回true,不会广播。
     *
     * @param sm
     */
    private boolean handleSdkMessage(Command sm) {
        boolean handled = false;
        int type = sm.getType();
        PushLog.debug("onHandle type=" + type);
        // Type 1002 is cast to PushDataCommand without an instanceof check, so that type must
        // always carry a PushDataCommand. Messages not flagged as handled by the app go to
        // messageSender and return true. Everything else returns false and falls through to the
        // broadcast path.
        if (type == 1002) {
            PushDataCommand pdsm = (PushDataCommand) sm;
            // 查询消息contentType

            boolean isHandleByApp = pdsm.getPushData().isHandleByApp();
            if (!isHandleByApp) {
                PushDataPacket pd = pdsm.getPushData();
                messageSender.dispatch(pd);
                handled = true;
                PushLog.info("SDK onHandle...serviceMsg [type=" + type + "]");
            }
        }
        return handled;
    }

}
