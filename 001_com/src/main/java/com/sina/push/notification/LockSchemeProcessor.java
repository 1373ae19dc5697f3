/*
 * Handles a packet whose "data" extra holds JSON. prepare parses the JSON, and perform saves its
 * "lockscheme_data" value to preferences only when the JSON type is "lockscheme".
 */
package com.sina.push.notification;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSchemeProcessor extends ActionProcessor {

    private String lastData = "";
    private JSONObject data;
    
    public LockSchemeProcessor(Context context, PushDataPacket packet) {
        super(context, packet);

    }

    @Override
	public void prepare() {
        String preDescData="";
        if(packet != null){
            preDescData = packet.getExtras().getString("data");
        }
        PushLog.debug("LockSchemeProcess: pre desc data:"+preDescData);
		// A missing or empty string is skipped, and bad JSON is only printed, leaving data null so
		// that perform does nothing.
		if(!TextUtils.isEmpty(preDescData)){
            PushLog.debug("LockSchemeProcess: paraseMsg:"+preDescData);
            try {
				data = new JSONObject(preDescData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}

	@Override
	public void perform() {
		if(data != null){
			String msgType = data.optString("type", "");
			if(!TextUtils.isEmpty(msgType) && msgType.equals("lockscheme")){
				// optString returns an empty string when the key is missing, so an empty value is
				// stored in that case.
				String saveMsg = data.optString("lockscheme_data");
	            PushLog.debug("LockSchemeProcess: saveMsg = "+ saveMsg);
	            PreferenceUtil.getInstance(context).setLockSchemeData(saveMsg);
			}
		}
		
	}
	
	@Override
	public void release() {
		
	}
}
