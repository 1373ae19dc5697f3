/*
 * Serializable holder for one monitor entry. The general, click, display and video monitor URLs
 * and the real-exposure value are fixed at construction; the video play-time checkpoints and the
 * per-checkpoint monitor maps are set afterwards. WeiboAdMonitor merges the play-time sets of
 * several instances.
 */
package com.weibo.mobileads.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String monitorUrl;

    private String monitorClickUrl;

    private String monitorDisplayUrl;

    private String monitorVideoUrl;

    private String wbRealExpo;

    /**
     * Null until setVideoPlayTimeSet is called, so WeiboAdMonitor checks for null before merging.
     */
    private Set<Integer> videoPlayTimeSet;

    /**
     * Also null until set; each map in the list is keyed by an integer.
     */
    private List<Map<Integer, String>> videoMonitorsList;

    public MonitorInfo(String monitorUrl, String monitorClickUrl,
            String monitorDisplayUrl, String monitorVideoUrl, String wbRealExpo) {
        this.monitorUrl = monitorUrl;
        this.monitorClickUrl = monitorClickUrl;
        this.monitorDisplayUrl = monitorDisplayUrl;
        this.monitorVideoUrl = monitorVideoUrl;
        this.wbRealExpo = wbRealExpo;
    }

    public String getMonitorClickUrl() {
        return monitorClickUrl;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public String getMonitorDisplayUrl() {
        return monitorDisplayUrl;
    }

    public String getMonitorVideoUrl() {
        return monitorVideoUrl;
    }

    public String getWbRealExpo() {
        return wbRealExpo;
    }
    
    public List<Map<Integer, String>> getVideoMonitorsList() {
        return videoMonitorsList;
    }
    
    public void setVideoMonitorsList(List<Map<Integer, String>> videoMonitorsList) {
        this.videoMonitorsList = videoMonitorsList;
    }

    public Set<Integer> getVideoPlayTimeSet() {
        return videoPlayTimeSet;
    }

    public void setVideoPlayTimeSet(Set<Integer> videoPlayTimeSet) {
        this.videoPlayTimeSet = videoPlayTimeSet;
    }

    /**
     * Only the first label is followed by a colon before the video fields, and wbRealExpo is not
     * included in the text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("monitorUrl:").append(monitorUrl)
                .append(", monitorClickUrl").append(monitorClickUrl)
                .append(", monitorDisplayUrl").append(monitorDisplayUrl)
                .append(", monitorVideoUrl").append(monitorVideoUrl)
                .append(", videoPlayTimeSet:").append(videoPlayTimeSet)
                .append(", videoMonitorsList:").append(videoMonitorsList);
        return sb.toString();
    }
}
