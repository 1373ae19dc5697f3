/*
 * Keeps one static, process-wide list of dynamic resources; getResources returns that same mutable
 * list, so every caller shares and modifies it directly.
 */
package com.sina.weibo.wcff.dynamicload;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于注册动态资源列表
 * 
 *
 */
public class ResourceRegistry {
    
    private static List<DynamicResource> resources = new ArrayList<DynamicResource>();
    
    public static List<DynamicResource> getResources() {
        return resources;
    }

}
