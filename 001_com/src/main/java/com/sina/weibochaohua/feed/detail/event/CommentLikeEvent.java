package com.sina.weibochaohua.feed.detail.event;

import com.sina.weibochaohua.sdk.models.JsonComment;

/**
 * Posted on the shared bus when a comment is liked or unliked from a comment row.
 */
public class CommentLikeEvent {

    /**
     * Null until setComment is called; the event carries nothing else.
     */
    private JsonComment comment;

    public JsonComment getComment() {
        return comment;
    }

    public void setComment(JsonComment comment) {
        this.comment = comment;
    }
}
