package com.weibo.mobileads;

import android.net.Uri;

import java.util.HashMap;

public class UriBuilder {
    
    public static Uri buildUri(String action,HashMap<String,Object> params){
        String urlString = "dxmsg://msg.example/" + action + "?";
        if(params != null && params.size()>0){
        	for(String key : params.keySet()){
                // Values are turned into text with toString and encoded with Uri.encode, while
                // keys are left as they are; values must be non-null. Every pair ends with "&", so
                // the URI keeps a trailing "&", or a trailing "?" when there are no params.
                urlString+=key+"="+(Uri.encode(params.get(key).toString()))+"&";
            }
        }
        return Uri.parse(urlString);
    }

    public static Uri appUri(String parama){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("a", "app");
        params.put("u", parama);
        return buildUri("open", params);
    }
    
    public static Uri mapUri(String parama){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("a", "map");
        params.put("u", parama);
        return buildUri("open", params);
    }
    
    public static Uri browserUri(String parama){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("a", "browser");
        // The argument is appended to a fixed search URL without encoding; buildUri then encodes
        // the whole URL once as the "u" value.
        params.put("u", "http://www.baidu.com/s?wd="+parama);
        return buildUri("open", params);
    }
    
    public static Uri callUri(String parama){
    	HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("a", "call");
        // The "tel:" prefix turns the number into a dial URI for the receiver.
        params.put("u", "tel:"+parama);
        return buildUri("open", params);
    }
    public static Uri openUrlUri(String parama){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("a", "openUrl");
        params.put("u", parama);
        return buildUri("open", params);
    }
    public static Uri downloadUri(){
        HashMap<String,Object> params = new HashMap<String,Object>();
        // Only "a" is set, so no "u" target is sent.
        params.put("a", "downloadAndRun");
        return buildUri("open", params);
    }

}
