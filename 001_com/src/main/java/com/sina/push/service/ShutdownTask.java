/*
 * Runnable that stops a SinaPushService and then unregisters and cancels that service's alarm
 * scheduler. Any exception from the alarm calls is logged inside run(). stopSelf comes first, and
 * a failure in the alarm cleanup does not undo it.
 */
package com.sina.push.service;

import com.sina.push.util.PushLog;

class ShutdownTask implements Runnable {
    final SinaPushService owner;

    ShutdownTask(SinaPushService pushService) {
        owner = pushService;
    }

    @Override
    public void run() {
        owner.stopSelf();
        // stop alarm Task
        try {
            if (owner.alarmScheduler != null) {
                owner.alarmScheduler.unregister();
                owner.alarmScheduler.cancelAll();
            }
        } catch (Exception e) {
            PushLog.errorWithThrowable("SinaPushService PushAlarmManager error", e);
            e.printStackTrace();
        }
    }
}
