/*
 * Drives the quick-login screen. start() has the view bind its widgets, then reads the saved
 * account from the "quick_login" preferences and shows its name and avatar. login() checks the
 * network, shows a blocking loading dialog and runs a LoginTask with that cached user. On success
 * the user is saved, the app routes to the main frame and this activity finishes; on an API error
 * the server message is shown and an optional redirect is followed. A clear-stack receiver is
 * registered at construction and released when the owning lifecycle is destroyed.
 */
package com.sina.weibochaohua.account.quicklogin;

import com.sina.weibochaohua.account.utils.LoadingDialog;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.LoginTask;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;

public class QuickLoginPresenter implements LifecycleObserver, QuickLoginContract.IPresenter {
    private QuickLoginActivity context;
    private ClearStackReceiverHolder accountHelper;
    private QuickLoginContract.IView view;
    private Dialog loadingDialog;
    private LoginTask loginTask;
    private User user;
    private String gsid;
    private String nickname;
    private String avatarUrl;
    private String uid;

    public QuickLoginPresenter(QuickLoginActivity context, QuickLoginContract.IView view) {
        this.context = context;
        this.view = view;
        // Unregistered only in onDestory, so the presenter has to be added as an observer of the
        // activity's lifecycle or the receiver stays registered.
        accountHelper = new ClearStackReceiverHolder(context);
        accountHelper.registerClearStackReceiver();
    }

    public void start() {
        view.initView();
        loadCachedUser();
    }

    // Reads the account saved for quick login and shows it.
    private void loadCachedUser() {
        StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
        SharedPreferences sp = storageManager.getSharedPreferences("quick_login");
        sp.edit();
        // Each missing key leaves its field null, but the User is still created and filled with
        // those values.
        gsid = sp.getString("quick_login_gsid", null);
        avatarUrl = sp.getString("quick_login_avatar", null);
        nickname = sp.getString("quick_login_nickname", null);
        uid = sp.getString("quick_login_uid", null);
        user = new User();
        user.setUid(uid);
        user.setGsid(gsid);
        view.showUserInfo(nickname, avatarUrl);
    }

    @Override public void login() {
        view.onLoginStart();
        // With no network the method returns before the click is logged or the loading dialog is
        // created.
        if (!NetUtils.isNetworkAvailable(context)) {
            showMessage(context.getResources().getString(R.string.NoSignalException));
            return;
        }
        AccountAnalyticsUtils.logLoginClick(AccountAnalyticsUtils.LoginType.QUICKLOGIN, context);
        showLoadingDialog();
        if (user == null) {
            Toast.makeText(context, "用户信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        final LoginTask.LoginParams params = new LoginTask.LoginParams(0, user);
        loginTask = new LoginTask(context, new LoginTask.LoginCallback() {
            @Override public void onLoginError(Throwable throwable, String account) {
                dismissLoadingDialog();
                // Only an APIException carries a server message; any other throwable just closes
                // the dialog.
                if (null != throwable && throwable instanceof APIException) {
                    ErrorMessage errMsg = ((APIException) throwable).getErrorMessage();
                    showMessage(errMsg.getErrorMessage());

                    // A redirect needs both conditions: isjump equal to 1 with a non-empty errurl
                    // routes to that URI, while isjump 1 with an empty errurl shows only the
                    // message.
                    if (errMsg.isjump == 1 && !TextUtils.isEmpty(errMsg.getErrurl())) {
                        Uri uri = Uri.parse(errMsg.getErrurl());
                        RouterManager.getInstance().routeToUri(uri).navigate(context);
                    }
                }
            }

            @Override public void onLoginSucceeded(User user) {
                dismissLoadingDialog();
                gotoMainFrame();
            }

            // Persists the logged-in user through the shared account utilities.
            @Override public void onAccountReady(User user) {
                com.sina.weibochaohua.foundation.account.util.AccountUtils.saveUser(context, user);
            }
        }, params
        );
        loginTask.execute();
    }

    /**
     * CLEAR_TOP brings an existing main frame back to the top, and finishing this activity removes
     * the quick-login screen from the back stack.
     */
    private void gotoMainFrame() {
        RouterManager.getInstance().routeToPath("/main/frame")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigate(context);
        context.finish();
    }

    /**
     * Opens the full login page with no transition animation and closes this screen.
     */
    @Override public void switchAccount() {
        AccountAnalyticsUtils.logAction("changeAccount", context);
        RouterManager.getInstance().routeToPath("login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setAnimations(0, 0).navigate(context);
        context.finish();
    }

    public void showMessage(String message) {
        view.showToast(message);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) void onPause(LifecycleOwner source) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) public void onResume(LifecycleOwner source) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START) void onStart(LifecycleOwner source) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP) void onStop(LifecycleOwner source) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) void onDestory(LifecycleOwner source) {
        accountHelper.unregisterClearStackReceiver();
    }

    /**
     * Each call creates a new non-cancellable dialog, and the field points to the latest one. The
     * dialog is not shown while the activity is finishing, because its window may already be going
     * away.
     */
    @Override public void showLoadingDialog() {
        loadingDialog = new LoadingDialog(context, R.string.logining, false);
        loadingDialog.setCancelable(false);
        if (!context.isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Nothing is cancelled while the activity is finishing. An IllegalArgumentException from
     * cancel is printed rather than rethrown, and in that case the field keeps its dialog because
     * it is cleared only after a successful cancel.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && !context.isFinishing()) {
            try {
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
