/*
 * Records one log entry on the logger's single-thread executor while holding the owner's shared
 * lock. It first builds the entry's JSON, which also forwards the entry as a string map to a host
 * helper class. If PushConfig.debugEnabled is off, it only empties the temp file. If it is on, it
 * empties the temp file and then appends the entry to the main log file under an exclusive file
 * lock. Holding the shared lock keeps this work from overlapping the temp-write, flush and reset
 * tasks.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

import org.json.JSONObject;

import com.sina.push.datacenter.PushConfig;

class LogRecordTask implements Runnable {
    final PushLogger owner;
    final MpsLog log;

    LogRecordTask(PushLogger owner, MpsLog mLog) {
        this.owner = owner;
        this.log = mLog;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            // A null result means the entry could not be serialized, so nothing is forwarded,
            // cleared or written.
            JSONObject content = owner.buildLogContent(log);
            if (content != null) {
                if (!PushConfig.debugEnabled) {
                    owner.clearTempLog();
                } else {
                    File logFile = null;
                    FileLock fileLock = null;
                    FileOutputStream fos = null;
                    try {
                        logFile = owner.getLogFile();
                        owner.clearTempLog();

                        if (logFile != null) {
                            fos = new FileOutputStream(
                                    logFile, true);
                            // The lock is held on this stream's channel while writeLogToFile opens
                            // its own append stream, so the bytes are not written through fos.
                            fileLock = fos.getChannel().lock();
                            owner.writeLogToFile(logFile, log, false, content);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The lock is released before the stream is closed; a failed release is
                        // only printed, so the close still runs.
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
}
