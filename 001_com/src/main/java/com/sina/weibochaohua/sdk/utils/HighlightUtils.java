package com.sina.weibochaohua.sdk.utils;

import java.io.Serializable;

/**
 * Highlighted ranges of card texts.
 */
public class HighlightUtils {

    /** One highlighted range [start, end) of a text, with optional extra data from the server. */
    public static class HighlightRange implements Serializable {
        private static final long serialVersionUID = -5307440036718883458L;
        /**
         * Nothing here checks start <= end or the offsets against the text; extra may be null.
         */
        public int start;
        public int end;
        public String extra;
    }
}
