/*
 * Wraps a single Status in a public, reassignable field.
 */
package com.sina.weibochaohua.card.supertopic.models;

import com.sina.weibochaohua.sdk.models.Status;

public class StatusHolder {
    public Status status;

    public StatusHolder(Status status) {
        this.status = status;
    }
}
