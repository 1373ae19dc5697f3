/*
 * Lists the accounts loaded by LoadAccountsTask, appends an add-account row, and lets the user
 * switch to, add, or log out of an account. It runs in two modes chosen from the launching intent.
 * In SSO mode, tapping an account returns it to the caller as the activity result. Otherwise,
 * tapping logs that account in through LoginTask and opens the main frame. Loaded rows land in
 * accountStates, which the inner adapter renders, while a local receiver closes the screen on
 * account-changed broadcasts and one loading dialog covers logins and logouts.
 */
package com.sina.weibochaohua.account;

import com.sina.weibochaohua.account.utils.LoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.router.Navigator;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.task.LoadAccountsTask;
import com.sina.weibochaohua.account.task.LoginTask;
import com.sina.weibochaohua.account.task.LogoutTask;
import com.sina.weibochaohua.foundation.base.BaseActivity2;
import com.sina.weibochaohua.foundation.broadcast.BroadcastHelper.LocalReceiver;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivity extends BaseActivity2 {
    private ListView accountList;
    private View exitAccountFooter;
    /**
     * Holds the most recent LoginTask started by loginAccount; each new login replaces it.
     */
    private LoginTask accountTask;
    private AccountAdapter accountAdapter;
    private TextView titleView;
    private Dialog progressDialog;
    /**
     * Account passed to LoadAccountsTask: the SSO caller's account when the intent supplies one,
     * otherwise whatever AccountManager reports as current, which may be null.
     */
    private User currentUser;

    /**
     * Request code for the login screen; onActivityResult acts only on successful results carrying
     * it.
     */
    private final int loginRequestCode = 1;
    /**
     * Backing list for the adapter. It starts empty and is replaced wholesale by the loaded
     * result, so until loading succeeds the list shows no rows, not even the add-account row.
     */
    private List<AccountState> accountStates = new ArrayList<>();
    /**
     * True when launched with from=sso_authorize; decides the title, whether the log-out footer
     * exists, and whether a tap returns a result or logs in.
     */
    private boolean ssoAuthorize = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntentUser must run first: initListView reads ssoAuthorize to pick the title or the
        // footer, and loadAccounts hands currentUser to the task.
        parseIntentUser();
        initListView();
        loadAccounts();
        // Registered here and unregistered in onDestroy, so account-changed broadcasts can close
        // the screen for its whole lifetime.
        accountReceiver.register(this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.account_manager_activity, null);
    }

    private void initListView() {
        accountList = (ListView) findViewById(R.id.lvAccountManager);
        accountAdapter = new AccountAdapter();
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size, such as the footer row, are ignored here;
                // the footer has its own click listener.
                if (accountStates == null || position >= accountStates.size())
                    return;
                AccountState state = accountStates.get(position);
                // state 6 marks the "add new account" entry
                if (state.state == 6) {
                    goToLogin();
                } else {
                    // In SSO mode the chosen account is handed back to the caller instead of being
                    // logged in.
                    if (ssoAuthorize) {
                        setResultAndFinish(state.user);
                    } else {
                        loginAccount(state.user);
                    }
                }
            }
        });

        if (ssoAuthorize) {
            // titleView is assigned only in setupTitleBar, so that has to have run before this
            // line.
            titleView.setText(getString(R.string.choose_login_account));
        } else {
            // The log-out footer exists only outside SSO mode. Clicking it shows the loading
            // dialog, logs out, then moves to another account or to visitor mode.
            exitAccountFooter = LayoutInflater.from(getApplication()).inflate(R.layout.account_manager_exitaccount, null);
            accountList.addFooterView(exitAccountFooter);
            exitAccountFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress(true);
                    switchToNextAccount();
                }
            });
        }
        accountList.setAdapter(accountAdapter);
    }

    private void parseIntentUser() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            // Only an sso_authorize source that also carries an account extra overrides the
            // current user; SSO mode without that extra still falls back to getCurrentUser.
            if ("sso_authorize".equals(from)) {
                ssoAuthorize = true;
                User account = (User) intent.getSerializableExtra("account");
                if (account != null) {
                    currentUser = account;
                    return;
                }
            }
        }
        currentUser = getCurrentUser();
    }

    private void loadAccounts() {
        LoadAccountsTask loadAccountsTask = new LoadAccountsTask(this, currentUser, new ResultCallback<List<AccountState>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void accept(List<AccountState> result) {
                if (result != null) {
                    // The task's list is adopted and then appended to, so the add-account row sits
                    // after every loaded account.
                    accountStates = result;
                    // 添加添加用户项
                    AccountState newAccount = new AccountState(new User(), 6, "");
                    accountStates.add(newAccount);
                    if (accountAdapter != null)
                        accountAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });
        // Submitted to the shared AsyncTaskManager; rows appear only when accept delivers a
        // non-null list.
        com.sina.weibo.wcfc.common.exttask.AsyncTaskManager.getInstance().submit(loadAccountsTask);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Creates the centred title that initListView later relabels in SSO mode.
        titleView = new TextView(this);
        titleView.setText(getString(R.string.account_manger));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.color_333333));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleBar.setCenterView(titleView, params);
        titleBar.setLeftButtonBackgroundResource(R.drawable.navigationbar_back);
        // Hides the right title button; its click handler below has no body.
        titleBar.setRightButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onTitleRightClick() {

    }

    private void loginAccount(User user) {
        if (user != null) {
            // Login parameters wrap the chosen user and carry its name.
            LoginTask.LoginParams params = new LoginTask.LoginParams(0, user);
            params.name = user.getName();
            accountTask = new LoginTask(this,
                    new LoginTask.LoginCallback() {
                        @Override
                        public void onLoginError(Throwable throwable, String uid) {
                            showProgress(false);
                            // Only API errors whose message has isjump 1 and a non-empty URL are
                            // routed to that URL; every other error just hides the dialog.
                            if(throwable != null && throwable instanceof APIException){
                                com.sina.weibo.wcff.network.base.ErrorMessage errMsg = ((APIException)throwable).getErrorMessage();
                                if(errMsg.isjump == 1 && !TextUtils.isEmpty(errMsg.getErrurl())){
                                    Uri uri = Uri.parse(errMsg.getErrurl());
                                    RouterManager.getInstance().routeToUri(uri).navigate(AccountManagerActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onLoginSucceeded(User user) {
                            showProgress(false);
                            goToMainFrame();
                        }

                        @Override
                        public void onAccountReady(User user) {
                            // Saves the ready account, then announces both a user update and an
                            // account change to listeners.
                            AccountUtils.saveUser(AccountManagerActivity.this, user);
                            BroadcastUtils.sendBroadcast(AccountManagerActivity.this, new Intent(WcffConstants.ACTION_USER_UPDATED));
                            BroadcastUtils.sendBroadcast(AccountManagerActivity.this, new Intent(WcffConstants.ACTION_ACCOUNT_CHANGED));
                        }
                    },
                    params
            );
            // The task's own progress display is skipped because showProgress below shows this
            // screen's loading dialog instead.
            accountTask.setSkipProgress();
            accountTask.execute();
            showProgress(true);
        }
    }
    /**
     * 获取当前登录用户
     */
    private User getCurrentUser() {
		// Returns null when no AccountManager is registered.
		return com.sina.weibo.wcff.bootstrap.AppBootstrap.getInstance().getService(AccountManager.class) != null
				? com.sina.weibo.wcff.bootstrap.AppBootstrap.getInstance().getService(AccountManager.class).getCurrentUser() : null;
    }

    private void setResultAndFinish(User account) {
        // A null account is ignored, leaving the screen open with no result set.
        if (account != null) {
            Intent data = new Intent();
            data.putExtra("account", account);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void goToLogin() {
        // Opens login for a result with loginRequestCode. In SSO mode it is marked as an SSO
        // add-account flow, so the result can be passed on to this screen's caller.
        Navigator route = RouterManager.getInstance().routeToPath("login");
        if (ssoAuthorize) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "sso_authorize");
            bundle.putBoolean("isJustAddAccount", true);
            route.withExtras(bundle);
        }
        route.setRequestCode(loginRequestCode).navigate(this);
    }

    private void goToMainFrame() {
        // CLEAR_TOP removes screens stacked above an existing main frame; this screen then
        // finishes.
        RouterManager.getInstance().routeToPath("/main/frame").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(this);
        finish();
    }

    private void goToVisitorFrame() {
        // Clears back to the visitor frame, opens login on top of it, and notifies logged-out
        // listeners before closing.
        RouterManager.getInstance().routeToPath("/main/visitorframe").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(this);
        RouterManager.getInstance().routeToPath("login").navigate(this);
        com.sina.weibochaohua.foundation.broadcast.BroadcastHelper.notifyLoggedOut(this);
        finish();
    }

    private void switchToNextAccount() {
        // Logs the current account out first; only a true result moves on to picking the next
        // account.
        com.sina.weibo.wcfc.common.exttask.AsyncTaskManager.getInstance().submit(new LogoutTask(new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void accept(Boolean result) {
                if (result != null && result == true) {
                    showProgress(false);
                    List<User> usersList = getAppCore().getService(AccountManager.class).getAllUsers();
                    // Picks the first user with userType 0 from getAllUsers. For example, types
                    // [1, 0, 0] log in the second user; with no such user the app falls back to
                    // visitor mode.
                    for (User u : usersList) {
                        if (u.getUserType() == 0) {
                            loginAccount(u);
                            return;
                        }
                    }
                    goToVisitorFrame();
                } else {
                    showProgress(false);
                }
            }

            @Override
            public void onError(Throwable error) {
                showProgress(false);
            }

            @Override
            public void onFinish() {
                showProgress(false);
            }
        }));
    }

    /**
     * Shared by the login and logout flows. It does nothing once the activity is finishing, and
     * reuses one non-cancelable dialog across calls.
     */
    public void showProgress(boolean show) {
        if (!isFinishing()) {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(this, R.string.processing, false);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled login leaves the list as it is.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case loginRequestCode:
                    // Announces the new account. In SSO mode the caller then receives whatever
                    // getCurrentUser reports; otherwise the main frame opens.
                    BroadcastUtils.sendBroadcast(this, new Intent(WcffConstants.ACTION_ACCOUNT_CHANGED));
                    if (ssoAuthorize) {
                        setResultAndFinish(getCurrentUser());
                    } else {
                        goToMainFrame();
                    }
                    break;
            }
        }

    }

    /**
     * Renders accountStates directly. getItem returns the position rather than the state, so
     * callers read accountStates themselves.
     */
    public class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountStates != null ? accountStates.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so no mask or image from an earlier row carries
            // over.
            View v = LayoutInflater.from(getSysContext()).inflate(R.layout.account_manager_listitem_view, null);
            RoundedImageView ivPortrait = (RoundedImageView) v.findViewById(R.id.ivPortrait);
            ivPortrait.mutateBackground(true);
            ImageView ivPortraitMask = (ImageView) v.findViewById(R.id.ivPortraitMask);
            TextView tvAccountName = (TextView) v.findViewById(R.id.tvAccountName);
            AccountState userState = accountStates.get(position);
            // state 0 marks the currently logged-in account
            if (userState.state == 0) {
                ivPortraitMask.setVisibility(View.VISIBLE);
            }
            User u = accountStates.get(position).user;
            tvAccountName.setText(u.getScreen_name());
            // The add-account row swaps in the add icon and label; all other rows start with the
            // default avatar.
            if (6 == userState.state) {
                ivPortrait.setImageResource(R.drawable.accountmanage_add);
                tvAccountName.setText(R.string.add_new_account);
            } else {
                ImageManager.builder(AccountManagerActivity.this).setResId(R.drawable.avatar_default).display(ivPortrait);
            }

            // A non-empty profile URL then replaces the default avatar. The add row's profile
            // image is an empty string, so it keeps its icon.
            if (!TextUtils.isEmpty(userState.profileImage)) {
                ImageManager.builder(AccountManagerActivity.this)
                        .setUrl(userState.profileImage).display(ivPortrait);
            }
            return v;
        }
    }

    /**
     * Pairs a user with a display state code and an avatar URL; the one-argument constructor
     * leaves state and profileImage null.
     */
    public static class AccountState {
        public User user;
        public Integer state;

        public String profileImage;

        public AccountState(User user) {
            this.user = user;
        }

        public AccountState(User user, Integer state, String profileImage) {
            this.user = user;
            this.state = state;
            this.profileImage = profileImage;
        }
    }

    /**
     * Closes this screen on any account-changed broadcast it receives; other actions and empty
     * actions are ignored.
     */
    private LocalReceiver accountReceiver = new LocalReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (WcffConstants.ACTION_ACCOUNT_CHANGED.equals(action)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountReceiver.unregister(this);
    }

}
