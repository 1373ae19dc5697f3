/*
 * Holds one page of a comment response parsed from JSON: paging cursors and ids, root comments and
 * their sub-comments, a single root comment, filter options, an insertion hint for hot comments,
 * the status, a state code and a list of CommentData. Gson fills the fields by their serialized
 * names, and callers read them through getters. Most of those getters turn a missing string into
 * an empty string or a missing list into an empty list. The nested types carry the filter header,
 * each filter option, and the paging values for inserted comments.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.log.ActionLog;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ParseWith(parser = GsonResultParser.class)
public class RootCommentObject implements Serializable {
    @SerializedName("previous_cursor")
    private String previousCursor;
    @SerializedName("next_cursor")
    private String nextCursor;
    @SerializedName("total_number")
    private int totalNumber;
    @SerializedName("since_id")
    private String sinceId;
    @SerializedName("max_id")
    private String maxId;
    @SerializedName("max_id_type")
    private int maxIdType;
    @SerializedName("root_comments")
    private List<JsonComment> rootComments;
    /**
     * The JSON key "comments" fills subComments, while "root_comments" fills rootComments; the
     * next key, "rootComment", is camelCase, unlike most keys here.
     */
    @SerializedName("comments")
    private List<JsonComment> subComments;
    @SerializedName("rootComment")
    private JsonComment rootComment;
    @SerializedName("filter_group")
    private List<FilterInfo> filterGroup;
    @SerializedName("filter_group_info")
    private FilterGroupInfo filterGroupInfo;
    @SerializedName("top_hot_structs")
    private TopHotStructs topHotStructs;
    @SerializedName("anchorId")
    private String anchorId;
    /**
     * Filled from the JSON key "hasvisible"; an absent key leaves false.
     */
    @SerializedName("hasvisible")
    private boolean hasVisible;
    @SerializedName("status")
    private Status status;
    /**
     * Compared against the STATE_ constants below (1, 2, 3); an absent key leaves 0, which matches
     * none of them.
     */
    @SerializedName("state_code")
    private int stateCode;
    @SerializedName("floor_count")
    private int floorCount;
    @SerializedName("header_text")
    private String headerText;
    @SerializedName("datas")
    private List<CommentData> datas;

    public static final int STATE_BLOG_DELETED = 1;
    public static final int STATE_ROOTCOMMENT_DELETED = 2;
    public static final int STATE_ANCHORCOMMENT_DELETED = 3;

    /**
     * The no-argument constructor lets Gson create the instance before it writes the fields.
     */
    public RootCommentObject() {

    }

    /**
     * A null field yields a new empty list on each call, so items added to that returned list are
     * not kept; a non-null field is returned directly, so changes to it are kept.
     */
    public List<JsonComment> getRootComments() {
        return rootComments == null ? new ArrayList<JsonComment>() : rootComments;
    }

    public void setRootComments(List<JsonComment> rootComments) {
        this.rootComments = rootComments;
    }

    public boolean isHasVisible() {
        return hasVisible;
    }

    public void setHasVisible(boolean hasVisible) {
        this.hasVisible = hasVisible;
    }

    /**
     * Null cursors come back as empty strings, so callers can compare or append them without a
     * null check; the since id, max id and header text getters follow the same rule.
     */
    public String getPreviousCursor() {
        return previousCursor == null ? "" : previousCursor;
    }

    public void setPreviousCursor(String previousCursor) {
        this.previousCursor = previousCursor;
    }

    public String getNextCursor() {
        return nextCursor == null ? "" : nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getSinceId() {
        return sinceId == null ? "" : sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public String getMaxId() {
        return maxId == null ? "" : maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public int getMaxIdType() {
        return maxIdType;
    }

    public void setMaxIdType(int maxIdType) {
        this.maxIdType = maxIdType;
    }

    /**
     * Same rule as getRootComments: a null field gives a fresh empty list, so additions to it are
     * lost.
     */
    public List<JsonComment> getSubComments() {
        return subComments == null ? new ArrayList<JsonComment>() : subComments;
    }

    public void setSubComments(List<JsonComment> subComments) {
        this.subComments = subComments;
    }

    /**
     * Unlike the list and string getters, this getter and those for filter group info, top hot
     * structs and status return null when the key is absent.
     */
    public JsonComment getRootComment() {
        return rootComment;
    }

    public FilterGroupInfo getFilterGroupInfo() {
        return filterGroupInfo;
    }

    public void setFilterGroupInfo(FilterGroupInfo filterGroupInfo) {
        this.filterGroupInfo = filterGroupInfo;
    }

    public List<FilterInfo> getFilterGroup() {
        return NullSafety.nullToEmptyList(filterGroup);
    }

    public void setFilterGroup(List<FilterInfo> filterGroup) {
        this.filterGroup = filterGroup;
    }

    public TopHotStructs getTopHotStructs() {
        return topHotStructs;
    }

    public void setTopHotStructs(TopHotStructs topHotStructs) {
        this.topHotStructs = topHotStructs;
    }

    public String getAnchorId() {
        return NullSafety.nullToEmpty(anchorId);
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getFloorCount() {
        return floorCount;
    }

    public void setFloorCount(int floorCount) {
        this.floorCount = floorCount;
    }

    public String getHeaderText() {
        return headerText == null ? "" : headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public List<CommentData> getDatas() {
        return datas == null ? new ArrayList<CommentData>() : datas;
    }

    public void setDatas(List<CommentData> datas) {
        this.datas = datas;
    }

    /**
     * Header data for the filter options: a title plus an icon with its scheme and name, each read
     * through NullSafety.nullToEmpty.
     */
    public static final class FilterGroupInfo implements Serializable {
        @SerializedName("icon")
        private String icon;
        @SerializedName("title")
        private String title;
        @SerializedName("icon_scheme")
        private String iconScheme;
        @SerializedName("icon_name")
        private String iconName;

        public String getIcon() {
            return NullSafety.nullToEmpty(icon);
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return NullSafety.nullToEmpty(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconScheme() {
            return NullSafety.nullToEmpty(iconScheme);
        }

        public void setIconScheme(String iconScheme) {
            this.iconScheme = iconScheme;
        }

        public String getIconName() {
            return NullSafety.nullToEmpty(iconName);
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }
    }

    /**
     * One filter option: its title, a scheme, a parameter, an action log, and whether it is the
     * default choice.
     */
    public static final class FilterInfo implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("scheme")
        private String scheme;
        @SerializedName("isDefault")
        private int isDefault;
        @SerializedName("param")
        private String param;
        @SerializedName("act_log")
        private ActionLog mActionLog;

        public String getTitle() {
            return NullSafety.nullToEmpty(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScheme() {
            return NullSafety.nullToEmpty(scheme);
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        /**
         * Only the value 1 counts as default; 0 from an absent key, or any other number such as 2,
         * reads as false.
         */
        public boolean isDefault() {
            return isDefault == 1;
        }

        /**
         * Takes the raw int, so pass 1 to make this option the default.
         */
        public void setDefault(int aDefault) {
            isDefault = aDefault;
        }

        /**
         * Returns the field as stored; Gson writes fields directly, so a param missing from the
         * JSON stays null here even though setParam maps null to empty.
         */
        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = NullSafety.nullToEmpty(param);
        }

        public ActionLog getActionLog() {
            return mActionLog;
        }
    }

    /**
     * Tells where and how extra comments are inserted into the list: the insert position, the
     * type, and the paging values for fetching them.
     */
    public static class TopHotStructs implements Serializable {
        @SerializedName("call_back_struct")
        private CallBackStruct callBackStruct;
        @SerializedName("insert_position")
        private int insertPosition;
        /**
         * Matches the TYPE_ constants below; a missing key leaves 0, which reads as
         * TYPE_ANCHOR_COMMENTS_INSERT.
         */
        @SerializedName("type")
        private int type;

        public static final int TYPE_ANCHOR_COMMENTS_INSERT = 0;

        public static final int TYPE_FOLD_COMMENTS_INSERT = 1;

        public TopHotStructs() {

        }

        public CallBackStruct getCallBackStruct() {
            return callBackStruct;
        }

        public void setCallBackStruct(CallBackStruct callBackStruct) {
            this.callBackStruct = callBackStruct;
        }

        public int getInsertPosition() {
            return insertPosition;
        }

        public void setInsertPosition(int insertPosition) {
            this.insertPosition = insertPosition;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Paging values carried back from the response; each KEY_ constant holds the same string as
     * the serialized name of one field, so names used elsewhere stay in step with the JSON.
     */
    public static class CallBackStruct implements Serializable {
        @SerializedName("since_id")
        private String sinceId;
        @SerializedName("max_id")
        private String maxId;
        @SerializedName("since_id_type")
        private String sinceIdType;
        /**
         * Id types are strings here, while the outer max_id_type is parsed as an int.
         */
        @SerializedName("max_id_type")
        private String maxIdType;
        @SerializedName("callback_ext_params")
        private String callbackExtParams;

        public static final String KEY_SINCE_ID = "since_id";
        public static final String KEY_MAX_ID = "max_id";
        public static final String KEY_SINCE_ID_TYPE = "since_id_type";
        public static final String KEY_MAX_ID_TYPE = "max_id_type";
        public static final String KEY_CALLBACK_EXT_PARAMS = "callback_ext_params";

        public CallBackStruct() {

        }

        public String getSinceId() {
            return NullSafety.nullToEmpty(sinceId);
        }

        public void setSinceId(String sinceId) {
            this.sinceId = sinceId;
        }

        public String getMaxId() {
            return NullSafety.nullToEmpty(maxId);
        }

        public void setMaxId(String maxId) {
            this.maxId = maxId;
        }

        public String getSinceIdType() {
            return NullSafety.nullToEmpty(sinceIdType);
        }

        public void setSinceIdType(String sinceIdType) {
            this.sinceIdType = sinceIdType;
        }

        public String getMaxIdType() {
            return NullSafety.nullToEmpty(maxIdType);
        }

        public void setMaxIdType(String maxIdType) {
            this.maxIdType = maxIdType;
        }

        /**
         * Unlike the other getters here, this one returns null when the key is absent.
         */
        public String getCallbackExtParams() {
            return callbackExtParams;
        }

        public void setCallbackExtParams(String callbackExtParams) {
            this.callbackExtParams = callbackExtParams;
        }
    }

}
