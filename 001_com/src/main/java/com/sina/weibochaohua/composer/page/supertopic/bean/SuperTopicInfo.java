/*
 * Gson-mapped, serializable super topic entry that the super topic search and suggest tasks parse
 * from a "super_topics" array.
 */
package com.sina.weibochaohua.composer.page.supertopic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuperTopicInfo implements Serializable{

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "send_content")
    public String send_content;

    @SerializedName(value = "desc")
    public String desc;

    @SerializedName(value = "type")
    public String type;

    @SerializedName(value = "image_url")
    public String image_url;

    @SerializedName(value = "url_struct")
    public SuperTopicStruct url_struct;

    /**
     * The tasks set only this field on the header entry they insert at index 0.
     */
    @SerializedName(value = "suggestionTitle")
    public String suggestionTitle;
}
