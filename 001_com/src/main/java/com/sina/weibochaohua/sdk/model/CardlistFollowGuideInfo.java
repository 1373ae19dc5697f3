/*
 * Card model for a follow-guide entry. initFromJsonObject collects the "buttons" array into a
 * JsonButton list, wraps "users" as a JsonUserInfo, and takes the tips text plus two values from a
 * nested "ext" object. Only the first button is handed out, through getJsonButton. The string
 * getters turn null into "", while getJsonUserInfo returns null when "users" was absent or not an
 * object. Setters let callers overwrite parsed values afterwards.
 */
package com.sina.weibochaohua.sdk.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibochaohua.card.model.BaseCardInfo;
import com.sina.weibochaohua.sdk.models.JsonButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardlistFollowGuideInfo extends BaseCardInfo implements Serializable {

    /**
     * These keys are looked up inside the nested "ext" object, not at the top level of the card
     * JSON.
     */
    public static final String DUCTFOL_TYPE = "ductfol_type";
    public static final String DUCTFOL_UID  = "ductfol_uid";


    private List<JsonButton> mJsonButtons;
    private JsonUserInfo mJsonUserInfo;
    private String mTipsText;

    private String mDuctfolType;
    private String mDuctfolUid;

    public CardlistFollowGuideInfo() {
    }

    public CardlistFollowGuideInfo(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CardlistFollowGuideInfo(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseCardInfo initFromJsonObject(JSONObject jsonObj) throws WeiboParseException {
        JSONArray button = jsonObj.optJSONArray("buttons");
        // The list is replaced on each parse, so a missing or empty "buttons" array leaves an
        // empty list rather than null.
        mJsonButtons = new ArrayList<>();
        JSONObject jsonObject;
        if(button != null){
            if(button.length() > 0){
                for(int i = 0; i < button.length(); i++){
                    jsonObject = (JSONObject)button.opt(i);
                    mJsonButtons.add(new JsonButton(jsonObject));
                }
            }
        }
        JSONObject userinfo = jsonObj.optJSONObject("users");
        if(userinfo != null){
            mJsonUserInfo = new JsonUserInfo(userinfo);
        }
        mTipsText = jsonObj.optString("tips_text");
        JSONObject object = jsonObj.optJSONObject("ext");
        if(object != null){
            // When "ext" is missing, both fields keep their earlier value, which is null after the
            // no-arg constructor; the getters then return "".
            mDuctfolType = object.optString(DUCTFOL_TYPE);
            mDuctfolUid = object.optString(DUCTFOL_UID);
        }

        return this;
    }

    public JsonButton getJsonButton(){
        // Returns null, not an empty button, when nothing was parsed; buttons after the first are
        // kept in the list but no method returns them.
        return (mJsonButtons != null && mJsonButtons.size() > 0) ? mJsonButtons.get(0) : null;
    }

    public void setJsonUserInfo(JsonUserInfo userInfo){
        mJsonUserInfo = userInfo;
    }

    public JsonUserInfo getJsonUserInfo(){
        return mJsonUserInfo;
    }

    public void setTipsText(String tipsText){
        mTipsText = tipsText;
    }

    public String getTipsText(){
        return mTipsText == null ? "" : mTipsText;
    }

    public String getDuctfolType() {
        return mDuctfolType == null ? "" : mDuctfolType;
    }

    public void setDuctfolType(String ductfolType) {
        this.mDuctfolType = ductfolType;
    }

    public String getDuctfolUid() {
        return mDuctfolUid == null ? "" : mDuctfolUid;
    }

    public void setDuctfolUid(String ductfolUid) {
        this.mDuctfolUid = ductfolUid;
    }
}
