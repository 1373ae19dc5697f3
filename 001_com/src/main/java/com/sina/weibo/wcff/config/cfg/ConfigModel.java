/*
 * Gson model of cfg.json, holding its "WM" string and its "hosts" list.
 */
package com.sina.weibo.wcff.config.cfg;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.config.impl.Host;

import java.util.List;

public class ConfigModel {

    @SerializedName("WM")
    public String wm;

    @SerializedName("hosts")
    public List<Host> hosts;

}
