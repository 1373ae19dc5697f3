/*
 * Parses a search response into a container id and a list of follow cards. parse checks the text,
 * reads "info" for the container id, takes the first card's "card_group" and builds a
 * CardTopicFollow for every entry. Any JSON or card parsing error surfaces as a ParseException.
 */
package com.sina.weibochaohua.card.model;

import android.support.annotation.Keep;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ParseWith(parser = GsonResultParser.class)
@Keep
public class SearchRequestResult {
    public List<CardTopicFollow> card_group;
    public String containerid;

    public static SearchRequestResult parse(String response) throws ParseException {
        SearchRequestResult mSearchRequestResult = new SearchRequestResult();
        // Only null hits this message. An empty string fails in the JSONObject constructor below
        // and is wrapped as a ParseException.
        if (response == null) {
            throw new ParseException("response is empty");
        }
        JSONObject data = null;
        try {
            data = new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        mSearchRequestResult.card_group = new ArrayList<>();
        // This requires an "info" object; without it a ParseException is thrown.
        JSONObject info = data.optJSONObject("info");
        if (info == null) {
            throw new ParseException("info is missing");
        }
        mSearchRequestResult.containerid = info.optString("containerid");
        JSONArray cardsList =  data.optJSONArray("cards");
        // Only the first card's "card_group" is read; a missing or empty "cards" yields no cards.
        JSONObject firstCard = cardsList != null ? cardsList.optJSONObject(0) : null;
        JSONArray card_group = firstCard != null ? firstCard.optJSONArray("card_group") : null;
        if (card_group != null) {
            int count = card_group.length();
            for (int i = 0; i < count; i++) {
                JSONObject tagJsonObj = card_group.optJSONObject(i);
                CardTopicFollow item = null;
                try {
                    // A non-object entry is passed as null. A WeiboParseException from any entry
                    // aborts the whole parse, so no partial list is returned.
                    item = new CardTopicFollow(tagJsonObj);
                } catch (WeiboParseException e) {
                    throw new ParseException(e);
                }
                mSearchRequestResult.card_group.add(item);
            }
        }
        return mSearchRequestResult;
    }

}
