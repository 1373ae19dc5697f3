/*
 * Keeps a stack of StatisticsInfo frames and merges the top two into one flat map for reporting.
 * Pushing adds one frame, or appends every frame of another stack in order. getInfo takes the full
 * info of the top frame and, when a frame lies beneath it, that frame's uicode and fid renamed to
 * luicode and lfid. getExtras reads only the top frame.
 */
package com.sina.weibo.wcff.statistics.basic;

import android.text.TextUtils;

import com.sina.weibo.wcff.statistics.StatisticsInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class StackStatisticsInfo implements Serializable {

    /**
     * Index 0 is the oldest frame and the last index is the current one. Stack extends Vector, so
     * get(index) reads a frame without popping it.
     */
    protected Stack<StatisticsInfo> mInfoStack;

    public StackStatisticsInfo() {
        mInfoStack = new Stack<StatisticsInfo>();
    }

    public void push(StatisticsInfo statisticsInfo) {
        mInfoStack.push(statisticsInfo);
    }

    /**
     * Copies the other stack's frames bottom to top onto this one, so its top becomes this stack's
     * top. A null argument is ignored, and the frame objects themselves are shared, not cloned.
     */
    public void push(StackStatisticsInfo stackStatisticsInfo) {
        if (stackStatisticsInfo != null) {
            Stack<StatisticsInfo> srcStack = stackStatisticsInfo.mInfoStack;
            mInfoStack.addAll(srcStack);
        }
    }

    public StatisticsInfo pop() {
        return mInfoStack.pop();
    }

    public StatisticsInfo peek() {
        return mInfoStack.peek();
    }

    /**
     * Returns the top frame only when at least two frames are stacked; with exactly one frame it
     * returns null rather than that frame.
     */
    public StatisticsInfo getCurrentStatisticsInfo() {
        Stack<StatisticsInfo> stack = mInfoStack;
        int currentIndex = stack.size();
        if (currentIndex > 1) {
            return stack.get(currentIndex - 1);
        }
        return null;
    }

    /**
     * The previous frame's keys go in first and the current frame's after, so a current luicode or
     * lfid overwrites the derived one. Example: frames [{uicode=A, fid=1}, {uicode=B}] give
     * {luicode=A, lfid=1, uicode=B}.
     */
    public Map<String, String> getInfo() {
        Map<String, String> info = new HashMap<String, String>();
        Stack<StatisticsInfo> stack = mInfoStack;

        int currentIndex = stack.size();
        if (currentIndex <= 1) {
            StatisticsInfo statisticsInfo = stack.get(currentIndex - 1);
            Map<String, String> currentInfo = statisticsInfo.getInfo();
            if (currentInfo != null) {
                info.putAll(currentInfo);
            }

        } else if (currentIndex > 1) {
            // 前缀
            StatisticsInfo statisticsInfo = stack.get(currentIndex - 2);
            Map<String, String> lastInfo = createLastStatisticsInfo(statisticsInfo);
            if (lastInfo != null) {
                info.putAll(lastInfo);
            }

            // 当前
            statisticsInfo = stack.get(currentIndex - 1);
            Map<String, String> currentInfo = statisticsInfo.getInfo();
            if (currentInfo != null) {
                info.putAll(currentInfo);
            }
        }
        return info;

    }

    /**
     * Only the top frame's extras are read in both branches; frames below it never contribute.
     */
    public Map<String, String> getExtras() {
        Map<String, String> extra = new HashMap<String, String>();
        Stack<StatisticsInfo> stack = mInfoStack;
        int currentIndex = stack.size();
        if (currentIndex <= 1) {
            StatisticsInfo statisticsInfo = stack.get(currentIndex - 1);
            Map<String, String> currentInfo = statisticsInfo.getExtras();
            if (currentInfo != null) {
                extra.putAll(currentInfo);
            }

        } else if (currentIndex > 1) {
            StatisticsInfo statisticsInfo = stack.get(currentIndex - 1);
            Map<String, String> currentInfo = statisticsInfo.getExtras();
            if (currentInfo != null) {
                extra.putAll(currentInfo);
            }
        }
        return extra;
    }

    /**
     * Returns an empty map for a null frame and null when the frame has no info map. Empty or
     * missing uicode and fid values are left out rather than stored as empty strings.
     */
    private Map<String, String> createLastStatisticsInfo(StatisticsInfo statisticsInfo) {
        Map<String, String> lastInfo = new HashMap<String, String>();
        if (statisticsInfo != null) {
            Map<String, String> rawMap = statisticsInfo.getInfo();
            if (rawMap == null) {
                lastInfo = null;
            } else {
                String uicode = rawMap.get("uicode");
                String fid = rawMap.get("fid");
                if (!TextUtils.isEmpty(uicode))
                    lastInfo.put("luicode", uicode);
                if (!TextUtils.isEmpty(fid))
                    lastInfo.put("lfid", fid);
            }
        }
        return lastInfo;
    }
}
