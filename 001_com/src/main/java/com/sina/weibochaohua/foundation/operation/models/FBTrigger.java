package com.sina.weibochaohua.foundation.operation.models;

import java.io.Serializable;

/**
 * The feedback trigger a server action may carry; an action drops it once it has been used
 * (CommonAction.invalidFBTrigger). Nothing in the app reads its content.
 */
public class FBTrigger implements Serializable {

    /**
     * Keep this fixed, or actions serialized earlier will fail to deserialize.
     */
    private static final long serialVersionUID = -2718336145610244531L;
}
