/*
 * Parses a filter card: after the superclass reads the JSON, each entry of the filters array
 * becomes a CardFilterModel with a name, container id, selection flag and action log, kept in
 * array order.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFilter extends PageCardInfo implements Serializable {

    /**
     * Stays null when the JSON has no filters array; an empty array gives an empty list.
     */
    private List<CardFilterModel> filters;

    public CardFilter() {
    }

    public CardFilter(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public CardFilter(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        super.initFromJsonObject(jsonObj);
        if (jsonObj == null) {
            return null;
        } else {
            JSONArray jsonArray = jsonObj.optJSONArray("filters");
            if (jsonArray != null) {
                int count = jsonArray.length();
                filters = new ArrayList<CardFilter.CardFilterModel>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject jsonFitler = jsonArray.optJSONObject(i);
                    CardFilterModel model = new CardFilterModel();
                    model.name = jsonFitler.optString("name");
                    model.containerId = jsonFitler.optString("containerid");
                    // Selected only when the key holds the integer 1; any other value or an absent
                    // key gives false.
                    model.selected = jsonFitler.optInt("selected") == 1;
                    model.actLog = jsonFitler.optString("act_log");
                    filters.add(model);
                }
            }
            // Returns this instance, not the superclass's result.
            return this;
        }
    }

    public List<CardFilterModel> getFilters() {
        return filters;
    }

    public static class CardFilterModel implements Serializable {
        public String name;
        public String containerId;
        public boolean selected;
        public String actLog;
    }
}
