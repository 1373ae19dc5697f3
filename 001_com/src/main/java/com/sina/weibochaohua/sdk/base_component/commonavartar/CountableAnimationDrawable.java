/*
 * Extends AnimationDrawable so a playing animation can stop itself after a set number of passes.
 * Counting happens in selectDrawable each time the last frame is selected while status is START. A
 * count of -200 turns counting off, and status must be START for any pass to count.
 */
package com.sina.weibochaohua.sdk.base_component.commonavartar;

import android.graphics.drawable.AnimationDrawable;

public class CountableAnimationDrawable extends AnimationDrawable {


    /**
     * 动画的播放状态
     */
    public static enum Status {
        /**
         * 准备状态
         */
        PREPARE,
        /**
         * 正在播放
         */
        START,
        /**
         * 停止状态
         */
        STOP
    }

    //播放剩余的次数，-200 表示不限次数
    private int remainingLoops = -200;
    //当前动画的播放状态
    public Status status = Status.STOP;

    public CountableAnimationDrawable() {
        super();
    }

    /**
     * Passing START here arms counting at once; the no-argument constructor leaves STOP with
     * unlimited loops.
     */
    public CountableAnimationDrawable(Status status, int count) {
        super();
        remainingLoops = count;
        this.status = status;
    }
    /**
     * 修改动画的播放状态
     *
     * @param status
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean selectDrawable(int idx) {
        int totleNumbers = getNumberOfFrames();
        if (this.status == Status.START && idx == totleNumbers - 1) {
            if (this.remainingLoops != -200) {
                // Example with count 3: the first two passes end at 2 and then 1, and the third
                // sees an old value of 1, so it stops on the final frame, which super still
                // selects. A count of 0 or below never reaches 1 here.
                int remainingLoopsTemp = this.remainingLoops;
                this.remainingLoops -= 1;
                // 最后一轮播放到末帧时停止
                if (remainingLoopsTemp == 1) {
                    this.setOneShot(true);
                    this.stop();
                    this.status = Status.STOP;
                }
            }
        }
        return super.selectDrawable(idx);
    }

}
