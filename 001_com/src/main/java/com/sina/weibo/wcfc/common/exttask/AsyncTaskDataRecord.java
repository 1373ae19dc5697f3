/*
 * Holds timing statistics for one thread pool as plain long fields, filled in through the setters
 * by BusinessThreadPool.recordExecution. The starting values are sentinels: the start time and
 * minimum begin at Long.MAX_VALUE and the other fields at -1, so the first real readings win the
 * comparisons in recordExecution.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.io.Serializable;

public class AsyncTaskDataRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 线程池启动时间
     */
    private long threadPoolStartTime = Long.MAX_VALUE;

    /**
     * 最近一次任务执行时间
     */
    private long taskExecuteTime = -1;

    /**
     * 线程池启动至今的时间
     */
    private long totalResumeTime = -1;

    /**
     * 任务最长执行时间
     */
    private long maxExecuteTime = -1;

    /**
     * 任务最短执行时间
     */
    private long minExecuteTime = Long.MAX_VALUE;

    /**
     * 任务执行时间总和
     */
    private long totalExecuteTime = -1;

    public long getThreadPoolStartTime() {
        return threadPoolStartTime;
    }

    public void setThreadPoolStartTime(long threadPoolStartTime) {
        this.threadPoolStartTime = threadPoolStartTime;
    }

    public long getTaskExecuteTime() {
        return taskExecuteTime;
    }

    public void setTaskExecuteTime(long taskExecuteTime) {
        this.taskExecuteTime = taskExecuteTime;
    }

    public long getTotalResumeTime() {
        return totalResumeTime;
    }

    public void setTotalResumeTime(long totalResumeTime) {
        this.totalResumeTime = totalResumeTime;
    }

    public long getMaxExecuteTime() {
        return maxExecuteTime;
    }

    public void setMaxExecuteTime(long maxExecuteTime) {
        this.maxExecuteTime = maxExecuteTime;
    }

    public long getMinExecuteTime() {
        return minExecuteTime;
    }

    public void setMinExecuteTime(long minExecuteTime) {
        this.minExecuteTime = minExecuteTime;
    }

    public long getTotalExecuteTime() {
        return totalExecuteTime;
    }

    public void setTotalExecuteTime(long totalExecuteTime) {
        this.totalExecuteTime = totalExecuteTime;
    }

    /**
     * Compares only taskExecuteTime, totalResumeTime, maxExecuteTime and minExecuteTime. The pool
     * start time and the execute-time sum play no part, so two records that differ only there are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses an exact class match rather than instanceof, so a subclass instance never equals a
        // plain record.
        if (getClass() != obj.getClass())
            return false;
        AsyncTaskDataRecord other = (AsyncTaskDataRecord) obj;
        if (taskExecuteTime != other.taskExecuteTime)
            return false;
        if (totalResumeTime != other.totalResumeTime)
            return false;
        if (maxExecuteTime != other.maxExecuteTime)
            return false;
        if (minExecuteTime != other.minExecuteTime)
            return false;
        return true;
    }

    /**
     * Mixes the same four fields that equals compares, so equal records get equal hashes. Each
     * long is cast to int, which keeps only its low 32 bits, so 1 and 4294967297 contribute the
     * same value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) taskExecuteTime;
        result = prime * result + (int) totalResumeTime;
        result = prime * result + (int) maxExecuteTime;
        result = prime * result + (int) minExecuteTime;
        return result;
    }

    /**
     * Builds a one-line summary of the four compared fields in the order taskExecuteTime,
     * totalResumeTime, maxExecuteTime, minExecuteTime, each under the label the string shows.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AsynTaskRecord Information [");
        builder.append("MaxThreadNum=").append(taskExecuteTime).append("ms");
        builder.append(", TotalExecuteTime=").append(totalResumeTime).append("ms");
        builder.append(", MaxExecuteTime=").append(maxExecuteTime).append("ms");
        builder.append(", MinExecuteTime=").append(minExecuteTime).append("]");
        return builder.toString();
    }

}
