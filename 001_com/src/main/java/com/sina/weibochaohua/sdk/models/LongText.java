/*
 * Carries the full content of a long post, with its link cards, topics, page card, preload type
 * and an invalid flag, mapped by Gson through the SerializedName keys. isInvalid reports the flag,
 * and hashCode depends on mid alone.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.pagecard.MblogCardInfo;

import java.io.Serializable;
import java.util.List;

public class LongText implements Serializable {

	private static final long serialVersionUID = 7784553407032452763L;

    @SerializedName("mid")
    public String mid;//微博id
    @SerializedName("content")
    public String content;//长微博内容
    @SerializedName("preload_type")
    public int preloadType;//提前加载类型
    @SerializedName("url_struct")
    public List<MblogCard> urlStruct;//@see {@link MblogCard}
    @SerializedName("topic_struct")
    public List<MblogTopic> topicStruct;//@see {@link MblogTopic}
    @SerializedName("page_info")
    public MblogCardInfo pageInfo;//@see {@link MblogCardInfo}
    //长文是否无效，1表示无效
    @SerializedName("invalid")
    public int invalid;

    public String getMid() {
        return mid;
    }
    public void setMid(String mid) {
        this.mid = mid;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getPreloadType() {
        return preloadType;
    }
    public void setPreloadType(int preloadType) {
        this.preloadType = preloadType;
    }
    public List<MblogCard> getUrlStruct() {
        return urlStruct;
    }
    public void setUrlStruct(List<MblogCard> urlstruct) {
        this.urlStruct = urlstruct;
    }
    public List<MblogTopic> getTopicStruct() {
        return topicStruct;
    }
    public void setTopicStruct(List<MblogTopic> topicstruct) {
        this.topicStruct = topicstruct;
    }
    public MblogCardInfo getPageInfo() {
        return pageInfo;
    }
    public void setPageInfo(MblogCardInfo pageinfo) {
        this.pageInfo = pageinfo;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }
    public boolean isInvalid(){
        return invalid == 1;
    }

    /**
     * Only mid feeds the hash. Example: a null mid gives 31 * 1 + 0 = 31, and otherwise the result
     * is 31 + mid.hashCode().
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mid == null) ? 0 : mid.hashCode());
        return result;
    }
}
