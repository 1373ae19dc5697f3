/*
 * Parses one repost entry from JSON: its id, creation time, repost count, text, author info, and
 * url cards built from url_struct. The time is parsed with one shared formatter under a lock, and
 * a time that cannot be read aborts parsing with a WeiboParseException. parseUrls builds the card
 * list after the other fields are read.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardListItem extends BaseJsonModel implements Serializable {
    private static final long serialVersionUID = 2633176973628432966L;

    /**
     * Example pattern: "Tue May 1 10:00:00 +0800 2018". SimpleDateFormat is not thread-safe, so
     * this static instance, shared by every parse, is used under its own lock.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy",
            Locale.US);
    /**
     * 微博创建时间
     **/
    public Date mForwardData;
    /**
     * 微博ID
     **/
    public String mForwardId;
    /**
     * 微博的文本信息
     **/
    public String mForwardContent;
    /**
     * 作者的用户信息字段 详细
     **/
    public JsonUserInfo mForwardUserInfo;

    /**
     * Read from reposts_count, and 0 when that key is missing.
     */
    public int mRepostount;


    /**
     * Stays null until a url_struct array is parsed.
     */
    private List<MblogCard> urlCards;


    public ForwardListItem() {
    }

    public ForwardListItem(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public ForwardListItem(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    /**
     * @return the urlCards
     */
    public List<MblogCard> getUrlCards() {
        return urlCards;
    }

    /**
     * @param urlCards the urlCards to set
     */
    public void setUrlCards(List<MblogCard> urlCards) {
        this.urlCards = urlCards;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        // jsonObj must be non-null, because optString is called on it directly.
        this.mForwardId = jsonObj.optString("id");
        String formatedDate = jsonObj.optString("created_at");
        mRepostount = jsonObj.optInt("reposts_count");
        // A missing created_at gives "", which the formatter rejects with a ParseException. At
        // that point the id and mRepostount are already set, but text, user and urls are not.
        try {
            synchronized (dateFormat) {
                this.mForwardData = dateFormat.parse(formatedDate);
            }
        } catch (ParseException e) {
            // The message is the literal string "PARSE_ERROR", and the ParseException is kept as
            // the cause.
            throw new WeiboParseException("PARSE_ERROR", e);
        }
        this.mForwardContent = jsonObj.optString("text");
        JSONObject forwardUserJsonObj = jsonObj.optJSONObject("user");
        // Without a user object, mForwardUserInfo stays null.
        if (forwardUserJsonObj != null) {
            mForwardUserInfo = new JsonUserInfo(forwardUserJsonObj);
        }
        JSONArray urlArr = jsonObj.optJSONArray("url_struct");
        parseUrls(urlArr);
        return this;
    }

    private void parseUrls(JSONArray array) throws WeiboParseException {
        // A null array leaves urlCards null. Otherwise entries are appended to any existing list
        // and non-object entries are skipped, so [{...}, "x", {...}] adds two cards.
        if (array != null) {
            if (urlCards == null) {
                urlCards = new ArrayList<MblogCard>();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject url = array.optJSONObject(i);
                if (url != null) {
                    MblogCard urlCard = new MblogCard(url);
                    if (urlCard != null) {
                        urlCards.add(urlCard);
                    }
                }
            }
        }
    }

}
