/*
 * Holds the text, links and button fields of a bottom card block, read from a JSON object by
 * initFromJsonObject, which stores each key in a field and collects the desc_icons array into a
 * list. The getters only hand back what was stored.
 */
package com.sina.weibochaohua.card.supertopic.models;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomCard extends BaseCardInfo implements Serializable {
    private String desc;
    private String descScheme;
    private List<String> descIcons;
    private String title;
    private String titleScheme;
    private String titleDesc;
    private String btnIcon;
    private String btnTitle;
    private String btnScheme;

    public BottomCard() {
        super();
    }

    public BottomCard(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    public BottomCard(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObject) {
        // A missing key gives an empty string from optString rather than null, so the text getters
        // return "" for absent fields.
        title = jsonObject.optString("title");
        titleDesc = jsonObject.optString("title_desc");
        titleScheme = jsonObject.optString("title_scheme");
        desc = jsonObject.optString("desc");
        // The icon list is built only when desc_icons is an array. Otherwise descIcons stays null,
        // so callers of getDescIcons must handle null. An array of 3 gives a list of 3 entries,
        // each read with optString.
        final JSONArray icons = jsonObject.optJSONArray("desc_icons");
        if(icons != null) {
            final int count = icons.length();
            descIcons = new ArrayList<String>(count);
            for (int i = 0; i < count; i++) {
                descIcons.add(icons.optString(i));
            }
        }
        descScheme = jsonObject.optString("desc_scheme");
        btnTitle = jsonObject.optString("btn_title");
        btnIcon = jsonObject.optString("btn_icon");
        btnScheme = jsonObject.optString("btn_scheme");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public String getTitleScheme() {
        return titleScheme;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getDescIcons() {
        return descIcons;
    }

    public String getDescScheme() {
        return descScheme;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getBtnIcon() {
        return btnIcon;
    }

    public String getBtnScheme() {
        return btnScheme;
    }
}
