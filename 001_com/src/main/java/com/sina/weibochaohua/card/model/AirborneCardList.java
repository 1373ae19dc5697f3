/*
 * Parses a card holding a layout direction, overall and per-item sizes, a row count and a list of
 * child cards from JSON, after the superclass reads the common card fields. Each child card is
 * built from one element of "item_cards" and given the list's item width and height.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirborneCardList extends PageCardInfo {

    private int itemWidth;
    private int itemHeight;
    private int width;
    private int height;
    private String direction;
    private List<AirborneCard> item_cards;
    private int row_num;

	public AirborneCardList() {
    }

    public AirborneCardList(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    public AirborneCardList(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {

       super.initFromJsonObject(jsonObj);

        // Rebuilt on each parse so children from an earlier parse are dropped; a missing
        // "item_cards" array leaves it empty rather than null.
        item_cards = new ArrayList<AirborneCard>();

        direction = jsonObj.optString("direction");
        itemWidth = jsonObj.optInt("item_width");
        itemHeight = jsonObj.optInt("item_height");
        width = jsonObj.optInt("width");
        height = jsonObj.optInt("height");
        // The "row_count" key feeds row_num, and optInt gives 0 for any missing size or count.
        row_num = jsonObj.optInt("row_count");

        JSONArray jsonArray = jsonObj.optJSONArray("item_cards");
        if(jsonArray != null){
            for(int index=0;index<jsonArray.length();index++){
                // An element that is not a JSON object makes this cast throw ClassCastException.
                AirborneCard card = new AirborneCard((JSONObject)jsonArray.opt(index));
                if(card != null){
                    // Every child takes the list-level item size set here.
                    card.setItemHeight(itemHeight);
                    card.setItemWidth(itemWidth);
                    item_cards.add(card);
                }
            }
        }

        return this;
    }

	public int getRow_num() {
		return row_num;
	}

	public void setRow_num(int row_num) {
		this.row_num = row_num;
	}

	public List<AirborneCard> getItem_cards() {
		return item_cards;
	}

	public void setItem_cards(List<AirborneCard> item_cards) {
		this.item_cards = item_cards;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

}
