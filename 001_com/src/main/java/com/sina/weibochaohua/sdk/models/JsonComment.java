/*
 * Turns one comment record from a JSON object into a Java object that can be serialized.
 * initFromJsonObject reads the author, images, the parent status, the reply target, link cards,
 * nested replies and display flags into fields. Nested replies are parsed recursively as further
 * JsonComment objects. Many user-related getters read from the live user object when it exists and
 * fall back to the int fields cached during parsing. Display state such as commentType,
 * approvalState and localId is never read from JSON; callers set it through setters.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论数据结构
 */
public class JsonComment extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = 3873065029475217205L;

    /**
     * Values for commentType, which is set only through setCommentType; parsing never fills it.
     */
    public static final int COMMON_COMMENT = 0;
    public static final int HOT_COMMENT = 1;
    //相关评论
    public static final int RELATED_COMMENT = 2;

    /**
     * Values for approvalState; isApproving and isApprovalPassed compare against these.
     */
    public static final int APPROVAL_STATE_WAIT_APPROVE = 0;
    public static final int APPROVAL_STATE_APPROVING = 1;
    public static final int APPROVAL_STATE_PASSED = 2;

    public static final String MAX_ID_END = "0";

    //评论评论昵称分隔符
    public static final String NICKNAME_COMMENT_SPLIT = ": ";

    /**
     * The three source fields are read in initFromJsonObject from "source", "source_type" and
     * "source_allowclick".
     */
    @SerializedName("source_type")
    private int source_type;
    @SerializedName("source_allowclick")
    private int source_allowclick;
    @SerializedName("source")
    private String source;

    /**
     * Comment author; getUid, getNick, getPortrait and the other user getters read from it and
     * return "" while it is null.
     */
    @SerializedName("user")
    public JsonUserInfo user;
    /**
     * coid and couid come from the "reply_comment" object: its "idstr" and its user's "idstr".
     */
    public String coid;
    public String couid;
    /**
     * Filled from this comment's own author screen name during parsing, not from the replied-to
     * comment.
     */
    public String conick;
    public int commentrt;
    /**
     * Id of the author of the parent status, copied from status.getUser() during parsing.
     */
    public String cmtuid;
    public int like_counts;
    public boolean liked;
    /**
     * These ints are copied from user during parsing; their getters return the user's live values
     * whenever user is non-null, so the setters only show through while user is null.
     */
    public int vip;
    public int vipsubtype;
    public int vipsubtypeExt;
    public int level;
    public int member_type;
    public int member_rank;
    /**
     * Returned by getId as "" when null; isPlaceComment tests it for emptiness.
     */
    @SerializedName("id")
    public String cmtid;
    /**
     * Id of the parent status, taken from the parsed status.
     */
    public String srcid;
    @SerializedName("text")
    public String content;
    public String created_at;

    private int isShowBulletin;

    public Status status;

    @SerializedName("pic_infos")
    private PicInfos pic_infos;
    @SerializedName("url_struct")
    private List<MblogCard> url_struct;

    @SerializedName("rootid")
    private String rootId;

    /**
     * -1 when "floor_number" is absent from the JSON.
     */
    @SerializedName("floor_number")
    private int floorNumber;//楼层号

    /**
     * Nested replies; each element is parsed by recursively building a JsonComment.
     */
    @SerializedName("comments")
    private List<JsonComment> comments;

    @SerializedName("total_number")
    private int totalNumber;

    @SerializedName("max_id")
    private String maxId;

    @SerializedName("isLikedByMblogAuthor")
    private boolean isLikedByMblogAuthor;

    /**
     * Set only through setLocalId; getLocalId returns "" while it is null.
     */
    private String localId;

    private int shouldShowColon;
    @SerializedName("more_info")
    private JsonMoreCommentInfo moreInfo;
    //跳转卡片相关信息
    @SerializedName("show_comment_card_struct")
    private ShowCommentCardStruct showCommentCardStruct;
    @SerializedName("comment_infos")
    private List<SchemePair> commentInfos;
    @SerializedName("disable_reply")
    private int disableReply;

    /**
     * Transient, so Java serialization does not keep it; a deserialized object reads 0, which is
     * APPROVAL_STATE_WAIT_APPROVE.
     */
    private transient int approvalState = APPROVAL_STATE_WAIT_APPROVE;

    public JsonComment() {
    }

    public JsonComment(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public JsonComment(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // A null object leaves every field as it was.
        if (jsonObj != null) {
            // created_at must be assigned first, because getFormatedCreated_at reads it to build
            // time.
            created_at = jsonObj.optString("created_at");
            time = getFormatedCreated_at();
            setId(jsonObj.optString("id"));
            content = jsonObj.optString("text");
            like_counts = jsonObj.optInt("like_counts");
            liked = jsonObj.optBoolean("liked");

            JSONObject cmtUser = jsonObj.optJSONObject("user");
            if (cmtUser != null) {
                user = new JsonUserInfo(cmtUser);

                if (user != null) {
                    // Stored as 1 for a verified user and 0 otherwise.
                    vip = user.isVerified() ? 1 : 0;
                    vipsubtype = user.getVerifiedType();
                    vipsubtypeExt = user.getVerifiedTypeExt();
                    level = user.getLevel();
                    member_type = user.getMbtype();
                    member_rank = user.getMbrank();
                    conick = user.getScreenName();
                }
            }

            {
                // pic_infos is always replaced here, but its list is set only when both "pic_ids"
                // and "pic_infos" exist. Example: pic_ids ["a","b"] with an entry only for "a"
                // gives one PicInfo whose id is "a".
                pic_infos = new PicInfos();
                List<PicInfo> picInfos = new ArrayList<>();

                JSONArray jarrPicIds = jsonObj.optJSONArray("pic_ids");
                JSONObject jobjPicInfos = jsonObj.optJSONObject("pic_infos");
                if (jarrPicIds != null && jobjPicInfos != null) {
                    for (int i = 0; i < jarrPicIds.length(); i++) {
                        String picId = jarrPicIds.optString(i);
                        JSONObject jobjPicInfo = jobjPicInfos.optJSONObject(picId);
                        if (jobjPicInfo != null) {
                            PicInfo picInfo = new PicInfo(jobjPicInfo);
                            picInfo.setPicId(picId);
                            picInfos.add(picInfo);
                        }
                    }
                    pic_infos.setmPicInfos(picInfos);
                }
            }

            // Without "status", status, srcid and cmtuid keep their previous values.
            JSONObject statusJson = jsonObj.optJSONObject("status");
            if (statusJson != null) {
                status = new Status(statusJson);
                srcid = status.getId();

                JsonUserInfo sInfo = status.getUser();
                if (sInfo != null) {
                    cmtuid = sInfo.getId();
                }
            }

            JSONObject reply = jsonObj.optJSONObject("reply_comment");
            if (reply != null) {
                coid = reply.optString("idstr");
                JSONObject user = reply.optJSONObject("user");
                if (user != null) {
                    couid = user.optString("idstr");
                }
            }

            // Appends to url_struct rather than replacing it.
            JSONArray urlArr = jsonObj.optJSONArray("url_struct");
            parseUrls(urlArr);

            rootId = jsonObj.optString("rootid");
            floorNumber = jsonObj.optInt("floor_number", -1);
            // A JSONException from a non-object element drops just that element; a
            // WeiboParseException from the nested constructor is not caught and leaves this
            // method.
            JSONArray commentsArray = jsonObj.optJSONArray("comments");
            if (commentsArray != null) {
                comments = new ArrayList<>();
                for (int i = 0; i < commentsArray.length(); i++) {
                    try {
                        JsonComment comment = new JsonComment(commentsArray.getJSONObject(i));
                        comments.add(comment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            isLikedByMblogAuthor = jsonObj.optBoolean("isLikedByMblogAuthor", false);
            JSONObject moreCommentJsonObj = jsonObj.optJSONObject("more_info");
            if (moreCommentJsonObj != null) {
                moreInfo = new JsonMoreCommentInfo(moreCommentJsonObj);
            }

            shouldShowColon = jsonObj.optInt("shouldShowColon");
            // getString throws when "title" or "scheme" is missing, so such an entry is skipped
            // without logging.
            JSONArray commentInfosArrs = jsonObj.optJSONArray("comment_infos");
            if (commentInfosArrs != null) {
                commentInfos = new ArrayList<>();
                for (int i = 0; i < commentInfosArrs.length(); i++) {
                    try {
                        JSONObject object = commentInfosArrs.getJSONObject(i);
                        SchemePair pair = new SchemePair();
                        pair.setTitle(object.getString("title"));
                        pair.setScheme(object.getString("scheme"));
                        commentInfos.add(pair);
                    } catch (JSONException e) {
                    }
                }
            }
            disableReply = jsonObj.optInt("disable_reply");

            source = jsonObj.optString("source");
            source_type = jsonObj.optInt("source_type");
            source_allowclick = jsonObj.optInt("source_allowclick");
        }
        return null;
    }

    /**
     * A null array leaves url_struct unchanged, possibly null; elements that are not JSON objects
     * are skipped.
     */
    private void parseUrls(JSONArray array) throws WeiboParseException {
        if (array != null) {
            if (url_struct == null) {
                url_struct = new ArrayList<>();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject url = array.optJSONObject(i);
                if (url != null) {
                    MblogCard urlCard = new MblogCard(url);
                    if (urlCard != null) {
                        url_struct.add(urlCard);
                    }
                }
            }
        }
    }

    /**
     * When nothing is stored, a new empty list is returned and not kept, so adding to it changes
     * nothing here.
     */
    public List<PicInfo> getPicInfos() {
        return (pic_infos == null || pic_infos.getmPicInfos() == null) ? new ArrayList<PicInfo>()
                : pic_infos.getmPicInfos();
    }

    public void setPicInfos(List<PicInfo> picInfos) {
        if (pic_infos == null) {
            pic_infos = new PicInfos();
        }
        pic_infos.setmPicInfos(picInfos);
    }

    public String getUid() {
        return user != null ? user.getId() : "";
    }

    /**
     * Creates the user lazily. After that, getters such as getVip and getLevel read this new user
     * instead of the cached int fields.
     */
    public void setUid(String uid) {
        if (user != null)
            user.setId(uid);
        else {
            user = new JsonUserInfo();
            user.setId(uid);
        }
    }

    public String getNick() {
        return user != null ? user.getScreenName() : "";
    }

    public void setNick(String nick) {
        if (user != null)
            user.setScreenName(nick);
        else {
            user = new JsonUserInfo();
            user.setScreenName(nick);
        }
    }

    public String getRemark() {
        return user != null ? user.getRemark() : "";
    }

    public void setRemark(String remark) {
        if (user != null)
            user.setRemark(remark);
        else {
            user = new JsonUserInfo();
            user.setRemark(remark);
        }
    }

    public String getName() {
        return user != null ? (user.getName() != null ? user.getName() : "") : "";
    }

    public String getCouid() {
        return couid;
    }

    public void setCouid(String couid) {
        this.couid = couid;
    }

    public String getConick() {
        return conick;
    }

    public void setConick(String conick) {
        this.conick = conick;
    }

    public int getCommentrt() {
        return commentrt;
    }

    public void setCommentrt(int commentrt) {
        this.commentrt = commentrt;
    }

    public String getCmtuid() {
        return cmtuid;
    }

    public void setCmtuid(String cmtuid) {
        this.cmtuid = cmtuid;
    }

    public int getLike_counts() {
        return like_counts;
    }

    public void setLike_counts(int like_counts) {
        this.like_counts = like_counts;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Example: with a non-null user, setVip(1) has no effect on this result, which comes from
     * user.getVerified().
     */
    public int getVip() {
        return user != null ? (user.getVerified() ? 1 : 0) : vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVipsubtype() {
        return user != null ? user.getVerifiedType() : vipsubtype;
    }

    public void setVipsubtype(int vipsubtype) {
        this.vipsubtype = vipsubtype;
    }

    public void setVipsubtypeExt(int vipsubtypeExt) {
        this.vipsubtypeExt = vipsubtypeExt;
    }

    public int getVipsubtypeExt() {
        return user != null ? user.getVerifiedTypeExt() : vipsubtypeExt;
    }

    public int getLevel() {
        return user != null ? user.getLevel() : level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPortrait() {
        return user != null ? user.getProfileImageUrl() : "";
    }

    public void setPortrait(String portrait) {
        if (user != null)
            user.setProfileImageUrl(portrait);
        else {
            user = new JsonUserInfo();
            user.setProfileImageUrl(portrait);
        }
    }

    public String getAvatarLarge() {
        return user != null ? user.getAvatarLarge() : "";
    }

    public void setAvatarLarge(String avatarLarge) {
        if (user != null)
            user.setAvatarLarge(avatarLarge);
        else {
            user = new JsonUserInfo();
            user.setAvatarLarge(avatarLarge);
        }
    }

    public int getMember_type() {
        return user != null ? user.getMbtype() : member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getMemberRank() {
        return user != null ? user.getMbrank() : member_rank;
    }

    public String getCoid() {
        return coid;
    }

    public void setCoid(String coid) {
        this.coid = coid;
    }

    public String getSrcid() {
        return srcid == null ? "" : srcid;
    }

    public void setSrcid(String srcid) {
        this.srcid = srcid;
    }

    public String getCreated_at() {
        return created_at == null ? "" : created_at;
    }

    /**
     * Parses created_at with Status.dateFormat; an empty string, a ParseException or an
     * ArrayIndexOutOfBoundsException all yield the current time.
     */
    private Date getFormatedCreated_at() {
        Date time;
        if (TextUtils.isEmpty(created_at)) {
            time = new Date();
        } else {
            try {
                time = Status.dateFormat.parse(created_at);
            } catch (ParseException | ArrayIndexOutOfBoundsException e) {
                time = new Date();
            }
        }
        return time;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Computed lazily and cached in time; setCreated_at does not clear it, so a changed created_at
     * is not reflected once time is set.
     */
    public Date getDate() {
        if (time == null) {
            time = getFormatedCreated_at();
        }
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public List<MblogCard> getUrlCards() {
        return url_struct;
    }

    public void setUrlCards(List<MblogCard> urlCards) {
        this.url_struct = urlCards;
    }

    /**
     * False when nobody is logged in; a comment with no user compares "" against the current uid.
     */
    public boolean isMyComment() {
        return LoginUtils.getCurrentUser() != null && getUid().equals(LoginUtils.getCurrentUser().getUid());
    }

    public String getRootId() {
        return rootId == null ? "" : rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    /**
     * A new empty list, not stored, is returned while comments is null.
     */
    public List<JsonComment> getComments() {
        return comments == null ? new ArrayList<JsonComment>() : comments;
    }

    public void setComments(List<JsonComment> comments) {
        this.comments = comments;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getMaxId() {
        return maxId == null ? "" : maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public String getId() {
        return cmtid == null ? "" : cmtid;
    }

    public void setId(String id) {
        cmtid = id;
    }

    /**
     * Reads the same author id that parsing copies into cmtuid, but live from status.
     */
    public String getBlogUid() {
        return status != null && status.getUser() != null ? status.getUser().getId() : "";
    }

    public String getUserName() {
        return user != null ? (user.getScreenName() == null ? "" : user.getScreenName()) : "";
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * True when cmtid is null or empty, i.e. the comment carries no id.
     */
    public boolean isPlaceComment() {
        return TextUtils.isEmpty(cmtid);
    }

    public boolean isLikedByMblogAuthor() {
        return isLikedByMblogAuthor;
    }

    public void setLikedByMblogAuthor(boolean likedByMblogAuthor) {
        this.isLikedByMblogAuthor = likedByMblogAuthor;
    }

    public int getIsShowBulletin() {
        return isShowBulletin;
    }

    public void setIsShowBulletin(int isShowBulletin) {
        this.isShowBulletin = isShowBulletin;
    }

    public JsonMoreCommentInfo getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(JsonMoreCommentInfo moreInfo) {
        this.moreInfo = moreInfo;
    }

    /**
     * time is filled by parsing or getDate; commentType only through setCommentType.
     */
    private Date time;
    private int commentType;

    public int getShouldShowColon() {
        return shouldShowColon;
    }

    public void setShouldShowColon(int shouldShowColon) {
        this.shouldShowColon = shouldShowColon;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getLocalId() {
        return localId == null ? "" : localId;
    }

    /**
     * 0 when there is no parent status.
     */
    public int getNeedApprovalComment() {
        int needApprovalComment = 0;
        if (status != null) {
            needApprovalComment = status.getNeedApprovalComment();
        }

        return needApprovalComment;
    }

    public boolean isNeedApprovalComment() {
        return getNeedApprovalComment() == 1;
    }

    /**
     * Requires a status with comment-manage info whose approval type is exactly 1.
     */
    public boolean isNeedApprovalCommentStatus() {
        return status != null && status.getCommentManageInfo() != null && status.getCommentManageInfo().getApprovalCommentType() == 1;
    }

    /**
     * Both uids must be non-empty, so two empty ids never count as a match.
     */
    public boolean isMyBlogComment() {
        User user = LoginUtils.getCurrentUser();
        return status != null && !TextUtils.isEmpty(status.getUserId()) && user != null
                && !TextUtils.isEmpty(user.getUid()) && TextUtils.equals(user.getUid(), status.getUserId());
    }

    public ShowCommentCardStruct getShowCommentCardStruct() {
        return showCommentCardStruct;
    }

    public void setShowCommentCardStruct(ShowCommentCardStruct showCommentCardStruct) {
        this.showCommentCardStruct = showCommentCardStruct;
    }

    /**
     * A card is shown only when the struct exists and its type is positive.
     */
    public boolean isShowCommentCard() {
        return getShowCommentCardStruct() != null && getShowCommentCardStruct().getType() > 0;
    }

    /**
     * Unlike getComments, the empty list is stored, so later additions to it persist.
     */
    public List<SchemePair> getCommentInfos() {
        if (commentInfos == null) {
            commentInfos = new ArrayList<>(0);
        }
        return commentInfos;
    }

    public void setCommentInfos(List<SchemePair> commentInfos) {
        this.commentInfos = commentInfos;
    }

    /**
     * Only the value 1 disables replies; any other value allows them.
     */
    public boolean isReplyDisable() {
        return disableReply == 1;
    }

    public int getDisableReply() {
        return disableReply;
    }

    public void setDisableReply(int disableReply) {
        this.disableReply = disableReply;
    }

    public boolean isApprovalPassed() {
        return approvalState == APPROVAL_STATE_PASSED;
    }

    public boolean isApproving() {
        return approvalState == APPROVAL_STATE_APPROVING;
    }

    public void setApprovalState(int state) {
        approvalState = state;
    }

    /**
     * Card data that Gson maps from "show_comment_card_struct"; the string getters return "" in
     * place of null.
     */
    public static final class ShowCommentCardStruct implements Serializable {
        @SerializedName("type")
        private int type;

        @SerializedName("card_id")
        private String cardId;

        @SerializedName("title")
        private String title;

        @SerializedName("message")
        private String message;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCardId() {
            return cardId == null ? "" : cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message == null ? "" : message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Title and scheme pair built by initFromJsonObject from each "comment_infos" entry; the
     * getters return "" in place of null.
     */
    public static final class SchemePair implements Serializable {
        private String title;
        private String scheme;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScheme() {
            return scheme == null ? "" : scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }

    public String getSource() {
        return source;
    }

    public int getSourceType() {
        return source_type;
    }

    public int getSourceAllowClick() {
        return source_allowclick;
    }

    /**
     * Source text passed through WeiboUtils.stripHtmlTags.
     */
    public String getFormatSourceDesc() {
        return WeiboUtils.stripHtmlTags(getSource());
    }
}
