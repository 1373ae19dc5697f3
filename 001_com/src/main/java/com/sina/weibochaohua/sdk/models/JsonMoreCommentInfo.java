/*
 * Parses the "more_info" block of a comment into a scheme, a list of users, a text and a highlight
 * text. initFromJsonObject builds one JsonUserInfo for each object in "user_list" and returns
 * this.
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
import org.json.JSONObject;

public class JsonMoreCommentInfo extends BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -4195490145452094570L;

    private String scheme;
    @SerializedName("user_list")
    private List<JsonUserInfo> userList;
    private String text;
    @SerializedName("highlight_text")
    private String highlightText;

    public JsonMoreCommentInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if(jsonObj != null) {
            scheme = jsonObj.optString("scheme");
            JSONArray userListJsonArray = jsonObj.optJSONArray("user_list");
            // After parsing, the list exists even when "user_list" is absent, so getUserList then
            // returns an empty list; users are appended if the list already existed.
            if(userList == null){
                userList = new ArrayList<>();
            }
            if(userListJsonArray != null){
                for(int i = 0; i < userListJsonArray.length(); i++){
                    JSONObject userJsonObj = userListJsonArray.optJSONObject(i);
                    // Elements that are not JSON objects are skipped.
                    if(userJsonObj != null){
                        JsonUserInfo userJson = new JsonUserInfo(userJsonObj);
                        userList.add(userJson);
                    }
                }
            }

            text = jsonObj.optString("text");
            highlightText = jsonObj.optString("highlight_text");
        }
        return this;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public List<JsonUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<JsonUserInfo> userList) {
        this.userList = userList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
