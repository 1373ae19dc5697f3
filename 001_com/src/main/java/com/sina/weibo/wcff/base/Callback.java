package com.sina.weibo.wcff.base;

/**
 * This interface is callback executed.
 **/
public interface Callback {
    /**execute
     * This method is executed by implement.
     * */
    void execute();
}
