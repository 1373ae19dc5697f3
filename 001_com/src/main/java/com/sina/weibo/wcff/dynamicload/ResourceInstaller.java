/*
 * Contract for installing one downloaded dynamic resource, returning a boolean result.
 */
package com.sina.weibo.wcff.dynamicload;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

public interface ResourceInstaller {
    
    public boolean install(DynamicResource resource);

}
