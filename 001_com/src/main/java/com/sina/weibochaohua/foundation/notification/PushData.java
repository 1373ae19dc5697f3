/*
 * Serializable model of one push payload, filled from JSON in initFromJsonObject. Display fields
 * come from the "mps" object, while the route string and message flag come from the sibling
 * "extra" object. An instance travels as an intent extra from NotificationHelper to
 * MessageCenterProcessService.
 */
package com.sina.weibochaohua.foundation.notification;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;

import org.json.JSONObject;

@Keep
public class PushData extends BaseJsonModel implements Serializable {
    private String message;
    private String title;
    private int badge;
    private String icon;
    private String acts;
    private boolean isMessage;
    private String uniqId;

    public PushData() {

    }

    public PushData(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public PushData(JSONObject jsonObj) throws WeiboParseException {
        super(jsonObj);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject mpsObj = jsonObject.optJSONObject("mps");
            // Without "mps" nothing is read, not even "extra", so every field keeps its default:
            // null strings, badge 0 and isMessage false.
            if (mpsObj != null) {
                message = mpsObj.optString("content");
                // "content" wins; "msg" is used only when optString gives "" because content is
                // missing or empty.
                if (TextUtils.isEmpty(message)) {
                    message = mpsObj.optString("msg");
                }
                title = mpsObj.optString("title");
                // -1 when absent, which applyBadge treats as leaving the badge alone.
                badge = mpsObj.optInt("badge", -1);
                icon = mpsObj.optString("icon");
                uniqId = mpsObj.optString("uniq_id");
                JSONObject extra = jsonObject.optJSONObject("extra");
                if (extra != null) {
                    acts = extra.optString("_acts");
                    // Only 1 counts as true; a missing key gives 0, so false.
                    isMessage = extra.optInt("_is_message") == 1;
                }
            }
        }
        // The fields are set on this instance; the method returns null rather than the model.
        return null;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getBadge() {
        return badge;
    }

    public String getIcon() {
        return icon;
    }

    public String getActs() {
        return acts;
    }

    public boolean isMessage() {
        return isMessage;
    }

    public String getUniqId() {
        return uniqId;
    }
}
