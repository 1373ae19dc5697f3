package com.sina.weibo.wcff.account.datasource;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.model.OAuth2;

/**
 * Converts OAuth2 to and from its JSON column value.
 */
public class OAuth2Converter {

  /**
   * Serialises the value to the text stored in the oauth2 column.
   */
  public static String toJson(OAuth2 oAuth2) {
    return GsonUtils.toJson(oAuth2);
  }

  /**
   * Rebuilds an OAuth2 from the stored column text.
   */
  public static OAuth2 fromJson(String json) {
    return GsonUtils.fromJson(json, OAuth2.class);
  }
}
