/*
 * A log entry identified by an action name instead of an action type, built directly or from JSON.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.utils.BundleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedLog extends BaseLog {

    private String actionName;

    public NamedLog(String actionName) {
        super();

        this.actionName = actionName;
    }

    public NamedLog(JSONObject json){
        super();
        parseJson(json);
    }

    private void parseJson(JSONObject json){
        try {
            // From {"action_name":"open","ext":{"a":"1"},"b":"2"} the name becomes open, extras
            // get a=1 and content gets b=2; an ext that is not an object is removed from content
            // and not kept as extras.
            if(json.has("action_name")){
                actionName = json.getString("action_name");
            }

            if(json.has("ext")){

                JSONObject exts = json.optJSONObject("ext");
                if(exts != null){

                    Bundle extsBundle = BundleUtils.jsonToBundle(exts);

                    putAllExtras(extsBundle);
                }

            }
                Bundle bundle = BundleUtils.jsonToBundle(json);
                if(bundle!=null && bundle.containsKey("action_name")){
                    bundle.remove("action_name");
                }
                if(bundle!=null && bundle.containsKey("ext")){
                    bundle.remove("ext");
                }
                putAllContent(bundle);

        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    @Override
    public String getActionName() {
        return actionName;
    }

    @Override
    public String getActionType() {
        return null;
    }

}
