/*
 * Holds three prompt texts, one each for disabled retweet, comment and like. They are read from
 * JSON by initFromJsonObject or mapped by Gson through the annotations. Each getter returns its
 * field unchanged.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class DisablePrompt extends BaseJsonModel implements Serializable {

    @SerializedName("retweet_disable_prompt")
    public String retweetDisablePrompt;
    @SerializedName("comment_disable_prompt")
    public String commentDisablePrompt;
    @SerializedName("like_disable_prompt")
    public String likeDisablePrompt;

    public DisablePrompt() {
        super();
    }

    public DisablePrompt(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public DisablePrompt(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }


    public String getRetweetDisablePrompt() {
        return retweetDisablePrompt;
    }


    public void setRetweetDisablePrompt(String retweetDisablePrompt) {
        this.retweetDisablePrompt = retweetDisablePrompt;
    }


    public String getCommentDisablePrompt() {
        return commentDisablePrompt;
    }


    /**
     * This setter writes the field that getCommentDisablePrompt reads.
     */
    public void setComment_disable_prompt(String commentDisablePrompt) {
        this.commentDisablePrompt = commentDisablePrompt;
    }

    public String getLikeDisablePrompt() {
        return likeDisablePrompt;
    }

    public void setLikeDisablePrompt(String likeDisablePrompt) {
        this.likeDisablePrompt = likeDisablePrompt;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // jsonObj must be non-null. Missing keys become "" through optString, while an instance
        // built by Gson leaves missing fields null.
        this.retweetDisablePrompt = jsonObj.optString("retweet_disable_prompt");
        this.commentDisablePrompt = jsonObj.optString("comment_disable_prompt");
        this.likeDisablePrompt = jsonObj.optString("like_disable_prompt");
        return this;
    }
}
