/*
 * Parses one page of comments into commentList in display order. At most one related-user comment
 * comes first as type 2, then hot comments as type 1, then ordinary comments as type 0. It also
 * keeps totals, the hot and related section text and the post as a Status. ParseWith names
 * GsonResultParser as this model's parser, and initFromJsonObject covers the org.json path.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.ParseWith;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ParseWith(parser = GsonResultParser.class)
public class JsonCommentList extends BaseJsonModel implements Serializable {
  private static final long   serialVersionUID = -3074890159872909325L;
  public List<JsonComment>    commentList;
  public Status blog;
  public int count;
  public String hot_desc;
  public String hot_desc_title;
  public int hotCounts;
  public String srcid;
  public String srcuid;
  public int mHotTotalNum;
  public int mHotSize;
  public int relatedCounts;
  public int mRelatedSize;
  public int mRelatedTotalNum;
  public String related_desc;
  public String related_desc_title;
  public boolean appendHotComments = true;
  
    public JsonCommentList() {
    super();
  }

  public JsonCommentList(String json) throws WeiboParseException {
    super(json);
  }

public JsonCommentList(String json, boolean appendHotComments)
      throws WeiboParseException {
    super(json);
  }

@Override
public JsonCommentList initFromJsonObject(
    JSONObject jsonObj) throws WeiboParseException {
  // A null object returns null and leaves every field unset.
  if (jsonObj == null){
    return null;
  }else{
    commentList = new ArrayList<JsonComment>();
    hot_desc = jsonObj.optString("hot_desc");
    hot_desc_title = jsonObj.optString("hot_desc_title");
    count = jsonObj.optInt("total_number");
    mHotTotalNum = jsonObj.optInt("hot_total_number");
    mHotSize = jsonObj.optInt("hot_size");
    
    JSONArray jsonComments = jsonObj.optJSONArray("comments");
    JSONArray relatedComments = jsonObj.optJSONArray("related_user_comments");
    JsonComment rComment = null;
    // Only the first element of related_user_comments is used, however many there are, and the
    // related counters are set to 1.
    if(relatedComments != null && relatedComments.length() > 0) {
      JSONObject json = relatedComments.optJSONObject(0);
      rComment = new JsonComment(json);
      rComment.setCommentType(2);
      commentList.add(rComment);
      
      relatedCounts = 1;
      mRelatedSize = 1;
      mRelatedTotalNum = 1;
      
      related_desc = jsonObj.optString("related_desc");
      related_desc_title = jsonObj.optString("related_desc_title");
    }
    
    // Hot comments are added in array order, with no duplicate check against the ordinary list.
    JSONArray hotComments = jsonObj.optJSONArray("hot_comments");
    if (hotComments != null) {
      for (int i = 0; i < hotComments.length(); i++) {
        JSONObject json = hotComments.optJSONObject(i);
        JsonComment jMsg = new JsonComment(json);
        jMsg.setCommentType(1);
        commentList.add(jMsg);
      }
      hotCounts = hotComments.length();
    }
    
    boolean hasRelatedComment = false;
    if (jsonComments != null && jsonComments.length() > 0) {
      for (int i = 0; i < jsonComments.length(); i++) {
        JSONObject json = jsonComments.optJSONObject(i);
        JsonComment jMsg = new JsonComment(json);
        // When the related comment also appears in the ordinary list, matched by cmtid, that copy
        // is typed 2 where it stands.
        if(rComment != null && rComment.cmtid.equals(jMsg.cmtid)) {
          jMsg.setCommentType(2);
          hasRelatedComment = true;
        } else {
          jMsg.setCommentType(0);
        }
        commentList.add(jMsg);
      }
    }
    
    // The related copy at index 0 is then removed and the counters reset to 0, so the comment
    // shows once, at its place among the ordinary comments. Example: related c5, one hot h1,
    // comments c4 and c5. Before removal the list is c5, h1, c4, c5; after it, h1, c4, c5, with c5
    // typed 2.
    if(hasRelatedComment) {
      relatedCounts = 0;
      mRelatedSize = 0;
      mRelatedTotalNum = 0;
      
      commentList.remove(0);
    }
    
    JSONObject statusObject = jsonObj.optJSONObject("status");
    // blog stays null when status is absent.
    if (statusObject != null) {
      blog = new Status(statusObject);
    }
  }
  return this;
}

  public int getTotalNum() {
    return count;
  }
  public Status getBlog() {
    return blog;
  }
}
