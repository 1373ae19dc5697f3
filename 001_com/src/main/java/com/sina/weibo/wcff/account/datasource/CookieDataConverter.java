package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.model.CookieData;

/**
 * Converts CookieData to and from its JSON column value.
 */
public class CookieDataConverter {

  /**
   * Turns CookieData into the JSON text stored in the cookie column.
   */
  public static String toJson(CookieData cookie) {
    return GsonUtils.toJson(cookie);
  }

  /**
   * Parses the cookie column text back into a CookieData object.
   */
  public static CookieData fromJson(String json) {
    return GsonUtils.fromJson(json, CookieData.class);
  }
}
