/*
 * Turns a push packet's first action into an Intent to launch, and builds the broadcast sent when
 * a notification is deleted. Subclasses follow a prepare, perform, release lifecycle. The static
 * helpers read the static context, which only the constructor sets, so an instance must exist
 * before createIntent or createDeletePendingIntent is called. When the action is absent, unknown
 * or fails, the host app's launch intent is used instead.
 */
package com.sina.push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sina.push.packet.Acts;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

import java.util.Random;

public abstract class ActionProcessor {
	protected static Context context;
	protected PushDataPacket packet;
	
	public ActionProcessor(Context context, PushDataPacket packet){
		this.context = context;
		this.packet = packet;
	}
	
	public abstract void prepare();
	public abstract void perform();
	public abstract void release();
	
	public static Intent createIntent(PushDataPacket packet) {
		Intent intent = buildIntent(packet);
		if (packet != null && intent != null) {
			// Both extras are keyed by the app id from PreferenceUtil, so a receiver can tell
			// which app's push opened it and which message it was.
			intent.putExtra ("key.notification.from.sina.mps."+PreferenceUtil.getInstance(context).getAppId(), true);  
			intent.putExtra ("key.notification.data.from.sina.mps."+PreferenceUtil.getInstance(context).getAppId(), packet.getMsgID());  
		}
		return intent;
	}
	
	public static PendingIntent createDeletePendingIntent(String msgid){
	    Intent it  = new Intent();  
		it.setAction("com.sina.notification.delete.action."+PushUtils.MetaDataReader.getMetaDataInt(context, "sinapush_appid"));
		it.putExtra ("key.notification.data.from.sina.mps."+PushUtils.MetaDataReader.getMetaDataInt(context, "sinapush_appid"), msgid);
		int MAX_RANDOM_VALUE = 10000000;
		// A random request code keeps each message's PendingIntent distinct; with the same action
		// and code, FLAG_CANCEL_CURRENT would cancel an earlier message's delete intent.
		int random = new Random().nextInt(MAX_RANDOM_VALUE);
        PendingIntent pit = PendingIntent.getBroadcast(context, random, it, PendingIntent.FLAG_CANCEL_CURRENT); 
        return pit;
	}
	
	@SuppressWarnings("unchecked")
    private static Intent buildIntent(PushDataPacket packet) {
		Intent intent = null;
		Acts act = null;
		try {
			// Only the first action is used: fun name 2 opens an explicit component with the
			// packet extras, 3 a market page, 4 and 5 a URL, and 6 a bare VIEW intent.
			if(packet.getActs().size() > 0){
				act = packet.getActs().get(0);
			}
			if (act != null) {
				String action = act.getFunName();				
				if ("2".equals(action)) {
					String packageName = act.getArgs().get(0);
					String className = act.getArgs().get(1);
					intent = new Intent();
					intent.setClassName(packageName, className);
					intent.putExtras(packet.getExtras());					
				} else if ("3".equals(action)) {
					String pName = act.getArgs().get(0);
					// An empty package argument falls back to the packet's app id.
					if (pName == null || pName.length() == 0) {
						pName = String.valueOf(packet.getAppId());
					}
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pName));
				} else if ("4".equals(action)) {
					String url = act.getArgs().get(0);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}else if ("6".equals(action)){
					intent = new Intent(Intent.ACTION_VIEW);
				} else if ("5".equals(action)) {
					intent = new Intent(Intent.ACTION_VIEW);  
					String url = act.getArgs().get(0);
					PushLog.warn("url==="+url);
					Uri uri = Uri.parse(url);  
					intent.setData(uri);  
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);									
				}
				if (intent != null) {
					return intent;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when no action matched or reading the arguments threw, for example on a missing
		// argument index.
		if (intent == null) {			
			try {
			    PackageManager pm = context.getPackageManager(); 
			    intent = pm.getLaunchIntentForPackage(PreferenceUtil.getInstance(context).getPackageName());
			} catch (Exception e) {
			}
		}		
		return intent;
	}
}
