/*
 * Holds a result string, a gdid and a connection type, and derives a single identity from the last
 * two.
 */
package com.sina.push.packet;

import android.text.TextUtils;

public class Result {

    private String result;

    private String gdid;

    private String connType;

    public void setResult(String result) {
        this.result = result;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public void setConnType(String conn_type) {
        this.connType = conn_type;
    }

    /**
     * TextUtils.isEmpty treats null and empty strings alike, so gdid wins when it is non-empty,
     * connType is the fallback, and null is returned if both are empty; for example, gdid null and
     * connType "c1" give "c1".
     */
    public String getIdentity() {
        String identity;
        if (!TextUtils.isEmpty(gdid))
            identity = gdid;
        else if (!TextUtils.isEmpty(connType))
            identity = connType;
        else
            identity = null;

        return identity;
    }
    
    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        strb.append("Result = ").append("Result:").append(result).append(" gdid:").append(gdid).append(" conn_type:").append(connType);
        return strb.toString();
    }
}
