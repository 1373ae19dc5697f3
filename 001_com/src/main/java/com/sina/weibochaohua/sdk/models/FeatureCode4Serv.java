/*
 * Carries one feature code string and copies it into a Bundle under the featurecode key when it is
 * non-empty. equals compares the codes, and two null codes count as equal.
 */
package com.sina.weibochaohua.sdk.models;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用来给服务端统计参数的使用
 **/
public class FeatureCode4Serv implements Serializable {
    private static final long serialVersionUID = 7621268632231951680L;
    private String featureCode;// 特性码

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    /**
     * A null bundle is returned as null. A null or empty code leaves the bundle unchanged, and the
     * same bundle is returned in every case.
     */
    public Bundle putFeatureCode2Param(Bundle bundleParam) {
        if (bundleParam != null) {
            if (!TextUtils.isEmpty(featureCode)) {
                bundleParam.putString("featurecode", featureCode);
            }
        }
        return bundleParam;
    }


    /**
     * Unlike putFeatureCode2Param, this requires params to be non-null whenever the code is
     * non-empty.
     */
    public void logToBundle(Bundle params) {
        if (!TextUtils.isEmpty(this.featureCode)) {
            params.putString("featurecode", this.featureCode);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null){
            return false;
        }
        // Because getClass is compared, an instance of a subclass is never equal to a plain
        // FeatureCode4Serv.
        if (getClass() != o.getClass()){
            return false;
        }
        FeatureCode4Serv other = (FeatureCode4Serv) o;
        if (featureCode == null) {
            if (other.featureCode != null){
                return false;
            }
        } else if (!featureCode.equals(other.featureCode)){
            return false;
        }
        return true;
    }
}
