/*
 * Pairs a Status with flag bits. addFlags ORs new bits in and never clears any, so adding 1 and
 * then 4 leaves 5.
 */
package com.sina.weibochaohua.sdk.status;

import com.sina.weibochaohua.sdk.models.Status;

/**
 * Stateful status, i.e., status with extras.
 */
public class StatusState {
    private Status status;
    private int flags;


    public void setStatus(Status status) {
        this.status = status;
    }


    public void addFlags(int flags) {
        this.flags |= flags;
    }
}
