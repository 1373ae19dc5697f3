/*
 * Collects the state of one video playback in a single shared instance and sends it as one log
 * event. Player code records the start time, first-frame and completion flags and bitrate.
 * setStatistics starts a new session by clearing earlier state, and accumulatePlayDuration adds
 * elapsed segments. reportPlayLog derives first-frame and quit statuses, merges them into each
 * stored StatisticInfo's params, hands them to ActionLogger and StatisticsLogger, then clears the
 * session. statisticsExtras is filled from a page's statistics stack; when set, it replaces each
 * StatisticInfo's own extras and survives reset.
 */
package com.sina.weibochaohua.video.action;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.log.StatisticsLogger;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.sdk.video.StatisticInfo;

/**
 * Description:视频播放日志数据收集工具
 */
public class VideoLogManager {
    /**
     * Built eagerly in the static block, so every caller shares these fields and one playback's
     * state stays until reset.
     */
    private static final VideoLogManager instance;
    
    static {
        instance = new VideoLogManager();
    }

    public static VideoLogManager getInstance() {
        return instance;
    }

    private long bitrate;


    private boolean playComplete;

    private boolean firstFrameShown;

    /**
     * Milliseconds summed over all counted segments, narrowed to int on each add.
     */
    private int validPlayDuration;

    /**
     * Must come from SystemClock.elapsedRealtime(), since accumulatePlayDuration subtracts it from
     * that clock.
     */
    private long startPlayTime;

    private boolean autoPlay;

    private StatisticInfo statistic;

    private StatisticInfo newStatistic;

    //用户行为日志只发送一次
    private boolean logged;
    /**
     * 来自日志数据
     */
    public Bundle statisticsExtras;
    
    private VideoLogManager(){
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public void setFirstFrameShown(boolean firstFrameShown) {
        this.firstFrameShown = firstFrameShown;
    }

    public void setPlayComplete(boolean playComplete) {
        this.playComplete = playComplete;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * reset runs first, so flags and duration from the previous playback do not carry into this
     * one. autoPlay is not cleared by reset and is only replaced here.
     */
    public void setStatistics(boolean isAutoPlay, StatisticInfo statistic, StatisticInfo newStatistic) {
        reset();
        this.autoPlay = isAutoPlay;
        this.statistic = statistic;
        this.newStatistic = newStatistic;
    }

    /**
     * 首帧出现后，累加自开始播放时间起的连续播放时长
     */
    public void accumulatePlayDuration() {
        // Adds the time since startPlayTime; for example, start 10000 and now 13500 adds 3500.
        // Calling again without a new startPlayTime counts the same span twice.
        if (firstFrameShown) {
            long continuousDuration = SystemClock.elapsedRealtime() - startPlayTime;
            validPlayDuration += (int) continuousDuration;
            Logger.e("videotime", "duration:" + continuousDuration);
        }
    }
    
    /**
     * 客户端日志数据上传
     *
     * @param hasError 是否存在异常
     */
    public void reportPlayLog(boolean hasError, Activity activity) {
        if(logged){
            return;
        }
        Bundle params = new Bundle();
        params.putString("network", NetUtils.getNetworkType(CommonUtils.getAppContext()));
        params.putInt("valid_play_duration", validPlayDuration);
        String firstFrameStatus;
        // An error outranks everything; otherwise a shown first frame means success and no frame
        // means cancel.
        if (hasError) {
            firstFrameStatus = FirstFrame.ERROR.getType();
        } else {
            if (firstFrameShown) {
                firstFrameStatus = FirstFrame.SUCCESS.getType();
            } else {
                firstFrameStatus = FirstFrame.CANCEL.getType();
            }
        }
        params.putString("firstframe_status", firstFrameStatus);

        String quitStatus;
        // Example: no error, first frame shown and playComplete false gives not_complete; no error
        // and no frame gives cancel.
        if (hasError) {
            quitStatus = QuitStatus.ERROR.getType();
        } else {
            if (firstFrameShown) {
                if (playComplete) {
                    quitStatus = QuitStatus.COMPLETE.getType();
                } else {
                    quitStatus = QuitStatus.NOT_COMPLETE.getType();
                }
            } else {
                quitStatus = QuitStatus.CANCEL.getType();
            }
        }
        params.putString("quit_status", quitStatus);
        params.putInt("isautoplay", autoPlay ? 1 : 0);
        params.putLong("bitrate", bitrate);

        // putAll writes into the stored StatisticInfo's own params Bundle, overwriting keys of the
        // same name; a null or empty name skips this logger.
        if (statistic != null && !TextUtils.isEmpty(statistic.name)) {
            statistic.params.putAll(params);
            Bundle rs = statisticsExtras == null ? statistic.extras : statisticsExtras;
            ActionLogger.logAction(statistic.name, rs, statistic.params, null);
        }
        if (newStatistic != null && !TextUtils.isEmpty(newStatistic.name)) {
            newStatistic.params.putAll(params);
            Bundle rs = statisticsExtras == null ? newStatistic.extras : statisticsExtras;
            StatisticsLogger.buildLogData(newStatistic.name, rs, newStatistic.params, null);
        }
        logged = true;
        // reset also nulls both StatisticInfo fields, so a repeat call before the next
        // setStatistics sends nothing.
        reset();
    }

    public void reset() {
        firstFrameShown = false;
        playComplete = false;
        validPlayDuration = 0;
        startPlayTime = 0;
        bitrate = 0;
        logged = false;
        statistic = null;
        newStatistic = null;
    }

    /**
     * pageContext must be non-null; with no statistics stack the previous statisticsExtras stays
     * in place.
     */
    public void loadStatisticExtras(PageContext pageContext){
    	StackStatisticsInfo stackStatistic = pageContext.getStatisticsStack();
        if(stackStatistic != null){
        	statisticsExtras = BundleUtils.toBundle(stackStatistic.getInfo());
        }
    }

    /**播放结束状态*/
    public enum QuitStatus {
        COMPLETE("complete"), NOT_COMPLETE("not_complete"), ERROR("error"), CANCEL("cancel");

        private String type;

        QuitStatus(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**视频加载成功失败状态*/
    public enum FirstFrame {
        SUCCESS("success"), ERROR("error"), CANCEL("cancel");

        private String type;

        FirstFrame(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
