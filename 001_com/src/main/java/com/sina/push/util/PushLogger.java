/*
 * Central push logger. addLog, addTempLog, flushTempLog and resetLog each queue a task on one
 * static single-thread executor, so the tasks run one at a time in submission order, and each task
 * also synchronizes on this instance's lock. Log files live in a per-user folder on external
 * storage and are resolved anew on every call by resolveLogFile, which returns null when writing
 * cannot proceed. The main file gathers JSON objects appended one after another with commas
 * between them. The temp file is overwritten with a single object and later flushed into the main
 * file. Entries and performance metrics are also passed by reflection to a host helper class, and
 * a failed lookup or call is only logged.
 */
package com.sina.push.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushLogger {

    /**
     * With a single worker thread, queued log tasks never run concurrently and keep the order in
     * which they were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static boolean sDisabled = false;
    private static boolean sEnabled = true;

    /**
     * Lazily created by getInstance, whose synchronized modifier keeps two callers from both
     * creating an instance.
     */
    private static PushLogger instance;

    private Context context;
    private PreferenceUtil config;
    /**
     * Monitor that every log task holds around its file access or reset, tying those steps to this
     * instance.
     */
    Object lock = new Object();

    private PushLogger(Context mContext) {
        this.context = mContext;
        config = PreferenceUtil.getInstance(context);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public synchronized static PushLogger getInstance(Context mContext) {
        if (instance == null) {
            instance = new PushLogger(mContext);
        }
        return instance;
    }

    //返回用户的log文件路径
    private String getLogPath() {
        String logPath = null;

        // Only a positive uid yields a path. A uid of 0 or below gives null, which makes getLogDir
        // and then resolveLogFile return null, so nothing is logged.
        if (config.getUid() > 0) {
            // The path is relative to external storage, and the uid is passed through
            // StringEncoder.encode before it is used as a folder name.
            logPath = "/sina/weibo/.log/" + StringEncoder.encode(String.valueOf(config.getUid())) + "/";
        }
        return logPath;
    }

    //返回用户的log文件夹目录
    private String getLogDir() {
        String mLogdir = null;

        String path = getLogPath();
        if (path != null) {

            mLogdir = Environment.getExternalStorageDirectory().toString()
                    + path;
        }
        PushLog.debug("logDir  =  " + mLogdir);
        return mLogdir;
    }

    public void addLog(MpsLog jsonLog) {

        // Returns at once; building, forwarding and writing the entry happen later on the executor
        // thread.
        executor.execute(new LogRecordTask(this, jsonLog));
    }

    /**
     * get log file
     */
    final File getLogFile() {
        // Returns the main log file, or null when logging cannot proceed (see resolveLogFile).
        return resolveLogFile(false);
    }

    /**
     * isTempFile为true时返回临时文件（mps_push_temp_log.txt），
     * 否则返回固定文件（mps_push_log.txt）；无法写log时返回null。
     */
    File resolveLogFile(boolean isTempFile) {
        File file = null;
        File logDir = null;
        String logName = "mps_push_log.txt";
        String templogName = "mps_push_temp_log.txt";

        try {

            // The checks run in order, and any failure returns null so that callers skip the write
            // or clear.
            if (!PushUtils.isSdCardMounted()) {
                return null;
            }

            String path = getLogDir();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            try {

                logDir = new File(getLogDir());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            // The mkdirs result is only logged, not checked.
            if (!logDir.exists()) {
                boolean result = logDir.mkdirs();
                PushLog.warn("logDir 不存在 ，新建 result =  " + result);
            }

            // The cap is 3 * 1024 * 1024 = 3,145,728 bytes for the whole folder. Above it, both
            // the main and the temp paths resolve to null, so every write and clear is skipped.
            if (PushUtils.getDirectorySize(logDir) > 3 * 1024 * 1024) {
                PushLog.warn("logFile overload!");
                return null;
            }

            // A negative uid never reaches this point, because getLogPath already returned null
            // for it.
            if (config.getAppId() == null || TextUtils.isEmpty(config.getGdid()) || config.getUid() == 0) {
                PushLog.warn("Parameter missing, can't write log!");
                return null;
            }


            File logFile = new File(logDir, logName);
            File templogFile = new File(logDir, templogName);

            PushLog.verbose("Prepare logFile: " + logFile.getAbsolutePath()
                    + File.separator + logFile.getName());
            PushLog.verbose("Prepare templogFile: "
                    + templogFile.getAbsolutePath() + File.separator
                    + templogFile.getName());
            // Only File objects are built here; neither file is created on disk.
            if (isTempFile) {
                file = templogFile;
            } else {
                file = logFile;
            }
        } catch (Exception e) {
            // Any unexpected exception leaves file null, so the caller treats it like a failed
            // check.
            e.printStackTrace();
        }

        return file;
    }

    public void addTempLog(MpsLog jsonLog) {
        executor.execute(new TempLogWriteTask(this, jsonLog));
    }

    public void flushTempLog() {
        executor.execute(new TempLogFlushTask(this));
    }

    public void resetLog(MpsLog mLog) {
        executor.execute(new LogResetTask(this, mLog));
        PushLog.info("结束reset方法");
    }

    /**
     * Called by the record and flush tasks while they already hold the shared lock.
     */
    final void clearTempLog() {
        File templogFile = resolveLogFile(true);
        FileLock fileLock = null;
        FileOutputStream fos = null;
        if (templogFile != null) {

            try {
                // Opening without append truncates the temp file to zero bytes at once, before the
                // lock is taken.
                fos = new FileOutputStream(templogFile, false);
                fileLock = fos.getChannel().lock();
                truncateLogFile(templogFile);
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

    /**
     * Opening without append truncates the file. The guarded write adds no bytes, since the
     * content is an empty string and the length is already zero.
     */
    private void truncateLogFile(File mLogFile) {
        FileOutputStream fos = null;
        String content = "";
        try {
            fos = new FileOutputStream(mLogFile, false);
            if (0 < mLogFile.length()) {
                fos.write(content.getBytes("UTF-8"));
            }
            fos.flush();
        } catch (IOException iox) {
            iox.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException iox) {
                }
        }
    }


    //Json Map//

    /**
     * Converts a JSON object to a map of string values
     */
    Map<String, String> jsonToMap(JSONObject json) {
        // Each value is stored through its toString. Nested JSONObjects keep their JSON text, but
        // arrays become Lists, so ["x",1] is stored as "[x, 1]". A null JSON value is stored as
        // "null".
        Map<String, String> retMap = new HashMap<String, String>();

        if (json != null) {
            try {
                Iterator<String> keysItr = json.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    Object o = json.get(key);
                    if (o instanceof JSONArray) {
                        o = jsonArrayToList((JSONArray) o);
                    }
                    retMap.put(key, o.toString());
                }
            } catch (JSONException e) {
                Log.e("MPSLog", "StringToJson", e);
            }
        }
        return retMap;
    }

    /**
     * The conversion is shallow: elements are added as they are, and nested arrays or objects are
     * not converted.
     */
    private List<Object> jsonArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            list.add(value);
        }
        return list;
    }

    /**
     * log日志上报
     */
    void reportToWeiboLog(Map<String, String> jsonContent) {
        try {
            // The helper is looked up by name, so this code runs without it at compile time. Any
            // lookup or call failure is printed, and the entry is simply not forwarded.
            Class<?> LogHelperClass = Class.forName("com.sina.weibo.log.WeiboLogHelper");
            Class[] typeArgs = new Class[]{Map.class};

            Method method = LogHelperClass.getMethod("recordSinaPushLog", typeArgs);
            Object[] valueArgs = new Object[]{jsonContent};
            // The receiver is null, so the target must be a static method taking a Map.
            method.invoke(null, valueArgs);
            PushLog.debug("==recordLog Finished");
        } catch (ClassNotFoundException e) {
            PushLog.error("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            PushLog.error("no such method as recordLog");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * When getContent is null, the JSON is built from mpsLog, and a failure there returns without
     * writing. Temp mode overwrites the file; main mode appends to it.
     */
    void writeLogToFile(File logFile, MpsLog mpsLog, boolean isTempFile, JSONObject getContent) {
        JSONObject content = getContent;
        FileOutputStream fos = null;
        if (content == null) {
            content = getLogJson(mpsLog);
            if (content == null) {
                return;
            }
        }
        String l_LogContent = content.toString();
        // If serialization gave null, nothing is written.
        if (l_LogContent == null) {
            return;
        }

        String comma = ",";

        // The temp file is replaced each time, so it holds only the latest entry.
        if (isTempFile) {
            // 写入临时文件（尾部无换行，无逗号，文件以{开头，以}结尾）
            try {
                fos = new FileOutputStream(logFile, false);
                fos.write(l_LogContent.getBytes("UTF-8"));
                fos.flush();
            } catch (IOException iox) {
                iox.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException iox) {
                    }
            }
        } else {
            // 追加写入logFile，对象之间以逗号分隔，尾部无换行
            try {
                // Example: a file holding {"a":1} becomes {"a":1},{"b":2} after {"b":2} is
                // appended; an empty file gets just {"b":2}.
                fos = new FileOutputStream(logFile, true);
                // Opening in append mode does not change the length, so the length check still
                // tells whether earlier entries exist.
                if (0 < logFile.length())
                // logFile非空时，先写逗号
                {
                    fos.write(comma.getBytes("UTF-8"));
                    fos.write(l_LogContent.getBytes("UTF-8"));
                } else {
                    fos.write(l_LogContent.getBytes("UTF-8"));
                }
                fos.flush();
            } catch (IOException iox) {
                iox.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException iox) {
                    }
            }
        }
    }

    /**
     * Besides returning the entry's JSON, forwards it as a string map to the host helper. It is
     * forwarded even when PushConfig.debugEnabled is off.
     */
    final JSONObject buildLogContent(MpsLog mMpsLog) {

        JSONObject content = getLogJson(mMpsLog);
        PushLog.debug("recordSinaPushLog, getContent = " + content);
        if (content != null) {

            Map<String, String> retMap = jsonToMap(content); // change Json to map
            // retMap is never null here; an empty object simply skips forwarding.
            if (retMap != null && retMap.size() > 0) {
                reportToWeiboLog(retMap);
            }
        }

        return content;
    }

    private JSONObject getLogJson(MpsLog mpsLog) {
        JSONObject content = null;
        try {
            // Any exception from toJson gives null, which every caller treats as "skip this
            // entry".
            content = mpsLog.toJson(context);
        } catch (Exception je) {
            je.printStackTrace();
        }
        return content;
    }

    /**
     * Sends a fixed result_code of "0" plus the timing values as strings. A netTime of -1 leaves
     * the net_time key out.
     */
    public void recordDurationLog(Context context, long duringTime, long mTime, long netTime) {
        PushLog.debug("recordMPSDurationLog start, UUID =" + config.getUuid() + ", DuringTime = " + String.valueOf(duringTime) + ", NetTime = " + String.valueOf(netTime));
        Map<String,String> jsonContent = new HashMap<String, String>();
        jsonContent.put("result_code", "0");
        jsonContent.put("uuid", config.getUuid());
        jsonContent.put("start_time", String.valueOf(mTime));
        jsonContent.put("during_time", String.valueOf(duringTime));
        if(netTime != -1){
            jsonContent.put("net_time", String.valueOf(netTime));
        }
        recordPerformanceLog(context, "type_special", "mps_duration", jsonContent);
    }

    /**
     * Same shape as the duration record, but with org_type added and filed under a different
     * subtype.
     */
    public void recordPushDurationLog(Context context, int orgType, long mTime, long duringTime) {
        PushLog.debug("recordPushDurationLog start, UUID =" + config.getUuid() + ", DuringTime = " + String.valueOf(duringTime) + ", OrgType =" + String.valueOf(orgType));
        Map<String,String> jsonContent = new HashMap<String, String>();
        jsonContent.put("result_code", "0");
        jsonContent.put("uuid", config.getUuid());
        jsonContent.put("start_time", String.valueOf(mTime));
        jsonContent.put("during_time", String.valueOf(duringTime));
        jsonContent.put("org_type", String.valueOf(orgType));
        recordPerformanceLog(context, "type_special", "process_keep_alive_time", jsonContent);
    }

    /**
     * 运营数据记录入口
     */
    public void recordPerformanceLog(Context context, String type, String subtype, Map<String, String> jsonContent) {

        // Does nothing unless PushUtils.isSpecialAppId is true.
        if (PushUtils.isSpecialAppId(context)) {
            PushLog.debug("recordPerformanceLog start");
            try {
                Class<?> LogHelperClass = Class.forName("com.sina.weibo.log.WeiboLogHelper");
                Class[] typeArgs = new Class[]{String.class, String.class, Map.class};

                // The target is looked up as a static method taking (String, String, Map); any
                // lookup or call failure is printed, not thrown.
                Method method = LogHelperClass.getMethod("recordPerformanceLog", typeArgs);
                Object[] valueArgs = new Object[]{type, subtype, jsonContent};
                method.invoke(null, valueArgs);
                PushLog.debug("recordPerformanceLog Finished");
            } catch (ClassNotFoundException e) {
                PushLog.error("Class not found");
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                PushLog.error("no such method as recordPerformanceLog");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
