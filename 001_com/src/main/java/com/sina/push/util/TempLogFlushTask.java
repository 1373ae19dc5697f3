/*
 * Flushes the pending temp entry while holding the logger's shared lock. It reads the temp file as
 * UTF-8, parses it as one JSON object and forwards it as a string map to the host helper. If
 * PushConfig.debugEnabled is on, it also appends the same text to the main log, with a comma first
 * when that file is not empty. The temp file is emptied afterwards, even when one of those steps
 * threw.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileLock;
import java.util.Map;

import org.json.JSONObject;

import com.sina.push.datacenter.PushConfig;

class TempLogFlushTask implements Runnable {
  final PushLogger owner;

  TempLogFlushTask(PushLogger owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    synchronized(owner.lock) {
    File templogFile = owner.resolveLogFile(true);
    FileLock fileLock = null;
    // A null or empty temp file means no entry is pending, so clearTempLog is skipped as well.
    if (templogFile != null && templogFile.length() > 0) {
      String comma = ",";

      JSONObject mpsLog = null;
      try {
        FileInputStream fis = new FileInputStream(templogFile);
        InputStreamReader reader =
            new InputStreamReader(fis, "UTF-8");
        StringBuffer sb = new StringBuffer();
        // Reads one char at a time for as long as the reader reports data ready.
        while (reader.ready()) {
          sb.append((char) reader.read());
        }
        reader.close();
        fis.close();
        // Bad JSON throws here, which skips forwarding and appending, but the temp file is still
        // cleared below.
        mpsLog = new JSONObject(sb.toString());
        Map<String, String> retMap = owner.jsonToMap(mpsLog);
        if (retMap != null && retMap.size() > 0) {
          owner.reportToWeiboLog(retMap);
        }
        if (PushConfig.debugEnabled) {
          File logFile = owner.getLogFile();
          if (logFile != null) {
        	FileOutputStream fos = new FileOutputStream(logFile, true);
            fileLock = fos.getChannel().lock();
            
            if (logFile.length() > 0) {

              fos.write(comma.getBytes());
              fos.write(sb.toString().getBytes("UTF-8"));
            } else {
              fos.write(sb.toString().getBytes("UTF-8"));
            }

            fos.flush();
            fos.close();
          }
        }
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
      }
      // This runs outside the try, so an entry that failed to parse or forward is dropped rather
      // than retried.
      owner.clearTempLog();
    }
  }
  }
}
