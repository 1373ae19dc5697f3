/*
 * Adds Bundle entries to a URI as query parameters; the String overload parses, delegates and
 * converts the result back.
 */
package com.sina.weibo.wcfc.util;

import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Bundle;

import java.util.Set;

public class UriUtils {
	
    public static Uri appendParams(Uri uri,Bundle uriParams){
        if(uriParams!=null&&!uriParams.isEmpty()){
            Builder builder =uri.buildUpon();
            Set<String> keys=uriParams.keySet();
            for(String key:keys){
                Object value=uriParams.get(key);
                // Each value becomes text through String.valueOf, so a null value becomes "null";
                // parameters are appended and never replace existing ones with the same key.
                builder.appendQueryParameter(key, String.valueOf(value));
            }
            uri=builder.build();
        }
        return uri;
    }
    
    public static String appendParams(String uri,Bundle uriParams){
    	  Uri nUri=appendParams(Uri.parse(uri), uriParams);
    	  return nUri!=null ? nUri.toString():null;
    }

}
