package com.sina.weibochaohua.account.models;

import java.io.Serializable;
import java.util.Locale;

/**
 * One entry of the area-code list: display name, dialling code (e.g. "0086") and the mobile
 * country codes it covers.
 */
public class Country implements Serializable {
    private String name;
    private String code;
    private String pinyin;
    /**
     * Mobile country codes this entry covers; null when never set.
     */
    private String[] mccs;

    public Country() {
    }

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The spelling the list is sorted and sectioned by; the lower-case name when none was set.
     */
    public String getPinyin() {
        // A null or empty pinyin falls back to the name, so "Japan" sorts as "japan". Locale.US
        // keeps the lowering independent of the device language. A null name gives "".
        if (pinyin == null || pinyin.length() == 0) {
            return name == null ? "" : name.toLowerCase(Locale.US);
        }
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String[] getMccs() {
        return mccs;
    }

    public void setMccs(String[] mccs) {
        this.mccs = mccs;
    }
}
