/*
 * Parses one page of reposts into a single list, hot reposts first and then the ordinary ones. It
 * also keeps totals, the hot section's text and the cursor for the next page. The String and
 * JSONObject constructors hand their input to BaseJsonModel, and initFromJsonObject reads each
 * field with the org.json opt getters. mHotNum holds the length of the hot array, apart from the
 * total counts.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibochaohua.sdk.models.ForwardListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardList extends BaseJsonModel implements Serializable {
  private static final long serialVersionUID = -4176551675454884158L;
  /**
   * Private and read through getTotalNum; set from total_number.
   */
  private int               mTotalNum;
  public List<ForwardListItem>    mForwardList;
  public int                mHotNum;
  public int                mHotSize;
  public int                mHotTotalNum;
  public String             hot_desc;
  public String             hot_desc_title;
  public long               nextCrusor;

  public ForwardList() {
    super();
  }

  public ForwardList(JSONObject jsonObj) throws WeiboParseException {
    super(jsonObj);
  }

  public ForwardList(String json) throws WeiboParseException {
    super(json);
  }

  @Override
  public BaseJsonModel initFromJsonObject(JSONObject jsonObj)
      throws WeiboParseException {
      // The list is rebuilt on every parse, so a second parse replaces earlier entries rather than
      // adding to them.
      mForwardList = new ArrayList<ForwardListItem>();
      mTotalNum = jsonObj.optInt("total_number");
      mHotTotalNum = jsonObj.optInt("hot_total_number");
      mHotSize = jsonObj.optInt("hot_size");
      hot_desc = jsonObj.optString("hot_desc");
      hot_desc_title = jsonObj.optString("hot_desc_title");
      JSONArray hotArray = jsonObj.optJSONArray("hot_reposts");
      if (hotArray != null) {
        // Null entries are skipped, so fewer items than array slots may be added.
        for (int i = 0; i < hotArray.length(); i++) {
          JSONObject repostsJsonObj = hotArray.optJSONObject(i);
          if (repostsJsonObj != null) {
            ForwardListItem forwardItem = new ForwardListItem(repostsJsonObj);
            if (forwardItem != null) {
              mForwardList.add(forwardItem);
            }
          }
        }
        mHotNum = hotArray.length();
      }

      // Ordinary reposts go after every hot one, in array order.
      JSONArray repostsJsonArray = jsonObj.optJSONArray("reposts");
      if (repostsJsonArray != null) {
        for (int i = 0; i < repostsJsonArray.length(); i++) {
          JSONObject repostsJsonObj = repostsJsonArray.optJSONObject(i);
          if (repostsJsonObj != null) {
            ForwardListItem forwardItem = new ForwardListItem(
                repostsJsonObj);
            if (forwardItem != null) {
              mForwardList.add(forwardItem);
            }
          }
        }
      }
      // optLong yields 0 when next_cursor is missing.
      nextCrusor = jsonObj.optLong("next_cursor");
    return this;
  }

  public int getTotalNum() {
    return mTotalNum;
  }
}
