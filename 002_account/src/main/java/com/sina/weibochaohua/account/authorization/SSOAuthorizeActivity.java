/*
 * Runs a single sign-on authorization screen. It reads the requesting app's client id, redirect
 * URI, package name, key hash, scope and aid from the launching Intent, shows the current account,
 * and runs AuthorizeTask in one of two modes. FETCH asks SsoAuthorizer for the permission list,
 * and possibly a token, using the current account's access token. SUBMIT resends the request with
 * action=submit and the scopes whose check boxes are still ticked. The task and the Handler share
 * the taskIdle flag, the current authorizeTask and the loading dialog: each start arms a 45-second
 * timeout message, and onResult or a cancellation settles it. A returned token ends the activity
 * with RESULT_OK carrying the result and the user, and switching accounts through onActivityResult
 * restarts a FETCH.
 */
package com.sina.weibochaohua.account.authorization;

import com.sina.weibochaohua.account.utils.LoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibochaohua.account.AccountManagerActivity;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.SsoAuthorizer;
import com.sina.weibochaohua.account.task.LoadAccountsTask;
import com.sina.weibochaohua.account.utils.AppInfoUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.settings.ImageModeUtils;

import java.util.ArrayList;
import java.util.List;

public class SSOAuthorizeActivity extends BaseActivity implements View.OnClickListener {

  /**
   * FETCH loads the permission list and app info for the current user; SUBMIT sends the user's
   * ticked permissions to obtain the token.
   */
  private static enum AuthMode {
    FETCH, SUBMIT
  }

  private TextView titleBarBack;
  private RoundedImageView weiboIcon;
  private RoundedImageView thirdAppIcon;
  private TextView thirdAppName;
  private TextView weiboName;
  private ImageView userIcon;
  private TextView userNick;
  private TextView switchUserView;
  private Button loginButton;
  private LinearLayout permissionsLayout;
  private LinearLayout advancePermissionsLayout;
  private LinearLayout advancePermissionsContent;
  private LinearLayout fetchErrorLayout;
  private Dialog loadingDialog;

  /**
   * Request codes passed by switchUser and matched in onActivityResult, where both are handled the
   * same way.
   */
  private final int accountManagerRequestCode = 888;
  private final int loginRequestCode = 666;

  /**
   * Copied from the launching Intent in readIntent and sent with every authorize request; each
   * stays null if its extra is absent.
   */
  private String clientId;
  private String redirectUri;
  private String packageName;
  private String keyHash;
  private String scope;
  private String aid;

  /**
   * Written from each task result on the background thread in doRequest and read by showAppInfo on
   * the main thread; null until a result arrives, so the first showAppInfo call in onCreate
   * changes nothing.
   */
  private String appName;
  private String appLogo;

  // 当前用户
  private volatile User user;

  /**
   * Last result kept after a task finishes; a SUBMIT task starts from it, so it can skip the
   * network call when a token is already present and can reuse its scope list.
   */
  private SsoAuthorizeResult authorizeResult;

  // 当前的授权任务
  private AuthorizeTask authorizeTask;

  // 是否已经结束
  private boolean taskIdle = true;

  // 处理授权提示、超时和头像刷新
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // What 0 is sent from doRequest after the SSO login step; 1 is the 45-second timeout armed
      // by startAuthorizeTask; 2 is the one-second avatar retry from loadUserIcon.
      switch (msg.what) {
        // 显示正在授权提示
        case 0:
          // A late message 0 that arrives after the task has ended is ignored, so the dialog does
          // not reappear.
          if (!taskIdle) {
            showLoading(R.string.sso_authorize_ing);
          }
          break;

        // 提示错误
        case 1:
          // 已经关闭了就不要显示错误了
          if (taskIdle) {
            return;
          }
          if (authorizeTask == null || authorizeTask.isCancelled()) {
            return;
          }
          // 当超过45秒仍未返回信息，则显示错误界面,
          // 并且将Task取消
          loadingDialog.dismiss();
          // onResult checks isCancelled and returns early, so the error layout shown below is not
          // overwritten by a late result.
          authorizeTask.cancel(true);
          // Marking idle first makes the dialog's cancel listener and any later message 0 do
          // nothing.
          taskIdle = true;
          SSOAuthorizeActivity.this.showError();
          break;

        // 更新用户头像
        case 2:
          loadUserIcon();
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    readIntent();
    showAppInfo();
    // showCurrentUser and the FETCH task both read this account.
    user = getAppCore().getService(AccountManager.class).getCurrentUser();
    showCurrentUser();
    // With several accounts the user may want to switch first, so a token from FETCH is not
    // returned automatically; with a single account, auto=true lets onResult finish at once when
    // FETCH already yields an access token.
    if (hasMultipleAccounts()) {
      // 有多账号登录，先获取权限列表，不要处理登录结果
      startAuthorizeTask(AuthMode.FETCH, false);
    } else {
      // 如果只有当前一个账号登录，直接处理登录结果
      startAuthorizeTask(AuthMode.FETCH, true);
    }
  }

  private void initViews() {
    setContentView(R.layout.sso_authorize_activity);
    titleBarBack = findViewById(R.id.tv_title_bar_back);
    weiboIcon = findViewById(R.id.ivWeiboIcon);
    thirdAppIcon = findViewById(R.id.ivThirdAppIcon);
    thirdAppName = findViewById(R.id.tvThirdAppName);
    weiboName = findViewById(R.id.tvWeiboName);
    userIcon = findViewById(R.id.ivUserIcon);
    userNick = findViewById(R.id.tvUserNick);
    switchUserView = findViewById(R.id.tvSwitchUser);
    loginButton = findViewById(R.id.bnLogin);
    permissionsLayout = findViewById(R.id.llPermissions);
    fetchErrorLayout = findViewById(R.id.llfetchErrorLayout);
    advancePermissionsLayout = findViewById(R.id.llAdvancePermissions);
    advancePermissionsContent = findViewById(R.id.llAdvancePermissionsContent);
    loginButton.setOnClickListener(this);
    titleBarBack.setOnClickListener(this);
    switchUserView.setOnClickListener(this);
    // The left icon and name are the host app's own; the right ones belong to the requesting app
    // and are set later by showAppInfo.
    Drawable appicon = AppInfoUtils.getAppIcon(this);
    if (appicon != null) {
      weiboIcon.setImageDrawable(appicon);
    }
    weiboName.setText(AppInfoUtils.getAppName(this));
  }

  /**
   * 读取需要的参数
   */
  private void readIntent() {
    Intent data = getIntent();
    if (data != null) {
      clientId = data.getStringExtra("extra_clientid");
      redirectUri = data.getStringExtra("extra_redirecturi");
      packageName = data.getStringExtra("extra_packagename");
      keyHash = data.getStringExtra("extra_key_hash");
      scope = data.getStringExtra("extra_scope");
      aid = data.getStringExtra("extra_aid");
    }
  }

  /**
   * 显示第三方应用程序界面
   */
  private void showAppInfo() {
    // Empty values keep what the layout already shows, so a result without an app block does not
    // blank the header.
    if (!TextUtils.isEmpty(appName)) {
      thirdAppName.setText(appName);
    }
    if (!TextUtils.isEmpty(appLogo)) {
      ImageManager.builder(SSOAuthorizeActivity.this).setUrl(appLogo).display(thirdAppIcon);
    }
  }

  private void loadAccounts() {
    // Loads the account list in the background only to trigger loadUserIcon afterwards; the list
    // itself, errors and the start and finish callbacks are ignored.
    LoadAccountsTask task = new LoadAccountsTask(this, null, new ResultCallback<List<AccountManagerActivity.AccountState>>() {
      @Override
      public void onStart() {

      }

      @Override
      public void onError(Throwable error) {

      }

      @Override
      public void onResult(List<AccountManagerActivity.AccountState> result) {
        if (result != null) {
          loadUserIcon();
        }
      }

      @Override
      public void onFinish() {

      }
    });
    AsyncTaskManager.getInstance().execute(task);
  }

  /**
   * 显示登录界面中的当前用户信息
   */
  private void showCurrentUser() {
    userIcon.setImageResource(R.drawable.avatar_default);
    userNick.setText("");
    // A missing screen name shows as empty text instead of null.
    String s = user.getScreen_name() == null ? "" : user.getScreen_name();
    userNick.setText(s);
    loadAccounts();
  }

  /**
   * 加载用户图像
   */
  private void loadUserIcon() {
    JsonUserInfo jsonUserInfo = null;
    try {
      // Any failure while fetching the full user info is printed and treated as no info, so the
      // avatar stays at the default.
      jsonUserInfo = getAppCore().getService(AccountManager.class).getFullUserInfo(user);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    if (jsonUserInfo != null) {
      // An empty URL schedules message 2 one second later, which calls this method again, so the
      // retry repeats every second until a URL arrives.
      String userIconUrl = jsonUserInfo.getProfileImageUrl();
      // 头像地址为空时稍后重新加载
      if (TextUtils.isEmpty(userIconUrl)) {
        // 延迟一秒钟后重试
        handler.sendEmptyMessageDelayed(2, 1000);
      } else if (!ImageModeUtils.isNoPicMode(this)) {
        // In no-picture mode the default avatar set by showCurrentUser is kept.
        ImageManager.builder(SSOAuthorizeActivity.this).setUrl(userIconUrl).display(userIcon);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // 登录按钮
    if (v.getId() == R.id.bnLogin) {
      // Submits the current check box choices; startAuthorizeTask replaces authorizeTask with the
      // new task.
      startAuthorizeTask(AuthMode.SUBMIT, false);
    }

    // 重新加载权限
    else if (v.getId() == R.id.fetch_error_reload) {
      // Retries the permission fetch from the error layout; auto stays false, so the user must
      // still press login.
      startAuthorizeTask(AuthMode.FETCH, false);
    }

    // 切换用户
    else if (v.getId() == R.id.tvSwitchUser) {
      switchUser();
    } else if (v.getId() == R.id.tv_title_bar_back) {
      // Back returns RESULT_CANCELED with no data.
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  /**
   * 开启一个AuthorizeTask，设置AuthMode
   *
   * @param mode
   * @param auto 是否自动确认授权
   */
  private void startAuthorizeTask(AuthMode mode, boolean auto) {
    // 每次开始请求就展示读取状态
    // 如果45秒仍未返回信息，显示超时错误界面
    handler.removeMessages(1);
    // Removing any pending timeout first means only the newest task is timed; for example, a
    // reload 30 s into a FETCH gets a fresh 45 s.
    handler.sendEmptyMessageDelayed(1, 45000);
    // The field now points at the new task; the handler, the dialog's cancel listener and
    // onDestroy act only on this reference.
    authorizeTask = new AuthorizeTask();
    authorizeTask.setMode(mode);
    authorizeTask.setAuto(auto);
    AsyncTaskManager.getInstance().execute(authorizeTask);
  }

  /**
   * 结束，返回结果数据
   *
   * @param result
   * @param u
   */
  private void returnResult(SsoAuthorizeResult result, User u) {
    Intent data = new Intent();
    // setScope(null) changes the same object that authorizeResult holds, not a copy; the result is
    // put into the Intent even when it is null, and the caller finishes the activity afterwards.
    if (result != null) {
      // 返回前清空权限列表
      result.setmScope(null);
    }
    data.putExtra("result_extra_ssoauthorize", result);
    data.putExtra("result_extra_user", u);
    setResult(RESULT_OK, data);
  }

  private void showLoading(int res) {
    // The dialog is created once, with the first message, and reused; later calls only swap its
    // text.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this, res, false);
    }

    // If the text lookup fails it is ignored, and the dialog keeps its previous text.
    try {
      TextView textView = loadingDialog.findViewById(R.id.toast_textview);
      textView.setText(res);
    } catch (Exception e) {
    }

    loadingDialog.show();

    // Cancelling the dialog cancels the running task and marks it idle; the listener is set again
    // on every show.
    loadingDialog.setCancelable(true);
    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // 只有在Task还未结束的情况下才允许取消
        if (!taskIdle) {
          if (authorizeTask == null || authorizeTask.isCancelled()) {
            return;
          }
          authorizeTask.cancel(true);
          taskIdle = true;
        }
      }
    });
  }

  private void dismissLoading() {
    if (loadingDialog != null && loadingDialog.isShowing())
      loadingDialog.dismiss();
  }

  /**
   * 使用SsoAuthorizer，异步的获取和提交授权信息
   */
  private class AuthorizeTask extends ExtendedAsyncTask<Void, Void, Boolean> {

    // 当前用户
    private User user;

    /**
     * Snapshot of authorizeResult taken in onPreExecute, replaced by the new request's result, and
     * written back to the activity in onResult.
     */
    private SsoAuthorizeResult result;
    // FETCH模式下，获取到AccessToken时是否自动完成授权
    private boolean auto;
    // 当无法处理异常时，保存异常
    private Throwable error;
    /**
     * Shown by reportError as a toast after a failed SUBMIT; set from errorText or from the
     * exception message.
     */
    private String errorMessage;

    private AuthMode mode;

    @Override
    protected Boolean doInBackground(Void... os) {
      // Runs on a background thread; the value is true only if no exception occurred and the
      // result, if any, carries no error.
      return doRequest(os);
    }

    @Override
    protected void onPostExecute(Boolean o) {
      onResult(o);
    }

    public void setMode(AuthMode mode) {
      this.mode = mode;
    }

    public void setAuto(boolean auto) {
      this.auto = auto;
    }

    @Override
    protected void onPreExecute() {
      // Runs on the main thread before doInBackground: it marks the task busy and copies the
      // activity's user and last result, so the background code works on its own references.
      taskIdle = false;
      user = SSOAuthorizeActivity.this.user;
      result = authorizeResult;

      // SUBMIT shows the authorizing text and FETCH the logging-in text; message 0 later switches
      // FETCH to the authorizing text as well.
      if (mode == AuthMode.SUBMIT) {
        showLoading(R.string.sso_authorize_ing);
      } else {
        showLoading(R.string.logining);
      }
    }

    protected Boolean doRequest(Void... args) {
      try {
        if (mode == AuthMode.FETCH) {
          // 一般情况下，user对象不会为空；为空时不发起获取请求
          if (user != null) {
            // The SSO login step may return a different user object; that object supplies the
            // access token below and is written back to the activity in onResult.
            user = SsoAuthorizer.loginWithSso(SSOAuthorizeActivity.this, user);
            // Tells the main thread to show the authorizing text now that the login step is done.
            handler.sendEmptyMessage(0);
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(getAppContext()));
            // 授权的URI
            builder.addParam("redirect_uri", redirectUri);
            // 使用手机版授权页
            builder.addParam("display", "mobile");
            // 第三应用client id
            builder.addParam("client_id", clientId);
            // 第三方应用程序包名
            builder.addParam("packagename", packageName);
            // 第三方应用程序签名
            builder.addParam("key_hash", keyHash);
            // 使用应用程序内的某个账号的AccessToken获取授权Code
            builder.addParam("access_token", user != null ? user.getAccessToken() : "");
            // quick_auth参数设为false
            builder.addParam("quick_auth", "false");
            builder.addParam("aid", aid);

            // 权限列表
            List<String> scopeList = new ArrayList<String>();
            // For FETCH the caller's whole scope string is passed as a single item; an empty scope
            // sends an empty string.
            if (!TextUtils.isEmpty(scope)) {
              scopeList.add(scope);
            }
            builder.addParam("scope", collectCheckedScopeText(scopeList));
            builder.addParam("entity_type", 3);

            // 请求授权
            result = SsoAuthorizer.requestSsoAuthorize(builder);
            // 打点：打开登陆页面打点
            Bundle extras = new Bundle();
            // Logs action 592 with the user id and the requesting app's client id after each FETCH
            // request.
            extras.putString("uid", user.getUid());
            extras.putString("appkey", clientId);
            ActionLogger.addClick("592", null, extras, SSOAuthorizeActivity.this);
          }
        } else if (mode == AuthMode.SUBMIT
            && (result == null || result.hasError() || TextUtils.isEmpty(result.getmAccessToken()))) {
          // 如果已经带回了AccessToken，就不需要再发请求了
          RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(getAppContext()));
          // 授权的URI
          builder.addParam("redirect_uri", redirectUri);
          // 使用手机版授权页
          builder.addParam("display", "mobile");
          // 第三应用client id
          builder.addParam("client_id", clientId);
          // 第三方应用程序包名
          builder.addParam("packagename", packageName);
          // 第三方应用程序签名
          builder.addParam("key_hash", keyHash);
          // 使用应用程序内的某个账号的AccessToken获取授权Code
          if (user != null) {
            // When no user is set, access_token is left out entirely.
            builder.addParam("access_token", user != null ? user.getAccessToken() : "");

          }
          // quick_auth参数设为false
          builder.addParam("quick_auth", "false");
          builder.addParam("aid", aid);

          // 启动授权页面的action
          builder.addParam("action", "submit");

          // 权限列表，从上一步的返回数据中获取已经选择的权限列表
          builder.addParam("scope", collectCheckedScopeText(collectCheckedScope(result)));
          // The scope added on the line before is the comma-joined names of the ticked boxes; if
          // collectCheckedScope returns null, it is an empty string.
          builder.addParam("entity_type", 3);

          // 请求授权
          result = SsoAuthorizer.requestSsoAuthorize(builder);
        }
        // In SUBMIT mode with a token already in result, no request is sent, so this check reuses
        // the FETCH result and onResult returns it at once.
        if (result != null) {
          // These fields are written here on the background thread and read by showAppInfo when
          // onResult runs.
          appLogo = result.getmAppLogo();
          appName = result.getmAppName();
          // 在获取到结果之后再处理异常，这样在显示错误界面的同时也可以显示相应的第三方应用名称
          if (result.hasError()) {
            // 读出错误信息
            errorMessage = errorText(result);
            // Returning false makes onResult show the error layout for FETCH or a toast with this
            // text for SUBMIT.
            return false;
          }
        }
      } catch (Exception e) {
        // 从异常中取出cause
        error = e.getCause();
        // For an Exception, its cause (possibly null) is kept as error, while its own message is
        // used for the toast.
        errorMessage = e.getMessage();
        return false;
      } catch (Throwable throwable) {
        // Throwables that are not Exceptions are kept whole.
        error = throwable;
        errorMessage = throwable.getMessage();
        return false;
      }
      return true;
    }

    @Override
    protected void onCancelled() {
      // Resetting the flag makes a pending timeout message 1 return without showing the error.
      taskIdle = true;
    }

    /**
     * 根据结果更新界面，出错时显示错误界面或错误提示
     */
    protected void onResult(Boolean status) {
      // 移除超时设置
      handler.removeMessages(1);
      // The timeout is removed before this check, so a cancelled task still clears it but leaves
      // the screen untouched.
      if (isCancelled()) {
        return;
      }

      // Success needs a true status and a result; a FETCH that skipped the request because user
      // was null, with no earlier result, has status true and a null result, so it shows the error
      // layout.
      if (status && result != null) {
        // 无论是哪一种模式，如果没有异常发生并且带回来了授权码/Access Token
        // 说明已经可以正常登录了，可以直接使用此登录信息
        if (mode == AuthMode.FETCH) {
          // 显示用户需要的权限
          showScope(result.getmScope());
          // 只有在明确要求直接通过的情况下，才无需进一步的询问用户
          if (auto && !TextUtils.isEmpty(result.getmAccessToken())) {
            // With auto set, a token from FETCH ends the activity at once without waiting for the
            // login button.
            returnResult(result, user);
            finish();
          }
        } else if (mode == AuthMode.SUBMIT) {
          // Without a token the activity stays open for another try.
          if (!TextUtils.isEmpty(result.getmAccessToken())) {
            // 点击提交后，如果正常响应了Access Token的话
            // 那么即算是正常登录了
            returnResult(result, user);
            finish();
          }
        }
      } else {
        if (mode == AuthMode.FETCH) {
          // 获取授权信息的话，只能显示错误界面
          showFetchErrorLayout();
        } else if (mode == AuthMode.SUBMIT) {
          // 对于提交授权信息来说，弹出错误提示
          reportError();
        }
      }

      // 显示应用信息
      if (result != null) {
        // Runs on failures too, so the error layout names the requesting app once any response has
        // been parsed.
        showAppInfo();
      }

      taskIdle = true;
      // Writes back the possibly replaced user and result; a later SUBMIT starts from these.
      SSOAuthorizeActivity.this.user = user;
      SSOAuthorizeActivity.this.authorizeResult = result;
      dismissLoading();
    }

    /**
     * 将scope列表里面的字符串用逗号联接起来作为一个字符串返回
     *
     * @param scope
     */
    private String collectCheckedScopeText(List<String> scope) {
      // A null or empty list gives an empty string; for example, [a, b, c] gives a,b,c with no
      // trailing comma.
      if (scope == null || scope.isEmpty()) {
        return "";
      }

      StringBuilder ans = new StringBuilder();
      int lastPost = scope.size() - 1;
      for (int i = 0; i < scope.size(); i++) {
        ans.append(scope.get(i));
        if (i != lastPost) {
          ans.append(",");
        }
      }
      return ans.toString();
    }

    private String errorText(SsoAuthorizeResult result) {
      if (result == null) {
        return "";
      }
      // Builds code:message; for example, code 5 with description denied gives 5:denied, and with
      // no message it is just 5:.
      StringBuilder msg = new StringBuilder();

      String errMsg = result.getmErrorMsg();
      msg.append(result.getmErrorCode()).append(":");
      if (!TextUtils.isEmpty(errMsg)) {
        msg.append(errMsg);
      }
      return msg.toString();
    }

    private void reportError() {
      // An empty message shows no toast at all.
      if (!TextUtils.isEmpty(errorMessage)) {
        ToastUtils.showToast(errorMessage);
      }
    }

  }

  public void showError() {
    showFetchErrorLayout();
  }

  /**
   * 显示常规授权网络错误界面
   */
  private void showFetchErrorLayout() {
    // The outer permissions area is made visible with the list hidden, so the error block appears
    // in its place.
    advancePermissionsLayout.setVisibility(View.VISIBLE);
    advancePermissionsContent.setVisibility(View.GONE);
    fetchErrorLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 显示用户需要授过权的权限列表
   * 
   * @param scope
   */
  private void showScope(List<Pair<String, String>> scope) {
    // Resets the area first by removing old rows and hiding the block, so a null or empty list
    // leaves nothing visible; onActivityResult uses this to clear the old account's permissions.
    fetchErrorLayout.setVisibility(View.GONE);
    advancePermissionsLayout.setVisibility(View.GONE);
    advancePermissionsContent.removeAllViews();
    if (scope == null || scope.isEmpty()) {
      return;
    }
    advancePermissionsLayout.setVisibility(View.VISIBLE);
    advancePermissionsContent.setVisibility(View.VISIBLE);
    for (Pair<String, String> p : scope) {
      // Only the description (second) is shown; the name (first) is matched back by index in
      // collectCheckedScope, so the row order must follow the scope order.
      advancePermissionsContent.addView(createPermissionItem(p.second));
    }
  }

  /**
   * 创造权限列表中的一项
   * 
   * @param permission 要获取的权限
   * @return
   */
  private LinearLayout createPermissionItem(String permission) {

    // Each item is a horizontal row whose child 0 is the check box, which collectCheckedScope
    // relies on; every box starts ticked.
    LinearLayout child = new LinearLayout(this);
    LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    childLp.topMargin = this.getResources().getDimensionPixelSize(R.dimen.sso_permission_item_top_margin);
    child.setLayoutParams(childLp);
    child.setOrientation(LinearLayout.HORIZONTAL);
    child.setGravity(Gravity.CENTER_VERTICAL);

    CheckBox cb = new CheckBox(this);
    LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(
        this.getResources().getDimensionPixelOffset(R.dimen.sso_permission_item_height),
        this.getResources().getDimensionPixelSize(R.dimen.sso_permission_item_height));
    cbLp.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.sso_permission_item_right_margin);
    cb.setLayoutParams(cbLp);
    Drawable drawable = this.getResources().getDrawable(R.drawable.check_box);
    cb.setButtonDrawable(drawable);
    cb.setChecked(true);

    TextView tv = new TextView(this);
    LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    tv.setLayoutParams(tvLp);
    tv.setMaxLines(1);
    tv.setTextColor(this.getResources().getColor(R.color.main_content_button_text_color));
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    tv.setEllipsize(TextUtils.TruncateAt.END);
    tv.setText(permission);

    child.addView(cb);
    child.addView(tv);
    return child;
  }

  /**
   * 根据当前界面提供的信息，收集已经勾选的权限列表
   * 
   * @param result 获取授权页面返回的结果，其内存储了应用信息以及原始的权限列表
   * @return 如果成功收集所有打勾的权限，那么就生成并返回，否则返回null。
   */
  private List<String> collectCheckedScope(SsoAuthorizeResult result) {
    List<String> ans = null;
    try {
      // 授权列表界面不可见时返回null
      if (advancePermissionsLayout.getVisibility() != View.VISIBLE) {
        return ans;
      }

      // 根据原始的列表名称以及选择列表构造出最终的权限列表
      if (result == null || result.getmScope() == null || result.getmScope().isEmpty()) {
        return ans;
      }

      List<Pair<String, String>> scopeList = result.getmScope();
      int childCount = advancePermissionsContent.getChildCount();
      // A size mismatch, for example 3 scopes but 2 rows, means rows cannot be paired with scopes
      // by index, so null is returned.
      if (scopeList.size() != childCount) {
        return ans;
      }

      ans = new ArrayList<String>();
      for (int i = 0; i < childCount; i++) {
        LinearLayout current = (LinearLayout) advancePermissionsContent.getChildAt(i);
        CheckBox cb = (CheckBox) current.getChildAt(0);
        // For example, scopes (read, Read) and (write, Write) with only the first box ticked give
        // [read].
        if (cb.isChecked()) {
          ans.add(scopeList.get(i).first);
        }
      }

    } catch (Exception e) {
      // Any cast or lookup failure gives null rather than a partial list.
      ans = null;
    }
    return ans;
  }

  /**
   * 是否有多个账号登录
   * 
   * @return
   */
  private boolean hasMultipleAccounts() {
    // 获取用户信息
    List<User> accounts = getAppCore().getService(AccountManager.class).getAllUsers();
    int size = 0;
    for (User user : accounts) {
      // Accounts whose user type is 1 are not counted; for example, three accounts with one of
      // type 1 count as 2, which is more than one.
      if (user.getUserType() != 1) {
        size += 1;
      }
    }
    return size > 1;
  }

  /**
   * 切换用户，如果有多余一个账户登录，就进入账户管理页面，如果只有一个账户在登录，就进入登录页面让其添加新用户
   */
  private void switchUser() {
    final Bundle bundle = new Bundle();
    // Both targets receive from=sso_authorize; only the account manager also receives the current
    // user.
    bundle.putString("from", "sso_authorize");
    if (hasMultipleAccounts()) { // 有多个帐号
      bundle.putSerializable("account", user);
      RouterManager.getInstance().routeToPath("/account/accountmanager").setRequestCode(accountManagerRequestCode).withExtras(bundle).navigate(this);
      // 如果当前只有一个账号，点击切换用户，直接进入添加新账号页面
    } else {
      bundle.putBoolean("isJustAddAccount", true);
      RouterManager.getInstance().routeToPath("login").withExtras(bundle).setRequestCode(loginRequestCode).navigate(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK from one of the two requests is handled; the extra named account must hold a
    // User, and a null account leaves the current state as it is.
    if (resultCode == RESULT_OK && (requestCode == accountManagerRequestCode || requestCode == loginRequestCode)) {
      User account = null;
      if (data != null) {
        account = (User) data.getSerializableExtra("account");
      }
      if (account != null) {
        // 用户切换了，重新加载新用户的授权信息
        user = account;
        // Clearing the old result makes the next SUBMIT use the new account's FETCH result rather
        // than the old account's token.
        authorizeResult = null;
        showCurrentUser();
        showScope((List<Pair<String, String>>) null);
        startAuthorizeTask(AuthMode.FETCH, false);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the last started task and removes all three message kinds before dropping the
    // handler.
    authorizeTask.cancel(true);
    taskIdle = true;
    handler.removeMessages(0);
    handler.removeMessages(1);
    handler.removeMessages(2);
    handler = null;
  }

}
