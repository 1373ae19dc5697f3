/*
 * Takes an SMS verification code and hands it to a background task chosen by the integer
 * verify_mode extra. onCreate copies the intent extras into fields, shows the phone number,
 * submits automatically once six characters are typed, and starts a one-minute resend countdown.
 * submitCode sends the code through NewRegistTask for modes 0–3 and through LoginTask for modes 4,
 * 5, 7 and 8. requestSmsCode asks for a new code through ThirdBindPhoneTask in mode 7 and through
 * RegisterTask otherwise. Results come back through the callback interfaces the class implements:
 * errors end in onRegistError, and successes save state, clear the stack and finish.
 */
package com.sina.weibochaohua.account;

import com.sina.weibo.wcff.utils.PromptDialogHelper;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.models.ThirdBindPhoneResult;
import com.sina.weibochaohua.account.task.LoginTask;
import com.sina.weibochaohua.account.task.NewRegistTask;
import com.sina.weibochaohua.account.task.RegisterTask;
import com.sina.weibochaohua.account.task.ThirdBindPhoneTask;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.RegisterAnalyticsUtils;
import com.sina.weibochaohua.account.view.KeyboardLayout;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.util.concurrent.RejectedExecutionException;

/**
 * Activity where the user enters the SMS verification code.
 */
public class VerifySmsCodeActivity extends BaseActivity implements
		LoginTask.LoginCallback, RegisterTask.RegisterCallback, ThirdBindPhoneTask.ThirdBindCallback,
		NewRegistTask.NewRegistCallback {

	// 4: SMS login, 5: login with extra SMS verification, 7: QQ binding, 8: WeChat binding, 0-3: registration flows
	private int verifyMode = 0;
	/**
	 * phoneSize and msgVerify pick the entries in showMoreMenu. phoneId, phoneType and phoneUserId
	 * go into the mode 5 login. A non-empty phoneType also makes onCreate mask the displayed
	 * number.
	 */
	private int phoneSize,msgVerify,phoneId;
	private String phoneType,phoneUserId;
	private TextView contentView, tipsView, resendView;
	private EditText codeInput;
	private Button confirmButton;
	private ProgressBar  progressBar;
	/**
	 * These task references are held so that cancelTasks can stop them in onDestroy. isTaskRunning
	 * also reads verifyTask.
	 */
	private RegisterTask regetTask;
	private NewRegistTask smsVerifyTask;
	private LoginTask verifyTask;

	/**
	 * The resend countdown runs 60,000 ms and ticks every 1,000 ms. Each tick shows the whole
	 * seconds left.
	 */
	private final int countDownMillis = 1 * 60 * 1000;
	private final int countDownInterval = 1 * 1000;
	private String account;
	private String phone;
	/**
	 * Holds the area code. It is shown as a dial prefix and sent as area or areaCode, but mode 5
	 * sends it as verifyCode.
	 */
	private String code;
	private String cFrom;
	private String userName;
	private String password;
	private String retCode;
	/**
	 * onRegisterSucceeded and onBindSuccess can replace number, so later submissions send the
	 * newest value.
	 */
	private String number;
	/**
	 * The QQ fields are required by mode 7, and wechatCode by mode 8. Mode 5 attaches them only
	 * when they are non-empty.
	 */
	private String qqOpenId;
	private String qqToken;
	private String qqExpires;
	private String wechatCode;
	
	/**
	 * Ensures the code-input analytics event is logged once per activity instance, not on every
	 * keystroke.
	 */
	private boolean codeEntered;
	private KeyboardLayout rootLayout;
	private ScrollView scrollRoot;
	private ResendCountDownTimer countDown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the layout is inflated so the keyboard does not pop up over the content when
		// the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent every field keeps its default. verifyMode then stays 0, which takes
		// the registration branch.
		if (intent != null) {
			phoneSize = intent.getIntExtra("phonesize", 0);
			msgVerify = intent.getIntExtra("msgverify", 0);
			phoneId = intent.getIntExtra("phoneid", 0);
			phoneType = intent.getStringExtra("phonetype");
			phoneUserId = intent.getStringExtra("phoneuserid");
			phone = intent.getStringExtra("phone");
			password = intent.getStringExtra("password");
			account = intent.getStringExtra("account");
			retCode = intent.getStringExtra("retcode");
			code = intent.getStringExtra("code");
			number = intent.getStringExtra("number");
			verifyMode = intent.getIntExtra("verify_mode", 0);
			cFrom = intent.getStringExtra("cfrom");
			userName = intent.getStringExtra("username");
			qqExpires = intent.getStringExtra("extra_qq_expores");
			qqToken = intent.getStringExtra("extra_qq_token");
			qqOpenId = intent.getStringExtra("extra_qq_openid");
			wechatCode = intent.getStringExtra("extra_wechat_code");
		}
		// Mode 4 logs one event id and every other mode another. The close, resend and submit
		// handlers repeat this split.
		if (verifyMode == 4){
			ActionLogger.log("2522",null,null,this);
		} else {
			ActionLogger.log("2525",null,null,this);
		}

		setContentView(R.layout.verification_code_activity_signup);

		contentView = (TextView) findViewById(R.id.content);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		// An empty phone leaves the content text as the layout defines it. Otherwise the optional
		// dial prefix and a space come first. The number is masked whenever phoneType is set. If
		// not, mainland numbers are formatted and others are shown as typed.
		if (TextUtils.isEmpty(phone) == false) {
			StringBuilder sb = new StringBuilder();
			if (TextUtils.isEmpty(code) == false) {
				sb.append(AccountUtils.toIddPrefix(code) + " ");
			}
			if (AccountUtils.isMainlandMobile(phone)) {
				if(TextUtils.isEmpty(phoneType)){
					sb.append(AccountUtils.formatPhone(phone));
				}else{
					sb.append(AccountUtils.maskPhone(phone));
				}
			} else {
				if(TextUtils.isEmpty(phoneType)){
					sb.append(phone);
				}else{
					sb.append(AccountUtils.maskPhone(phone));
				}
			}
			contentView
					.setText(String.format(
							getResources().getString(
									R.string.account_verification_content),
							sb.toString()));
		}
		// scroll the content up when the soft keyboard opens
		rootLayout = (KeyboardLayout) findViewById(R.id.rootview);
		scrollRoot = (ScrollView) findViewById(R.id.sv_root);
		// Scrolls only when the keyboard opens, so the confirm button stays visible above it.
		// Closing does nothing.
		rootLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardStateListener() {

			@Override
			public void onKeyboardStateChanged(boolean active, int height) {
				if (active) {
					scrollToBottom();
				}
			}
		});
		scrollRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release or cancel, walks down the focused-child chain to the innermost view
				// and hides the keyboard if that view is an EditText. Returning false lets the
				// ScrollView still handle the gesture.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					View child = scrollRoot.getFocusedChild();
					while (child instanceof ViewGroup) {
						child = ((ViewGroup) child).getFocusedChild();
					}

					if (child instanceof EditText) {
						AccountUtils.hideKeyboard(VerifySmsCodeActivity.this,
								(EditText) child);
					}
				}
				return false;
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
		confirmButton = (Button) findViewById(R.id.confirm_bt);
		// Safe here even though codeInput is assigned later, because this only touches progressBar
		// and confirmButton.
		updateConfirmButton();

		codeInput = (EditText) findViewById(R.id.verification_code);

		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Logs once, on the first non-empty text, and sets codeEntered so the event is not
				// repeated.
				if (!TextUtils.isEmpty(s) && !codeEntered) {
					AccountAnalyticsUtils.logInput(
							AccountAnalyticsUtils.InputType.VALIDCODE,
							VerifySmsCodeActivity.this);
					codeEntered = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears any earlier error on each edit. Exactly six characters trigger the
				// verifying state and an automatic submit. Any other length, empty included, puts
				// the button back in its idle state.
				tipsView.setText("");
				String code = s.toString();
				if (TextUtils.isEmpty(code)) {
					updateConfirmButton();
				} else if (code.length() == 6) {
					showVerifying();
					submitCode();
				} else {
					updateConfirmButton();
				}
			}

		});
		TextView closeBtn = (TextView) findViewById(R.id.tv_title_bar_back);
		// The drawable goes in the second slot, so the back icon is drawn above the close label.
		closeBtn.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(
						R.drawable.navigationbar_icon_back),
				null, null);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (verifyMode == 4){
					ActionLogger.log("2512",null,null,VerifySmsCodeActivity.this);
				} else {
					ActionLogger.log("2517",null,null,VerifySmsCodeActivity.this);
				}
				finish();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCode();
			}
		});
		resendView = (TextView) findViewById(R.id.resent_verification_bt);
		resendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (verifyMode == 4){
					ActionLogger.log("2038",null,null,VerifySmsCodeActivity.this);
				} else {
					ActionLogger.log("2043",null,null,VerifySmsCodeActivity.this);
				}
				// Mode 5 offers a menu of recovery options instead of resending directly.
				if (verifyMode == 5){
					showMoreMenu();
				} else {
					requestSmsCode();
				}
			}
		});

		// Started at once because a code is assumed to have just been sent. resendView is assigned
		// above because onTick writes to it.
		countDown = new ResendCountDownTimer(countDownMillis, countDownInterval);
		countDown.start();
		AccountAnalyticsUtils.logAction("validCodeView", this);
	}
	/**
	 * An offline device or empty input goes to onRegistError before any task is built. The code
	 * sent is the trimmed input text. Only mode 5 checks isTaskRunning, so an automatic submit and
	 * a button click cannot start two mode 5 logins. A RejectedExecutionException from a full
	 * executor is caught there. A mode outside 0–5, 7 and 8 starts no task.
	 */
	private void submitCode(){
		AccountAnalyticsUtils.logLoginTypeClick(AccountAnalyticsUtils.LoginType.SMS,
				this);
		if (verifyMode == 4){
			ActionLogger.log("2513",null,null,VerifySmsCodeActivity.this);
		} else {
			ActionLogger.log("2518",null,null,VerifySmsCodeActivity.this);
		}
		if (!NetUtils.isNetworkAvailable(this)) {
			onRegistError(getString(R.string.NoSignalException));
		} else if (TextUtils.isEmpty(codeInput.getText().toString())) {
			onRegistError(getString(R.string.new_regist_code_empty));
		} else {
			String smsCode = codeInput.getText().toString().trim();
			if (verifyMode == 5){
				try {
					if (!isTaskRunning()) {
						LoginTask.LoginParams params = new LoginTask.LoginParams(8);
						params.name = account;
						params.password = password;
						params.phone = phone;
						params.retCode = retCode;
						params.smsVerifyCode = smsCode;
						params.number = number;
						params.verifyCode = code;
						params.phoneId = phoneId;
						params.verifyType = phoneType;
						params.userId = phoneUserId;
						// Third-party credentials go along only when present, so a mode 5 login
						// can also carry a pending QQ or WeChat link.
						if(!TextUtils.isEmpty(qqOpenId)){
							params.qqOpenId = qqOpenId;
							params.qqExpiresIn = qqExpires;
							params.qqAccessToken = qqToken;
						}
						if(!TextUtils.isEmpty(wechatCode)){
							params.wechatCode = wechatCode;
						}
						verifyTask = new LoginTask(this, this, params);
						verifyTask.setSkipProgress();
						verifyTask.execute();
					}
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				}
			} else if (verifyMode == 0
					|| verifyMode == 1
					|| verifyMode == 2
					|| verifyMode == 3) {
				// verifyMode is passed into the task, and it comes back as registType in
				// onRegistSuccess.
				NewRegistTask.RegistParams params = new NewRegistTask.RegistParams();
				params.phone = phone;
				params.smsCode = smsCode;
				params.password = password;
				params.area = code;
				smsVerifyTask = new NewRegistTask(VerifySmsCodeActivity.this, this, params,
						verifyMode);
				smsVerifyTask.execute();
			} else if (verifyMode == 4) {
				LoginTask.LoginParams params = new LoginTask.LoginParams(5);
				// A non-null userName wins over the phone number, even if it is empty. Only one of
				// them is sent.
				if (userName != null) {
					params.username = userName;
				} else {
					params.phone = phone;
				}
				params.area = code;
				params.smsCode = smsCode;
				params.fromSource = cFrom;
				verifyTask = new LoginTask(this, this, params);
				verifyTask.setSkipProgress();
				verifyTask.execute();
			} else if (verifyMode == 7){

				// The QQ bind login sends the QQ credentials with isBind set to 1. Unlike mode 8,
				// it sends no area code.
				LoginTask.LoginParams mParams = new LoginTask.LoginParams(6);
				mParams.qqOpenId = qqOpenId;
				mParams.qqAccessToken = qqToken;
				mParams.qqExpiresIn = qqExpires;
				mParams.phone = phone;
				mParams.smsCode = smsCode;
				mParams.fromSource = cFrom;
				mParams.number = number;
				mParams.isBind = 1;
				LoginTask mTask = new LoginTask(this, this, mParams);
				mTask.setSkipProgress();
				mTask.execute();
			}else if (verifyMode == 8){
				// The WeChat bind sends the WeChat code with area, phone and isBind set to 1.
				LoginTask.LoginParams mParams = new LoginTask.LoginParams(10);
				mParams.wechatCode = wechatCode;
				mParams.phone = phone;
				mParams.area = code;
				mParams.smsCode = smsCode;
				mParams.fromSource = cFrom;
				mParams.number = number;
				mParams.isBind = 1;
				LoginTask mTask = new LoginTask(this, this, mParams);
				mTask.setSkipProgress();
				mTask.execute();
			}
		}
	}

	/**
	 * The idle state after edits and errors: spinner hidden, button disabled and greyed. The label
	 * is "login" for modes 4 and 5 and "register" for the rest.
	 */
	private void updateConfirmButton() {
		progressBar.setVisibility(View.INVISIBLE);
		Resources resource = getBaseContext().getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.common_button_disabled_text);
		confirmButton.setTextColor(csl);
		confirmButton.setEnabled(false);
		if (verifyMode == 4 || verifyMode == 5) {
			confirmButton.setText(getResources().getString(R.string.login));
		} else {
			confirmButton.setText(getResources().getString(
					R.string.account_regist));
		}
	}

	/**
	 * Shown while a submitted code is in flight. The button stays disabled, so it cannot be
	 * pressed again.
	 */
	private void showVerifying() {
		progressBar.setVisibility(View.VISIBLE);
		Resources resource = getBaseContext().getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.common_button_text);
		confirmButton.setEnabled(false);
		confirmButton.setTextColor(csl);
		confirmButton.setText(getString(R.string.mixture_sms_verify));
	}

	private void scrollToBottom() {
		// The 100 ms delay lets the layout shrink for the keyboard before scrolling. The target is
		// the bottom plus the navigation bar height, and ScrollView clamps anything past its
		// range.
		scrollRoot.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollRoot.smoothScrollTo(
						0,
						scrollRoot
								.getBottom()
								+ AccountUtils.getNavigationBarHeight(getApplicationContext()));
			}
		}, 100);
	}

	private void showMoreMenu(){
		PromptDialogHelper.MenuItem2 menuItem = new PromptDialogHelper.MenuItem2();
		menuItem.text = getResources().getString(R.string.account_smscode_reget);

		PromptDialogHelper.MenuItem2 otherPhones = new PromptDialogHelper.MenuItem2();
		otherPhones.text = getResources().getString(R.string.account_smscode_otherphones);

		PromptDialogHelper.MenuItem2 clickable = new PromptDialogHelper.MenuItem2();
		clickable.text = getResources().getString(R.string.account_msgverity_clickable);

		PromptDialogHelper.MenuItem2[] items1 =  {menuItem, clickable};

		PromptDialogHelper.MenuItem2[] moreItems = { menuItem, otherPhones,
				clickable };

		// phoneSize above 1 adds "other phones", and msgVerify equal to 1 adds the clickable
		// entry. For example, phoneSize 2 with msgVerify 0 gives re-send and other phones, while
		// phoneSize 1 with msgVerify 0 gives re-send only.
		PromptDialogHelper.MenuItem2[] items = {};
		if (phoneSize > 1) {
			if (msgVerify == 1) {
				items = moreItems;
			} else {
				items = new PromptDialogHelper.MenuItem2[] {menuItem, otherPhones};
			}
		} else {
			if (msgVerify == 1) {
				items = items1;
			} else {
				items = new PromptDialogHelper.MenuItem2[] {menuItem};
			}
		}

		PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createMenuDialog(
				VerifySmsCodeActivity.this,
				new PromptDialogHelper.MenuItemClickListener() {

					@Override
					public void onMenuItemClick(PromptDialogHelper.MenuItem2 item, View v) {
						// The chosen item is matched by its text against the same string
						// resources, so these three strings must stay distinct.
						if (getResources().getString(
								R.string.account_smscode_reget)
								.equals(item.text)) {
							requestSmsCode();
						}else if (getResources().getString(
								R.string.account_smscode_otherphones)
								.equals(item.text)) {
							// Closes this screen so a different phone can be picked on the screen
							// below.
							finish();
						}else if (getResources().getString(
								R.string.account_msgverity_clickable)
								.equals(item.text)) {
							// The aid comes from the app config when the service and config exist,
							// and is empty otherwise. A null phoneType or phoneUserId is written
							// into the URL as the text "null".
							ConfigManager manager = getAppCore().getService(ConfigManager.class);
							AppConfig config = null;
							if(manager!=null){
								config = (AppConfig) manager.getConfig(0);
							}
							String aid = "";
							if(config!=null){
								aid = config.getAid();
							}
							String url = "https://login.example/privatesms/verify?aid="+ aid +"&type="+ phoneType +"&u="+phoneUserId+"&lang=zh_CN";
							RouterManager.getInstance().routeToUri(Uri.parse(url)).navigate(VerifySmsCodeActivity.this);
						}
					}

					@Override
					public void onChoiceClick(String text, View view) {
					}
				});
		builder.setMenus(items);
		builder.setCancelable(true);
		builder.show();
	}
	private void requestSmsCode() {
		// Each resend restarts the countdown, which disables the resend label again until it runs
		// out.
		countDown.start();
		if (verifyMode == 7) {
			// In mode 7 the request goes through the QQ bind task, and its result arrives in
			// onBindSuccess or onBindError.
			ThirdBindPhoneTask task = new ThirdBindPhoneTask(this,this,phone,"qq");
			task.execute();
		} else {
			// Every other mode, mode 8 included, resends through RegisterTask with verifyMode as
			// its type. Mode 5 sends code as verifyCode along with retCode. The others send it as
			// areaCode along with password.
			RegisterTask.RegisterParams params = new RegisterTask.RegisterParams(verifyMode);
			if (userName != null) {
				params.username = userName;
			} else {
				params.phone = phone;
			}
			if (verifyMode == 5) {
				params.verifyCode = code;
				params.retCode = retCode;
			} else {
				params.areaCode = code;
				params.password = password;
			}
			regetTask = new RegisterTask(this, this, params);
			regetTask.execute();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard when the screen leaves the foreground, so it is not left open over
		// the next screen.
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled before the activity is torn down, which keeps their
		// callbacks from touching destroyed views.
		cancelTasks();
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch-down anywhere hides the keyboard first. The event is still dispatched
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			hideKeyboard();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void cancelTasks() {
		if (regetTask != null) {
			// cancel(true) also asks a running task's thread to be interrupted.
			regetTask.cancel(true);
		}
		if (smsVerifyTask != null) {
			smsVerifyTask.cancel(true);
		}
		if(verifyTask !=null){
			verifyTask.cancel(true);
		}
	}

	@Override
	public void onRegistError(String message) {
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText(message);
		tipsView.setTextColor(getResources().getColor(
				R.color.common_prompt_red));
		updateConfirmButton();
	}
	public void handleLoginError(Throwable mThr){
		// A null throwable is ignored. An APIException whose error message has isjump equal to 1
		// and a non-empty URL routes to that URL and shows no text. Every other error shows its
		// message.
		if(mThr!=null){
			if(mThr instanceof APIException){
				ErrorMessage errMsg = ((APIException)mThr).getErrorMessage();
				if(errMsg!=null&&errMsg.isjump==1){
					if(!TextUtils.isEmpty(errMsg.getErrurl())){
						Uri uri = Uri.parse(errMsg.getErrurl());
						RouterManager.getInstance().routeToUri(uri).navigate(this);
						return;
					}
				}
			}
			String message = mThr.getMessage();
			onRegistError(message);
		}
	}
	@Override
	public boolean onRegisterSucceeded(NewRegistResult result) {
		// A null result returns false. Otherwise a non-empty cFrom or number replaces the stored
		// value for later submissions, and the server message is shown as a toast.
		if (result == null) {
			return false;
		} else {
			if(!TextUtils.isEmpty(result.getCfrom())){
				cFrom = result.getCfrom();
			}
			if(!TextUtils.isEmpty(result.getNumber())){
				number = result.getNumber();
			}
			Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
		return true;
	}

	@Override
	public boolean onRegisterError(Throwable throwable, Context context) {
		// Always returns false after showing or routing the error.
		handleLoginError(throwable);
		return false;
	}

	@Override
	public void onLoginError(Throwable exception, String hintMsg) {
		handleLoginError(exception);
	}

	@Override
	public void onAccountReady(User loginUser) {
		// A null user is ignored. Otherwise the user is saved through the AccountManager service,
		// if one exists, and through AccountUtils. Then the account-changed and user-refresh
		// broadcasts are sent.
		if (loginUser != null) {
			AccountManager accountManager = getAppCore().getService(AccountManager.class);
			if(accountManager != null) {
				accountManager.saveUser(loginUser);
			}
			AccountUtils.saveUser(this, loginUser);
			BroadcastUtils.sendBroadcast(this, new Intent(WcffConstants.ACTION_ACCOUNT_CHANGED));
			BroadcastUtils.sendBroadcast(this, new Intent(WcffConstants.ACTION_USER_REFRESH));
		}
	}

	@Override
	public void onLoginSucceeded(User user) {
		AccountUtils.hideKeyboard(this);
        // goto_scheme is preferred, and the fast-register callback scheme is used only when it is
        // empty. If either is non-empty, it is stored and the fill-info screen is opened.
        String follow_scheme = user.getGoto_scheme();
        String follow_scheme_fast = user.getFastregist_callback_scheme();
        Logger.debug("jdoe", "verify result goto_scheme:" + follow_scheme + ", fast:" + follow_scheme_fast);
        if (TextUtils.isEmpty(follow_scheme)) {
            follow_scheme = follow_scheme_fast;
        }
        if (!TextUtils.isEmpty(follow_scheme)) {
            SharedPreferences preferences = getSharedPreferences(
                    "com.sina.weibochaohua.action.account_new", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("follow_scheme", follow_scheme);
            editor.commit();
            Logger.debug("jdoe", "verify start fillinfo");
            Intent intent = new Intent().setClassName("com.sina.weibochaohua", "com.sina.weibochaohua.account.NewFillUserInfoActivity");
            intent.putExtra("from", getClass().getCanonicalName());
            startActivity(intent);
            // Clears the first-login flag in the same preferences file where saveFollowScheme sets
            // it to true.
            preferences.edit().putBoolean("sms_first_login", false).apply();
            Logger.debug("jdoe", "verify end fillinfo");
        }
		// The screen always closes after a successful login, whether or not the fill-info screen
		// was opened, and so do the login screens under it.
		setResult(RESULT_OK);
		AccountUtils.clearStack(this);
		VerifySmsCodeActivity.this.finish();
	}

	private boolean isTaskRunning() {
		// Only the RUNNING status counts, so a task still PENDING is not treated as running.
		return verifyTask != null && verifyTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
	}

	@Override
	public void onRegistSuccess(int registType, NewRegistResult result,
								NewRegistTask.RegistParams params) {
		// The scheme is saved before navigating, so the next screen can read it. Logging comes
		// after finish and uses the result's uid.
		saveFollowScheme(registType, result);
		AccountUtils.hideKeyboard(this);
		RouterManager.getInstance().routeToPath("/main/frame").navigate(this);
		AccountUtils.clearStack(this);
		finish();
		RegisterAnalyticsUtils.logRegister("phone",
				result.getUid(), this);
	}

	private void saveFollowScheme(int registType, NewRegistResult result) {
		// Writes only for registType 0. The boolean flag uses the preferences file name as its
		// key, and commit writes synchronously before navigation goes on.
		if (registType == 0) {
			SharedPreferences preferences = getSharedPreferences(
					"com.sina.weibochaohua.action.account_new", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("com.sina.weibochaohua.action.account_new", true);
			Logger.debug("jdoe", "getFollowScheme:" + result.getFollowScheme());
			editor.putString("follow_scheme", result.getFollowScheme());
			editor.putBoolean("sms_first_login", true);
			editor.commit();
		}
	}

	private void hideKeyboard() {
		// Does nothing unless a focused view with a window token exists.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * An inner timer that writes to the activity's resendView and reads verifyMode. Resources are
	 * captured when the timer is built in onCreate.
	 */
	private class ResendCountDownTimer extends CountDownTimer {

		Resources resources = getBaseContext().getResources();

		public ResendCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the resend label unclickable and grey while time remains. For example, 45,300
			// ms left shows "45".
			resendView.setClickable(false);
			ColorStateList csl = resources
					.getColorStateList(R.color.common_gray_93);
			resendView.setTextColor(csl);
			if (verifyMode == 1
					|| verifyMode == 2
					|| verifyMode == 3) {
				resendView.setText(String.format(
						getString(R.string.new_regist_resent_verification_code_bt),
								(millisUntilFinished / 1000) + ""));
			} else {
				resendView.setText(String.format(
						getString(R.string.new_regist_resent_verification_code_bt),
								(millisUntilFinished / 1000) + ""));
			}
		}

		@Override
		public void onFinish() {
			// Makes the resend label clickable again in link blue. Mode 5 gets a different prompt
			// because its click opens the recovery menu.
			resendView.setClickable(true);
			String countDown = getString(R.string.new_regist_resent_verification_content);

			if (verifyMode == 5) {
				countDown = getString(R.string.account_smscode_none);
			}
			resendView.setText(countDown);
			ColorStateList csl = resources
					.getColorStateList(R.color.common_link_blue);
			resendView.setTextColor(csl);
		}
	}

	
	public String getPageId() {
		// Mode 4 reports one page id and every other mode another.
		if (verifyMode == 4) {
			return "10000607";
		} else {
			return "10000609";
		}
	}

	
	public String getPageTag() {
		return null;
	}

	@Override
	public void onBindSuccess(ThirdBindPhoneResult result, String token, String source) {
		// A null result is ignored. A returned number replaces the stored one, which the mode 7
		// submission sends, and the message is shown as a toast.
		if (result != null) {
			if(!TextUtils.isEmpty(result.getNumber())){
				number = result.getNumber();
			}
			Toast.makeText(getSysApplicationContext(), result.getMsg(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onBindError(Throwable throwable) {
		// Puts the throwable's localized message into the red tip and resets the button.
		String msg =throwable.getLocalizedMessage();
		onRegistError(msg);
	}

	@Override
	public void onNoResult() {

	}
}
