/*
 * Runnable that PushService.scheduleStop posts one second after raising the stopping flag. It
 * calls stopSelf, then unregisters and cancels the service's alarm scheduler, logging any
 * exception from that cleanup.
 */
package com.sina.push.service;

import com.sina.push.util.PushLog;

class StopAlarmTask implements Runnable {
    final PushService owner;

    StopAlarmTask(PushService pushService) {
        owner = pushService;
    }

    @Override
    public void run() {
        owner.stopSelf();
        // stop alarm Task
        try {
            if (owner.pushAlarmManager != null) {
                owner.pushAlarmManager.unregister();
                owner.pushAlarmManager.cancelAll();
            }
        } catch (Exception e) {
            PushLog.errorWithThrowable("SinaPushService PushAlarmManager error", e);
            e.printStackTrace();
        }
    }
}
