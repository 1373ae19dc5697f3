/*
 * Reads one recommendation group from a JSON object: tag id, a title taken from tag_name, an item
 * id, and the users array turned into RecommendUserInfo objects in array order. Each step is
 * logged under the acctlog tag.
 */
package com.sina.weibochaohua.account.response;

import android.support.annotation.Keep;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.base.GsonResultParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
@ParseWith(parser = GsonResultParser.class)
public class RecommendUsers implements Serializable {
    public String tagId;
    public String title;
    public String itemId;
    public List<RecommendUserInfo> users;

    public RecommendUsers(JSONObject jsonObj) {

        tagId = jsonObj.optString("tag_id");
        title = jsonObj.optString("tag_name");
        // The key here is itemid with no underscore, unlike the item_id read for each user.
        itemId = jsonObj.optString("itemid");
        users = new ArrayList<>();

        JSONArray jsonArray = jsonObj.optJSONArray("users");
        Logger.d("acctlog", "jsonArray users:" + jsonArray);
        if (null != jsonArray) {
            int count = jsonArray.length();
            Logger.d("acctlog", "jsonArray users length:" + count);
            for (int i = 0; i < count; i++) {
                JSONObject userObj = jsonArray.optJSONObject(i);
                RecommendUserInfo recommendUserInfo = null;
                // A WeiboParseException for one user prints its stack trace and leaves a null in
                // that slot. users keeps one entry per array element, so callers must allow null
                // entries.
                try {
                    recommendUserInfo = new RecommendUserInfo(userObj);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                Logger.d("acctlog", "jsonArray userinfo:" + recommendUserInfo);
                users.add(recommendUserInfo);
            }
        }
    }
}
