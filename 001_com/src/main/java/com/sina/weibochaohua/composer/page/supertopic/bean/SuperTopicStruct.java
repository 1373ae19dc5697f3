/*
 * Gson-mapped nested object held in SuperTopicInfo.url_struct, with a title, a content and an icon
 * string, serializable along with its parent.
 */
package com.sina.weibochaohua.composer.page.supertopic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuperTopicStruct implements Serializable {

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "icon")
    public String icon;

}
