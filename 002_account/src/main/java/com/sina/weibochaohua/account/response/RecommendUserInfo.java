/*
 * Adds the selection state and tag and item ids of one recommended user to the shared JsonUserInfo
 * model. The superclass constructor receives the same JSON object first. This constructor then
 * reads checked, tag_id, tag_name, uid and item_id and logs them under acctlog.
 */
package com.sina.weibochaohua.account.response;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibo.wcff.network.exception.APIException;

import org.json.JSONObject;

@Keep
@ParseWith(parser = com.sina.weibo.wcff.network.base.GsonResultParser.class)
public class RecommendUserInfo extends JsonUserInfo {

    private int checked = -1;//-1为未设置选中状态
    private String tagId;
    private String tagName;
    private String uid;
    private String itemId;

    public RecommendUserInfo(JSONObject jsonObj) {
        super(jsonObj);
        if (jsonObj == null) {
            throw new APIException("JSONOBJ IS NULL");
        }
        // optInt gives 0 when checked is missing.
        checked = jsonObj.optInt("checked");
        tagId = jsonObj.optString("tag_id");
        tagName = jsonObj.optString("tag_name");
        uid = jsonObj.optString("uid");
        itemId = jsonObj.optString("item_id");

        Logger.d("acctlog", "checkid:" + checked + ", tagid:" + tagId + ", tagName:" + tagName + ", uid:" + uid + ", itemid:" + itemId);
    }


    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }


    /**
     * Prefers the uid key read from the JSON. When that was missing or empty (optString gives an
     * empty string), it falls back to the inherited getId().
     */
    public String getUid() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        return getId();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
