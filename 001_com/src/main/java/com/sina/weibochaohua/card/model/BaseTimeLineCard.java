/*
 * Base timeline card that reads a time label, an avatar URL and a timeline type from JSON, then
 * hands the same object to the superclass parser.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import org.json.JSONObject;

public class BaseTimeLineCard extends PageCardInfo{
	 public int timeline_type;
     public String timeText;
     public String avartarUrl;
	

	public BaseTimeLineCard(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}
	
	public BaseTimeLineCard(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}
	
	 @Override
	    public PageCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
	        // A null object returns null before the superclass runs, leaving every field unset.
	        if (jsonObj == null) {
	            return null;
	        }
	        
	        timeText = jsonObj.optString("time_text");
	        avartarUrl = jsonObj.optString("avatar_url");
	        timeline_type = jsonObj.optInt("timeline_type");
	        // The result is whatever the superclass parser returns, which is not necessarily this
	        // object.
	        return super.initFromJsonObject(jsonObj);
	    }

}
