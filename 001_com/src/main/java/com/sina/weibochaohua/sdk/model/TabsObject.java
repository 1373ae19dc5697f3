/*
 * Reads a tab bar from JSON: a list of TabItemObject with one per object in the tabs array,
 * optional card-list info, a scheme and the index of the tab selected by default. Callers read the
 * parsed parts through getters.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsObject extends BaseCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<TabItemObject> tabs;
    private CardListInfo cardlistInfo;
    private String scheme;
    private int tab_default;// 默认选中位置

    public TabsObject() {
        super();
    }

    public TabsObject(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public TabsObject(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        if (jsonObj == null) {
            return null;
        }
        // A fresh list is made on every parse, so parsing again replaces earlier tabs. With no
        // tabs array the result is an empty list, not null.
        this.tabs = new ArrayList<TabItemObject>();
        JSONArray jsonArr = jsonObj.optJSONArray("tabs");
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    // A non-object entry makes getJSONObject throw a JSONException, which is
                    // printed and skipped, so [{...}, 5, {...}] gives two tabs. A
                    // WeiboParseException from TabItemObject is not caught here and ends the
                    // method.
                    JSONObject jsonO = jsonArr.getJSONObject(i);
                    TabItemObject o = new TabItemObject(jsonO);
                    this.tabs.add(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject jsonCard = jsonObj.optJSONObject("cardlistInfo");
        if (null != jsonCard) {
            // Left unchanged when cardlistInfo is absent.
            this.cardlistInfo = new CardListInfo(jsonCard);
        }
        scheme = jsonObj.optString("scheme");
        // Gives 0, the first tab, when tab_default is missing.
        tab_default = jsonObj.optInt("tab_default");
        return this;
    }

    public List<TabItemObject> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabItemObject> tabs) {
        this.tabs = tabs;
    }

    public CardListInfo getCardlistInfo() {
        return cardlistInfo;
    }

    public void setCardlistInfo(CardListInfo cardlistInfo) {
        this.cardlistInfo = cardlistInfo;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getTab_default() {
        return tab_default;
    }

    public void setTab_default(int tab_default) {
        this.tab_default = tab_default;
    }
}
