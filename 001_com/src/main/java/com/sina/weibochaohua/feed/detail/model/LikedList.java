/*
 * Parses a list of users who liked a post: total_number becomes the count, and each object in the
 * users array becomes a JsonUserInfo. The list is rebuilt on every parse, stays empty when users
 * is missing, and skips entries that are not objects. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 点赞者列表
 */
public class LikedList extends BaseJsonModel implements Serializable {
    /**
     * A fixed value stops Java serialization from deriving the ID from the class shape.
     */
    private static final long serialVersionUID = -8656754914225625015L;
    public List<JsonUserInfo> mLikedList;
    private int mTotalNum;

    public LikedList() {
    }

    public LikedList(JSONObject jsonObject) throws WeiboParseException {
        super(jsonObject);
    }

    public LikedList(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) throws WeiboParseException {
        mLikedList = new ArrayList<>();
        // Read separately from the array, so it need not match mLikedList.size(); it is 0 when the
        // key is missing.
        mTotalNum = jsonObject.optInt("total_number");
        JSONArray array = jsonObject.optJSONArray("users");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject likedListObject = array.optJSONObject(i);
                if (likedListObject != null) {
                    JsonUserInfo likeItem = new JsonUserInfo(likedListObject);
                    if (likeItem != null) {
                        mLikedList.add(likeItem);
                    }
                }
            }
        }
        return this;
    }

    public int getTotalNum() {
        return mTotalNum;
    }
}
