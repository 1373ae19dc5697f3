/*
 * Holds the two enums shared by the task classes: Priority levels and Business kinds. Each
 * Business value keys one pool in AsyncTaskManager and selects its sizing in ThreadPoolFactory.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.io.Serializable;

public class AsyncUtils {

    /**
     * @describe 优先级
     */
    public enum Priority implements Serializable {
        /**
         * 普通
         */
        NORM_PRIORITY,
        /**
         * 低优先级
         */
        MIN_PRIORITY,
        /**
         * 高优先级
         */
        MAX_PRIORITY;
    }

    /**
     * @describe 线程池类型
     */
    public enum Business implements Serializable {

        /**
         * CPU密集型
         */
        CPU,
        /**
         * 网络IO密集型
         */
        HIGH_IO,
        /**
         * 磁盘IO密集型
         */
        LOW_IO;
    }
}
