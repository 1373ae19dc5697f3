/*
 * Records uncaught exceptions to a crash log and then passes them on to the handler that was
 * installed before. getInstance builds one shared instance from the application context.
 * registerHandler must be called to save the previous default handler and put this one in its
 * place. When a thread dies, uncaughtException renders the stack trace and adds a time and thread
 * line plus a device summary from buildDeviceInfo. It then appends the text to crash.log in the
 * external cache directory through writeCrashLog before delegating.
 */
package com.sina.weibo.wcff.log.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibo.wcff.network.base.NetWorkHelper;
import com.sina.weibo.wcff.utils.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily by the synchronized getInstance; later calls ignore their context argument
     * and return the first instance.
     */
    private static CrashHandler instance;
    private Context context;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    private NetWorkHelper netWorkHelper;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CrashHandler(Context context) {
        // Stores the application context rather than the caller's, so a short-lived context passed
        // in is not retained by the singleton.
        this.context = context.getApplicationContext();
        netWorkHelper = new NetWorkHelper(this.context);
    }

    public synchronized static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    public void registerHandler() {
        // The current default is saved first because uncaughtException delegates to it after
        // logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PrintStream ps = null;
        ByteArrayOutputStream baos = null;
        StringBuilder sb = new StringBuilder();
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            // The trace is written into an in-memory buffer through a PrintStream so it can be
            // joined with the header text as one string.
            ex.printStackTrace(ps);
            byte[] data = baos.toByteArray();
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(ps);
                cause = cause.getCause();
            }
            // Header line: "Exception time:" with the yyyy-MM-dd HH:mm:ss time, then the thread
            // name and numeric id, ending in a newline.
            sb.append(
                    "Exception time:"
                            + (dateFormat.format(new Date())
                            + " Thread Name:"
                            + thread.getName()
                            + " Thread id:"
                            + thread.getId() + "\n")
            );

            sb.append(buildDeviceInfo(context) + "\n");
            sb.append(new String(data) + "\n");
            writeCrashLog(sb.toString());

        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            try {
                if (ps != null)
                    ps.close();
                if (baos != null)
                    baos.close();
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        // Runs after the finally block, so the previous handler gets the same thread and throwable
        // even when building the log threw an Exception.
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * 将捕获的导致崩溃的错误信息保存在sd卡
     * */
    private void writeCrashLog(final String traceStackInfo) {
        // Nothing is written when external storage is unavailable.
        if (StorageUtils.isExternalStorageAvailable()) {
            final File sd = context.getExternalCacheDir();
            final File crashLog = new File(sd, "crash.log");
            // Writing happens on the crashing thread, so the entry is stored before delegation.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    FileWriter fw = null;
                    try {
                        // A log longer than 512 * 1000 = 512000 bytes is deleted and started
                        // fresh: a 512001-byte file is replaced, while a file of exactly 512000
                        // bytes is appended to.
                        if (crashLog.exists() && crashLog.length() > 512 * 1000) {//500kb
                            crashLog.delete();
                        }
                        // Recreates the file, making its parent directory first when it has one.
                        if (!crashLog.exists()) {
                            File parentDir = crashLog.getParentFile();
                            if (parentDir != null) {
                                parentDir.mkdirs();
                            }
                            crashLog.createNewFile();
                        }
                        // Append mode keeps earlier crash entries above the new one.
                        fw = new FileWriter(crashLog, true);
                        fw.write(traceStackInfo);
                        fw.flush();
                    } catch (IOException e) {
                        Logger.logThrowable(e);
                    } catch (OutOfMemoryError e) {
                        Logger.logThrowable(e);
                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (IOException e) {
                                Logger.logThrowable(e);
                            }
                        }
                    }
                }
            };
            runnable.run();
        }

    }

    /**
     * Builds one string: "version" directly followed by versionName, a comma, versionCode and a
     * comma, then the device text, then "network:" and the network class, with no other
     * separators; if the package lookup throws, the version part is simply left out.
     */
    public String buildDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            //app
            PackageManager pm = context.getPackageManager();
            PackageInfo pakinfo = pm.getPackageInfo(context.getPackageName(), 0);
            sb.append("version").append(pakinfo.versionName).append(",").append(pakinfo.versionCode)
                    .append(",");
        } catch (Exception e) {

        }
        //device
        String deviceInfo = com.sina.weibo.wcff.device.DeviceUtils.getDeviceInfo(this.context);
        sb.append(deviceInfo);
        //network
        String network = netWorkHelper.getNetworkClass();
        sb.append("network:").append(network);
        return sb.toString();
    }

}
