/*
 * Models one feed card as a JSON-backed, Serializable object. initFromJsonObject copies known keys
 * from a JSONObject into public fields. It parses nested cards through this class's own JSONObject
 * constructor, nested buttons, users and share structs through their model constructors, and media
 * and picture objects through Gson. The getters turn most null strings into "", create the cards
 * and picture-group lists on first use, and turn stored color strings into ints with a gray
 * fallback. Callers tell card kinds apart by comparing the integer type field with the CARD_TYPE
 * constants. The fields are public, so code can read or set them directly as well as through the
 * accessors.
 */
package com.sina.weibochaohua.pagecard;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.sdk.models.ActionLogForGson;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.utils.ViewUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Because the class is Serializable, every non-transient field it holds must also be serializable,
 * or Java serialization of a card fails at runtime.
 */
public class MblogCardInfo extends BaseJsonModel implements Serializable {

    /**
     * Pins the serialized form's version. Changing this value makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2646058418560648600L;

    /**
     * The CARD_TYPE values are compared with type, which is read with optInt("type"). A card whose
     * JSON has no type key gets 0 and so counts as CARD_TYPE_ORIGINAL.
     */
    public static final int CARD_TYPE_ORIGINAL = 0;

    public static final int CARD_TYPE_INFO_MUTILLINE = 1;

    public static final int CARD_TYPE_INFO_SINGLELINE = 2;

    /**
     * 运营位三行卡
     */
    public static final int CARD_TYPE_INFO_OPEN_SIMPLE = 3;

    /**
     * 普通开放的运营位三行卡
     */
    public static final int CARD_TYPE_INFO_OPEN_NORMAL = 4;

    /**
     * 优惠券运营卡
     */
    public static final int CARD_TYPE_INFO_OPEN_COUPON = 5;

    public static final int CARD_TYPE_INVITE_CLOSE_FRIEND = 6;
    public static final int CARD_TYPE_INVITE_ATTENTION = 7;
    public static final int CARD_TYPE_INVITE_GAME = 8;

    public static final int CARD_TYPE_MESSAGE_SINGLELINE = 9;

    /**
     * 商品卡
     */
    public static final int CARD_TYPE_PRODUCT = 10;

    /**
     * 视频卡, 音频卡
     */
    public static final int CARD_TYPE_VIDEO = 11;

    /**
     * 大图卡片
     */
    public static final int CARD_TYPE_BLOG = 12;

    /**
     * 大头图
     */
    public static final int CARD_TYPE_BIG_PIC = 13;

    /**
     * 运营位九宫格
     */
    public static final int CARD_TYPE_PIC_TEXT = 14;

    /**
     * 模版卡片
     */
    public static final int CARD_TYPE_TEMPLATE = 15;

    /**
     * 口令红包卡
     */
    public static final int CARD_TYPE_RED_ENVELOPE = 16;

    /**
     * 个股卡片
     */
    public static final int CARD_TYPE_STOCK = 17;

    /**
     * 热门动态运营卡
     */
    public static final int CARD_TYPE_TREND_ADS = 18;

    /**
     * 双内容（图文/竖图+文字）卡
     */
    public static final int CARD_TYPE_TWO_LINE_ARTICAL = 19;

    /**
     *  众筹卡
     */
    public static final int CARD_TYPE_CROWDFUNDING = 20;

    /**
     *  体育周报卡
     */
    public static final int CARD_TYPE_WEEKLY_REPORT = 21;

    /**
     *  体育排行榜卡
     */
    public static final int CARD_TYPE_SPORT_RANK_LIST = 22;

    /**
     *  通用卡
     */
    public static final int CARD_TYPE_COMMON_CARD = 23;

    /**
     *  大字报卡
     */
    public static final int CARD_TYPE_BIG_PRINT = 24;

    /**
     *  轮播图卡
     */
    public static final int CARD_TYPE_SILDE_SHOW = 25;

    /**
     *  多模态直播卡
     */
    public static final int CARD_TYPE_VIDEO_LIVE = 26;

    /**
     *  单图卡
     */
    public static final int CARD_TYPE_ITEM_PIC_CARD = 27;

    // 影视简介
    public static final int CARD_TYPE_FILM_DESC = 28;

    // 全景图
    public static final int CARD_TYPE_PANORAMA_IMAGE = 29;

    // 场景卡
    public static final int CARD_TYPE_SCROLL_MULTI = 30;

    //动态故事卡
    public static final int CARD_TYPE_STORY = 31;

    /**
     * Equals the number of distinct type values declared above, 0 through 31. If a new type is
     * added, raise this too, so any check or array sized by it still covers the new value.
     */
    public static final int CARD_TYPE_COUNT = 32;

    /**
     * Values the source_type field can carry, as its comment describes.
     */
    public static final String SOURCE_TYPE_AETICLE = "article";
    public static final String SOURCE_TYPE_WENDA = "wenda";
    public static final String SOURCE_TYPE_CROWDFUNDING = "crowdfunding";

    /**
     * Values the object_type field can carry.
     */
    public static final String OBJECT_TYPE_VIDEO = "video";
    public static final String OBJECT_TYPE_STORY = "story";
    public static final String OBJECT_TYPE_LIVE = "live";
    public static final String OBJECT_TYPE_AUDIO = "audio";

    /**
     * V1版本的直播卡片样式
     */
    @SerializedName("author")
    public static final String LIVE_CARD_STYLE_V1 = "1";

    /**
     * 文章双状态直播
     */
    public static final String DOUBLE_STATUS_LIVE = "double_status_live";

    /**
     * Default passed to ViewUtils.parseColorOrDefault by the six content color getters, so each of
     * them returns Color.GRAY when the stored string cannot be used.
     */
    private static final int DEFAULT_COLOR = Color.GRAY;

    /**
     * initFromJsonObject fills most string fields with optString, which gives "" for a missing
     * key. So after parsing they are usually non-null. A null mostly appears on objects built with
     * the no-arg constructor or after a setter stores null.
     */
    public String page_id;
    public String page_title;
    public String page_pic;
    /**
     * The Gson annotation maps this field to "content_pic". initFromJsonObject reads the same key
     * by hand.
     */
    @SerializedName("content_pic")
    public String contentPic;
    public String page_desc;
    public String tips;
    public String page_type_pic; //右下方角标icon,
    public String page_url;
    public String yzb_diversion; //APP内部转移路径，scheme
    public String redirect_app;
    /**
     * Holds one of the CARD_TYPE constants and selects how the card is treated.
     */
    public int type;
    public String type_icon; //分享icon
    public String content1; //标题
    public String content2; // 副标题，一般是时间
    public String content3; // 详情,
    public String content4; // 卡片水印，预留字段

    /**
     * Each element is a full MblogCardInfo, parsed recursively from the "cards" array. The field
     * stays null when the array is missing or empty, until getCards creates a list.
     */
    public List<MblogCardInfo> cards;                   // 分组卡片 可能为多种卡片

    public String source; // 来源
    public String content1_color;
    public String content2_color;
    public String content3_color;
    public String content1_color_skin;
    public String content2_color_skin;
    public String content3_color_skin;
    public int content1_size;
    public int content2_size;
    public int content3_size;
    public String page_bg_pic; // 背景图, 和page_pic选一个展示
    /**
     * No JSON key sets this. It starts true and changes only through setValide.
     */
    private boolean isValide = true;// 是否有效卡片，用于过滤失效的视频卡

    public int status; // 卡片状态: 0 已删除，1 缓存，2 上线 3 新增待测 4 更新待测
    public int act_status; // 活动卡状态：1 仅卡片有效，2 仅活动有效, 11 活动&卡片都有效, 其他 都无效

    public String topcolor;
    /**
     * Starts as "". initFromJsonObject overwrites it with optString, which is also "" when the key
     * is missing.
     */
    public String isSystemSync = "";
    public String page_template_id;
    public String page_template_title;
    public long page_template_create_at;
    public String page_template_desc;
    public String content_template;
    public String content_data;
    public String note;
    public String button_text;
    public int hide_padding;

    /**
     * Null when the JSON has no non-empty "buttons" array. getJsonButton exposes only the first
     * entry.
     */
    public List<JsonButton> buttons;

    public String invite_id; // 好友邀请的id
    public int invite_state; // 好友邀请的状态
    public String invite_type; // 好友邀请的type

    public int subtype; // mblogcard subtype
    public String oid; //  mblog id

    public JsonUserInfo user; // page中的用户信息

    public String object_category; // 卡片对应的对象类型
    public String object_type; // category对应的type
    public String object_id; // category对应的id
    public String authorid; // 直播对象作者 id, 仅对sdk直播适用; 视频信息流跳转详情也会用到
    public MediaDataObject media_info; // sdk直播的url对象; 视频信息流跳转详情也会用到
    public PicInfo pic_info;
    public List<PicInfoGroup> pic_info_list;

    /**
     * Filled from the "share_url_struct" key, not from a key named after the field.
     */
    public MblogCard url_struct;

    /**
     * Assigned only when the key is present and not JSON null. Otherwise it keeps its previous
     * value, which is null on a fresh object; getShareStatus then returns "".
     */
    public String share_status; // 1表示不能分享，其他表示可以分享

    /**
     * initFromJsonObject always replaces this wrapper. A missing "actionlog" key therefore leaves
     * a wrapper with "" content rather than null.
     */
    public ActionLogForGson actionlog;
    public String is_asyn; // 二级页面是否走异步
    public String content1_icon; // 标题头部icon

    /**
     * Both corner mark fields are read from the same "corner_mark_url" key. The two getters differ
     * only in how they treat null.
     */
    @SerializedName("corner_mark_url")
    public String cornerMarkUrl; // 右上角显示图标
    public String cornermark_url;
    public String live_card_version; //v1, v2版本的直播卡片分类
    public ActionLogForGson multimedia_actionlog;
    public String content2_html; // sodk使用
    public boolean preload; // sodk使用

    public String monitorUrl; // sodk长按卡片的动作，填充需要上报的url链接

    public String source_type; // 普通展示卡标示业务场景:任务，问答，众筹

    public String progress; // 进度条
    public String funding_status; // 众筹状态：成功/达成
    public String people_desc; // 支持者
    public String people_num; //支持者人数
    public String funding_desc; // 筹款详情
    public String funding_sum; // 众筹总额
    public String date_desc; // 截止时间
    public String date; //时间

    public String story_ad_url;  //体育头条广告卡的跳转链接

    /**
     * The three counter fields come from the nested "favourBtn" object. When that object is
     * absent, they keep their current values, which are zero on a fresh card.
     */
    public long id = 0L;
    //计数卡数据
    public int isClick = 0;
    public int favourAmount = 0;

    /**
     * Parsed from the "ratio" key, which may hold a string or a number. It stays at its previous
     * value, 0 on a fresh card, when the text does not parse as a float.
     */
    public float ratio; // 容器与图片的比例

    public int show_button; //多模态展示播放器按钮，1:接口不返回，展示，0不展示

    /**
     * Leaves every field at its declared default. Strings stay null until set, and the null-safe
     * getters report them as "".
     */
    public MblogCardInfo() {

    }

    /**
     * Passes raw JSON text to BaseJsonModel. A parse failure surfaces as WeiboParseException.
     */
    public MblogCardInfo(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * Used by initFromJsonObject to build each nested card in the "cards" array from its
     * JSONObject.
     */
    public MblogCardInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Most string getters in this class map null to "", so callers can compare or display the
     * result without a null check. getRedirectApp, getCornerMarkUrl and getStoryAdUrl return the
     * raw field instead.
     */
    public String getPageId() {
        return page_id == null ? "" : page_id;
    }

    public void setPageId(String pageId) {
        this.page_id = pageId;
    }

    public String getInvite_id() {
        return invite_id == null ? "" : invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public String getInvite_type() {
        return invite_type == null ? "" : invite_type;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }

    public int getInvite_state() {
        return invite_state;
    }

    public void setInvite_state(int invite_state) {
        this.invite_state = invite_state;
    }

    public String getPageTitle() {
        return page_title == null ? "" : page_title;
    }

    public void setPageTitle(String pageTitle) {
        this.page_title = pageTitle;
    }

    public String getPagePic() {
        return page_pic == null ? "" : page_pic;
    }

    public void setPagePic(String pagePic) {
        this.page_pic = pagePic;
    }

    public void setContentPic(String contentPic) {
        this.contentPic = contentPic;
    }

    public String getContentPic() {
        return contentPic == null ? "" : contentPic;
    }

    public String getDesc() {
        return page_desc == null ? "" : page_desc;
    }

    public void setDesc(String desc) {
        this.page_desc = desc;
    }

    public String getTips() {
        return tips == null ? "" : tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPageTypePic() {
        return this.page_type_pic == null ? "" : this.page_type_pic;
    }

    public void setPageTypePic(String pageTypePic) {
        this.page_type_pic = pageTypePic;
    }

    public String getPageUrl() {
        return this.page_url == null ? "" : this.page_url;
    }

    public String getYzbDiversion() {
        return yzb_diversion == null ? "" : yzb_diversion;
    }

    public void setPageUrl(String pageUrl) {
        this.page_url = pageUrl;
    }

    public void setYzbDiversion(String yzbDiversion) {
        this.yzb_diversion = yzbDiversion;
    }

    /**
     * Returns the raw field, so the result can be null, unlike the neighbouring getters.
     */
    public String getRedirectApp() {
        return redirect_app;
    }

    public void setRedirectApp(String redirectApp) {
        this.redirect_app = redirectApp;
    }

    /**
     * True only for the exact text "1". For example "0", "", null and "true" all yield false.
     */
    public boolean isAsyn() {
        return !TextUtils.isEmpty(this.is_asyn)
                && "1".equals(this.is_asyn);
    }

    /**
     * Stores "1" or "0", so the value read back by isAsyn matches what was passed in.
     */
    public void setAsyn(boolean isAsyn) {
        if (isAsyn) {
            this.is_asyn = "1";
        } else {
            this.is_asyn = "0";
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent1() {
        return content1 == null ? "" : content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2 == null ? "" : content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3 == null ? "" : content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Creates and stores an empty list on first call. The returned list is the card's own list, so
     * adding to it changes this card.
     */
    public List<MblogCardInfo> getCards() {
        if (cards == null) {
            cards = new ArrayList<MblogCardInfo>();
        }
        return cards;
    }

    public void setCards(List<MblogCardInfo> cards) {
        this.cards = cards;
    }

    public boolean isValide() {
        return isValide;
    }

    public void setValide(boolean isValide) {
        this.isValide = isValide;
    }

    /**
     * Returns the first button, or null both when the list is missing and when it is empty.
     * Callers must check for null.
     */
    public JsonButton getJsonButton() {
        if (buttons != null && !buttons.isEmpty()) {
            return buttons.get(0);
        }
        return null;
    }

    public String getObjectCategory() {
        return object_category == null ? "" : object_category;
    }

    public String getObjectType() {
        return object_type == null ? "" : object_type;
    }

    public void setObjectType(String objectType) {
        this.object_type = objectType;
    }

    public String getContent4() {
        return content4 == null ? "" : content4;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    /**
     * Reads the log text from the wrapper object, or "" when no wrapper exists.
     */
    public String getActionlog() {
        return actionlog != null ? actionlog.content : "";
    }

    public String getMultimediaActionlog() {
        return multimedia_actionlog != null ? multimedia_actionlog.content : "";
    }

    /**
     * Creates the wrapper on demand, so a card built with the no-arg constructor can still take a
     * log string.
     */
    public void setActionlog(String actionlog) {
        if (null == this.actionlog) {
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }

    public String getTypeIcon() {
        return this.type_icon == null ? "" : this.type_icon;
    }

    public void setTypeIcon(String typeIcon) {
        this.type_icon = typeIcon;
    }

    /**
     * Reports the "preload" flag, which optBoolean sets to false when the key is missing.
     */
    public boolean isPerload() {
        return preload;
    }

    public void setPerload(boolean isPerload) {
        this.preload = isPerload;
    }

    public String getIsSystemSync() {
        return isSystemSync == null ? "" : isSystemSync;
    }

    public void setIsSystemSync(String isSystemSync) {
        this.isSystemSync = isSystemSync;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public int getFavourAmount() {
        return favourAmount;
    }

    public void setFavourAmount(int favourAmount) {
        this.favourAmount = favourAmount;
    }

    public void setUpdatedTime(String updatedTime) {
        updated_time = updatedTime;
    }

    /**
     * Declared among the methods but filled like the other fields, from the "updated_time" key
     * during parsing.
     */
    public String updated_time;
    public String getUpdatedTime(){
        return updated_time == null ? "" : updated_time;
    }

    public void setCreatedTime(String createdTime) {
        created_time = createdTime;
    }
    /**
     * Filled from the "created_time" key during parsing.
     */
    public String created_time;
    public String getCreatedTime(){
        return created_time == null ? "" : created_time;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProgress() {
        return progress == null ? "" : progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getFunding_status() {
        return funding_status == null ? "" : funding_status;
    }

    public void setFunding_status(String funding_status) {
        this.funding_status = funding_status;
    }
    public String getPeople_desc() {
        return people_desc == null ? "" : people_desc;
    }

    public void setPeople_desc(String people_desc) {
        this.people_desc = people_desc;
    }

    public String getPeople_num() {
        return people_num == null ? "" : people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public String getFunding_desc() {
        return funding_desc == null ? "" : funding_desc;
    }

    public void setFunding_desc(String funding_desc) {
        this.funding_desc = funding_desc;
    }


    public String getFunding_sum() {
        return funding_sum == null ? "" : funding_sum;
    }

    public void setFunding_sum(String funding_sum) {
        this.funding_sum = funding_sum;
    }

    public String getDate_desc() {
        return date_desc == null ? "" : date_desc;
    }

    public void setDate_desc(String date_desc) {
        this.date_desc = date_desc;
    }

    /**
     * Reads keys in a fixed order, mostly with opt* calls, so missing keys give "", 0 or false
     * instead of throwing. A WeiboParseException from a nested card's constructor propagates and
     * stops the parse, and fields already assigned keep their new values. Some fields are assigned
     * only when their key is present: cards, buttons, share_status, media_info, pic_info,
     * url_struct, the favourBtn counters and ratio. If this is called again on the same object,
     * those fields keep their earlier values when the key is absent. The method returns this.
     */
    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {

        page_id = jsonObj.optString("page_id");
        page_title = jsonObj.optString("page_title");
        // isNull is true both for a missing key and for an explicit JSON null. Checking it first
        // stores "" in both cases, whereas optString would turn a JSON null into the text "null".
        if (jsonObj.isNull("page_pic")) {
            this.page_pic = "";
        } else {
            this.page_pic = jsonObj.optString("page_pic");
        }

        // Same null handling as page_pic, for the content picture.
        if (jsonObj.isNull("content_pic")) {
            this.contentPic = "";
        } else {
            this.contentPic = jsonObj.optString("content_pic");
        }
        page_desc = jsonObj.optString("page_desc");
        tips = jsonObj.optString("tips");
        page_type_pic = jsonObj.optString("page_type_pic");
        page_url = jsonObj.optString("page_url");
        yzb_diversion = jsonObj.optString("yzb_diversion");
        redirect_app = jsonObj.optString("redirect_app");
        type = jsonObj.optInt("type");
        type_icon = jsonObj.optString("type_icon");
        content1 = jsonObj.optString("content1");
        content2 = jsonObj.optString("content2");
        created_time = jsonObj.optString("created_time");
        updated_time = jsonObj.optString("updated_time");
        content2_html = jsonObj.optString("content2_html");
        content3 = jsonObj.optString("content3");
        content4 = jsonObj.optString("content4");
        invite_id = jsonObj.optString("invite_id");
        invite_state = jsonObj.optInt("invite_state");
        invite_type = jsonObj.optString("invite_type");
        source = jsonObj.optString("source");
        page_bg_pic = jsonObj.optString("page_bg_pic","");
        content1_color = jsonObj.optString("content1_color");
        content2_color = jsonObj.optString("content2_color");
        content3_color = jsonObj.optString("content3_color");
        content1_color_skin = jsonObj.optString("content1_color_skin");
        content2_color_skin = jsonObj.optString("content2_color_skin");
        content3_color_skin = jsonObj.optString("content3_color_skin");
        content1_size = jsonObj.optInt("content1_size");
        content2_size = jsonObj.optInt("content2_size");
        content3_size = jsonObj.optInt("content3_size");
        jsonObj.optJSONObject("price");

        // optString gives the user value as JSON text, and JsonUserInfo parses that text. A
        // missing key or an empty string leaves user null.
        String user = jsonObj.optString("user");
        if (TextUtils.isEmpty(user)) {
            this.user = null;
        } else {
            this.user = new JsonUserInfo(user);
        }
        // Only the value "1" changes the field. Any other value leaves is_asyn as it was, which is
        // null on a fresh card, so isAsyn stays false.
        String isAsyn = jsonObj.optString("is_asyn");
        if (!TextUtils.isEmpty(isAsyn) && "1".equals(isAsyn)) {
            setAsyn(true);
        }
        subtype = jsonObj.optInt("subtype");
        oid = jsonObj.optString("oid");

        // A new list is built only for a non-empty array. Entries that are not JSON objects are
        // skipped, and each object becomes a nested card through the recursive constructor, so the
        // nesting depth follows the JSON. For example, an array of [{...}, 5, {...}] yields two
        // nested cards.
        JSONArray cardss = jsonObj.optJSONArray("cards");
        if (null != cardss && cardss.length() > 0) {
            cards = new ArrayList<MblogCardInfo>();
            for(int i = 0; i < cardss.length(); i ++){
                JSONObject card = cardss.optJSONObject(i);
                if(null != card){
                    MblogCardInfo info = new MblogCardInfo(card);
                    cards.add(info);
                }
            }
        }

        // Same pattern as cards. Non-object entries are skipped, and buttons stays untouched when
        // the array is absent or empty.
        JSONArray buttonArray = jsonObj.optJSONArray("buttons");
        if (null != buttonArray && buttonArray.length() > 0) {
            buttons = new ArrayList<JsonButton>();
            int size = buttonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject buttonObj = buttonArray.optJSONObject(i);
                if (null != buttonObj) {
                    buttons.add(new JsonButton(buttonObj));
                }
            }
        }

        object_category = jsonObj.optString("object_category");
        object_type = jsonObj.optString("object_type");
        object_id = jsonObj.optString("object_id");
        authorid = jsonObj.optString("authorid");
        status = jsonObj.optInt("status");
        act_status = jsonObj.optInt("act_status");
        content1_icon = jsonObj.optString("content1_icon");
        // has plus isNull keeps an explicit JSON null from being stored as the text "null".
        if (jsonObj.has("share_status") && !jsonObj.isNull("share_status")) {
            share_status = jsonObj.optString("share_status");
        }

        cornermark_url = jsonObj.optString("corner_mark_url");
        live_card_version = jsonObj.optString("live_card_version");

        // optJSONObject returns null unless the value is a JSON object. Only then does Gson
        // deserialize its text into MediaDataObject.
        JSONObject media = jsonObj.optJSONObject("media_info");
        if(null != media) {
            media_info = GsonUtils.fromJson(media.toString(),
                    MediaDataObject.class);
        }

        JSONObject pic = jsonObj.optJSONObject("pic_info");
        if (null != pic) {
            pic_info = GsonUtils.fromJson(pic.toString(), PicInfo.class);
        }

        // Unlike cards, this list is always replaced, so a missing key gives an empty list rather
        // than keeping old groups. A group that throws WeiboParseException is logged and skipped,
        // and the remaining groups are still read.
        JSONArray picList = jsonObj.optJSONArray("pic_info_list");
        pic_info_list = new ArrayList<PicInfoGroup>();
        if (null != picList && picList.length() > 0) {
            for(int i = 0; i < picList.length(); i ++){
                JSONObject picGroup = picList.optJSONObject(i);
                if (null != picGroup) {
                    try {
                        pic_info_list.add(new PicInfoGroup(picGroup));
                    } catch (com.sina.weibo.wcff.exception.WeiboParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Both action log wrappers are rebuilt on every parse. Their content is "" when the key is
        // missing.
        actionlog = new ActionLogForGson();
        actionlog.content = jsonObj.optString("actionlog");

        multimedia_actionlog = new ActionLogForGson();
        multimedia_actionlog.content = jsonObj.optString("multimedia_actionlog");

        preload = jsonObj.optBoolean("preload");

        // The template fields come from the generic top-level keys "id", "title" and "create_at".
        // This is separate from the long id field, which comes from favourBtn.id.
        this.page_template_id = jsonObj.optString("id");
        this.page_template_title = jsonObj.optString("title");
        this.page_template_create_at = jsonObj.optLong("create_at");
        this.topcolor = jsonObj.optString("topcolor");
        this.content_template = jsonObj.optString("content_template");
        this.content_data = jsonObj.optString("content_data");
        this.note = jsonObj.optString("note");
        this.button_text = jsonObj.optString("button_text");

        JSONObject urlStructObj = jsonObj.optJSONObject("share_url_struct");
        if (urlStructObj != null) {
            url_struct = new MblogCard(urlStructObj);
        }
        this.hide_padding = jsonObj.optInt("hide_padding");
        this.isSystemSync = jsonObj.optString("isSystemSync");

        // Counters are read from the nested object with opt* defaults. For example,
        // {"favourBtn":{"isClick":1}} sets id to 0, isClick to 1 and favourAmount to 0.
        JSONObject favourBtn = jsonObj.optJSONObject("favourBtn");
        if (null != favourBtn && !JSONObject.NULL.equals(favourBtn)){
            this.id = favourBtn.optLong("id");
            this.isClick = favourBtn.optInt("isClick");
            this.favourAmount = favourBtn.optInt("favourAmount");
        }

        source_type = jsonObj.optString("source_type");
        progress = jsonObj.optString("progress");
        funding_status = jsonObj.optString("funding_status");
        people_desc = jsonObj.optString("people_desc");
        people_num = jsonObj.optString("people_num");
        funding_desc = jsonObj.optString("funding_desc");
        funding_sum = jsonObj.optString("funding_sum");
        date_desc = jsonObj.optString("date_desc");
        date = jsonObj.optString("date");
        cornerMarkUrl = jsonObj.optString("corner_mark_url");
        // optString turns a numeric ratio into text, so both "0.75" and 0.75 parse to 0.75f. Text
        // such as "wide" throws inside the try, and the exception is swallowed, leaving ratio
        // unchanged.
        String ratioString = jsonObj.optString("ratio");
        if (!TextUtils.isEmpty(ratioString)) {// 可能ratio是string或者float
            try {
                ratio = Float.parseFloat(ratioString);
            } catch (Exception e) {
            }
        }

        show_button = jsonObj.optInt("show_button");
        return this;
    }

    public void setObjectId(String object_id) {
        this.object_id = object_id;
    }

    public String getObjectId() {
        return object_id == null ? "" : object_id;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthorid() {
        return authorid == null ? "" : authorid;
    }

    /**
     * True only when act_status is exactly 1. Any other value, including 11, returns false.
     */
    public boolean isCanPlay() {
        return this.act_status == 1;
    }

    public void setActStatus(int status) {
        this.act_status = status;
    }

    public MediaDataObject getMedia() {
        return media_info;
    }

    public void setMedia(MediaDataObject media) {
        this.media_info = media;
    }

    public String getShareStatus() {
        return share_status == null ? "" : share_status;
    }

    public PicInfo getPic_info() {
        return pic_info;
    }

    public void setPic_info(PicInfo pic_info) {
        this.pic_info = pic_info;
    }

    /**
     * Normally already non-null after parsing. It is created here for cards that were built
     * without parsing.
     */
    public List<PicInfoGroup> getPicInfoList() {
        if (pic_info_list == null) {
            pic_info_list = new ArrayList<PicInfoGroup>();
        }
        return pic_info_list;
    }


    public String getContent1_icon() {
        return content1_icon == null ? "" : content1_icon;
    }

    public void setContent1_icon(String content1_icon) {
        this.content1_icon = content1_icon;
    }


    public String getPage_template_id() {
        return this.page_template_id == null ? "" : this.page_template_id;
    }

    public void setPage_template_id(String page_template_id) {
        this.page_template_id = page_template_id;
    }

    public String getPage_template_title() {
        return this.page_template_title == null ? "" : this.page_template_title;
    }

    public void setPage_template_title(String page_template_title) {
        this.page_template_title = page_template_title;
    }

    public String getTopcolor() {
        return this.topcolor == null ? "" : this.topcolor;
    }

    public void setTopcolor(String topcolor) {
        this.topcolor = topcolor;
    }

    /**
     * Comes from "create_at" through optLong, so it is 0 when the key is missing.
     */
    public long getPageTemplateCreated() {
        return this.page_template_create_at;
    }

    public String getContent_template() {
        return this.content_template == null ? "" : content_template;
    }

    public void setContent_template(String content_templage) {
        this.content_template = content_templage;
    }

    public String getContent_data() {
        return this.content_data == null ? "" : this.content_data;
    }

    public void setContent_data(String content_data) {
        this.content_data = content_data;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getButton_text() {
        return this.button_text == null ? "" : this.button_text;
    }

    /**
     * initFromJsonObject does not read this field. Only setPage_template_desc fills it.
     */
    public String getPage_template_desc() {
        return this.page_template_desc == null ? "" : this.page_template_desc;
    }

    public void setPage_template_desc(String page_template_desc) {
        this.page_template_desc = page_template_desc;
    }

    /**
     * ViewUtils.parseColorOrDefault turns the stored string into a color int and uses
     * DEFAULT_COLOR as its fallback. The content2 and content3 getters below work the same way.
     */
    public int getContent1_Color() {
        return ViewUtils.parseColorOrDefault(this.content1_color, DEFAULT_COLOR);
    }

    public void setContent1_Color(String color) {
        this.content1_color = color;
    }

    public int getContent2_Color() {
        return ViewUtils.parseColorOrDefault(this.content2_color, DEFAULT_COLOR);
    }

    public void setContent2_Color(String color) {
        this.content2_color = color;
    }

    public int getContent3_Color() {
        return ViewUtils.parseColorOrDefault(this.content3_color, DEFAULT_COLOR);
    }

    public void setContent3_Color(String color) {
        this.content3_color = color;
    }


    /**
     * The _skin getters work like the plain color getters but read the content*_color_skin fields,
     * falling back to the same gray.
     */
    public int getContent1_ColorSkin() {
        return ViewUtils.parseColorOrDefault(this.content1_color_skin, DEFAULT_COLOR);
    }

    public void setContent1_ColorSkin(String color) {
        this.content1_color_skin = color;
    }

    public int getContent2_ColorSkin() {
        return ViewUtils.parseColorOrDefault(this.content2_color_skin, DEFAULT_COLOR);
    }

    public void setContent2_ColorSkin(String color) {
        this.content2_color_skin = color;
    }

    public int getContent3_ColorSkin() {
        return ViewUtils.parseColorOrDefault(this.content3_color_skin, DEFAULT_COLOR);
    }

    public void setContent3_ColorSkin(String color) {
        this.content3_color_skin = color;
    }

    public int getContent1_size() {
        return content1_size;
    }

    public void setContent1_size(int content1_size) {
        this.content1_size = content1_size;
    }

    public int getContent2_size() {
        return content2_size;
    }

    public void setContent2_size(int content2_size) {
        this.content2_size = content2_size;
    }

    public int getContent3_size() {
        return content3_size;
    }

    public void setContent3_size(int content3_size) {
        this.content3_size = content3_size;
    }

    public JsonUserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(JsonUserInfo userInfo){
        this.user = userInfo;
    }

    public String getPage_bg_pic() {
        return this.page_bg_pic == null ? "" : this.page_bg_pic;
    }

    public void setPage_bg_pic(String page_bg) {
        this.page_bg_pic = page_bg;
    }

    public MblogCard getUrlStruct() {
        return url_struct;
    }

    public void setUrlStruct(MblogCard urlStruct) {
        url_struct = urlStruct;
    }

    public String getMonitorUrl() {
        return monitorUrl == null ? "" : monitorUrl;
    }

    public void setMonitorUrl(String url) { this.monitorUrl = url; }

    public int getHide_padding() {
        return hide_padding;
    }

    public void setHide_padding(int padding) {
        hide_padding = padding;
    }

    public String getSource_type() {
        return source_type == null ? "" : source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setButtons(List<JsonButton> buttons) {
        this.buttons = buttons;
    }

    public List<JsonButton> getButtons() {
        return buttons;
    }

    /**
     * Returns the raw field, so the result can be null, unlike getCornermark_url, which reads the
     * same JSON key and maps null to "".
     */
    public String getCornerMarkUrl() {
        return cornerMarkUrl;
    }

    public void setCornerMarkUrl(String cornerMarkUrl) {
        this.cornerMarkUrl = cornerMarkUrl;
    }

    /**
     * This class never assigns story_ad_url. It holds only what callers write to the public field,
     * and is null otherwise.
     */
    public String getStoryAdUrl() {
        return story_ad_url;
    }

    public String getContent2Html() {
        return content2_html == null ? "" : content2_html;
    }

    public void setContent2Html(String content2_html) {
        this.content2_html = content2_html;
    }

    public String getCornermark_url() {
        return cornermark_url == null ? "" : cornermark_url;
    }

    public void setCornermark_url(String cornermark_url) {
        this.cornermark_url = cornermark_url;
    }

    /**
     * Unlike most getters here, it writes "" back into the field when the field is null, so later
     * direct reads of live_card_version also see "".
     */
    public String getLiveCardVersion() {
        if(this.live_card_version  == null) {
            live_card_version = "";
        }
        return this.live_card_version;
    }

    public int getShowButton() {
        return show_button;
    }

    public void setShowButton(int show_button) {
        this.show_button = show_button;
    }
}
