/*
 * Room entity holding one A/B setting per row; the key is the primary key and starts non-null so
 * the @NonNull column never holds null, while the value may be null.
 */
package com.weibo.abtest.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * One stored A/B setting: table ab_test_config (abKey primary key, abValue).
 */
@Entity(tableName = "ab_test_config")
public class ABConfig {
    @PrimaryKey
    @NonNull
    private String abKey = "";
    private String abValue;

    @NonNull
    public String getAbKey() {
        return abKey;
    }

    public void setAbKey(@NonNull String abKey) {
        this.abKey = abKey;
    }

    public String getAbValue() {
        return abValue;
    }

    public void setAbValue(String abValue) {
        this.abValue = abValue;
    }
}
