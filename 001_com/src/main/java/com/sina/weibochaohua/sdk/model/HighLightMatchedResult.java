package com.sina.weibochaohua.sdk.model;

import java.io.Serializable;

/**
 * A highlighted span of a card text: start and end offsets and optional extra data.
 */
public class HighLightMatchedResult implements Serializable {

    private static final long serialVersionUID = -1451026591484720457L;

    private int start;
    private int end;
    private String extra;

    public HighLightMatchedResult(int start, int end) {
        // extra is null.
        this(start, end, null);
    }

    /**
     * Offsets are stored exactly as given.
     */
    public HighLightMatchedResult(int start, int end, String extra) {
        this.start = start;
        this.end = end;
        this.extra = extra;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getExtra() {
        return extra;
    }
}
