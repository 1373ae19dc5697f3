/*
 * Logging front end: each level method checks its level, writes to Android's log under logTag, and
 * hands the message to the single LogFileWriter. The writer queues a LogWriteTask on a one-thread
 * executor, so file writes run in submit order away from the caller's thread. The file lives under
 * the external storage directory, is named by date and appTag, and is opened and closed for each
 * message. setAppId should run first, because with an empty appTag no file name can be built and
 * lines reach only the Android log.
 */
package com.sina.push.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.datacenter.PushConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志记录类。
 *
 * 支持记录错误原因、堆栈等，sd卡存在时使用特定的文件记录日志。
 */
public final class PushLog{

    public static String logTag = "SinaPush";

    public static boolean enabled = false;

    /**
     * One worker thread keeps the queued lines in the order they were submitted.
     */
    private static ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * Changes the Android tag to "SinaPush" plus the id, so id "1004" gives "SinaPush1004", and
     * sets the tag used in later log file names.
     */
    public static void setAppId(String appid){
        logTag = "SinaPush"+appid;
        LogFileWriter.appTag = appid;
    }

    public static void info(String msg){
        if(isLoggable(Log.DEBUG)||PushConfig.debugEnabled){
            Log.i(logTag,msg);
            LogFileWriter.getInstance().write(msg);
        }
    }

    public static void error(String msg){
        if(isLoggable(Log.ERROR)||PushConfig.debugEnabled){
            // Errors go to the Android log through Log.i, not Log.e.
            Log.i(logTag,msg);
            LogFileWriter.getInstance().write(msg);
        }
    }

    public static void errorWithThrowable(String message, Throwable throwable){
        if(isLoggable(Log.ERROR)||PushConfig.debugEnabled){
            Log.i(logTag,message,throwable);
            // The message and the trace are queued as two separate file lines.
            LogFileWriter.getInstance().write(message);
            LogFileWriter.getInstance().write(
                    stackTraceToString(throwable)
            );
        }
    }

    public static void debug(String msg){
        if(isLoggable(Log.INFO)||PushConfig.debugEnabled){
            Log.i(logTag,msg);
            LogFileWriter.getInstance().write(msg);
        }
    }

    public static void infoWithThrowable(String msg, Throwable t){
        if(isLoggable(Log.INFO)||PushConfig.debugEnabled){
            Log.i(logTag,msg,t);
            // Only msg reaches the file; the throwable goes to the Android log alone.
            LogFileWriter.getInstance().write(msg);
        }
    }

    public static void verbose(String msg){
        if(isLoggable(Log.VERBOSE)||PushConfig.debugEnabled){
            Log.v(logTag,msg);
            LogFileWriter.getInstance().write(msg);
        }
    }

    public static void warn(String msg){
        if(isLoggable(Log.WARN)||PushConfig.debugEnabled){
            Log.w(logTag,msg);
            LogFileWriter.getInstance().write(msg);
        }
    }

    /**
     * Only levels of 7 or more pass. Android's VERBOSE to ERROR constants are 2 to 6, so the level
     * methods above log only when PushConfig.debugEnabled is true.
     */
    public static boolean isLoggable(int level){
        if(level >= 7)
            return true;
        return false;
    }

    /**
     * Prints the stack trace of e into an in-memory buffer and returns that text with a trailing
     * tab. An exception while printing leaves the builder empty, so "" is returned.
     */
    public static String stackTraceToString(Throwable e){

        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        byte[] data;
        String exStr;
        StringBuilder sb = new StringBuilder();
        try{
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            e.printStackTrace(ps);
            data = baos.toByteArray();

            Throwable throwable = e.getCause();
            while(throwable != null){
                throwable.printStackTrace(ps);
                throwable = throwable.getCause();
            }
            exStr = new String(data);
            sb.append(exStr).append("\t");

        }
        catch(Exception e1){
        }
        finally{
            try{
                if(ps != null)
                    ps.close();
                if(baos != null)
                    baos.close();
            }
            catch(Exception e1){
            }
        }
        return sb.toString();
    }

    /**
     * Singleton that owns the current output stream. While fileName is null, openLogFile builds
     * the dated default name.
     */
    static final class LogFileWriter {
        public static String appTag = "";
        String fileName;
        private File logFile;
        OutputStream stream;
        private static LogFileWriter instance;

        private LogFileWriter() {
            // Opens the file once; the first write task then uses that stream and closes it.
            openLogFile(fileName);
        }

        public static LogFileWriter getInstance() {
            if (instance == null) {
                instance = new LogFileWriter();
            }
            return instance;
        }

        /**
         * Returns true only when a stream was opened. It needs mounted external storage and
         * creates the ASinaPush/log directory. An empty name becomes
         * "<yyyy-MM-dd>-app-<appTag>.log", so tag "1004" ends in "-app-1004.log"; a given name
         * just gets ".log" added. The file is opened in append mode, so earlier lines are kept.
         * Any exception yields false.
         */
        final boolean openLogFile(String sFileName) {
            boolean result = false;

            try {
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    return false;
                }
                String strFilePath = Environment.getExternalStorageDirectory().toString()
                        +"/ASinaPush/log/";


                File pathFile = new File(strFilePath);
                if (!pathFile.exists()){
                    pathFile.mkdirs();
                }

                if (sFileName == null || sFileName.length() == 0) {
                    String sDateStr = formatDate("yyyy-MM-dd");
                    if(TextUtils.isEmpty(appTag))
                        return result;
                    sFileName = strFilePath + sDateStr + "-app-" + appTag + ".log";

                } else {
                    sFileName = strFilePath + sFileName + ".log";
                }
                logFile = new File(sFileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                stream = new FileOutputStream(logFile, true);

            } catch (IOException e) {
                return result;
            } catch (Exception e) {
                return result;
            }

            if (stream != null) {
                result = true;
            }
            return result;
        }

        public void closeStream() {
            try {
                if (stream != null) {
                    stream.close();
                    // Clearing the field makes the next LogWriteTask open the file again.
                    stream = null;
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        /**
         * Only queues the line; opening, writing and closing all happen on the executor thread.
         */
        public synchronized void write(String str) {
            logExecutor.execute(new LogWriteTask(this,str));
        }

        /**
         * Formats the current local time with a new SimpleDateFormat in the default locale on each
         * call.
         */
        final String formatDate(String datetype) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(datetype);
            Calendar calendarLocal = Calendar.getInstance();
            return dateFormat.format(calendarLocal.getTime());
        }
    }

}
