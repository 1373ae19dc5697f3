/*
 * Timeline card describing a follow prompt: a picture, title, description, two schemes, a user and
 * a button, all read from one JSON object before the parent parses the shared timeline fields.
 */
package com.sina.weibochaohua.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

public class CardTimeLineFollow extends BaseTimeLineCard {

    public  String followPic;
    public  String followTitle;
    public  String followDesc;
    public  String scheme;
    public String avatarScheme;
    public JsonUserInfo user;
    public CommonButtonJson commonButtonModel;

    /**
     * 构造器
     *
     * @param jsonObj json对象
     * @throws WeiboParseException 解析异常
     */
    public CardTimeLineFollow(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    /**
     * 构造器
     *
     * @param jsonStr json字符串
     * @throws WeiboParseException 解析异常
     */
    public CardTimeLineFollow(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // Null input returns null without touching the fields or calling the parent.
        if (jsonObj == null) {
            return null;
        }
        followPic = jsonObj.optString("follow_pic");
        // user and button are read as JSON text and rebuilt by constructors that take strings;
        // when a key is absent, the text is empty and the field keeps its previous value.
        String userStr = jsonObj.optString("user");
        if (!TextUtils.isEmpty(userStr)) {
            user = new JsonUserInfo(userStr);
        }

        followTitle = jsonObj.optString("follow_title");
        followDesc = jsonObj.optString("follow_desc");
        String buttonStr = jsonObj.optString("button");
        if (!TextUtils.isEmpty(buttonStr)) {
            commonButtonModel = new CommonButtonJson(buttonStr);
        }

        avatarScheme = jsonObj.optString("avatar_scheme");
        scheme= jsonObj.optString("scheme");
        // The fields are set before delegating, and the parent's return value is returned as is.
        return super.initFromJsonObject(jsonObj);
    }
}
