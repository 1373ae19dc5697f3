/*
 * Holds point details for a Geo (type, title, poiid, longitude and latitude), filled either by
 * Gson through the SerializedName keys or by initFromJsonObject.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class GeoDetail extends BaseJsonModel implements Serializable {

	@SerializedName("type")
	public String type;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("poiid")
	public String poiid;
	
	@SerializedName("lon")
	public double lon;
	
	@SerializedName("lat")
	public double lat;
	
	public GeoDetail() {
	}

	public GeoDetail(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}
	
	/**
	 * optString gives an empty string for a missing key. optDouble gives NaN for a missing or
	 * non-numeric lon or lat, so an absent coordinate reads as NaN, not 0.
	 */
	@Override
	public BaseJsonModel initFromJsonObject(JSONObject obj) {
		this.type = obj.optString("type");
		this.title = obj.optString("title");
		this.poiid = obj.optString("poiid");
		this.lon = obj.optDouble("lon");
		this.lat = obj.optDouble("lat");
		
		return this;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPoiid() {
		return poiid;
	}

}
