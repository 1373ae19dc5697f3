/*
 * Declares the operations on stored DynamicResource records: reading all of them or those with a
 * given baselineFrom, inserting one or many, updating one, and deleting many.
 */
package com.sina.weibo.wcff.dynamicload.datasource;

import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.util.List;

/**
 * 资源表DAO操作类
 */
public interface DynamicResourceDao {

    List<DynamicResource> getAll();

    List<DynamicResource> getByBaselineFrom(String baselineFrom);

    void insertAll(List<DynamicResource> res);

    void insert(DynamicResource res);

    void update(DynamicResource res);

    void deleteAll(List<DynamicResource> dbs);
}
