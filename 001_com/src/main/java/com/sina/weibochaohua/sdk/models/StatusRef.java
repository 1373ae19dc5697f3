/*
 * Pairs a `Status` with an id copied from it during construction. `setStatusId` can later change
 * the id without touching the status.
 */
package com.sina.weibochaohua.sdk.models;

/**
 *  关联的status及其id
 */
public class StatusRef {

    private Status status;
    private String  statusId;
    public StatusRef(Status status){
        this.status = status;
        this.statusId = status.id;
    }

    public Status getStatus() {
        return status;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

}
