/*
 * Models an extra button attached to a post: title, pre-title, scheme, object id, follow flag and
 * an optional CommonButtonJson. The SerializedName annotations map the snake_case keys for Gson,
 * and initFromJsonObject reads the same keys by hand.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * 微博附加按钮，解析 title、pre_title、scheme、is_follow、obj_id、button 字段
 */
public class StatusExtraButton extends BaseJsonModel implements Serializable{

    public String title;
    public String scheme;
    @SerializedName("pre_title")
    public String preTitle;
    @SerializedName("obj_id")
    public String objId;
    @SerializedName("is_follow")
    public boolean isFollow;
    private CommonButtonJson button;

    public StatusExtraButton() {
        super();
    }

    public StatusExtraButton(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public StatusExtraButton(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // Missing string keys become "" through optString, and a missing "is_follow" becomes
        // false.
        title = jsonObj.optString("title");
        scheme = jsonObj.optString("scheme");
        preTitle = jsonObj.optString("pre_title");
        objId = jsonObj.optString("obj_id");
        isFollow = jsonObj.optBoolean("is_follow");

        JSONObject buttonJson = jsonObj.optJSONObject("button");
        // The button is set only when "button" is a JSON object. Otherwise the current value
        // stays, which is null on a fresh instance.
        if (null != buttonJson) {
            button = new CommonButtonJson(buttonJson);
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getPreTitle() {
        return preTitle;
    }

    public void setPreTitle(String preTitle) {
        this.preTitle = preTitle;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public CommonButtonJson getButton() {
        return button;
    }

    public void setButton(CommonButtonJson button) {
        this.button = button;
    }
}
