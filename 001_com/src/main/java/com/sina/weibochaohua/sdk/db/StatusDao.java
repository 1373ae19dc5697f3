/*
 * Load, save and delete operations on stored StatusRef rows, with StatusCache as the caller.
 */
package com.sina.weibochaohua.sdk.db;

import com.sina.weibochaohua.sdk.models.StatusRef;

import java.util.List;

public interface StatusDao {

    List<StatusRef> loadAll();
    
    void saveAll(List<StatusRef> statusWrappers);

    void save(StatusRef statusWrapper);


    void deleteAll();


}
