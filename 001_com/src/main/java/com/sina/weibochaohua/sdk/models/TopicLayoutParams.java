/*
 * Immutable pair of topic item size and avatar-to-text margin, made through the nested Builder.
 * Set the values, call `build`, and the constructor copies them. A value never set stays 0.
 */
package com.sina.weibochaohua.sdk.models;

public class TopicLayoutParams {

    private int topicItemSize;
    private int marginAvatarText;

    public int getTopicItemSize() {
        return topicItemSize;
    }

    public int getMarginAvatarText() {
        return marginAvatarText;
    }

    public TopicLayoutParams(Builder builder) {
        topicItemSize = builder.topicItemSize;
        marginAvatarText = builder.marginAvatarText;
    }

    /**
     * Each setter returns the builder so calls can be chained, and one builder can produce several
     * instances.
     */
    public static final class Builder {

        private int topicItemSize;
        private int marginAvatarText;

        public Builder() {
        }

        public Builder setTopicItemSize(int topicItemSize) {
            this.topicItemSize = topicItemSize;
            return this;
        }

        public Builder setMarginAvatarText(int marginAvartarText) {
            this.marginAvatarText = marginAvartarText;
            return this;
        }

        public TopicLayoutParams build() {
            return new TopicLayoutParams(this);
        }
    }
}
