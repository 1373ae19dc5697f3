/*
 * Holds one parsed authorize response. initFromJsonObject fills a scope list of name and
 * description pairs, the requesting app's name and logo, the token fields and the error fields,
 * and returns null only for a null object. Missing strings become empty strings and a missing
 * error_code becomes 0, so hasError is true only for a non-zero code or when an IOException has
 * been attached with setWeiboIOException.
 */
package com.sina.weibochaohua.account.authorization;

import android.text.TextUtils;
import android.util.Pair;

import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存Sso登录的基本信息
 */
public class SsoAuthorizeResult extends BaseJsonModel implements Serializable {
  private static final long serialVersionUID = 2033061373043121659L;
  /**
   * Pairs of name and desc: the name is what a SUBMIT sends back, and desc is what the screen
   * shows; null when the response has no non-empty scope array.
   */
  private List<Pair<String, String>> mScope;

  private String mAppName;
  private String mAppLogo;

  private String mRefreshToken;
  private String mAccessToken;
  private String mRemindIn;
  private String mExpiresIn;
  private String mUid;

  private String mError;
  private int mErrorCode;
  private String mErrorDesc;

  /**
   * Set by callers, not parsed from JSON; counts as an error in hasError even when error_code is
   * 0.
   */
  private IOException mWeiboIOException;

  /**
   * 保存请求过程中发生的IOException
   * 
   * @param io
   */
  public void setWeiboIOException(IOException io) {
    this.mWeiboIOException = io;
  }

  public IOException getWeiboIOException() {
    return this.mWeiboIOException;
  }

  public List<Pair<String, String>> getmScope() {
    return mScope;
  }

  public void setmScope(List<Pair<String, String>> mScope) {
    this.mScope = mScope;
  }

  public String getmAppName() {
    return mAppName;
  }

  public String getmAppLogo() {
    return mAppLogo;
  }

  public String getmRefreshToken() {
    return mRefreshToken;
  }

  public String getmAccessToken() {
    return mAccessToken;
  }

  public String getmRemindIn() {
    return mRemindIn;
  }

  public String getmExpiresIn() {
    return mExpiresIn;
  }

  public String getmUid() {
    return mUid;
  }

  public boolean hasError() {
    return this.mErrorCode != 0 || this.mWeiboIOException != null;
  }

  public int getmErrorCode() {
    return mErrorCode;
  }

  public String getmErrorMsg() {
    // Prefers error_description and falls back to error; both default to empty, so the result can
    // be empty.
    return !TextUtils.isEmpty(this.mErrorDesc) ? this.mErrorDesc : this.mError;
  }

  public SsoAuthorizeResult(String jsonStr) {
    super(jsonStr);
  }

  public SsoAuthorizeResult(JSONObject jsonObj) {
    super(jsonObj);
  }

  @Override
  public BaseJsonModel initFromJsonObject(JSONObject tmpJsonObject) {
    if (tmpJsonObject == null) {
      return null;
    }
    ////////////////// 获取权限列表
    {
      JSONArray tmpJsonArray = tmpJsonObject.optJSONArray("scope");
      // Entries that are not objects are skipped, so the list can be shorter than the array.
      if (tmpJsonArray != null && tmpJsonArray.length() > 0) {
        mScope = new ArrayList<Pair<String, String>>();
        for (int i = 0; i < tmpJsonArray.length(); i++) {
          JSONObject tmpJson = tmpJsonArray.optJSONObject(i);
          if (tmpJson != null) {
            String name = tmpJson.optString("name", "");
            String desc = tmpJson.optString("desc", "");
            Pair<String, String> p = new Pair<String, String>(name, desc);
            mScope.add(p);
          }
        }
      }
    }

    /////////////// 应用信息
    {
      // Without an app object, name and logo stay null, and the screen keeps its defaults.
      JSONObject tmpJson = tmpJsonObject.optJSONObject("app");
      if (tmpJson != null) {
        mAppName = tmpJson.optString("name", "");
        mAppLogo = tmpJson.optString("logo", "");
      }
    }
    /////////////// 授权信息
    {
      mRefreshToken = tmpJsonObject.optString("refresh_token", "");
      mAccessToken = tmpJsonObject.optString("access_token", "");
      mRemindIn = tmpJsonObject.optString("remind_in", "");
      mExpiresIn = tmpJsonObject.optString("expires_in", "");
      mUid = tmpJsonObject.optString("uid", "");
    }
    /////////////// 错误信息
    {
      mError = tmpJsonObject.optString("error", "");
      // 0 means no error; any other code, for example 10, makes hasError true.
      mErrorCode = tmpJsonObject.optInt("error_code", 0);
      mErrorDesc = tmpJsonObject.optString("error_description", "");
    }
    return this;
  }
}
