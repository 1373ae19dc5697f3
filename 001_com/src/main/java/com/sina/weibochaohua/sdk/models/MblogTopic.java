/*
 * Holds a topic attached to a post: a title, a target address, a wrapped action-log string and an
 * invalid flag. Its accessors turn null text into an empty string. Equality compares the trimmed
 * title, address and log text, so two topics that differ only in surrounding whitespace, or in
 * null versus empty, are equal.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class MblogTopic extends BaseXmlModel implements Serializable {
    private static final long serialVersionUID = 5768699255633069452L;
    public static final String MBLOG_TOPIC_TITLE = "topic_title";
    public static final String MBLOG_TOPIC_URL = "topic_url";
    public static final String MBLOG_ACTIONLOG = "actionlog";

    // 话题名称 
    public String topic_title;
    // 点击后跳转的地址 
    public String topic_url;
    // 监测代码 
    public ActionLogForGson actionlog;
    @SerializedName("is_invalid")
    public int isInvalid;

    public MblogTopic() {
    }

    public String getTopic_title() {
        return topic_title == null ? "" : topic_title;
    }

    public String getTopic_url() {
        return topic_url == null ? "" : topic_url;
    }

    /**
     * Unwraps the log content and gives an empty string when no wrapper exists. The wrapper's own
     * content can still be null.
     */
    public String getActionlog() {
        return actionlog != null ? actionlog.content : "";
    }

    public int getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(final int isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    /**
     * Creates the wrapper on first use, so later calls only replace its content.
     */
    public void setActionlog(final String actionlog) {
        if (this.actionlog == null) {
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }

    @Override
    public BaseXmlModel initFromString(String xmlStr) {
        return null;
    }

    @Override
    public BaseXmlModel initFromParser(XmlPullParser _parser) {
        return null;
    }

    @Override
    protected BaseXmlModel parse() {
        return null;
    }

    /**
     * Replaces null fields with empty strings on both this object and the argument before
     * comparing, so a call changes state on both. isInvalid plays no part in the result.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MblogTopic)) {
            return false;
        }
        MblogTopic topic = (MblogTopic) o;
        if (topic.getTopic_title() == null) {
            topic.setTopic_title("");
        }
        if (topic.getTopic_url() == null) {
            topic.setTopic_url("");
        }
        if (topic.getActionlog() == null) {
            topic.setActionlog("");
        }
        if (topic_title == null) {
            topic_title = "";
        }
        if (topic_url == null) {
            topic_url = "";
        }
        if (actionlog == null) {
            actionlog = new ActionLogForGson();
        }
        if (actionlog.content == null) {
            actionlog.content = "";
        }
        // Example: titles " a " and "a" match after trimming, so the topics are equal if the other
        // two fields also match.
        return topic.getTopic_title().trim().equals(topic_title.trim())
                && topic.getTopic_url().trim().equals(topic_url.trim())
                && topic.getActionlog().trim().equals(actionlog.content.trim());
    }
}
