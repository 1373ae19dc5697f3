/*
 * An action log entry, built from an action code or from JSON, whose content always carries
 * act=actlog when it is read.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.utils.BundleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog2 extends BaseLog {
    public ActionLog2() {
    }

    public ActionLog2(JSONObject json){
        parseJson(json);
    }

    public ActionLog2(String actionCode) {
        putContent("act_code", actionCode);
    }

    @Override
    public Bundle getContent() {
        Bundle bundle = super.getContent();
        // Written into the bundle owned by the base class, so the key stays in the log after the
        // first read.
        putActionType(bundle);

        return bundle;
    }

    private void putActionType(Bundle bundle) {
        bundle.putString("act", "actlog");
    }

    @Override
    public String getActionType()
    {
        return "actlog";
    }

    private void parseJson(JSONObject json){
        try {

            // The whole object becomes content, and a nested ext object is moved out into the
            // extras instead; an ext value that is not an object stays in content. Runtime
            // failures during conversion are logged rather than thrown.
            Bundle bundle = BundleUtils.jsonToBundle(json);

            JSONObject exts = json.optJSONObject("ext");
            if(exts != null){
                bundle.remove("ext");
                Bundle extsBundle = BundleUtils.jsonToBundle(exts);

                putAllExtras(extsBundle);
            }

            putAllContent(bundle);
        } catch (RuntimeException e) {
            Logger.logException(e);
        }
    }
}
