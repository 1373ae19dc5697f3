/*
 * Holds a summary of a post's comments: the summary text and a list of StatusComment parsed from
 * JSON, reported as SummaryType.COMMENT. SummaryBase parses its own fields first, and then
 * comment_info and comment_list are read. The getters return "" and an empty list instead of null,
 * and the deprecated getters delegate to them.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentSummary extends SummaryBase {

    private static final long serialVersionUID = 3098332683829854565L;
    /**
     * 评论的summary信息
     */
    private String comment_info;
    /**
     * 评论列表
     */
    private List<StatusComment> comment_list;

    public CommentSummary(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CommentSummary(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public SummaryType getSummaryType() {
        return SummaryType.COMMENT;
    }

    /**
     * 获取评论列表
     *
     * @return
     * @deprecated use {@link com.sina.weibochaohua.sdk.models.CommentSummary#getStatusComments()}
     */
    @Deprecated
    public List<StatusComment> getComments() {
        return getStatusComments();
    }

    /**
     * 设置评论列表
     *
     * @param comments
     */
    public void setComments(List<StatusComment> comments) {
        this.comment_list = comments;
    }

    /**
     * 评论的summary文字
     *
     * @return
     * @deprecated use {@link com.sina.weibochaohua.sdk.models.CommentSummary#getSummaryInfo()}
     */
    @Deprecated
    public String getCommentInfo() {
        return getSummaryInfo();
    }

    /**
     * 设置评论的summary文字
     *
     * @param commentInfo
     */
    public void setCommentInfo(String commentInfo) {
        this.comment_info = commentInfo;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // The base-class fields are read before this class's keys. jsonObj must be non-null,
        // because optString is called on it directly.
        super.initFromJsonObject(jsonObj);
        this.comment_info = jsonObj.optString("comment_info");
        JSONArray jsonArray = jsonObj.optJSONArray("comment_list");
        if (jsonArray != null) {
            // Entries are appended to any existing list rather than replacing it, so parsing twice
            // into one instance doubles them. The list stays null when comment_list is missing.
            if (comment_list == null) {
                comment_list = new ArrayList<StatusComment>();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                StatusComment statusComment = new StatusComment(obj);
                if (statusComment != null) {
                    comment_list.add(statusComment);
                }
            }
        }
        return this;
    }

    @Override
    public List<StatusComment> getStatusComments() {
        // The new list returned for null is not stored, so adding to it leaves this summary
        // unchanged. When the field is set, the field itself is returned and changes to it go
        // through.
        return comment_list == null ? new ArrayList<>() : comment_list;
    }

    @Override
    public String getSummaryInfo() {
        // Gives "" instead of null.
        return comment_info == null ? "" : comment_info;
    }
}
