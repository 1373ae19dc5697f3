package com.sina.weibochaohua.foundation.business.base;

/**
 * 用于子类缓存context
 */

public class ContextHolder {
    /**
     * Subclasses read the shared context from this field; it may be null if none was given.
     */
    protected BaseContext context;

    public ContextHolder(BaseContext context) {
        this.context = context;
    }
}
