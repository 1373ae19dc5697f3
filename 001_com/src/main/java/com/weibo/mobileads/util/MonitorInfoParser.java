/*
 * Turns a JSON array string of ad monitoring entries into MonitorInfo objects. parseMonitors walks
 * the array, parseMonitorInfo reads the flat URL fields of one object, and parseVideoMonitors adds
 * the in-play tracking points. Errors are caught at each level, so bad input gives a partial or
 * empty result instead of an exception.
 */
package com.weibo.mobileads.util;

import android.text.TextUtils;

import com.weibo.mobileads.model.MonitorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告监控地址
 */
public class MonitorInfoParser {

    /**
     * Returns null for null or empty input. Non-empty text that is not a valid array gives an
     * empty list. Parsing stops at the first failing element and keeps the items already added.
     */
    public static List<MonitorInfo> parseMonitors(String str) {
        List<MonitorInfo> monitorInfoList = null;
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                monitorInfoList = new ArrayList<MonitorInfo>();
                jsonArray = new JSONArray(str);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A JSON null comes back as JSONObject.NULL, not Java null, so it passes
                        // this check. The cast then throws and ends the loop, as it does for any
                        // element that is not an object.
                        if (jsonArray.get(i) != null)
                            monitorInfoList.add(parseMonitorInfo((JSONObject) jsonArray.get(i)));
                    }
                }
            } catch (Exception e) {
            }
        }
        return monitorInfoList;
    }

    private static MonitorInfo parseMonitorInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            MonitorInfo monitorInfo = null;
            try {
                // optString returns an empty string for a missing key, so absent monitor types
                // become "" instead of null.
                monitorInfo = new MonitorInfo(jsonObject.optString("third_party_show"),
                        jsonObject.optString("third_party_click"), jsonObject.optString("exp_display"),
                        jsonObject.optString("exp_video"), jsonObject.optString("wb_real_expo"));
                parseVideoMonitors(jsonObject, monitorInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null only if the constructor threw. If video parsing fails afterwards, the object is
            // still returned without video fields, because the setters run only after the loop.
            return monitorInfo;
        }
        return null;
    }

    /**
     * 解析视频广告的播放中监测
     */
    private static void parseVideoMonitors(JSONObject jsonObject, MonitorInfo monitorInfo)
            throws JSONException {
        JSONArray tpppJsonArray = jsonObject.optJSONArray("third_party_play");
        if (tpppJsonArray != null && tpppJsonArray.length() > 0) {
            List<Map<Integer, String>> thirdPartyPlayList = new ArrayList<Map<Integer, String>>();
            Set<Integer> videoPlayTimeSet = new HashSet<Integer>(); // 视频播放中监测的时间点集合
            for (int i = 0; i < tpppJsonArray.length(); i++) {
                // getJSONObject throws for an entry that is not an object, which stops video
                // parsing for this whole monitor.
                JSONObject videoMonitorJo = tpppJsonArray.getJSONObject(i);
                if (videoMonitorJo == null)
                    continue;
                Map<Integer, String> timeUrl = new HashMap<Integer, String>();
                // optInt returns 0 when time is missing, so an entry without a time is tracked at
                // 0.
                int time = videoMonitorJo.optInt("time");
                String url = videoMonitorJo.optString("url");
                // Each entry becomes its own one-key map, so duplicate times stay as separate list
                // items. The set holds each non-negative time once. For example, times 5, 5, -1
                // give three maps and the set {5}.
                timeUrl.put(time, url);
                thirdPartyPlayList.add(timeUrl);
                // time可能为脏数据
                if (time >= 0) {
                    videoPlayTimeSet.add(time);
                }
            }
            if (thirdPartyPlayList.size() > 0) {
                monitorInfo.setVideoMonitorsList(thirdPartyPlayList);
            }
            if (videoPlayTimeSet.size() > 0) {
                monitorInfo.setVideoPlayTimeSet(videoPlayTimeSet);
            }
        }
    }

}
