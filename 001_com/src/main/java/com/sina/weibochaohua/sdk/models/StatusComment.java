/*
 * Models a comment on a post: text, id, source, creation time, author, a nested reply comment,
 * promotion cards from "url_struct", a scheme and a liked flag. initFromJsonObject is the full
 * JSON parse path. The static json2Object and object2Json convert to and from a JSONObject.
 * object2Json writes a derived "name" and nests the reply recursively. json2Object reads the user
 * only when it is present and skips "url_struct".
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusComment extends BaseJsonModel implements Serializable{

    private static final long serialVersionUID = 7932243324064296869L;

    public StatusComment() {
        super();
    }

    public StatusComment(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public StatusComment(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /** 评论内容 */
    public String text;

    /**评论ID */
    public String id;

    /**评论来源 */
    public String source;

    /** 创建时间 */
    public String created_at;

    /**用户信息 */
    public JsonUserInfo user;

    public StatusComment reply_comment;

    public List<MblogCard> mblogCards; //推广分享卡片

    public String scheme;

    @SerializedName("liked")
    public boolean isLiked; //是否赞过

    public String getComment() {
        return text;
    }

    public void setComment(String comment) {
        this.text = comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    public void setUser(JsonUserInfo user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    /**
     * Both name and remark fall back to "" when there is no user, so callers get an empty string
     * and not null.
     */
    public String getName() {
        return user == null ? "" : user.getScreenName();
    }

    public String getRemark() {
        return user == null ? "" : user.getRemark();
    }

    /**
     * Creates an empty JsonUserInfo, so a name can be stored before any user object has been set.
     */
    public void setName(String name) {
        if (null == user) {
            user = new JsonUserInfo();
        }
        user.setScreenName(name);
    }

    public StatusComment getReplyComment() {
        return reply_comment;
    }

    public void setReply_comment(StatusComment reply_comment) {
        this.reply_comment = reply_comment;
    }

    public List<MblogCard> getMblogCards() {
        return mblogCards;
    }

    public void setMblogCards(List<MblogCard> mblogCards) {
        this.mblogCards = mblogCards;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null) {
            return null;
        }
        id = jsonObj.optString("id");
        text = jsonObj.optString("text");
        source = jsonObj.optString("source");
        created_at = jsonObj.optString("created_at");
        scheme = jsonObj.optString("scheme");
        isLiked = jsonObj.optBoolean("liked", false);

        JSONObject userObj = jsonObj.optJSONObject("user");
        // A user object is built even when "user" is missing, and the null JSON object is handed
        // to the JsonUserInfo constructor.
        user = new JsonUserInfo(userObj);

        // The reply is parsed recursively through the JSONObject constructor. A missing key leaves
        // any earlier reply untouched.
        JSONObject r = jsonObj.optJSONObject("reply_comment");
        if (r != null) {
        	reply_comment = new StatusComment(r);
        }

        // The list is created only once and then appended to, so parsing twice into the same
        // instance adds the cards a second time.
        if (null == mblogCards){
            mblogCards = new ArrayList<>();
        }
        JSONArray jsonArray = jsonObj.optJSONArray("url_struct");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // still handed to MblogCard.
                JSONObject object = jsonArray.optJSONObject(i);
                MblogCard mblogCard =new MblogCard(object);
                if (mblogCard != null) {
                    mblogCards.add(mblogCard);
                }

            }
        }

        return this;
    }


    /**
     * Unlike initFromJsonObject, this leaves user null when it is absent and does not read
     * "url_struct", so mblogCards stays null.
     */
    public static StatusComment json2Object(JSONObject obj) throws WeiboParseException {
        if (obj == null) {
            return null;
        }
        StatusComment st = new StatusComment();
        st.setId(obj.optString("id"));
        st.setComment(obj.optString("text"));
        st.setSource(obj.optString("source"));
        st.setCreatedAt(obj.optString("created_at"));
        st.setScheme(obj.optString("scheme"));
        st.setLiked(obj.optBoolean("liked"));
        JSONObject userObj = obj.optJSONObject("user");
        if (userObj != null) {
        	JsonUserInfo user = new JsonUserInfo(userObj);
        	st.setUser(user);
        }
        JSONObject re = obj.optJSONObject("reply_comment");
        if (re != null) {
        	StatusComment stT = new StatusComment(re);
        	st.setReply_comment(stT);
        }
        return st;
    }

    /**
     * The recursion on the reply chain ends because a null reply converts to null, which is then
     * not stored. The "name" written here is never read back by json2Object.
     */
    public static JSONObject object2Json(StatusComment st) throws JSONException {
        if (st == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("id", st.getId());
        obj.put("text", st.getComment());
        obj.put("source", st.getSource());
        obj.put("name", st.getName());
        obj.put("created_at", st.getCreatedAt());
        obj.put("scheme", st.getScheme());
        obj.put("liked", st.isLiked());

        StatusComment replySc = st.getReplyComment();
        JSONObject replyObj = StatusComment.object2Json(replySc);
        if (replyObj != null) {
        	// The reply is stored as a nested JSON object, as read back with optJSONObject.
        	obj.put("reply_comment", replyObj);
        }
        return obj;
    }
}
