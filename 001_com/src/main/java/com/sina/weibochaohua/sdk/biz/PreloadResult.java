/*
 * Serializable holder for preloaded long texts, wrapped in a generic node that carries one list.
 */
package com.sina.weibochaohua.sdk.biz;

import com.sina.weibochaohua.sdk.models.LongText;

import java.io.Serializable;
import java.util.List;

public class PreloadResult implements Serializable {

    public static class ResultNode<T> implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<T>           data;

        public List<T> data() {
            return data;
        }

        public int count() {
            // A null list counts as zero, so callers need no null check.
            return (data == null) ? 0 : data.size();
        }
    }

    private ResultNode<LongText> longtexts;

    public List<LongText> getLongTexts() {
        // Returns null when no node is present, while getPreloadCount then returns 0.
        return longtexts == null ? null : longtexts.data();
    }

    public int getPreloadCount() {
        int count = 0;
        if (longtexts != null)
            count += longtexts.count();

        return count;
    }
}
