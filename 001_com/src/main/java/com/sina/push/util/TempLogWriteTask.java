/*
 * Stores one entry as the pending temp entry while holding the shared lock. It resolves the temp
 * file, locks it through a truncating stream, and then lets writeLogToFile replace the content
 * with this entry's JSON. A later flush task forwards that entry and appends it to the main log.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

class TempLogWriteTask implements Runnable {
  final PushLogger owner;
  final MpsLog log;

  TempLogWriteTask(final PushLogger owner, final MpsLog mLog) {
    this.owner = owner;
    this.log = mLog;
  }

  @Override
  public void run() {
    synchronized(owner.lock) {
    File templogFile = owner.resolveLogFile(true);
    FileLock fileLock = null;
    FileOutputStream fos = null;
    if (templogFile != null) {
      try {
    	// Opening without append empties the file before the lock is taken; a null temp file means
    	// nothing is written.
    	fos = new FileOutputStream(templogFile, false);
        fileLock = fos.getChannel().lock();
        
        owner.writeLogToFile(templogFile, log, true, null);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (fileLock != null) {
          try {
            fileLock.release();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (fos != null) {
          try {
            fos.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

    }
  }
  }
}
