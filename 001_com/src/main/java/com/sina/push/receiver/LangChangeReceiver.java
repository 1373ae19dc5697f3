/*
 * Listens for configuration-change broadcasts and keeps the stored language in PreferenceUtil in
 * step with PushUtils.getLanguage. Other actions, and intents without an action, are ignored.
 */
package com.sina.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

public class LangChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(intent.getAction() != null)  {
            if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                PreferenceUtil pref = PreferenceUtil.getInstance(context);
                String preLang = pref.getLanguage();
                String newLang = PushUtils.getLanguage(context);
                // Writes only when the language actually differs, so configuration changes that
                // leave the language alone, such as rotation, neither log nor write; a null
                // language leaves the stored value as it was.
                if(newLang != null && !newLang.equals(preLang)) {
                    PushLog.info("LangChangeReceiver lang:" + newLang);
                    pref.setLanguage(newLang);
                }
            }
        }
	}

}
