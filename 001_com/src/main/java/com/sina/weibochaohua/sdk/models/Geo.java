/*
 * Models a geographic point parsed from JSON: a type, an address, a coordinates list and an
 * optional GeoDetail. Coordinates are exposed as a double array but stored as a List<Double>. Both
 * conversions accept exactly COORDINATES_DEFAULT_COUNT values, so any other length gives an empty
 * array or leaves the list untouched.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理信息。
 */
public class Geo extends BaseJsonModel implements Serializable {
	private static final long serialVersionUID = -3389946486046316028L;
	public static final int COORDINATES_DEFAULT_COUNT = 2;
	public String type;
	public List<Double> coordinates; 
	public String addr;
	
	@SerializedName("detail")
	public GeoDetail detail;

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double[] getCoordinates() {
		return toArray();
	}

	public void setCoordinates(double[] coordinates) {
		toList(coordinates);
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Geo() {
	}

	public Geo(JSONObject jsonObj) throws WeiboParseException {
		super(jsonObj);
	}

	public Geo(String jsonStr) throws WeiboParseException {
		super(jsonStr);
	}

	/**
	 * Copies the values only when the list holds exactly two of them; a null list, or one with 1
	 * or 3 entries, gives a zero-length array rather than null.
	 */
	private double[] toArray() {
		double[] ds;
		if (coordinates != null && coordinates.size() == COORDINATES_DEFAULT_COUNT) {
			ds = new double[coordinates.size()];
			int num = 0;
			for (Double value : coordinates) {
				ds[num] = value;
				num++;
			}
		} else {
			ds = new double[0];
		}
		return ds;
	}

	/**
	 * A null array or one of any other length is ignored and the previous list stays in place. For
	 * example, [116.4, 39.9] replaces the list, while [1, 2, 3] does not.
	 */
	private void toList(double[] coordinate) {
		if (coordinate != null && coordinate.length == COORDINATES_DEFAULT_COUNT) {
			coordinates = new ArrayList<Double>();
			for (Double value : coordinate) {
				coordinates.add(value);
			}
		}
	}

	/**
	 * Missing type and addr become empty strings through optString. getDouble throws on a
	 * non-numeric coordinate, and that error is logged and rethrown as WeiboParseException. detail
	 * is assigned only when the key is present.
	 */
	@Override
	public BaseJsonModel initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
		try {
			this.type = jsonObj.optString("type");
			this.addr = jsonObj.optString("addr");
			JSONArray coorArray = jsonObj.optJSONArray("coordinates");
			if (coorArray != null) {
				final int size = coorArray.length();
				double[] coordinate = new double[size];
				for (int i = 0; i < size; i++) {
					coordinate[i] = coorArray.getDouble(i);
				}
				this.setCoordinates(coordinate);
			}
			JSONObject geoDetail = jsonObj.optJSONObject("detail");
			if (geoDetail != null)
				detail = new GeoDetail(geoDetail);
		} catch (JSONException e) {
			Logger.logException(e);
			throw new WeiboParseException(e);
		}
		return this;
	}
	
	public GeoDetail getDetail() {
		return detail;
	}
	
}
