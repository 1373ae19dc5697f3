package com.sina.weibochaohua.foundation.upgrade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A newer version the server offers: its name, what changed and where to get it.
 */
public class UpgradeVersionInfo implements Serializable {

    private static final long serialVersionUID = -4039418327519562107L;

    @SerializedName("version")
    private String version;
    @SerializedName("desc")
    private ArrayList<String> desc;
    @SerializedName("download_url")
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    /**
     * Any field is null when the server omits it. desc is returned as is, so changes to the list
     * reach this object.
     */
    public ArrayList<String> getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
