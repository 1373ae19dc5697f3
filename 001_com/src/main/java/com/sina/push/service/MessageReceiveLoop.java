/*
 * Body of the receive handler's dispatch thread. It gives the thread a Looper, repeatedly calls
 * handleMessages while the handler is running, and marks the handler stopped when the loop ends,
 * so the next enqueued command starts a fresh thread.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.util.PushLog;

class MessageReceiveLoop implements Runnable {
    final MessageReceiveHandler owner;

    MessageReceiveLoop(MessageReceiveHandler messageReceiveHandler) {
        owner = messageReceiveHandler;
    }

    @Override
    public void run() {
        // A Looper must be prepared before Looper.myLooper() returns non-null; the handler keeps
        // it so stopDispatch can quit it.
        Looper.prepare();
        owner.looper = Looper.myLooper();
        try {
            while (owner.running) {
                PushLog.debug("MessageReceiverHandler startHandle mIsRunning="
                        + owner.running);
                owner.handleMessages();
                // An interrupt during this pause throws InterruptedException, which the catch
                // below logs, ending the loop.
                Thread.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
            PushLog.error("MessageReceiveHandler ex:" + e.toString());
        } finally {
            owner.running = false;
        }
        // Blocks this thread until the stored looper is quit, as stopDispatch does.
        Looper.loop();
    }
}
