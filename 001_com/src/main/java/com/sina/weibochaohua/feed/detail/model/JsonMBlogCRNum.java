/*
 * Maps a post's counter-and-state JSON object onto public fields: repost, comment and attitude
 * counts, the favourite flag, comment rights and management settings, read count, liked users, a
 * page card and header info. initFromJsonObject reads each key with opt* calls and returns this.
 * Missing keys fall back to 0, false or empty, except relation, which becomes -1, and
 * allow_comment and pic_cmt_in, which default to true. The counts of the reposted post are only
 * read when a nested retweeted_status object exists.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.CommentManageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ParseWith(parser = GsonResultParser.class)

public class JsonMBlogCRNum extends BaseJsonModel {
    public int mRtNum;
    public int mCmNum;
    public boolean mIsFavorited;
    public String mObjExt;
    public String mOnlineUsers;
    public int mOnlineUsersNumber;
    public int mPendingApprovalCount;


    public int mOriginalRtNum;
    public int mOriginalCmNum;
    public int mOriginalAttitudeNum;
    public int mOriginalAttitudeId;
    public int mOriginalAttitudeStatus;
    public int mOriginalAttitudeMaxid;
    public int mOriginalAttitudesCount;

    public int mAttitudeId;
    public int mAttitudeCount;
    public int mAttitudeMaxid;
    public int mLikeAttitudeType;
    public boolean mDenyCommentRight;
    public int mAttitudesCount;
    public boolean picCmtIn;
    public long mReadsCount;
    public boolean mIsTopStatus;
    public int relation;
    public int commentPrivilege;
    /**
     * Gson maps this field from comment_manage_info, and initFromJsonObject also builds it by hand
     * from the same key.
     */
    @SerializedName(value = "comment_manage_info")
    private CommentManageInfo commentManageInfo;

    public List<JsonUserInfo> mLikedList;
    private MblogCardInfo page_info;
    @SerializedName("header_info")
    public ExtendHeadInfo headInfo;
    public int mAttitudesStatus;

    public JsonMBlogCRNum(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public JsonMBlogCRNum() {
        super();
    }

    public JsonMBlogCRNum(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {
        mRtNum = jsonObject.optInt("reposts_count");
        mCmNum = jsonObject.optInt("comments_count");
        mPendingApprovalCount = jsonObject.optInt("pending_approval_count");
        // The server sends an int, and only exactly 1 counts as favourited.
        int favoriteCount = jsonObject.optInt("favorited");
        mIsFavorited = favoriteCount == 1;
        // -1 marks a missing relation key, so it can be told apart from a sent 0.
        relation = jsonObject.optInt("relation", -1);
        commentPrivilege = jsonObject.optInt("comment_privilege");
        mOnlineUsers = jsonObject.optString("online_users");
        mOnlineUsersNumber = jsonObject.optInt("online_users_number");
        mObjExt = jsonObject.optString("obj_ext");
        // When retweeted_status is absent, the mOriginal* fields are not written and keep their
        // current values, which are 0 on a new instance.
        JSONObject mblogObj = jsonObject.optJSONObject("retweeted_status");
        if (mblogObj != null) {
            mOriginalRtNum = mblogObj.optInt("reposts_count");
            mOriginalCmNum = mblogObj.optInt("comments_count");
            mOriginalAttitudeNum = mblogObj.optInt("attitude_count");
            mOriginalAttitudeId = mblogObj.optInt("attitude_id");
            mOriginalAttitudeMaxid = mblogObj.optInt("max_attitude_id");
            mOriginalAttitudeStatus = mblogObj.optInt("attitudes_status");
            mOriginalAttitudesCount = mblogObj.optInt("attitudes_count");
        }
        JSONObject shareObject = jsonObject.optJSONObject("sharecontent");

        mAttitudeId = jsonObject.optInt("attitude_id");
        mAttitudeCount = jsonObject.optInt("attitude_count");
        mAttitudeMaxid = jsonObject.optInt("max_attitude_id");
        // Stored inverted, so a missing allow_comment means comments are allowed and the flag is
        // false.
        mDenyCommentRight = !jsonObject.optBoolean("allow_comment", true);
        picCmtIn = jsonObject.optBoolean("pic_cmt_in", true);
        mAttitudesStatus = jsonObject.optInt("attitudes_status");
        mLikeAttitudeType = jsonObject.optInt("like_attitude_type");

        mAttitudesCount = jsonObject.optInt("attitudes_count");
        mReadsCount = jsonObject.optLong("reads_count");
        int mblogType = jsonObject.optInt("top_status");
        // Only a top_status value of exactly 2 marks the post as top.
        mIsTopStatus = mblogType == 2;

        JSONArray array = jsonObject.optJSONArray("users");
        // The list is replaced on every parse, so it is empty rather than null when users is
        // missing. Array entries that are not JSON objects are skipped.
        this.mLikedList = new ArrayList<>();
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject likedListObject = array.optJSONObject(i);
                if (likedListObject != null) {
                    JsonUserInfo likeItem = new JsonUserInfo(likedListObject);
                    if (likeItem != null) {
                        mLikedList.add(likeItem);
                    }
                }
            }
        }

        JSONObject cardObj = jsonObject.optJSONObject("page_info");
        parseCardInfo(cardObj);
        JSONObject manageObject = jsonObject.optJSONObject("comment_manage_info");
        if (manageObject != null) {
            commentManageInfo = new CommentManageInfo();
            // Checking has() keeps the button value null when the key is absent, instead of the 0
            // that optInt would return.
            if (manageObject.has("comment_manage_button")) {
                commentManageInfo.setCommentManageButton(manageObject.optInt("comment_manage_button"));
            } else {
                commentManageInfo.setCommentManageButton(null);
            }
            commentManageInfo.setCommentPermissionType(manageObject.optInt("comment_permission_type"));
            commentManageInfo.setApprovalCommentType(manageObject.optInt("approval_comment_type"));
            commentManageInfo.setApprovalVisible(manageObject.optInt("approval_visible"));
        }

        // headInfo, like commentManageInfo and page_info, is only replaced when its object is
        // present.
        JSONObject header_info_object = jsonObject.optJSONObject("header_info");
        if (header_info_object != null) {
            headInfo = new ExtendHeadInfo(header_info_object);
        }

        JSONArray dynamicShareItemList = jsonObject.optJSONArray("dynamic_share_items");
        return this;
    }

    public MblogCardInfo getCardInfo() {
        return page_info;
    }

    public void setCardInfo(MblogCardInfo cardInfo) {
        this.page_info = cardInfo;
    }

    /**
     * A null object leaves page_info as it was.
     */
    private void parseCardInfo(JSONObject mblogObj) throws WeiboParseException {
        if (mblogObj != null) {
            page_info = new MblogCardInfo(mblogObj);
        }
    }

    public CommentManageInfo getCommentManageInfo() {
        return commentManageInfo;
    }

    public ExtendHeadInfo getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(ExtendHeadInfo headInfo) {
        this.headInfo = headInfo;
    }
}
