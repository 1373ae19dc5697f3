/*
 * Parses a JSON array string into a list of Phone entries when constructed. A string that is not a
 * JSON array raises ParseException, while an element that is not an object is logged and skipped,
 * so one bad element does not lose the rest.
 */
package com.sina.weibochaohua.account.models;

import android.support.annotation.Keep;

import com.sina.weibo.wcff.exception.ParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep

public class PhoneList implements Serializable{

    private List<Phone> lists;

    public List<Phone> getLists() {
        // Never returns null, so callers can iterate without a check.
        return null == lists ? new ArrayList<Phone>() : lists;
    }

    public PhoneList(String resultJson) {
        try {
            JSONArray array = new JSONArray(resultJson);
            lists = new ArrayList<Phone>();
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        if (null != obj) {
                            Phone phone = new Phone(obj);
                            lists.add(phone);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Turns the checked JSONException into the framework's ParseException for the caller.
            throw new ParseException("parse api response");
        }
    }
    
    
}
