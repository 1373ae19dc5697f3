/*
 * Body of the send handler's thread. It prepares a Looper and exposes it to the handler, then
 * keeps calling handleSendMessages with a 500 ms pause while running stays true. On exit it always
 * clears running, so enqueueMessage will start a new thread, and then it parks in Looper.loop()
 * until the looper is quit.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.util.PushLog;

class MessageSendLoop implements Runnable {
    final MessageSendHandler owner;

    MessageSendLoop(MessageSendHandler messageSendHandler) {
        this.owner = messageSendHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Published before the loop so stopSending can quit it.
        owner.looper = Looper.myLooper();
        try {
            while (owner.running) {
                PushLog.info("MessageSendHandler startHandle mIsRunning:"
                        + owner.running);
                owner.handleSendMessages();
                Thread.sleep(500);
            }
        } catch (InterruptedException ie) {
            PushLog.debug("MessageSendHandler InterruptedException");
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.error("MessageSendHandler ex:" + e.toString());
        } finally {
            owner.running = false;
            PushLog.debug("finally mIsRunning"
                    + owner.running);
        }
        Looper.loop();
    }
}
