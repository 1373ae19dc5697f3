/*
 * Parses a monitor string into MonitorInfo entries with MonitorInfoParser and gathers all the
 * entries' video play-time checkpoints into one set.
 */
package com.weibo.mobileads.model;

import com.weibo.mobileads.util.MonitorInfoParser;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 监测对象类
 * 
 */
public class WeiboAdMonitor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 视频播放时间上报点集
     */
    Set<Integer> playTimeSet;

    /**
     * 监测信息对象
     */
    List<MonitorInfo> monitorInfoList;

    public WeiboAdMonitor(String wbmon) {
        // 解析wbmon
        monitorInfoList = MonitorInfoParser.parseMonitors(wbmon);
        // playTimeSet stays null when parsing yields no entries, and is an empty set when the
        // entries have no checkpoints. A checkpoint shared by several entries appears once; for
        // example, {5,15} and {15,30} give {5,15,30}.
        if (monitorInfoList != null && monitorInfoList.size() > 0) {
            playTimeSet = new HashSet<Integer>();
            for (MonitorInfo monitorInfo : monitorInfoList) {
                if (monitorInfo != null
                        && monitorInfo.getVideoPlayTimeSet() != null
                        && monitorInfo.getVideoPlayTimeSet().size() > 0) {
                    playTimeSet.addAll(monitorInfo.getVideoPlayTimeSet());
                }
            }
        }
    }

    public Set<Integer> getPlayTimeSet() {
        return playTimeSet;
    }

    public void setPlayTimeSet(Set<Integer> playTimeSet) {
        this.playTimeSet = playTimeSet;
    }

    public List<MonitorInfo> getMonitorInfoList() {
        return monitorInfoList;
    }

    public void setMonitorInfoList(List<MonitorInfo> monitorInfoList) {
        this.monitorInfoList = monitorInfoList;
    }

}
