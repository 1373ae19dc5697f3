/*
 * Contract for saving and loading cached data described by CacheParams.
 */
package com.sina.weibochaohua.sdk.cache;

public interface CacheAction<Result> {
    boolean save(CacheParams params);
    Result load(CacheParams params);
}
