/*
 * Resets the given log under the logger's shared lock, so it never overlaps a file-writing task.
 */
package com.sina.push.util;

class LogResetTask implements Runnable {
  final PushLogger owner;
  final MpsLog log;

  LogResetTask(PushLogger owner, MpsLog mLog) {
    this.owner = owner;
    this.log = mLog;
  }

  @Override
  public void run() {
    synchronized(owner.lock) {
      log.reset();
    }
  }

}
