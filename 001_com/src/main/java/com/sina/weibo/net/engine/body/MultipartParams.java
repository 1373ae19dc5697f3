/*
 * Collects named multipart parts in a HashMap, so adding a name twice replaces the earlier part
 * and entries come back in no fixed order.
 */
package com.sina.weibo.net.engine.body;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultipartParams {
    
    Map<String, PartBody> parts = new HashMap<String, PartBody>();
    
    public void addPart(String name , PartBody body){
        parts.put(name, body);
    }
    
    public Set<Map.Entry<String, PartBody>> getEntries(){
        return parts.entrySet();
    }
}
