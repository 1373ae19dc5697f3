/*
 * Models one post with its author, optional reposted post, pictures, counters, display flags and
 * extra data from the server, filled from JSON by initFromJsonObject or through its setters.
 * Parsing copies plain keys straight into fields and hands nested arrays to small private helpers,
 * which append to any list that already exists. When isRetweetedBlog holds, text, pictures and
 * thumbnail are read from and written to retweeted_status instead of this object. Dates, the local
 * id, the merged extension list and the layout holder are worked out on first read and then cached
 * in fields.
 */
package com.sina.weibochaohua.sdk.models;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SerializedName keys on the fields below name the same JSON keys that initFromJsonObject reads by
 * hand.
 */
@ParseWith(parser=GsonResultParser.class)
public class Status extends BaseJsonModel implements Serializable {

    public static final String MBLOG_CONTENT_MARK = "content_auth";
    /**
     * Keys of the preloadData map; an entry such as "longtexts" → [post id] lists what should be
     * loaded ahead of time for that kind of content.
     */
    public static final String PRELOAD_TYPE_LONG_TEXT = "longtexts";
    public static final String PRELOAD_TYPE_ARTICLE = "articles";
    /**
     * Read in initFromJsonObject through isNull, so a missing or JSON-null value leaves
     * preloadData as it was.
     */
    private static final String KEY_PRELOAD_DATA = "preload_data";
    /**
     * Values compared with mblogtype: isAd checks for MBLOG_TYPE_AD (1) and isTopped checks for
     * MBLOG_TYPE_MEMBER (2).
     */
    public final static int MBLOG_TYPE_BLOG = 0;
    public final static int MBLOG_TYPE_AD = 1;
    public final static int MBLOG_TYPE_MEMBER = 2;
    public final static int MBLOG_TYPE_GROUP_VISIABLE = 3;
    public final static int MBLOG_TYPE_GROUP_BLOG = 0x80;
    public final static int STATUS_NOT_LIKE = 0;
    public final static int STATUS_LIKE = 1;
    public final static int PIC_BG_TYPE_PAINT = 0;
    public final static int PIC_BG_TYPE_MEMBER = 1;
    public final static int PIC_BG_TYPE_REPRESENT = 2;
    public final static int PIC_BG_TYPE_SUPER = 3;
    /**
     * Range of like_attitude_type accepted by getLikeAttitudeType; anything outside
     * 0..LIKE_ATTITUDE_ANGRY, including the two negative click codes below, reads back as
     * LIKE_ATTITUDE_UNLIKE.
     */
    public final static int LIKE_ATTITUDE_UNLIKE = 0;
    public final static int LIKE_ATTITUDE_HEART = 1;
    public final static int LIKE_ATTITUDE_HAPPY = 2;
    public final static int LIKE_ATTITUDE_SURPRISE = 3;
    public final static int LIKE_ATTITUDE_SAD = 4;
    public final static int LIKE_ATTITUDE_ANGRY = 5;
    public final static int LIKE_ATTITUDE_CLICK_OPERATION = -1;
    public final static int LIKE_ATTITUDE_CLICK_SHOW_ATTITUDE_OPERATION = -2;
    /**
     * Bit of mHideFlag tested by isHideLikeAttitude.
     */
    private final static int HIDE_LIKE_ATTITUDE_CLICK_SHOW = 0x01;

    public final static int SOURCE_TYPE_SHOW_TITLE_HIDE_BOTTOM = 1;
    /**
     * Bits of mHideFlag tested through isThisFlag1InHideFlag; for example mHideFlag 0x28 sets both
     * 0x20 and 0x08, so isHideCommentTrendBottom and isHideRepostInTrendBottom are both true while
     * the like and date checks stay false.
     */
    private final static int COMMENT_TREND_SOURCE_TYPE = 2;
    private final static int COMMENT_TREND_BOTTOM_HIDE = 0x20;
    private final static int COMMENT_TREND_BOTTOM_HIDE_REPOST = 0x08;
    private final static int COMMENT_TREND_BOTTOM_HIDE_COMMENT = 0x10;
    private final static int COMMENT_TREND_BOTTOM_HIDE_LIKE = 0x04;
    private final static int COMMENT_TREND_BOTTOM_HIDE_DATE = 0x40;
    /**
     * Values for sendStatus; a new instance starts at SEND_STATUS_SENDING.
     */
    public static final int SEND_STATUS_SENDING = 0;
    public static final int SEND_STATUS_FAIL = 1;
    public static final int SEND_STATUS_PROCESSING = 2;
    public final static int BULLETIN_NO = 0;
    public final static int BULLETIN_SUPERTOPIC = 1;
    public final static int BULLETIN_COMMON = 2;
    private static final String ARTICLE_DELTE_TEXT_PARAM = "article_delete_text";
    /**
     * Bits of preloadType: 0x01 marks long text and 0x02 marks articles, so a preloadType of 3
     * carries both.
     */
    public static final int PRELOAD_MASK_LONG_TEXT = 0x01;
    public static final int PRELOAD_MASK_ARTICLE = 0x02;

    /**
     * Local send state, not read from JSON by initFromJsonObject.
     */
    public int sendStatus = SEND_STATUS_SENDING;

    /**
     * One shared parser for created_at. Locale.US makes English day and month names parse on
     * devices with any default locale, and the pattern matches the server format shown in the
     * getCreatedDate doc comment.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7646160379420883365L;
    public String scheme;
    public int distance;
    public int source_type;
    public Visible visible;
    public int source_allowclick;
    public JsonUserInfo user;
    /**
     * The post being reposted; it only counts as a repost when its id is non-empty (see
     * isRetweetedBlog).
     */
    public Status retweeted_status;
    public List<MblogCard> url_struct;
    public List<MblogTopic> topic_struct;
    public List<WbProduct> product_struct;
    public List<MBlogExtendPage> common_struct;
    public MblogCardInfo page_info;
    // additional information, e.g. place
    public List<StatusAnnotations> annotations;
    public List<JsonButton> mblog_buttons;
    public List<JsonButton> mblog_menus;
    public int recom_state;
    public List<StatusComment> mblog_comments;
    public MBlogTitle title;
    public Promotion promotion;
    public List<MBlogTag> tag_struct;
    public String pic_bg_new;
    public int pic_bg_type;
    public String pic_bg_text;
    public String pic_bg_scheme;
    public List<MBlogKeyword> keyword_struct;
    public String rid;
    /**
     * 微博阅读数
     */
    public long reads_count;
    @SerializedName("full_text")
    public String fullText;

    /**
     * Filled only from "trend_status_source_type" in initFromJsonObject and exposed only through a
     * getter; unrelated to the COMMENT_TREND bits in mHideFlag.
     */
    private int trendStatusSourceType;
    @SerializedName("is_paid")
    public boolean isPaid; // 是否付费
    /**
     * Transient, so Java serialization skips it and it comes back false on a restored object.
     */
    private transient boolean isReplaced;

    @SerializedName("continue_tag")
    public ContinueTag continueTag;
    @SerializedName("preload_data")
    public Map<String, List<String>> preloadData; // 预加载数据
    @SerializedName("preload_type")
    public int preloadType;
    @SerializedName("obj_ext")
    public String obj_ext;

    @SerializedName("hot_ext")
    public String hotExt;
    public String pid;

    @SerializedName("longText")
    public LongText longText;
    @SerializedName("preload_article_ids")
    public List<String> preloadArticleIDs;

    public StatusComplaint complaint;

    @SerializedName("extra_button_info")
    public MBlogExtraButtonInfo extraButtonInfo;
    public int positive_recom_flag;

    @SerializedName("is_show_bulletin")
    public int isShowBulletin;
    @SerializedName("notation")
    public Map<String, String> articleNotation;
    public int topRightButtonType;
    @SerializedName("need_approval_comment")
    public int needApprovalComment;

    @SerializedName("st_extra_button")
    public StatusExtraButton mExtButton;

    /**
     * Boxed so that null means the key was absent; initFromJsonObject sets it only when the key
     * exists, which lets isKnownVipPayBlog tell unknown apart from 0.
     */
    @SerializedName("mblog_vip_type")
    public Integer mblogVipType;
    @SerializedName("attitude_dynamic_adid")
    public String mAttitudeDynamicAdid;

    public String readtimetype;

    public int attitudeid;
    public int attitudenum;
    public boolean isPlaceMblog;

    private boolean lastInSection = true;

    /**
     * Transient view state for the follow-recommendation area, kept on the model so it survives
     * view recycling but not serialization.
     */
    private transient int mFollowRecommendViewHeight;
    private transient boolean mIsFollowRecommendShowing;
    @SerializedName("hide_flag")
    public int mHideFlag;
    /**
     * 是否隐藏微博客户端的来源前缀
     * 0-不隐藏
     * 1-隐藏
     */
    @SerializedName("hide_from_prefix")
    public int mHideFromPrefix;
    // 隐私微博
    @SerializedName("profile_privated")
    public int profile_privated;

    @SerializedName("content_auth")
    public int mContentAuthMark;

    /**
     * Sort key read by indexComparator; not taken from JSON.
     */
    @Expose(deserialize = false, serialize = false)
    private int mIndex;

    /**
     * Client-side id of a post that has no server id yet; filled from the first annotation's
     * "client_mblogid" and used by equals and isPlaceMblog.
     */
    private String localMblogId;

    @SerializedName("comment_manage_info")
    public CommentManageInfo commentManageInfo;

    //评论top数据列表
    @SerializedName("root_comments")
    public List<JsonComment> rootComments;

    //评论翻页信息
    @SerializedName("more_info")
    public JsonMoreCommentInfo commentMoreInfo;

    // 待审核评论数
    @SerializedName("pending_approval_count")
    public int pendingApprovalCount;

    @SerializedName("screen_name_surfix")
    public List<ScreenNameSurfix> screenNameSurfix; //昵称后缀

    public Status() {
    }

    public Status(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public Status(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    private static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Returns null when the notation map is missing or has no "article_delete_text" entry.
     */
    public String getArticleDeleteText() {
        return articleNotation == null ? null : articleNotation.get(ARTICLE_DELTE_TEXT_PARAM);
    }

    /**
     * The place lives in the first annotation; a null list, an empty list or a null first entry
     * all give null.
     */
    public Place getPlace() {
        return getAnnotations() != null && !getAnnotations().isEmpty() && getAnnotations().get(0) != null ?
                getAnnotations().get(0).getPlace() : null;
    }

    /**
     * Builds the annotations list and a blank first annotation on demand, so a place can be set on
     * a post that has none yet; only the first annotation's place is overwritten.
     */
    public void setPlace(Place place) {
        if (getAnnotations() == null) {
            setAnnotations(new ArrayList<StatusAnnotations>());
        }
        if (getAnnotations().isEmpty()) {
            getAnnotations().add(new StatusAnnotations());
        }
        getAnnotations().get(0).setPlace(place);
    }

    /**
     * True for a post created on the device and not yet known to the server: no server id, no
     * annotations, but a local id. It reads the annotations field directly, so it does not trigger
     * getLocalMblogId's lookup.
     */
    public boolean isPlaceMblog() {
        return TextUtils.isEmpty(this.id) && CollectionUtils.isEmpty(annotations) && !TextUtils.isEmpty(localMblogId);
    }

    /**
     * Display strings for the counters, set by callers through setRepostsText and the like;
     * transient, and their getters turn null into "".
     */
    private transient String txtComment;
    private transient String txtReposts;
    private transient String txtShared;
    private transient String txtAttitudes;

    /**
     * Cache for getCreatedDate, set directly by initFromJsonObject or lazily on first read.
     */
    public Date createDate;

    private Date updateDate;
    @Expose(deserialize = false, serialize = false)
    private long refreshTime;

    public void setReplaced(boolean replaced) {
        isReplaced = replaced;
    }

    public boolean isReplaced()
    {
        return isReplaced;
    }

    public String id;

    /**
     * Returns "" for a null id so callers can compare or concatenate without null checks.
     */
    public String getId() {
        return (id == null) ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String idstr;

    public String getIdstr() {
        return (idstr == null) ? "" : idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String rtreason;    // 转发微博理由

    /**
     * For a repost getText returns the original post's text, so when no explicit rtreason is set,
     * the reposting post's own text field serves as the reason; a plain post with no rtreason
     * gives "".
     */
    public String getRetweetReason() {
        if (!TextUtils.isEmpty(rtreason))
            return rtreason;
        else if (isRetweetedBlog())
            return (text == null) ? "" : text;
        else
            return "";
    }

    public void setRetweetReason(String rtReason) {
        rtreason = rtReason;
    }

    public String text;

    public String getText()
    {
        return getText(false);
    }

    public void setText(String text) {
        setText(text, false);
    }

    /**
     * Example: a repost whose own text is "mine" and whose retweeted_status has id "5" and text
     * "orig" returns "orig" from getText() and "mine" from getText(true). A chain of reposts keeps
     * delegating until a post without a reposted id is reached.
     */
    public String getText(boolean ignoreRtweeted) {
        if (ignoreRtweeted) {
            return (text == null) ? "" : text;
        }
        return isRetweetedBlog() ? retweeted_status.getText()
                : ((text == null) ? "" : text);
    }

    /**
     * Mirrors getText: unless ignoreRtweeted is set, a write on a repost lands on the reposted
     * post and leaves this post's text untouched.
     */
    public void setText(String text, boolean ignoreRtweeted) {
        if (ignoreRtweeted) {
            this.text = text;
        } else if (isRetweetedBlog()) {
            retweeted_status.setText(text);
        } else {
            this.text = text;
        }
    }

    public String source;

    public String getSource() {
        return (source == null) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // 处理 html 标签
    public String getFormatSourceDesc() {
        // The source field can hold markup; this strips the tags for plain display, while
        // getFormatSourceUrl pulls the link out of the same string.
        return WeiboUtils.stripHtmlTags(getSource());
    }

    public String getFormatSourceUrl() {
        return WeiboUtils.extractLinkUrl(getSource());
    }

    public List<WeiboSource> getFormatSource() {
        return WeiboUtils.parseWeiboSources(getSource());
    }

    /**
     * Parses text_source rather than source, so it can differ from getFormatSource.
     */
    public List<WeiboSource> getFormatSourceDetail() {
        return WeiboUtils.parseWeiboSources(text_source);
    }

    public String text_source;
    public String source_scheme;

    public String getSourceScheme() {
        return source_scheme;
    }

    public void setSourceScheme(String source_scheme) {
        this.source_scheme = source_scheme;
    }

    public boolean favorited;

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    /**
     * True only when mblogtype equals MBLOG_TYPE_MEMBER (2).
     */
    public boolean isTopped() {
        return mblogtype == MBLOG_TYPE_MEMBER;
    }

    public boolean isMemBg() {
        return pic_bg_type == PIC_BG_TYPE_MEMBER;
    }

    public int getPicBgType() {
        return pic_bg_type;
    }

    public void setPicBgType(int type) {
        pic_bg_type = type;
    }

    public String getReadTimeType() {
        // Falls back to "mblog" when readtimetype is null or empty.
        return (readtimetype == null || readtimetype.equals("")) ? "mblog"
                : readtimetype;
    }

    public void setReadTimeType(String readTimeType) {
        readtimetype = readTimeType;
    }

    /**
     * A non-favorited post reports "" rather than its id.
     */
    public String getFavId() {
        if (favorited)
            return getId();
        return "";
    }

    public boolean truncated;

    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public String thumbnail_pic;

    public String getThumbnail_pic() {
        // A repost always takes the reposted post's thumbnail; if that is empty the result is "",
        // with no fallback to this post's own thumbnail_pic.
        return isRetweetedBlog() ?
                (!TextUtils.isEmpty(retweeted_status.getThumbnail_pic()) ? retweeted_status.getThumbnail_pic() : "") :
                (!TextUtils.isEmpty(thumbnail_pic) ? thumbnail_pic : "");
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public int is_disable_highlight;
    public int is_controlled_by_server;

    /**
     * Returns the raw flag; disableTimeHiLight is true only for exactly 1.
     */
    public int isDisableTimeHiLight() {
        return is_disable_highlight;
    }

    public boolean disableTimeHiLight() {
        return is_disable_highlight == 1;
    }

    public void setTimeHiLightFlag(int is_disable_highlight) {
        this.is_disable_highlight = is_disable_highlight;
    }

    public int isControlledByServer() {
        return is_controlled_by_server;
    }

    public void setControlledByServerFlag(int is_controlled_by_server) {
        this.is_controlled_by_server = is_controlled_by_server;
    }

    public String timestamp_text;

    public String getTimestampText() {
        return timestamp_text;
    }

    public void setTimestampText(String timestamp_text) {
        this.timestamp_text = timestamp_text;
    }

    public long expire_after;

    /**
     * Example: expire_after 30 returns 30000.
     */
    public long getExpireAfter() {
        // 返回的是秒数，要转换为毫秒数
        return expire_after * 1000;
    }

    public void setExpireAfter(long expire_after) {
        this.expire_after = expire_after;
    }

    /**
     * When url_struct is null a new empty list is returned without being stored, so adding to it
     * does not change the post; use setUrlList to store one.
     */
    public List<MblogCard> getUrlList() {
        return (url_struct == null) ? new ArrayList<MblogCard>() : url_struct;
    }

    public void setUrlList(List<MblogCard> urlList) {
        url_struct = urlList;
    }

    public List<MblogTopic> getTopicList() {
        return (topic_struct == null) ? new ArrayList<MblogTopic>() : topic_struct;
    }

    public void setTopicList(List<MblogTopic> topicList) {
        topic_struct = topicList;
    }

    public List<WbProduct> getProducts() {
        // Same as getUrlList for products; setProducts below turns null into an empty list, so
        // product_struct is non-null after any call to it.
        return (product_struct != null) ? product_struct : new ArrayList<>();
    }

    public void setProducts(List<WbProduct> products) {
        product_struct = products == null? new ArrayList<>() : products;
    }

    public MblogCardInfo getCardInfo() {
        return page_info;
    }

    public void setCardInfo(MblogCardInfo cardInfo) {
        page_info = cardInfo;
    }

    /**
     * The complaint getters return "" when no complaint is set, and the setters create a
     * StatusComplaint on demand so either field can be set first.
     */
    public String getComplaint() {
        return complaint != null ? complaint.getShowcontent() : "";
    }

    public void setComplaint(String showcontent) {
        if (complaint == null) {
            complaint = new StatusComplaint();
        }
        complaint.setShowcontent(showcontent);
    }

    public String getComplaintUrl() {
        return complaint != null ? complaint.getUrl() : "";
    }

    public void setComplaintUrl(String complaintUrl) {
        if (complaint == null) {
            complaint = new StatusComplaint();
        }
        complaint.setUrl(complaintUrl);
    }

    public String created_at;

    public String getCreatedDateStr() {
        return (created_at == null) ? "" : created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * 走网络回来的时间格式是 "created_at":"Thu Dec 06 00:12:08 +0800 2012"
     */
    public Date getCreatedDate() {

        // The first read decides the value: an empty or unparsable created_at stores the current
        // time, and later calls return that same instant rather than a fresh one.
        // initFromJsonObject sets createDate itself, so this branch runs only when the field is
        // still null.
        if (createDate == null) {
            String dateStr = getCreatedDateStr();
            if (!TextUtils.isEmpty(dateStr)) {
                try {
                    createDate = new Date(dateStr);
                } catch (IllegalArgumentException ie) {
                    Logger.logException(ie);
                    createDate = new Date();
                }
            } else {
                createDate = new Date();
            }
        }
        return createDate;
    }

    public String getUpdatedDateStr() {
        return (updateTime == null) ? "" : updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdatedDate() {
        if (updateDate == null) {
            // Same lazy rule as getCreatedDate, using update_time; an empty or unparsable value
            // caches the time of first read.
            String dateStr = (updateTime == null) ? (""): updateTime;
            if (!TextUtils.isEmpty(dateStr)) {
                try {
                    updateDate = new Date(dateStr);
                } catch (IllegalArgumentException ie){
                    Logger.logException(ie);
                    updateDate = new Date();
                }
            } else {
                updateDate = new Date();
            }
        }
        return updateDate;
    }


    public Date formatedCreateDate;// created_at的格式化日期

    /**
     * Unlike getCreatedDate this leaves the field null on failure, so every call retries the parse
     * and logs again; a null created_at makes parse throw, which the catch absorbs.
     */
    public Date getFormatedCreated_at() {
        if (formatedCreateDate == null) {
            try {
                formatedCreateDate = dateFormat.parse(created_at);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return formatedCreateDate;
    }

    public Geo geo;

    public Geo getGeo() {
        return geo;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    public void setUser(JsonUserInfo user) {
        this.user = user;
    }

    public String getUserId() {
        return user != null ? user.getId() : "";
    }

    public String getUserScreenName() {
        return user != null ? user.getScreenName() : "";
    }

    public int getUserLevel(){
        return (user == null) ? 0 : user.getLevel();
    }

    public boolean isMyselfStatus(User myself) {
        // False when myself is null, when there is no author, or when the author id is null;
        // otherwise the author id must equal the viewer's uid.
        return myself != null
                && user != null
                && user.getId() != null
                && TextUtils.equals(user.getId(), myself.getUid());
    }

    public boolean shouldShowReadCount(User myself){
        // The read count is shown only to the author and only when it is above zero.
        return isMyselfStatus(myself) &&  reads_count > 0;
    }

    /**
     * Needs exactly two coordinates, each with an absolute value above 1.0. Example: (39.9, 116.4)
     * is useful, while (0.5, 116.4) is not, because the first value lies within -1..1; coordinates
     * near zero count as unset.
     */
    public boolean isUsefulGeo() {
        boolean useful = false;
        if (this.geo != null) {
            double[] coord = this.geo.getCoordinates();
            if (coord.length == 2) {
                if (((coord[0] > 1.0) || (coord[0] < -1.0))
                        && ((coord[1] > 1.0) || (coord[1] < -1.0)))
                    useful = true;
            }
        }
        return useful;
    }

    public PicInfos pic_infos;

    public List<PicInfo> getPicInfos() {
        // For a repost only the reposted post's list is used; if that is null the method falls
        // through to a new empty list and this post's own pic_infos is ignored.
        if (isRetweetedBlog()) {
            if (retweeted_status.getPicInfos() != null) {
                return  retweeted_status.getPicInfos();
            }
        } else {
            if (pic_infos != null && pic_infos.getmPicInfos() != null) {
                return  pic_infos.getmPicInfos();
            }
        }
        return new ArrayList<>();
    }

    public void setPicInfos(List<PicInfo> picInfos) {
        // A repost passes the list on to the reposted post; otherwise a PicInfos holder is created
        // on demand.
        if (isRetweetedBlog()) {
            retweeted_status.setPicInfos(picInfos);
        } else {
            if (pic_infos == null) {
                pic_infos =  new PicInfos();
            }
            pic_infos.setmPicInfos(picInfos);
        }
    }

    /**
     * Unlike getPicInfos this never follows the repost and always returns this post's own
     * pictures, or a new empty list.
     */
    public List<PicInfo> getOrignalPicInfos() {
        if( pic_infos!= null && pic_infos.getmPicInfos()!= null){
            return pic_infos.getmPicInfos();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the medium-size URL of the first picture, following the repost; null, not "", when
     * there are no pictures.
     */
    public String getPic() {
        if (isRetweetedBlog()) {
            return retweeted_status.getPic();
        } else if (pic_infos != null && !WeiboUtils.isListEmpty(pic_infos.getmPicInfos())) {
            return pic_infos.getmPicInfos().get(0).getBmiddleUrl();
        } else {
            return null;
        }
    }

    /**
     * Appends a new PicInfo holding only the medium-size URL. The list is copied before the add,
     * so a list obtained earlier from getPicInfos is not changed; after setPic on a post with two
     * pictures there are three, and getPic still returns the first one.
     */
    public void setPic(String pic) {
        if (isRetweetedBlog()) {
            retweeted_status.setPic(pic);
        } else {
            if (pic_infos == null) {
                pic_infos =  new PicInfos();
                pic_infos.setmPicInfos(new ArrayList<>());
            }
            PicInfo picInfo = new PicInfo();
            picInfo.setBmiddleUrl(pic);
            ArrayList<PicInfo> originalPicInfos = pic_infos.getmPicInfos() == null
                    ? new ArrayList<PicInfo>() : new ArrayList<>(pic_infos.getmPicInfos());
            originalPicInfos.add(picInfo);
            pic_infos.setmPicInfos(originalPicInfos);
        }
    }

    public Status getRetweeted_status() {
        return retweeted_status;
    }

    public void setRetweeted_status(Status retweeted_status) {
        this.retweeted_status = retweeted_status;
    }

    public Status parent_status;

    public Status getParent_status() {
        return parent_status;
    }

    public void setParent_status(Status parent_status) {
        this.parent_status = parent_status;
    }

    /**
     * A reposted post with an empty id is treated as no repost at all, so every delegating getter
     * and setter then uses this post's own fields.
     */
    public boolean isRetweetedBlog() {
        return retweeted_status != null
                && !TextUtils.isEmpty(retweeted_status.getId());
    }

    /**
     * Only the first entry counts; setButton clears the list first, so it holds at most one button
     * after that call.
     */
    public JsonButton getButton() {
        return buttons != null && buttons.size() > 0 ? buttons.get(0) : null;
    }

    public void setButton(JsonButton button) {
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        buttons.clear();
        buttons.add(button);
    }

    public int reposts_count;

    public int getReposts_count() {
        return reposts_count;
    }

    public String getRepostsText() {
        return (txtReposts == null) ? "" : txtReposts;
    }

    public void setRepostsText(String text) {
        txtReposts = text;
    }

    public void setReposts_count(int reposts_count) {
        this.reposts_count = reposts_count;
    }

    public int comments_count;

    public int getComments_count() {
        return comments_count;
    }

    public String getCommentsText() {
        return (txtComment == null) ? "" : txtComment;
    }

    public void setCommentText(String text) {
        txtComment = text;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int attitudes_count;

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public String getAttitudesText() {
        return (txtAttitudes == null) ? "" : txtAttitudes;
    }

    public void setAttitudesText(String text) {
        txtAttitudes = text;
    }

    public void setAttitudes_count(int attitudesCount) {
        this.attitudes_count = attitudesCount;
    }

    /**
     * 点完赞后自加一个
     *
     * @return
     */
    public int addAnAttitude() {
        // Returns the new count; there is no lower bound, so removeAnAttitude on 0 gives -1.
        return ++attitudes_count;
    }

    /**
     * 取消赞后自减一个
     *
     * @return
     */
    public int removeAnAttitude() {
        return --attitudes_count;
    }

    public int attitudes_status;

    public int getAttitudes_status() {
        return attitudes_status;
    }

    public void setAttitudes_status(int attitudesStatus) {
        this.attitudes_status = attitudesStatus;
    }

    public int like_attitude_type;

    public int getLikeAttitudeType() {
        // Clamps and also stores the result: a stored 7 or -1 becomes LIKE_ATTITUDE_UNLIKE (0) and
        // stays so for later reads.
        if ((like_attitude_type < 0) || (like_attitude_type > LIKE_ATTITUDE_ANGRY)) {
            like_attitude_type = LIKE_ATTITUDE_UNLIKE;
        }
        return like_attitude_type;
    }

    public void setLikeAttitudeType(int type) {
        like_attitude_type = type;
    }

    @SerializedName("is_comment")
    public int is_comment;

    public int mlevel;

    public int getMlevel() {
        return mlevel;
    }

    public void setMlevel(int mlevel) {
        this.mlevel = mlevel;
    }

    @SerializedName("function_disable_prompt")
    public DisablePrompt functionDisablePrompt;

    public DisablePrompt getFunctionDisablePrompt() {
        return functionDisablePrompt;
    }

    public void setFunctionDisablePrompt(DisablePrompt functionDisablePrompt) {
        this.functionDisablePrompt = functionDisablePrompt;
    }

    /**
     * The prompt getters create an empty DisablePrompt when none is set, so reading a prompt
     * leaves functionDisablePrompt non-null as a side effect.
     */
    public String getRetweetDisablePrompt() {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        return functionDisablePrompt.getRetweetDisablePrompt();
    }

    public void setRetweetDisablePrompt(String retweetDisablePrompt) {
        if (functionDisablePrompt == null)
            functionDisablePrompt = new DisablePrompt();
        functionDisablePrompt.setRetweetDisablePrompt(retweetDisablePrompt);
    }

    public String getCommentDisablePrompt() {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        return functionDisablePrompt.getCommentDisablePrompt();
    }

    public void setCommentDisablePrompt(String commentDisablePrompt) {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        functionDisablePrompt.setComment_disable_prompt(commentDisablePrompt);
    }

    public String getLikeDisablePrompt() {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        return functionDisablePrompt.getLikeDisablePrompt();
    }

    public void setLikeDisablePrompt(String likeDisablePrompt) {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        functionDisablePrompt.setLikeDisablePrompt(likeDisablePrompt);
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public Visible getVisible() {
        return visible;
    }

    public void setVisible(Visible visible) {
        this.visible = visible;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getSchema() {
        return (scheme == null) ? "" : scheme;
    }

    public void setSchema(String schema) {
        this.scheme = schema;
    }

    public String mark;

    public String getMark() {
        return (mark == null) ? "" : mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String mblogtypename;

    public String getMblogTypeName() {
        return (mblogtypename == null) ? "" : mblogtypename;
    }

    public void setMblogTypeName(String mblogTypeName) {
        this.mblogtypename = mblogTypeName;
    }

    public int mblogtype;

    public int getMblogType() {
        return mblogtype;
    }

    public void setMblogType(int mblogType) {
        this.mblogtype = mblogType;
    }

    public int getRecomState() {
        return recom_state;
    }

    public void setRecomState(int recomState) {
        this.recom_state = recomState;
    }

    /**
     * recom_state -1 forces the detail card; any other value does not.
     */
    public boolean forceShowDetailCard() {
        return (recom_state == -1);
    }

    public String deleted;

    public boolean isDeleted() {
        // Only the string "1" counts as deleted; setDeleted writes "1" or "0".
        return "1".equals(deleted);
    }

    public void setDeleted(boolean isDeleted) {
        deleted = isDeleted ? "1" : "0";
    }

    public String getShared_url() {
        return shared_url;
    }

    public void setShared_url(String shared_url) {
        this.shared_url = shared_url;
    }

    public String shared_url;

    public boolean isForwardForbidden() {
        // Each check tests one bit of mlevel: 0x02 forward, 0x10 comment, 0x200 like. Example:
        // mlevel 0x212 makes all three true, and 0x10 makes only isCommentForbidden true.
        return (mlevel & 2) > 0;
    }

    public boolean isCommentForbidden() {
        return (mlevel & 0x10) > 0;
    }

    public boolean isLikeForbidden() {
        return (mlevel & 0x200) > 0;
    }

    public int shared_count;

    public int getShared_count() {
        return shared_count;
    }

    public void setShared_count(int shared_count) {
        this.shared_count = shared_count;
    }

    public String getShareText() {
        return (txtShared == null) ? "" : txtShared;
    }

    public void setShareText(String text) {
        txtShared = text;
    }

    /**
     * Parse errors are printed and null is returned, so parseCommonPages skips a bad entry instead
     * of aborting the whole post.
     */
    private MBlogExtendPage parseCommonPage(JSONObject productObj) {
        MBlogExtendPage product = null;
        try {
            product = (productObj == null) ? null : new MBlogExtendPage(productObj);
        } catch (WeiboParseException e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Same as parseCommonPage: a failing product becomes null and parseProducts skips it.
     */
    private WbProduct parseProduct(JSONObject productObj) {
        WbProduct product = null;
        try {
            product = (productObj == null) ? null : new WbProduct(productObj);
        } catch (WeiboParseException e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Unlike the product and page helpers, this lets WeiboParseException propagate, so one bad url
     * entry aborts initFromJsonObject.
     */
    private MblogCard parseUrl(JSONObject urlObj) throws WeiboParseException {
        return (urlObj == null) ? null : new MblogCard(urlObj);
    }

    /**
     * Missing keys become "" or 0 through optString and optInt, so every object in the array
     * yields a topic.
     */
    private MblogTopic parseTopic(JSONObject topicObj) {
        MblogTopic topic = null;
        if (topicObj == null) {
            topic = null;
        } else {
            topic = new MblogTopic();
            String title = topicObj.optString("topic_title");
            String url = topicObj.optString("topic_url");
            String actionlog = topicObj.optString("actionlog");
            int isInvalid = topicObj.optInt("is_invalid");
            topic.setTopic_title(title);
            topic.setTopic_url(url);
            topic.setActionlog(actionlog);
            topic.setIsInvalid(isInvalid);
        }
        return topic;
    }

    /**
     * Appends to any existing list. When this post is a repost and products were found, the same
     * list instance is handed to retweeted_status, so both posts share one list;
     * initFromJsonObject parses retweeted_status before calling this, so isRetweetedBlog already
     * holds here.
     */
    private void parseProducts(JSONArray array) {
        if (array == null)
            return;
        if (product_struct == null)
            product_struct = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject product = array.optJSONObject(i);
            if (product == null)
                continue;
            WbProduct blogProduct = parseProduct(product);
            if (blogProduct != null) {
                product_struct.add(blogProduct);
            }
        }
        if (isRetweetedBlog() && product_struct.size() > 0) {
            retweeted_status.setProducts(product_struct);
        }
    }

    /**
     * Same flow as parseProducts: appends, skips failing entries, and shares the resulting list
     * with the reposted post.
     */
    private void parseCommonPages(JSONArray array) {
        if (array == null)
            return;
        if (common_struct == null)
            common_struct = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject info = array.optJSONObject(i);
            if (info == null)
                continue;
            MBlogExtendPage blogProduct = parseCommonPage(info);
            if (blogProduct != null) {
                common_struct.add(blogProduct);
            }
        }
        if (isRetweetedBlog() && common_struct.size() > 0) {
            retweeted_status.setCommon_struct(common_struct);
        }
    }

    /**
     * Appends to any existing url_struct; non-object slots are skipped.
     */
    private void parseUrls(JSONArray array) throws WeiboParseException {
        if (array == null)
            return;
        if (url_struct == null)
            url_struct = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject url = array.optJSONObject(i);
            if (url == null)
                continue;
            MblogCard urlCard = parseUrl(url);
            if (urlCard != null) {
                url_struct.add(urlCard);
            }
        }
    }

    private void parseTopics(JSONArray array) {
        if (array == null)
            return;
        if (topic_struct == null)
            topic_struct = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject topic = array.optJSONObject(i);
            if (topic == null)
                continue;
            MblogTopic blogTopic = parseTopic(topic);
            if (blogTopic != null) {
                topic_struct.add(blogTopic);
            }
        }
    }

    /**
     * A null object leaves the previous page_info in place.
     */
    private void parseCardInfo(JSONObject cardObj) throws WeiboParseException {
        if (cardObj != null) {
            page_info = new MblogCardInfo(cardObj);
        }
    }

    public ForwardSummary forward_summary;
    public CommentSummary comment_summary;
    public LikeSummary like_summary;
    public int[] summary_order;

    public int mblog_show_union_info;

    /**
     * mblog_show_union_info selects the bottom area: 1 shows summaries, 2 the scrolling comment
     * zone, and any other value neither.
     */
    public boolean isShowSummary() {
        return mblog_show_union_info == 1;
    }

    public boolean isShowScrollCommentZone() {
        return mblog_show_union_info == 2;
    }

    public int getSummaryType() {
        return mblog_show_union_info;
    }

    public void setSummaryType(int mblog_show_union_info) {
        this.mblog_show_union_info = mblog_show_union_info;
    }

    public int[] getSummaryOrder() {
        return summary_order;
    }

    public void setSummaryOrder(int[] summaryOrder) {
        this.summary_order = summaryOrder;
    }

    public CommentSummary getCommentSummary() {
        return comment_summary;
    }

    public void setCommentSummary(CommentSummary commentSummary) {
        this.comment_summary = commentSummary;
    }

    public ForwardSummary getForwardSummary() {
        return forward_summary;
    }

    public void setForwardSummary(ForwardSummary forwardSummary) {
        this.forward_summary = forwardSummary;
    }

    public LikeSummary getLikeSummary() {
        return like_summary;
    }

    public void setLikeSummary(LikeSummary likeSummary) {
        this.like_summary = likeSummary;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public List<JsonButton> buttons;

    public ContinueTag getContinueTag() {
        return continueTag;
    }

    public void setContinueTag(ContinueTag continueTag) {
        this.continueTag = continueTag;
    }

    /**
     * 获取Preload type
     *
     * @return
     */
    public int getPreloadType() {
        return preloadType;
    }

    /**
     * 设置Preload type
     *
     * @param preloadType
     */
    public void setPreloadType(int preloadType) {
        this.preloadType = preloadType;
    }

    /**
     * 该微博是否为长微博贴
     *
     * @return
     */
    public boolean isLongStatus() {
        return getContinueTag() != null;
    }


    public LongText getLongText() {
        return longText;
    }

    public void setLongText(LongText longtext) {
        this.longText = longtext;
    }

    /**
     * 该微博是否为文章微博
     *
     * @return
     */
    public boolean isArticleStatus() {
        // Depends only on preloadArticleIDs; a null or empty list gives false.
        return !getPreloadArticleIDs().isEmpty();
    }

    public List<String> getPreloadArticleIDs() {
        return (preloadArticleIDs == null) ? (new ArrayList<String>()) : preloadArticleIDs;
    }

    public void setPreloadArticleIDs(List<String> articleIDs) {
        this.preloadArticleIDs = articleIDs;
    }

    public int getTitleActionType() {
        // Returns -1 when no title is set; initFromJsonObject always builds a title, even when the
        // key is absent.
        return (title == null) ? -1 : title.getActionType();
    }

    public MBlogExtraButtonInfo getExtraButtonInfo() {
        return extraButtonInfo;
    }

    public void setExtraButtonInfo(MBlogExtraButtonInfo extra_button_info) {
        this.extraButtonInfo = extra_button_info;
    }


    public int getPositive_recom_flag() {
        return positive_recom_flag;
    }

    public void setPositive_recom_flag(int positive_recom_flag) {
        this.positive_recom_flag = positive_recom_flag;
    }

    public List<MBlogExtendPage> getCommon_struct() {
        // Builds the extension pages from products when none exist yet and stores them. Example:
        // empty common_struct and two products produce two pages via productToExtendPage; once the
        // list is non-empty, later product changes are not reflected. Never returns null.
        if ((common_struct == null || common_struct.isEmpty()) && product_struct != null && !product_struct.isEmpty()) {
            common_struct = new ArrayList<>();
            for (WbProduct product : product_struct) {
                common_struct.add(MBlogExtendPage.productToExtendPage(product));
            }
        }
        if (common_struct == null) {
            common_struct = new ArrayList<>();
        }
        return common_struct;
    }

    public void setCommon_struct(List<MBlogExtendPage> common_struct) {
        this.common_struct = common_struct;
    }

    public StatusComplaint getStatusComplaint() {
        return complaint;
    }

    public void setStatusComplaint(StatusComplaint complaint) {
        this.complaint = complaint;
    }

    public int getTopRightButtonType() {
        return topRightButtonType;
    }

    public void setTopRightButtonType(int topRightButtonType) {
        this.topRightButtonType = topRightButtonType;
    }


    public int getIsShowBulletin() {
        return isShowBulletin;
    }

    public void setIsShowBulletin(int isShowBulletin) {
        this.isShowBulletin = isShowBulletin;
    }

    /**
     * Returns null for a null or empty map and leaves out keys whose list is null or empty.
     * Example: {"articles": ["a1"], "longtexts": []} becomes {"articles":["a1"]}; a key whose put
     * fails is dropped silently.
     */
    private static String preloadDataToJson(Map<String, List<String>> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : data.keySet()) {
            List<String> value = data.get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }
            JSONArray jsonArray = new JSONArray();
            for (String v : value) {
                jsonArray.put(v);
            }
            try {
                jsonObject.put(key, jsonArray);
            } catch (JSONException e) {

            }
        }
        return jsonObject.toString();
    }

    public String getJsonPreloadData() {
        return preloadDataToJson(preloadData);
    }

    /**
     * Empty text is ignored, and text that is not valid JSON leaves preloadData unchanged; valid
     * text goes through parsePreloadData, so this reverses getJsonPreloadData.
     */
    public void setJsonPreloadData(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                preloadData = parsePreloadData(jsonObject);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * 获取预加载文本(长微博、文章)的信息
     *
     * @return
     */
    public Map<String, List<String>> getTextPreloadData() {
        return preloadData;
    }

    /**
     * 把旧字段设置的预加载信息转换为新字段类型
     */
    private void checkAndConvertOldPreloadData() {
        if ((preloadType & PRELOAD_MASK_LONG_TEXT) != 0) {
            List<String> longTexts = new ArrayList<>(1);
            longTexts.add(getId());
            putPreloadData(PRELOAD_TYPE_LONG_TEXT, longTexts);
        }

        if ((preloadType & PRELOAD_MASK_ARTICLE) != 0 && preloadArticleIDs != null &&
                !preloadArticleIDs.isEmpty()) {
            putPreloadData(PRELOAD_TYPE_ARTICLE, preloadArticleIDs);
        }
    }

    private void putPreloadData(String type, List<String> value) {
        if (preloadData == null) {
            preloadData = new HashMap<>();
        }
        preloadData.put(type, value);
    }

    // 该微博是否为公开微博
    public boolean isPublic() {
        // Public only when visible exists and its type is 0; a post without visible counts as not
        // public.
        return visible != null && visible.getType() == 0;
    }

    public int getNeedApprovalComment() {
        return needApprovalComment;
    }

    public boolean isNeedApprovalComment() {
        // Only exactly 1 means comments need approval.
        return (needApprovalComment == 1);
    }

    public void setNeedApprovalComment(int needApprovalComment) {
        this.needApprovalComment = needApprovalComment;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Status other = (Status) obj;
        // When both posts have server ids only those ids are compared and local ids are ignored.
        // Otherwise both need a non-empty local id and the two must match, so two posts with
        // neither id are equal only when they are the same instance. getLocalMblogId may copy the
        // id from annotations as a side effect.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(other.id)) {
            // 此时判断两个微博的id是否相等
            if (!id.equals(other.id))
                return false;
        } else {
            // 判断二者的localid是否为空, 如果都有值，则判断是否相等, 否则返回false
            if (TextUtils.isEmpty(getLocalMblogId()) || TextUtils.isEmpty(other.getLocalMblogId()) ||
                    !getLocalMblogId().equals(other.getLocalMblogId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every status has the same hash: equals matches by id or else by local id (a draft and its
     * sent copy), and a sent status gains its id later, so no field can feed a hash that agrees
     * with equals.
     */
    @Override
    public int hashCode() {
        return 31;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject obj) throws WeiboParseException {
        // A null object leaves every field untouched and returns null instead of this.
        if (obj == null) {
            return null;
        }
        // Some responses wrap the post in a "statuses" object; parsing then continues on the inner
        // object.
        JSONObject status = obj.optJSONObject("statuses");
        if (status != null) {
            obj = status;
        }
        // optString yields "" for a missing key, which takes the current-time fallback.
        created_at = obj.optString("created_at");
        if (!TextUtils.isEmpty(created_at)) {
            try {
                createDate = new Date(created_at);
            } catch (IllegalArgumentException ie) {
                Logger.logException(ie);
                createDate = new Date();
            }
        } else {
            createDate = new Date();
        }
        try {
            // A second, strict parse; on any failure, including an empty created_at,
            // formatedCreateDate is null rather than a fallback time.
            formatedCreateDate = dateFormat.parse(created_at);
        } catch (Exception e) {
            Logger.logException(e);
            formatedCreateDate = null;
        }
        id = obj.optString("id");
        idstr = obj.optString("idstr");
        text = obj.optString("text");
        source = obj.optString("source");
        mHideFromPrefix = obj.optInt("hide_from_prefix");
        mHideFlag = obj.optInt("hide_flag");
        mAttitudeDynamicAdid = obj.optString("attitude_dynamic_adid");
        text_source = obj.optString("text_source");
        source_scheme = obj.optString("source_scheme");
        // process trend hide flag
        Status.this.isHideRepost = obj.optInt("is_hide_repost");
        this.isHideComment = obj.optInt("is_hide_comment");
        this.trendStatusSourceType = obj.optInt("trend_status_source_type");
        Status.this.isHideLike = obj.optInt("is_hide_like");
        favorited = obj.optBoolean("favorited");
        truncated = obj.optBoolean("truncated");
        in_reply_to_status_id = obj.optString("in_reply_to_status_id");
        in_reply_to_user_id = obj.optString("in_reply_to_user_id");
        in_reply_to_screen_name = obj.optString("in_reply_to_screen_name");
        isPaid = obj.optBoolean("is_paid");
        if (obj.has("mblog_vip_type")) {
            mblogVipType = obj.optInt("mblog_vip_type");
        }
        deleted = obj.optString("deleted");
        thumbnail_pic = obj.optString("thumbnail_pic");
        // pic_infos is replaced on every parse. Pictures are listed in pic_ids order, and ids
        // without an entry in pic_infos are skipped; for example pic_ids ["a","b"] with only "b"
        // described gives one picture. If either key is missing, no list is set on the new holder.
        pic_infos = new PicInfos();
        List<PicInfo> picInfos = new ArrayList<>();
        JSONArray jarrPicIds = obj.optJSONArray("pic_ids");
        JSONObject jobjPicInfos = obj.optJSONObject("pic_infos");
        if (jarrPicIds != null && jobjPicInfos != null) {
            int picIdsLen = jarrPicIds.length();
            for (int i = 0; i < picIdsLen; i++) {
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
        mark = obj.optString("mark");
        JSONObject geoObj = obj.optJSONObject("geo");
        if (geoObj != null) {
            Status.this.geo = new Geo(geoObj.toString());
        }
        JSONObject userObj = obj.optJSONObject("user");
        if (userObj != null) {
            String userInfoStr = userObj.toString();
            if (!TextUtils.isEmpty(userInfoStr)) {
                Status.this.user = new JsonUserInfo(userInfoStr);
            }
        }
        JSONObject retweeted_statusObj = obj.optJSONObject("retweeted_status");
        if (retweeted_statusObj != null) {
            String reStatusStr = retweeted_statusObj.toString();
            if (!TextUtils.isEmpty(reStatusStr)) {
                // The reposted post is parsed recursively into a new Status, so a reposted post
                // that is itself a repost is parsed the same way.
                Status.this.retweeted_status = new Status();
                Status.this.retweeted_status.initFromJsonString(reStatusStr);
            }
        }
        JSONObject parent_statusObj = obj.optJSONObject("parent_status");
        if (parent_statusObj != null) {
            String parStatusStr = parent_statusObj.toString();
            if (!TextUtils.isEmpty(parStatusStr)) {
                Status.this.parent_status = new Status(parStatusStr);
            }
        }
        Status.this.reposts_count = obj.optInt("reposts_count");
        this.comments_count = obj.optInt("comments_count");
        this.attitudes_count = obj.optInt("attitudes_count");
        this.shared_count = obj.optInt("shared_count");
        this.attitudes_status = obj.optInt("attitudes_status");
        this.like_attitude_type = obj.optInt("like_attitude_type");
        this.mlevel = obj.optInt("mlevel");
        this.source_type = obj.optInt("source_type");
        this.distance = obj.optInt("distance");
        this.is_disable_highlight = obj.optInt("is_disable_highlight", 0);
        this.is_controlled_by_server = obj.optInt("is_controlled_by_server", 0);
        this.expire_after = obj.optLong("expire_after");
        this.timestamp_text = obj.optString("timestamp_text");
        this.scheme = obj.optString("scheme");
        this.mblogtype = obj.optInt("mblogtype");
        this.mblogtypename = obj.optString("mblogtypename");
        this.shared_url = obj.optString("shared_url");
        this.readtimetype = obj.optString("readtimetype");
        JSONObject visibleObj = obj.optJSONObject("visible");
        if (visibleObj != null) {
            this.visible = new Visible(visibleObj);
        }
        // Fills the complaint from "complaint"; a later "complaintinfo" object, handled by
        // parseComplInfo, overwrites both fields when present.
        JSONObject complaintObj = obj.optJSONObject("complaint");
        if (complaintObj != null) {
            if (this.complaint == null)
                this.complaint = new StatusComplaint();
            this.complaint.setShowcontent(complaintObj.optString("showcontent"));
            this.complaint.setUrl(complaintObj.optString("url"));
        }
        this.mblog_show_union_info = obj.optInt("mblog_show_union_info");
        // parser summry_order
        JSONArray summaryOrderObj = obj.optJSONArray("summary_order");
        if (summaryOrderObj != null) {
            // At most three entries are kept: [2, 1, 3, 4] becomes [2, 1, 3]; a non-integer entry
            // becomes 0.
            int len = summaryOrderObj.length() > 3 ? 3 : summaryOrderObj.length();
            this.summary_order = new int[len];
            for (int i = 0; i < len; i++) {
                int order = summaryOrderObj.optInt(i);
                this.summary_order[i] = order;
            }
        }

        JSONObject commentSummaryObj = obj.optJSONObject("comment_summary");
        if (commentSummaryObj != null) {
            setCommentSummary(new CommentSummary(commentSummaryObj));
        }

        JSONObject forwardSummaryObj = obj.optJSONObject("forward_summary");
        if (forwardSummaryObj != null) {
            setForwardSummary(new ForwardSummary(forwardSummaryObj));
        }

        JSONObject likeSummaryObj = obj.optJSONObject("like_summary");
        if (likeSummaryObj != null) {
            setLikeSummary(new LikeSummary(likeSummaryObj));
        }

        JSONObject complObj = obj.optJSONObject("complaintinfo");
        // These helpers run after retweeted_status has been parsed, which parseProducts and
        // parseCommonPages rely on to share their lists with the reposted post.
        parseComplInfo(complObj);
        JSONArray urlArr = obj.optJSONArray("url_struct");
        parseUrls(urlArr);
        JSONArray topicArr = obj.optJSONArray("topic_struct");
        parseTopics(topicArr);
        JSONObject cardObj = obj.optJSONObject("page_info");
        parseCardInfo(cardObj);
        JSONObject extButton = obj.optJSONObject("st_extra_button");
        if (extButton != null) {
            mExtButton = new StatusExtraButton(extButton);
        }
        JSONArray productArr = obj.optJSONArray("product_struct");
        parseProducts(productArr);
        JSONArray page_struct = obj.optJSONArray("common_struct");
        parseCommonPages(page_struct);
        JSONArray annArray = obj.optJSONArray("annotations");
        // Only the first annotation is read: its "client_mblogid" becomes localMblogId, and a
        // "place" goes through setPlace, which creates the annotations list. Without a place,
        // annotations stays as it was.
        if (annArray != null && annArray.length() > 0) {
            JSONObject clientIdObj = annArray.optJSONObject(0);
            if (clientIdObj != null) {
                localMblogId = clientIdObj.optString("client_mblogid");
                JSONObject placeObj = clientIdObj.optJSONObject("place");
                if (placeObj != null) {
                    setPlace(new Place(placeObj));
                }
            }
        }

        // Only the first element of "buttons" is kept, replacing any earlier button.
        JSONArray buttonArray = obj.optJSONArray("buttons");
        if (buttonArray != null && buttonArray.length() > 0) {
            JSONObject buttonObj = buttonArray.optJSONObject(0);
            if (buttonObj != null) {
                if (buttons == null) {
                    buttons = new ArrayList<>();
                }
                buttons.clear();
                buttons.add(new JsonButton(buttonObj));
            }
        }

        JSONArray mblogButtonArray = obj.optJSONArray("mblog_buttons");
        final int arrayLength;
        // Appends to any existing list, so parsing into the same instance twice lists each button
        // twice; non-object slots are skipped.
        if (mblogButtonArray != null && (arrayLength = mblogButtonArray.length()) > 0) {
            if (mblog_buttons == null) {
                mblog_buttons = new ArrayList<>();
            }
            for (int i = 0; i < arrayLength; i++) {
                JSONObject buttonObj = mblogButtonArray.optJSONObject(i);
                if (buttonObj != null) {
                    mblog_buttons.add(new JsonButton(buttonObj));
                }
            }
        }

        JSONArray menuArray = obj.optJSONArray("mblog_menus");
        if (menuArray != null && menuArray.length() > 0) {
            if (mblog_menus == null) {
                mblog_menus = new ArrayList<>();
            }
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject menuObj = menuArray.optJSONObject(i);
                if (menuObj != null) {
                    mblog_menus.add(new JsonButton(menuObj));
                }
            }
        }

        this.recom_state = obj.optInt("recom_state");
        JSONArray commentsArr = obj.optJSONArray("mblog_comments");
        parseComments(commentsArr);
        JSONObject titleObj = obj.optJSONObject("title");
        // Always assigned, even when "title" is absent and titleObj is null.
        this.title = new MBlogTitle(titleObj);
        obj.optJSONObject("edit_config");
        this.fullText = obj.optString("full_text");
        JSONArray tagArray = obj.optJSONArray("tag_struct");
        // Every slot produces a tag and is appended to any existing list; unlike the button loops,
        // non-object slots are not skipped here.
        if (tagArray != null && tagArray.length() > 0) {
            if (tag_struct == null) {
                tag_struct = new ArrayList<>();
            }
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject tagObj = tagArray.optJSONObject(i);
                MBlogTag tag = new MBlogTag(tagObj);
                tag_struct.add(tag);
            }
        }

        JSONArray keywordArray = obj.optJSONArray("keyword_struct");
        if (keywordArray != null && keywordArray.length() > 0) {
            if (keyword_struct == null) {
                keyword_struct = new ArrayList<>();
            }
            for (int i = 0; i < keywordArray.length(); i++) {
                JSONObject keywordObj = keywordArray.optJSONObject(i);
                MBlogKeyword bmk = new MBlogKeyword(keywordObj);
                keyword_struct.add(bmk);
            }
        }

        pic_bg_new = obj.optString("pic_bg_new");
        pic_bg_type = obj.optInt("pic_bg_type");
        pic_bg_text = obj.optString("pic_bg_text");
        pic_bg_scheme = obj.optString("pic_bg_scheme");

        obj.optJSONArray("multimedia");

        rid = obj.optString("rid");
        reads_count = obj.optLong("reads_count");
        source_allowclick = obj.optInt("source_allowclick");
        JSONObject ctObj = obj.optJSONObject("continue_tag");
        if(ctObj != null){
            this.continueTag = new ContinueTag(ctObj);
        }

        this.preloadType = obj.optInt("preload_type");
        this.topic_id = obj.optString("topic_id");

        JSONObject longtextObj = obj.optJSONObject("longText");
        if (longtextObj != null) {
            this.longText = GsonUtils.fromJson(longtextObj.toString(), LongText.class);
        }


        // Rebuilt from scratch on each parse when the key is present; empty ids are dropped.
        JSONArray articleArr = obj.optJSONArray("preload_article_ids");
        if (articleArr != null) {
            preloadArticleIDs = new ArrayList<>();
            for (int i = 0; i < articleArr.length(); i++) {
                String articleId = articleArr.optString(i);
                if (!TextUtils.isEmpty(articleId)) {
                    preloadArticleIDs.add(articleId);
                }
            }
        }

        // isNull is true for a missing key or a JSON null, and either keeps the current
        // preloadData. A value that is not an object gives null from optJSONObject, and
        // parsePreloadData then clears the map.
        if (!obj.isNull(KEY_PRELOAD_DATA)) {
            JSONObject jsonPreloadData = obj.optJSONObject(KEY_PRELOAD_DATA);
            preloadData = parsePreloadData(jsonPreloadData);
        }

        JSONObject jNotaion = obj.optJSONObject("notation");
        // Filled only while articleNotation is null, so a second parse keeps the first map; an
        // entry whose getString fails is skipped.
        if (jNotaion != null && articleNotation == null) {
            articleNotation = new HashMap<>();
            Iterator<String> it = jNotaion.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                try {
                    articleNotation.put(key, jNotaion.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Always assigned, even when "extra_button_info" is absent.
        this.extraButtonInfo = new MBlogExtraButtonInfo(obj.optJSONObject("extra_button_info"));
        this.positive_recom_flag = obj.optInt("positive_recom_flag");
        this.topRightButtonType = obj.optInt("topRightButtonType");
        this.isShowBulletin = obj.optInt("is_show_bulletin", 0);
        needApprovalComment = obj.optInt("need_approval_comment", 0);
        updateTime = obj.optString("update_time");

        this.hotExt = obj.optString("hot_ext");
        this.analysis_extra = obj.optString("analysis_extra");
        obj.optJSONObject("ext_feature");
        this.pid = obj.optString("pid", "");
        JSONObject promptObj = obj.optJSONObject("function_disable_prompt");
        if (promptObj != null) {
            functionDisablePrompt = new DisablePrompt(promptObj);
        }

        JSONObject cmtManagerInfoObject = obj.optJSONObject("comment_manage_info");
        if (cmtManagerInfoObject != null) {
            commentManageInfo = new CommentManageInfo();
            commentManageInfo.setCommentPermissionType(cmtManagerInfoObject.optInt("comment_permission_type"));
            // The button stays null when the key is missing, so a missing value can be told apart
            // from 0.
            if (cmtManagerInfoObject.has("comment_manage_button")) {
                commentManageInfo.setCommentManageButton(cmtManagerInfoObject.optInt("comment_manage_button"));
            } else {
                commentManageInfo.setCommentManageButton(null);
            }
        }

        JSONArray commentArray = obj.optJSONArray("root_comments");
        if (commentArray != null) {
            if (rootComments == null) {
                rootComments = new ArrayList<>();
            }
            // Root comments are cleared and replaced, unlike most other lists here, which append.
            rootComments.clear();
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject commentObj = commentArray.optJSONObject(i);
                if (commentObj != null) {
                    rootComments.add(new JsonComment(commentObj));
                }
            }
        }

        JSONObject commentMoreInfoObject = obj.optJSONObject("more_info");
        if (commentMoreInfoObject != null) {
            commentMoreInfo = new JsonMoreCommentInfo(commentMoreInfoObject);
        }

        pendingApprovalCount = obj.optInt("pending_approval_count");
        obj_ext = obj.optString("obj_ext");
        mMostAttitude = obj.optInt("most_attitude_type");
        mContentAuthMark = obj.optInt("content_auth", 0);
        positive_recom_type = obj.optString("positive_recom_type");
        sectionId = obj.optString("section_id");
        profile_privated = obj.optInt("profile_privated", 0);
        is_comment = obj.optInt("is_comment", 0);

        retweet_scheme = obj.optString("retweet_scheme");
        reply_original_text = obj.optString("reply_original_text");

        return this;
    }

    /**
     * Returns null for a null or empty object. Values that are not arrays are skipped, and empty
     * ids are dropped, but a key is kept even if its list ends up empty. Example: {"longtexts":
     * ["1", ""], "x": 5} gives {"longtexts": ["1"]}.
     */
    private Map<String, List<String>> parsePreloadData(JSONObject preloadJsonObj) {
        if (preloadJsonObj == null || preloadJsonObj.length() <= 0) {
            return null;
        }
        Map<String, List<String>> infos = new HashMap<>();
        Iterator<String> keyIterator = preloadJsonObj.keys();
        String key;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            JSONArray jsonArray = preloadJsonObj.optJSONArray(key);
            if (jsonArray == null) {
                continue;
            }
            int arrLength = jsonArray.length();
            List<String> ids = new ArrayList<>(arrLength);
            for (int i = 0; i < arrLength; i++) {
                String id = jsonArray.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
            infos.put(key, ids);
        }
        return infos;
    }

    /**
     * Appends to any existing list; a StatusComment that fails to parse throws out of
     * initFromJsonObject.
     */
    private void parseComments(JSONArray array) throws WeiboParseException {
        if (array == null) {
            return;
        }

        if (mblog_comments == null) {
            mblog_comments = new ArrayList<>();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject commentObj = array.optJSONObject(i);
            if (commentObj != null) {
                StatusComment comment = new StatusComment(commentObj);
                if (mblog_comments != null) {
                    mblog_comments.add(comment);
                }
            }
        }
    }

    /**
     * Reads "complaintdesc" and "complainturl" into the same StatusComplaint that "complaint"
     * fills, so whichever is parsed last wins.
     */
    private void parseComplInfo(JSONObject obj) {
        if (obj != null) {
            if (this.complaint == null)
                this.complaint = new StatusComplaint();
            this.complaint.setShowcontent(obj.optString("complaintdesc"));
            this.complaint.setUrl(obj.optString("complainturl"));
        }
    }

    //本地生成的Id,用户未发送前便需要一个Id来区别 , 需从annotations取

    public void setLocalMblogId(String mblogId) {
        this.localMblogId = mblogId;
    }

    public String getLocalMblogId() {
        // If no local id is stored, it is copied from the first annotation's client id and kept;
        // it returns "" rather than null when neither has one.
        if (TextUtils.isEmpty(localMblogId)) {
            if (annotations != null && annotations.size() != 0 && annotations.get(0) != null) {
                this.localMblogId = annotations.get(0).getClient_mblogid();
            }
        }
        return TextUtils.isEmpty(localMblogId) ? "" : localMblogId;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Sorts by descending index: for lhs index 3 and rhs index 5 the result is 2, so rhs sorts
     * first.
     */
    public static Comparator<Status> indexComparator = new Comparator<Status>() {
        @Override
        public int compare(Status lhs, Status rhs) {
            return rhs.getIndex() - lhs.getIndex();
        }
    };

    public String in_reply_to_status_id;

    public String getIn_reply_to_status_id() {
        return (in_reply_to_status_id == null) ? "" : in_reply_to_status_id;
    }

    public void setIn_reply_to_status_id(String in_reply_to_status_id) {
        this.in_reply_to_status_id = in_reply_to_status_id;
    }

    public String in_reply_to_user_id;

    public String getIn_reply_to_user_id() {
        return (in_reply_to_user_id == null) ? "" : in_reply_to_user_id;
    }

    public void setIn_reply_to_user_id(String in_reply_to_user_id) {
        this.in_reply_to_user_id = in_reply_to_user_id;
    }

    public String in_reply_to_screen_name;

    public String getIn_reply_to_screen_name() {
        return (in_reply_to_screen_name == null) ? "" : in_reply_to_screen_name;
    }

    public void setIn_reply_to_screen_name(String in_reply_to_screen_name) {
        this.in_reply_to_screen_name = in_reply_to_screen_name;
    }

    public List<StatusAnnotations> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<StatusAnnotations> annotations) {
        this.annotations = annotations;
    }

    /**
     * 微博更新时间
     */
    @SerializedName("update_time")
    public String updateTime;

    /**
     * 微博列表刷新时间
     * @return
     */
    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    @SerializedName("section_id")
    public String sectionId;

    public int getTrendStatusSourceType() {
        return trendStatusSourceType;
    }

    public boolean isShowTitleSourceHideBottom(){
        // Tests bit 0x02 of mHideFlag, not trendStatusSourceType.
        return isThisFlag1InHideFlag(COMMENT_TREND_SOURCE_TYPE);
    }

    public String getHotExt() {
        return hotExt;
    }

    public void setHotExt(String hotExt) {
        this.hotExt = hotExt;
    }

    public String getHotExtForAppend() {
        // Example: hotExt "abc" gives "hot_ext:abc"; a null or empty value gives "".
        if (!TextUtils.isEmpty(this.hotExt)){
            return "hot_ext:"+hotExt;
        }
        return "";
    }

    public String analysis_extra;

    public String getAnalysisExtra() {
        return analysis_extra;
    }

    public void setAnalysisExtra(String analysisExtra) {
        analysis_extra = analysisExtra;
    }

    @Expose(serialize = false)
    private transient ContentLayouts cacheHolder;

    public SpannableStringBuilder getMblogContent() {
        return getCacheHolder().getSpannableText();
    }

    public void setMblogContent(SpannableStringBuilder data) {
        getCacheHolder().setSpannableText(data);
    }

    public SpannableStringBuilder getMblogSubContent() {
        return getCacheHolder().getSpannableTextAlt();
    }

    public void setMblogSubContent(SpannableStringBuilder data) {
        getCacheHolder().setSpannableTextAlt(data);
    }

    public ContentLayouts getCacheHolder() {
        // Created on first use and seeded with getUrlList. If url_struct is null at that moment,
        // the holder gets a detached empty list, and a later setUrlList does not reach it.
        if (cacheHolder == null) {
            cacheHolder = new ContentLayouts();
            cacheHolder.setMblogCards(getUrlList());
        }
        return cacheHolder;
    }

    @SerializedName("retweet_scheme")
    public String retweet_scheme;
    @SerializedName("reply_original_text")
    public String reply_original_text;

    public List<ScreenNameSurfix> getScreenNameSurfix() {
        return screenNameSurfix;
    }

    public void setScreenNameSurfix(List<ScreenNameSurfix> screenNameSurfix) {
        this.screenNameSurfix = screenNameSurfix;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public CommentManageInfo getCommentManageInfo() {
        return commentManageInfo;
    }

    public void setCommentManageInfo(CommentManageInfo commentManageInfo) {
        this.commentManageInfo = commentManageInfo;
    }

    public List<JsonComment> getRootComments() {
        if (rootComments == null) {
            rootComments = new ArrayList<>();
        }
        return rootComments;
    }

    public void setRootComments(List<JsonComment> rootComments) {
        this.rootComments = rootComments;
    }

    public JsonMoreCommentInfo getCommentMoreInfo() {
        return commentMoreInfo;
    }

    public void setCommentMoreInfo(JsonMoreCommentInfo commentMoreInfo) {
        this.commentMoreInfo = commentMoreInfo;
    }

    // 转发微博返回被转发的原微博，否则返回自身
    public Status getRootMBlog() {
        // Goes only one level down: for a repost of a repost this returns the immediate
        // retweeted_status.
        return isRetweetedBlog() ? getRetweeted_status() : this;
    }

    public String getRootUserId() {
        Status status = getRootMBlog();
        // For a repost this is the original author's id; otherwise it is the author of this post.
        return status != null ? status.getUserId() : null;
    }

    /**
     * Each trend-bottom check needs its bit set in mHideFlag; see the COMMENT_TREND constants.
     */
    public boolean isHideCommentTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE);
    }

    public boolean isHideRepostInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_REPOST);
    }

    public boolean isHideCommentInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_COMMENT);
    }

    public boolean isHideLikeInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_LIKE);
    }

    public boolean isHideDateInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_DATE);
    }

    public boolean isHideComment() {
        return isHideComment == 1;
    }

    public boolean isHideRepost() {
        return isHideRepost == 1;
    }

    public boolean isHideLike() {
        return isHideLike == 1;
    }

    private int isHideRepost;
    private int isHideComment;
    private int isHideLike;

    public List<JsonButton> getMblogButtons() {
        return mblog_buttons;
    }

    public void setMblogButtons(List<JsonButton> mblog_buttons) {
        this.mblog_buttons = mblog_buttons;
    }

    public List<JsonButton> getMblogMenus() {
        return mblog_menus;
    }

    public void setMblogMenus(List<JsonButton> mblog_menus) {
        this.mblog_menus = mblog_menus;
    }

    /**
     * Adds to any existing menus and creates the list on first use.
     */
    public void addMblogMenus(List<JsonButton> menus) {
        if (mblog_menus == null)
            mblog_menus = new ArrayList<>();
        mblog_menus.addAll(menus);
    }

    public List<StatusComment> getCommentList() {
        return mblog_comments;
    }

    public void setCommentList(List<StatusComment> commentList) {
        this.mblog_comments = commentList;
    }

    public MBlogTitle getMblogTitle() {
        return title;
    }

    public void setMblogTitle(MBlogTitle mblog_title) {
        title = mblog_title;
    }

    /**
     * 是否是VIP普通微博
     *
     * @return
     */
    public boolean isNormalMBlog() {
        // True only when the type is known and equals 0.
        return mblogVipType != null && mblogVipType == 0;
    }

    /**
     * 是否已知VIP微博类型
     *
     * @return
     */
    public boolean isKnownVipPayBlog() {
        return mblogVipType != null;
    }

    /**
     * 是否不需要付费: Vip普通微博 / 不是图片微博 / 已经付过费
     *
     * @return 是否已付费
     */
    public boolean isNoNeedPayForPhoto() {
        // Worked cases: a type of 0 passes as a normal post; 1 gives (1 | 1) == 1, so it needs
        // isPaid; 2 gives 3, which is not 1, so it passes. A null type depends on isPaid alone.
        return isNormalMBlog() || (mblogVipType != null && (mblogVipType | 0x01) != 0x01) || isPaid;
    }

    /* 是否已经付过费了 */
    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public StatusExtraButton getExtraButton() {
        return mExtButton;
    }

    public void setExtraButton(StatusExtraButton button) {
        mExtButton = button;
    }

    public Integer getMblogVipType() {
        return mblogVipType;
    }

    public void setMblogVipType(Integer mblogVipType) {
        this.mblogVipType = mblogVipType;
    }

    private boolean isCurUserFiltered;

    public boolean isCurUserFiltered() {
        return isCurUserFiltered;
    }

    public void setCurUserFiltered(boolean filtered) {
        isCurUserFiltered = filtered;
    }

    public int getMostAttitude() {
        // Values outside 1..5 read as 0, but unlike getLikeAttitudeType the stored value is left
        // unchanged.
        return mMostAttitude < 1 || mMostAttitude > 5 ? 0 : mMostAttitude;
    }

    public void setMostAttitude(int mostAttitude) {
        mMostAttitude = mostAttitude;
    }

    public void setMBlogTag(List<MBlogTag> tag_struct) {
        this.tag_struct = tag_struct;
    }

    public List<MBlogTag> getMBlogTag() {
        return tag_struct;
    }

    public List<MBlogKeyword> getKeyword_struct() {
        return keyword_struct;
    }

    public void setKeyword_struct(List<MBlogKeyword> keyword_struct) {
        this.keyword_struct = keyword_struct;
    }

    public String getPicBg() {
        return pic_bg_new;
    }

    public void setPicBg(String pic_bg) {
        pic_bg_new = pic_bg;
    }

    public String getPic_bg_text() {
        return pic_bg_text;
    }

    public void setPic_bg_text(String pic_bg_text) {
        this.pic_bg_text = pic_bg_text;
    }

    public String getPic_bg_scheme() {
        return pic_bg_scheme;
    }

    public void setPic_bg_scheme(String pic_bg_scheme) {
        this.pic_bg_scheme = pic_bg_scheme;
    }

    public void setHideFlag(int mHideFlag) {
        this.mHideFlag = mHideFlag;
    }

    public int getHideFlag() {
        return mHideFlag;
    }

    /**
     * 是否隐藏来源前缀，一定要结合mHideFlag使用
     * @return
     */
    public boolean isHideFromPrefix() {
        return mHideFromPrefix == 1;
    }

    public void setHideFromPrefix(int isHide) {
        this.mHideFromPrefix = isHide;
    }

    public int getHideFromPrefix() {
        return mHideFromPrefix;
    }

    public boolean isHideLikeAttitude() {
        return isThisFlag1InHideFlag(HIDE_LIKE_ATTITUDE_CLICK_SHOW);
    }

    private boolean isThisFlag1InHideFlag(int flag) {
        // Every bit in flag must be set: with mHideFlag 0x21, the flag 0x01 passes and 0x20
        // passes, but a combined 0x41 would fail because 0x40 is clear.
        return (mHideFlag & flag) == flag;
    }

    public boolean isFollowRecommendShowing() {
        return mIsFollowRecommendShowing;
    }

    public void setFollowRecommendShowing(boolean show) {
        this.mIsFollowRecommendShowing = show;
    }

    public int getFollowRecommendViewHeight() {
        return mFollowRecommendViewHeight;
    }

    public void setFollowRecommendViewHeight(int height) {
        this.mFollowRecommendViewHeight = height;
    }

    @SerializedName("most_attitude_type")
    public int mMostAttitude;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public long getReads_count() {
        return reads_count;
    }

    public void setReads_count(long reads_count) {
        this.reads_count = reads_count;
    }

    public int getSourceAllowClick() {
        return source_allowclick;
    }

    public void setSourceAllowClick(int source_allowclick) {
        this.source_allowclick = source_allowclick;
    }

    public String getObj_ext() {
        return obj_ext;
    }

    public void setObj_ext(String obj_ext) {
        this.obj_ext = obj_ext;
    }

    public int getPendingApprovalCount() {
        return pendingApprovalCount;
    }

    public void setPendingApprovalCount(int pendingApprovalCount) {
        this.pendingApprovalCount = pendingApprovalCount;
    }

    public String getFullText() {
        return fullText;
    }

    public String positive_recom_type;

    public String getPositiveRecomType() {
        return positive_recom_type == null ? "" : positive_recom_type;
    }

    public void setPositiveRecomType(String type) {
        positive_recom_type = type;
    }

    /**
     * 标识该条微博是否为广告
     * @return
     */
    public boolean isAd() {
        return mblogtype == MBLOG_TYPE_AD;
    }

    @SerializedName("topic_id")
    public String topic_id;

    public String getTopicId() {
        return topic_id == null ? "" : topic_id;
    }

    public void setTopicId(String topicId) {
        this.topic_id = topicId;
    }


    /**
     * 是否是隐私微博
     *
     * @return
     */
    public boolean isProfilePrivate() {
        return profile_privated == 1;
    }

    /**
     * 设置是否为隐私微博
     *
     * @param isPrivate
     */
    public void setProfilePrivate(boolean isPrivate) {
        // Stores 1 or 0, the only values that isProfilePrivate tells apart.
        if (isPrivate) {
            this.profile_privated = 1;
        } else {
            this.profile_privated = 0;
        }
    }

    public boolean isComment() {
        return is_comment == 1;
    }

    /**
     * Fixed values for a plain post: view model type -1, data type 0 and no category.
     */
    public int getViewModelType(){
        return -1;
    }

    public int getDataType(){
        return 0;
    }

    public String getCategory(){
        return null;
    }
}
