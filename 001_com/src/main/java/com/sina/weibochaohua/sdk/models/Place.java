/*
 * Parses a status place from a JSON object into public fields read back through getters. A null
 * object leaves every field at its default: null strings and zero coordinates.
 */
package com.sina.weibochaohua.sdk.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The place of a status (annotations[0].place): poi id, title, type and coordinates.
 */
public class Place implements Serializable {

    private static final long serialVersionUID = 7512358427465231806L;

    public String poiid;
    public String title;
    public String type;
    public double lon;
    public double lat;

    public Place() {
    }

    public Place(JSONObject obj) {
        if (obj == null) {
            return;
        }
        poiid = obj.optString("poiid");
        title = obj.optString("title");
        type = obj.optString("type");
        // optDouble with default 0 turns a missing or non-numeric coordinate into 0, so a stored 0
        // cannot be told apart from no coordinate.
        lon = obj.optDouble("lon", 0);
        lat = obj.optDouble("lat", 0);
    }

    public String getPoiid() {
        return poiid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
