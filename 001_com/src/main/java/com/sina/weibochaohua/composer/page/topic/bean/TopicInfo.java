/*
 * Gson-mapped, serializable holder for a topic entry, where each public string field is filled
 * from the JSON key named in its annotation and can travel through Java serialization with the
 * object.
 */
package com.sina.weibochaohua.composer.page.topic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicInfo implements Serializable{

  @SerializedName("type") public String type;
  @SerializedName("image_url") public String image_url;
  @SerializedName("containerid") public String containerid;
  @SerializedName("title") public String title;
  @SerializedName("desc") public String desc;
  @SerializedName("object_id") public String object_id;
  @SerializedName("suggestionTitle") public String suggestionTitle;
  @SerializedName("icon") public String icon;
  @SerializedName("category_name") public String category_name;
  @SerializedName("send_content") public String send_content;

}
