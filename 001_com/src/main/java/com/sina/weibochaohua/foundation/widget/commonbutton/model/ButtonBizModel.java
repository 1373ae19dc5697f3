/*
 * Names the business operation behind a menu action, as a biz type from the constants below and
 * the id of the object it acts on. Both are read from a menu entry's "biz_params" object.
 * ButtonMenuModel attaches the result to that entry's ButtonActionModel.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ButtonBizModel extends BaseJsonModel implements Serializable {

    public static final String BIZ_TYPE_USER_FOLLOW = "user_follow";// 用户关注
    public static final String BIZ_TYPE_USER_UNFOLLOW = "user_unfollow";// 用户取消关注
    public static final String BIZ_TYPE_USER_BLOCK = "user_block";// 加入黑名单
    public static final String BIZ_TYPE_USER_UNBLOCK = "user_unblock";// 用户解除黑名单

    public static final String BIZ_TYPE_ST_FOLLOW = "st_follow";// 超话关注
    public static final String BIZ_TYPE_ST_UNFOLLOW = "st_unfollow";// 超话取消关注
    public static final String BIZ_TYPE_ST_CHECKIN = "st_checkin";// 超话签到

    @SerializedName("biz_type")
    private String bizType;

    @SerializedName("obj_id")
    private String objId;

    public ButtonBizModel() {
        super();
    }

    public ButtonBizModel(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public ButtonBizModel(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObj) {
        // optString yields "" for a missing key, so a parsed model has non-null fields; jsonObj
        // itself must not be null.
        bizType = jsonObj.optString("biz_type");
        objId = jsonObj.optString("obj_id");

        return this;
    }

    /**
     * bizType is still null on a default-constructed model or after setBizType(null); mapping that
     * to "" lets callers compare against the constants without a null check. getObjId has no such
     * guard.
     */
    public String getBizType() {
        return bizType == null ? "" : bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }
}
