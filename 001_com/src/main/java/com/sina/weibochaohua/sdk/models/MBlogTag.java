/*
 * Models a tag attached to a post, such as a location, topic or picture tag, with its name,
 * scheme, type, hide flags, oid, picture URL and action-log text. initFromJsonObject fills every
 * field from the tag JSON, and the accessors expose the snake_case fields under shorter names.
 * isNeedEditBg turns the show_edit_tag number into a yes or no answer. The action log lives in an
 * ActionLogForGson wrapper that the accessors create on demand.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Popularity object describes the topic which is set by a user.
 *
 */
public class MBlogTag extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -6937287000103135773L;

    public static final String MBLOG_TAG_NAME       = "mblogtag_name";
    public static final String MBLOG_TAG_SCHEME     = "mblogtag_scheme";
    public static final String MBLOG_TAG_TYPE       = "mblogtag_type";
    public static final String MBLOG_TAG_ICON_URL   = "mblogtag_icon_url";
    public static final String MBLOG_TAG_ACTLOG     = "mblogtag_actlog";
    public static final String MBLOG_TAG_HIDDEN     = "mblogtag_hidden";
    public static final String MBLOG_TAG_OID     = "mblogtag_oid";


    /** The type of tag is location. */
    public static final int MBLOG_TAG_TYPE_LOCATION  = 1;
    /** The type of tag is topic. */
    public static final int MBLOG_TAG_TYPE_TOPIC     = 2;
    public static final int MBLOG_TAG_TYPE_PIC     = 3;
    public static final int MBLOG_TAG_TYPE_PIC_WRAP = 4;

    /** tag_hidden为1时feed中不显示，为2时详情页不显示 */
    public static final int MBLOG_TAG_HIDDEN_FEED     = 0x01;
    /**
     * The two values are separate bits, so a tag_hidden of 3 carries both and each can be tested
     * with a bitwise AND.
     */
    public static final int MBLOG_TAG_HIDDEN_DETAIL   = 0x02;

    /**
     * Parsed from "show_edit_tag". Any value above 0 makes isNeedEditBg return true.
     */
    public int show_edit_tag;
    public String tag_name;
    public String tag_scheme;
    /**
     * Compared against the MBLOG_TAG_TYPE_* codes. A missing "tag_type" parses to 0, which matches
     * none of them.
     */
    public int tag_type;
    public ActionLogForGson actionlog;
    public int tag_hidden;
    public String oid;
    public String url_type_pic;


    /**
     * getName and setName map to tag_name; the scheme, type and hidden accessors rename their
     * fields the same way.
     */
    public String getName() {
        return tag_name;
    }

    public void setName(String name) {
        this.tag_name = name;
    }

    public String getScheme() {
        return tag_scheme;
    }

    public void setScheme(String scheme) {
        this.tag_scheme = scheme;
    }

    public int getType() {
        return tag_type;
    }

    public void setType(int type) {
        this.tag_type = type;
    }

    public int getTagHidden() {
        return tag_hidden;
    }

    public void setTagHidden(int hidden) {
        this.tag_hidden = hidden;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getShowEditTag() {
        return show_edit_tag;
    }

    public void setShowEditTag(int nNeedEdit) {
        this.show_edit_tag = nNeedEdit;
    }

    public String getUrl_type_pic() {
        return url_type_pic;
    }

    public void setUrl_type_pic(String url_type_pic) {
        this.url_type_pic = url_type_pic;
    }

    public MBlogTag() {
    }

    public MBlogTag(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public MBlogTag(JSONObject obj) throws WeiboParseException {
        super(obj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // A null object returns null and leaves the fields unchanged. Otherwise absent keys give 0
        // for the ints and "" for the strings.
        if (jsonObj == null)
            return null;
        this.show_edit_tag  = jsonObj.optInt("show_edit_tag");
        this.tag_name       = jsonObj.optString("tag_name");
        this.tag_scheme     = jsonObj.optString("tag_scheme");
        this.tag_type       = jsonObj.optInt("tag_type");
        this.tag_hidden     = jsonObj.optInt("tag_hidden");
        this.oid            = jsonObj.optString("oid");
        // Each parse replaces any earlier wrapper with a new one, which holds "" if "actionlog" is
        // absent.
        this.actionlog      = new ActionLogForGson();
        this.actionlog.content = jsonObj.optString("actionlog");
        this.url_type_pic= jsonObj.optString("url_type_pic");
        return this;
    }

    /** show_edit_tag大于0时需要编辑背景 */
    public boolean isNeedEditBg() {
        // Negative values count as no edit, just as 0 does: -1 returns false and 2 returns true.
        return show_edit_tag > 0;
    }

    public String getActionlog() {
        // Returns "" while no wrapper exists. After setActionlog(null) the wrapper exists, so null
        // is returned instead.
        return actionlog != null ? actionlog.content : "";
    }

    public void setActionlog(String actionlog) {
        // The wrapper is created lazily so that setting text on a freshly constructed tag does not
        // dereference null.
        if (this.actionlog == null) {
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }

}
