/*
 * Runnable queued by the log file writer that appends one line, "[yyyy-MM-dd HH:mm:ss] message"
 * plus CRLF, in UTF-8, then closes the stream so the next task opens the file again.
 */
package com.sina.push.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class LogWriteTask implements Runnable{

    final PushLog.LogFileWriter writer;
    final String message;

    LogWriteTask(PushLog.LogFileWriter writer,String s){
        this.writer =  writer;
        message = s;
    }

    @Override
    public void run() {
        try{
            // Gives up silently when no stream exists and the file cannot be opened, for example
            // with no mounted external storage.
            if(writer.stream == null && !writer.openLogFile(writer.fileName))
                return;
            if(writer.stream != null){
                String szContent = "["+writer.formatDate("yyyy-MM-dd HH:mm:ss")+"] "+ message +"\r\n";
                writer.stream.write(szContent.getBytes("UTF-8"));
                writer.stream.flush();
            }
            writer.closeStream();
        }catch (final UnsupportedEncodingException encodingException){
        } catch (IOException e) {
        }
    }
}
