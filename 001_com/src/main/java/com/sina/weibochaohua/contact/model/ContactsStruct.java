/*
 * Checks a server response and keeps its users array as JSON text for UserListParser to turn into
 * contact items; parse never fills users.
 */
package com.sina.weibochaohua.contact.model;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.ParseException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsStruct {

    private static final String TAG = "ContactsStruct";

    public List<ContactItem> users;
    public String usersJson;

    public ContactsStruct() {
    }

    public static ContactsStruct parse(String s) throws ParseException {
        Logger.debug(TAG, "parseFromString: data = " + s);
        ContactsStruct data = new ContactsStruct();
        // Empty or null input fails with "data is empty", malformed JSON is rethrown as
        // ParseException, and a missing or non-array "users" key also fails.
        if (!TextUtils.isEmpty(s)) {
            JSONObject json;
            try {
                json = new JSONObject(s);
            } catch (JSONException e) {
                throw new ParseException(e);
            }

            JSONArray usersArray = json.optJSONArray("users");
            if (usersArray == null) {
                throw new ParseException("data has not valid usersArray");
            } else {
                // Example: {"users":[{...}]} yields usersJson "[{...}]".
                data.usersJson = usersArray.toString();
                return data;
            }

        } else {
            throw new ParseException("data is empty");
        }
    }
}
