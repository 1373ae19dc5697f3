package com.sina.weibochaohua.sdk.view.text.keyword;

import com.sina.weibochaohua.sdk.models.MBlogKeyword;

/**
 * Where a keyword of a status stands in its text: [start, end), and whether a marker is to be
 * inserted before (markStart) or after (markEnd) it.
 */
public class KeywordRange {

    public MBlogKeyword keyword;
    public int start;
    public int end;
    public boolean markStart;
    public boolean markEnd;

    /**
     * markStart and markEnd start false. end is exclusive, so the keyword's length is end - start.
     */
    public KeywordRange(MBlogKeyword keyword, int start, int end) {
        this.keyword = keyword;
        this.start = start;
        this.end = end;
    }
}
