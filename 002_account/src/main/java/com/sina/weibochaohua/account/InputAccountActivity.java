/*
 * Takes an account string, shown as username, email or phone, and looks up the mobile number bound
 * to it so the user can retrieve a password. onCreate reads the optional "extra_account" preset,
 * binds the views and registers a clear-stack receiver that onDestroy unregisters. Text watchers
 * keep the confirm button's colour and enabled state, and the clear icon, in step with whether the
 * field is empty. Pressing confirm saves the text in inputAccount and runs a MobileInfoTask. Its
 * callbacks then open RetrievePasswordActivity, call AccountNavigation.openForgotPassword, or show
 * a red error line.
 */
package com.sina.weibochaohua.account;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.MobileInfoTask;
import com.sina.weibochaohua.account.models.JsonUserMobileInfo;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseTitleBarActivity;

/**
 * 输入用户名、邮箱、手机号
 *
 */
public class InputAccountActivity extends BaseTitleBarActivity implements OnClickListener, MobileInfoTask.MobileInfoCallback {
    /**
     * Account passed in the "extra_account" extra; it is copied into the field only when
     * non-empty.
     */
    private String presetAccount;
    private EditText accountInput;
    /**
     * Snapshot of the field taken when confirm is pressed; onMobileInfo reads this rather than the
     * live field, so edits made during the lookup do not change what is passed on.
     */
    private String inputAccount;
    private Button loginButton;
    private ImageView clearButton;
    private TextView tipsView;
    /**
     * Most recent lookup; isLookupRunning checks it so a second tap cannot start a concurrent
     * request.
     */
    private MobileInfoTask lookupTask;
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private ClearStackReceiverHolder titleBar;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard stays hidden when the page first opens, even though the field may be
        // prefilled.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Must run before bindViews, which prefills the field from presetAccount.
        readIntentExtras();
        bindViews();
        titleBar = new ClearStackReceiverHolder(this);
        titleBar.registerClearStackReceiver();
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.input_account));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tv.setTextColor(getResources().getColor(R.color.common_gray_33));
		tv.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		titleBarView.setTitleView(tv, params);
		titleBarView.setLeftButtonBackgroundResource(R.drawable.title_back);
		titleBarView.setRightButtonVisibility(View.INVISIBLE);
	}

	protected View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.input_account_activity, null);

	}

    protected void goBack() {
		finish();
	}

	protected void onPageReady() {
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
		titleBar.unregisterClearStackReceiver();
	}

	private void readIntentExtras() {
        presetAccount = getIntent().getStringExtra("extra_account");
    }

    private void bindViews() {
        accountInput = (EditText) findViewById(R.id.et_account);
        // The text watchers are added further down, so this prefill does not trigger them; only
        // the text colour is set by hand below, and the enabled state and clear icon keep their
        // layout defaults until the first edit.
        if (!TextUtils.isEmpty(presetAccount)) {
            accountInput.setText(presetAccount);
        }
        clearButton = (ImageView) findViewById(R.id.acount_clear_btn);
        loginButton = (Button) findViewById(R.id.confirm_bt);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        AppConfig conf = (AppConfig) AppBootstrap.getInstance()
                .getService(ConfigManager.class).getConfig(0);
        loginButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(accountInput.getText().toString())) {
            Resources resource = getBaseContext().getResources();
            ColorStateList loginTextColorcs = resource.getColorStateList(R.color.common_button_text);
            loginButton.setTextColor(loginTextColorcs);
        }
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text gives the disabled colour and a GONE clear icon, otherwise the normal
                // colour and a visible icon; afterTextChanged then repeats the colour and also
                // toggles enabled.
                if (TextUtils.isEmpty(accountInput.getText().toString())) {
                    Resources resource = getBaseContext().getResources();
                    ColorStateList loginTextColorcs = resource
                            .getColorStateList(R.color.common_button_disabled_text);
                    loginButton.setTextColor(loginTextColorcs);
                } else {
                    Resources resource = getBaseContext().getResources();
                    ColorStateList loginTextColorcs = resource
                            .getColorStateList(R.color.common_button_text);
                    loginButton.setTextColor(loginTextColorcs);
                }
                if (TextUtils.isEmpty(accountInput.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this callback changes the button's enabled state, so an empty field cannot
                // be submitted.
                Resources resource = getBaseContext().getResources();
                if (TextUtils.isEmpty(accountInput.getText().toString())) {
                    ColorStateList loginTextColorcs = resource
                            .getColorStateList(R.color.common_button_disabled_text);
                    loginButton.setTextColor(loginTextColorcs);
                    loginButton.setEnabled(false);
                } else {
                    ColorStateList loginTextColorcs = resource
                            .getColorStateList(R.color.common_button_text);
                    loginButton.setTextColor(loginTextColorcs);
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    public void showError(String errorMsg) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(errorMsg);
        tipsView.setTextColor(getResources().getColor(R.color.common_prompt_red));
    }

    @Override
    public void onMobileInfo(JsonUserMobileInfo info) {
        // A null result or any non-zero errno is ignored here with no message to the user.
        if (info != null && info.getErrno() == 0) {
            Intent intent = new Intent(InputAccountActivity.this, RetrievePasswordActivity.class);
            // A mainland mobile number is passed on as "phone" directly; for any other input, such
            // as an email, "phone" is the server's mobile and the typed account goes in "name".
            if (AccountUtils.isMainlandMobile(inputAccount)) {
                intent.putExtra("phone", inputAccount);
            } else {
                intent.putExtra("phone", info.getMobile());
                intent.putExtra("name", inputAccount);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (loginButton == v) {
            startLookup();
        }
    }

    private void startLookup() {
        inputAccount = accountInput.getText().toString();
        // Does nothing when the text is empty or a lookup is still running.
        if (!TextUtils.isEmpty(inputAccount) && !isLookupRunning()) {
            lookupTask = new MobileInfoTask(this, this, inputAccount);
            lookupTask.executeTask();
        }
    }

    private boolean isLookupRunning() {
        // Only RUNNING blocks a new lookup; a PENDING or FINISHED task does not.
        return lookupTask != null && lookupTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
    }

    @Override
    public void onMobileInfoError(Throwable error) {
        // Errors that are not APIException, and API errors without an ErrorMessage, produce no
        // visible feedback.
        if (error instanceof APIException) {
            APIException e = (APIException) error;
            ErrorMessage msg = e.getErrorMessage();
            if (msg != null) {
                handleApiError(msg);
            }
        }
    }

    private void handleApiError(ErrorMessage msg) {
        // Error code "-1008", compared after trimming, leads to openForgotPassword using the
        // current field text rather than inputAccount; any other code shows the server message.
        if ("-1008".equals(msg.getErrorCode().trim())) {
            String username = accountInput.getText().toString();
            AccountNavigation.openForgotPassword(this, username);
        } else {
            showError(msg.getErrorMessage());
        }
    }
}
