/*
 * Turns the users JSON text kept by ContactsStruct into ContactItem objects, dropping entries that
 * can't form a usable contact. Each array element is built into a JsonUserInfo and kept only if it
 * builds, is not a page, and has a screen name that starts with neither an underscore nor a digit.
 */
package com.sina.weibochaohua.contact.parser;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.contact.model.ContactItem;
import com.sina.weibochaohua.contact.model.ContactsStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListParser {

    public UserListParser() {

    }

    /**
     * 把JsonArray转成对象列表
     */
    public List<ContactItem> parse(ContactsStruct contactsStruct) throws JSONException {
        String users = contactsStruct.usersJson;
        // Throws JSONException when usersJson is not JSON array text, so nothing is returned in
        // that case.
        final JSONArray userArray = new JSONArray(users);

        List<ContactItem> contacts = new ArrayList<>();

        for (int i = 0; i < userArray.length(); ++i) {
            // Elements that aren't objects give null here and are skipped.
            final JSONObject userObject = userArray.optJSONObject(i);

            if (userObject != null) {
                JsonUserInfo userInfo = null;
                try {
                    userInfo = new JsonUserInfo(userObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                if (userInfo == null){
                    continue;
                }
                if (userInfo.isPage()){
                    continue;
                }
                if (TextUtils.isEmpty(userInfo.getScreenName())){
                    continue;
                }

                if (userInfo.getScreenName().startsWith("_")){
                    continue;
                }
                // Only the first character is tested: "7days" is dropped, "days7" is kept.
                if (isAllDigits("" + userInfo.getScreenName().charAt(0))){
                    continue;
                }


                ContactItem bean = new ContactItem();
                bean.setUserInfo(userInfo);
                contacts.add(bean);
            }
        }
        return contacts;
    }

    private boolean isAllDigits(String str){
        // The star also matches an empty string, but the input here is always one character.
        Pattern pattern =  Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

}
