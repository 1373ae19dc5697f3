/*
 * Runs the login screen, which offers password login, SMS-code login and a token-based fast login,
 * and switches among them through loginMode and applyLoginMode. onCreate reads the launch intent,
 * wires the views, starts loading saved accounts into the username drop-down and then shows the
 * chosen mode. The single clickable layout loginLayout dispatches to the action of the current
 * mode. LoginTask and RegisterTask report back through the callback methods, and onLoginError
 * picks a tip, a dialog, a captcha prompt or a navigation by error code. showLoadingState and
 * resetLoginState bracket every login request and share the loggingIn flag with the clear buttons,
 * and the result goes back to the caller as RESULT_OK with the user or as RESULT_CANCELED.
 */
package com.sina.weibochaohua.account;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.precode.PrecodeHelper;
import com.sina.weibo.wcff.account.login.LoginRequestFactory;
import com.sina.weibo.wcff.security.RsaEncryptor;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.PromptDialogHelper.PromptDialogBuilder;
import com.sina.weibo.wcff.utils.PromptDialogHelper.ButtonClickListener;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.adapter.UserListAdapter;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.task.LoginTask;
import com.sina.weibochaohua.account.task.RegisterTask;
import com.sina.weibochaohua.account.task.UserListTask;
import com.sina.weibochaohua.account.utils.AccessCodeUtils;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.account.view.KeyboardLayout;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibochaohua.sdk.utils.BaseClickableSpan;
import com.sina.weibochaohua.sdk.utils.ThemeUtils;
import com.sina.weibochaohua.sdk.view.AccessCodeDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * 账号登录界面,可以切换账号
 * 
 * 登录模式: 0 密码登录; 1 短信验证码登录; 2、3 快速登录
 */
public class AccountActivity extends BaseActivity implements UserListTask.UserListCallback,
		LoginTask.LoginCallback, RegisterTask.RegisterCallback, AccessCodeDialog.Callback {
	private TextView backButton;// 返回按钮
	private RelativeLayout loginLayout;// 登录图层
	private ImageView areaTriangle;// 区域码之后的倒三角形
	private ScrollView scrollContainer;// 滚动容器
	private AutoCompleteTextView usernameEdit;// 用户名输入框
	private Button loginButton;// 登陆按钮
	private ProgressBar progressBar;// 进度条
	/**
	 * Set from the password before each password login; the RegisterTask started from
	 * showErrorDialog and the SMS verification page opened in onRegisterSucceeded both use it, so
	 * it holds the value from the most recent attempt.
	 */
	private String encryptedPassword;// 加密后的密码
	private View pswModeView;// 登录页中密码登录的图层
	private TextView titleView;// 登录页的主标题
	private TextView subtitleView;// 登录页的副标题
	private TextView moreQuestionsView;// 登录页的更多问题
	private EditText phoneEdit;// 登录页短信登录的手机输入框
	private ImageView cleanPhoneButton;// 登录页短信登录的手机输入框的清除按钮
	private TextView phoneNumberView;// 登录页的手机号
	private TextView areaCodeView;// 登录页短信登录的区号
	private TextView errorInfoView;// 登录页的错误信息
	private RelativeLayout phoneInfoLayout;// 登录页的手机信息图层
	private View mixtureModeView;// 登录页中短信登录的图层
	private View otherWayLayout;// 登录页的其他登录方式图层
	private RegisterTask smsTask;// 获取验证码的任务
	/**
	 * Captcha state from the last response that asked for one; it is attached to the next
	 * LoginTask, replaced by onRegisterError and onAccessCodeVerified, and dropped by
	 * clearAccessCode.
	 */
	private AccessCode accessCode;// 验证码相关的Code
	private AccessCodeDialog accessCodeDialog;// 验证码弹窗
	/**
	 * True from showLoadingState until resetLoginState; the two clear buttons do nothing while it
	 * is set.
	 */
	private boolean loggingIn = false;// 是否正在登录
	private Dialog loadingDialog; // 加载中的弹窗
	private LoginTask loginTask;// 登录请求的任务
	private ClearStackReceiverHolder accountHelper;// 清除账号堆栈的接收器工具类
	/** 预填充的用户名 */
	private String presetUsername = "";
	private EditText passwordEdit;
	private TextView tipsView;

	/**
	 * Each flag lets its input event be logged at most once; being private and only ever set to
	 * true, they stay set for the life of the screen.
	 */
	private boolean phoneInputReported;
	private boolean accountInputReported;
	private boolean passwordInputReported;

	/**
	 * Register type chosen in showErrorDialog and kept so onRegisterSucceeded can pass it to the
	 * SMS verification page in password mode; -1 until a register dialog is confirmed.
	 */
	private int pendingMode = -1;

	/**
	 * Counter of wrong-password errors; private and only ever incremented, so it is never reset
	 * while the screen lives.
	 */
	private int wrongPasswordCount = 1;

	/**
	 * Error codes that, when no earlier branch of onLoginError matches, get a plain dialog with
	 * the server message and end the error handling there.
	 */
	private String[] errorCodes = { "-4500", "-4501", "-4502", "-4503", "-4504", "-4505", "-4510", "-4511", "-4512",
			"-4513", "-4514", "-4520", "-4097", "-2031", "1001", "-70", "-310", "-2000", "-2002", "-2022", "-2077",
			"-4096", "-4400", "-4401", "-80", "-20", "-4322", "-1000" };
	/** SSo登录 */
	private boolean fromSsoAuthorize = false;
	/** 添加账号 */
	private boolean justAddAccount = false;
	/** 登录模式：密码登录 */
	private static final int MODE_PASSWORD = 0;
	/** 登录模式：短信验证码登录 */
	private static final int MODE_SMS = 1;
	/** 登录模式：快速登录 */
	private static final int MODE_MIXTURE = 2;
	/** 登录模式：一键登录（移动取号） */
	private static final int MODE_MF = 3;
	/** 登录方式：用户名密码登录，验证码登录，快速登录 */
	private int loginMode = MODE_SMS;
	/** 获取验证码的类型 */
	private int smsType = 4;
	/**
	 * May be null when the dest_intent extra is absent, in which case openSchemeCallback routes
	 * nowhere.
	 */
	private Intent destIntent;// 登录成功后跳转的目标intent

	private final String registerAgreementUrl = "http://portal.example/dpool/ttt/h5/regagreement.php?from=h5&showmenu=0";// 注册协议地址
	private final String privacyUrl = "https://m.portal.example/c/privacy?from=h5&wm=3349&showmenu=0";// 隐私政策地址
	private final String telecomAgreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";// 电信协议地址
	private final String cmccAgreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";// 一键登录协议地址

	// 用户列表缓存
	private List<User> userList;
	/**
	 * Names of the saved users, built in onUsersLoaded; null until UserListTask answers, which is
	 * why the keyboard listener checks for null before the size.
	 */
	private List<String> userNameList;

	/**
	 * The order of steps matters: parseIntent sets loginMode and fromSsoAuthorize before initView
	 * reads them, and applyLoginMode runs after initView because it touches views found there,
	 * such as phoneInfoLayout and errorInfoView. The soft-input mode is set before super.onCreate
	 * so the keyboard is hidden when the window first appears.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		Logger.debug("zhangsan", "account activity oncreate");
		ActionLogger.log("2025", null, null, AccountActivity.this);
		setContentView(R.layout.switchuser);
		parseIntent();// 解析意图
		initView();// 初始化
		// Runs in the background; the answer arrives in onUsersLoaded or onNoUsers, which rebuild
		// the drop-down adapter that initView first builds with userList still null.
		new UserListTask(this, this).executeTask();// 用户列表请求任务
		applyLoginMode();// 显示登录模块
		// The receiver registered here is unregistered in onDestroy.
		accountHelper = new ClearStackReceiverHolder(this);
		accountHelper.registerClearStackReceiver();// 安装接收器
		// 统计登录页
		Bundle pageloginPageExt = new Bundle();
		// After parseIntent this is sms unless the launch URI asked for password login.
		pageloginPageExt.putString("pageState", getPageState());
		AccountAnalyticsUtils.logActionWithBundle("loginPage", pageloginPageExt, this);
	}

	/**
	 * Both fast modes share fast_login; a mode outside the four constants gives null.
	 */
	private String getPageState() {
		String pageState = null;
		switch (loginMode) {
		case MODE_PASSWORD:
			pageState = "pwd";
			break;
		case MODE_MIXTURE:
		case MODE_MF:
			pageState = "fast_login";
			break;
		case MODE_SMS:
			pageState = "sms";
			break;
		default:
			break;
		}
		return pageState;
	}

	/**
	 * 解析意图
	 */
	private void parseIntent() {
		Intent intent = (Intent) getIntent().getParcelableExtra("dest_intent");// 读目标意图
		destIntent = intent;// 提取意图
		// 解析启动参数
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String action = extras.getString("from", "");// 跳转来源
			// A from extra equal to sso_authorize keeps the other-way layout hidden for the life
			// of the screen.
			if ("sso_authorize".equals(action)) {
				fromSsoAuthorize = true;// SSo登录跳转
			}
			justAddAccount = extras.getBoolean("isJustAddAccount", false);// 是否是添加账户
		}
		// Starts a background login through AccountManager only when the phone-state permission is
		// already held; no permission is requested from this path.
		checkPhonePermission();// 检测电话权限
		// 解析登录模式参数
		Uri data = getIntent().getData();
		if (data != null) {
			// Only a login_mode value equal to 0, the value of MODE_PASSWORD, changes the mode;
			// any other value or a missing query keeps the default SMS mode.
			String loginmode = data.getQueryParameter("login_mode");
			if (String.valueOf(MODE_PASSWORD).equals(loginmode)) {
				loginMode = MODE_PASSWORD;// 指定为密码登录模式
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null only when onCreate did not get as far as creating the holder.
		if (accountHelper != null) {
			accountHelper.unregisterClearStackReceiver();
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.M)
	private void initView() {
		Logger.debug("zhangsan", "account activity initview");
		KeyboardLayout root = (KeyboardLayout) findViewById(R.id.fl_login_root);// 登录根布局
		// When the keyboard opens, the other-way layout is hidden and the form scrolled down; if
		// the username is empty and focused and saved names exist, the drop-down opens 100 ms
		// later unless the popup is already open or the activity is finishing. When it closes, the
		// other-way layout and the more-questions link come back. A positive keyboard height is
		// saved through DensityUtils either way.
		root.setKeyboardListener(new KeyboardLayout.OnKeyboardStateListener() {
			@Override
			public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
				if (isActive) {
					hideOtherWayLayout();// 隐藏其他登录方式图层
					scrollToBottom();
					String usernameStr = usernameEdit.getText().toString();
					if (TextUtils.isEmpty(usernameStr)) {// 用户名为空
						if (userNameList != null && userNameList.size() > 0) {
							if (usernameEdit.isFocused()) {
								if (usernameEdit.isPopupShowing()) {
									return;
								}
								usernameEdit.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing()) {
											usernameEdit.showDropDown();
										}
									}
								}, 100);
							}
						}
					}
				} else {
					showOtherWayLayout();// 显示其他登录方式图层
					if (moreQuestionsView != null) {
						moreQuestionsView.setVisibility(View.VISIBLE);// 显示更多登录方式
					}
				}
				if (keyboardHeight > 0) {
					DensityUtils.saveKeyboardHeight(AccountActivity.this, keyboardHeight);
				}
			}
		});
		// 返回按钮
		backButton = (TextView) findViewById(R.id.tv_title_bar_back);
		backButton.bringToFront();// 设置布局置顶
		backButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.navigationbar_close), null, null);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionLogger.log("2028", null, null, AccountActivity.this);
				cancelAndFinish();
			}
		});
		// 注册按钮
		TextView registBtn = (TextView) findViewById(R.id.tv_title_bar_register);
		registBtn.bringToFront();
		registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionLogger.log("2032", null, null, AccountActivity.this);
				AccountNavigation.openRegister(AccountActivity.this);
			}
		});
		// 更多问题
		moreQuestionsView = (TextView) findViewById(R.id.tv_login_more_questions);
		// Label chosen from the mode parsed earlier; showPasswordMode and showSmsMode set it again
		// on every switch.
		if (loginMode == MODE_PASSWORD) {
			moreQuestionsView.setText(getString(R.string.mixture_psw_smslogin));
		} else {
			moreQuestionsView.setText(getString(R.string.mixture_password_login));
		}
		// 滚动容器
		scrollContainer = (ScrollView) root.findViewById(R.id.scroll_container);
		// On finger up or cancel, walks down the focused-child chain to the deepest focused view
		// and hides the keyboard if that view is an EditText; returning false lets the ScrollView
		// still handle the touch and scroll.
		scrollContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();// 获取触摸形为
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					View focusedChild = scrollContainer.getFocusedChild();
					while (focusedChild instanceof ViewGroup) {
						focusedChild = ((ViewGroup) focusedChild).getFocusedChild();// 直接找到最底下的子VIEW
					}
					if (focusedChild instanceof EditText) {
						AccountUtils.hideKeyboard(AccountActivity.this, (EditText) focusedChild);// 隐藏软键盘
					}
				}
				return false;
			}
		});
		// OnScrollChangeListener exists only from API 23, hence the version check; any scroll
		// hides the more-questions link until the keyboard closes again.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scrollContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					if (null != moreQuestionsView)
						moreQuestionsView.setVisibility(View.GONE);
				}
			});
		}
		tipsView = (TextView) root.findViewById(R.id.tv_tips);
		// 密码输入框
		passwordEdit = (EditText) findViewById(R.id.etPwd);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密文显示
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// 用户名输入框
		usernameEdit = (AutoCompleteTextView) findViewById(R.id.etLoginUsername);
		// Picking a saved user writes its name into the field, unless the name is empty, and moves
		// focus to the password box.
		usernameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);// 选择账号列表中的项目
				if (object instanceof User) {
					String nickName = ((User) object).getName();
					if (!TextUtils.isEmpty(nickName)) {
						usernameEdit.setText(nickName);
					}
				}
				passwordEdit.requestFocus();// 获取焦点
			}
		});
		// Threshold 0 lets the drop-down open with no text typed.
		usernameEdit.setThreshold(0);
		final ImageView cleanNameButton = (ImageView) findViewById(R.id.login_user_tips_btn);// 用户名输入框的清除按钮
		cleanNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a login request is running, so the inputs cannot change under it.
				if (!loggingIn) {
					usernameEdit.setText("");
					clearTips();
				}
			}
		});
		final ImageView cleanPasswordButton = (ImageView) findViewById(R.id.login_password_tips_btn);// 密码输入框的清除按钮
		cleanPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loggingIn) {
					passwordEdit.setText("");
					clearTips();
				}
			}
		});
		// The Button itself stays disabled; clicks go to loginLayout, whose enabled state
		// setLoginEnabled switches along with the button text color.
		loginButton = (Button) findViewById(R.id.bnLogin);// 登录按钮
		loginButton.setEnabled(false);
		loginLayout = (RelativeLayout) findViewById(R.id.rlLogin);
		// Dispatches by mode: password mode logs in with the typed credentials, the fast modes
		// start token login, and SMS mode requests a code of type 4 for the typed phone number.
		loginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionLogger.log("2030", null, null, AccountActivity.this);
				if (loginMode == MODE_PASSWORD) {// 用户名密码登录
					loginWithPassword();// 请求登录
					AccountAnalyticsUtils.logLoginClick(AccountAnalyticsUtils.LoginType.PWD, AccountActivity.this);
				} else if (isFastLoginMode()) {
					AccountAnalyticsUtils.logLoginClick(AccountAnalyticsUtils.LoginType.FASTLOGIN,
							AccountActivity.this);
					startFastLogin();// 开始快速登录
				} else if (MODE_SMS == loginMode) {// 短息验证码登录模式
					startSmsTask(4);// 开始验证码请求
					AccountAnalyticsUtils.logAction("getValidCode", AccountActivity.this);
				}
			}
		});
		// Fast modes need no input, so the action is enabled at once; SMS mode only gets its label
		// here, and applyLoginMode sets the enabled state from the phone field.
		if (isFastLoginMode()) {
			loginButton.setText(getString(R.string.mixture_fast_login));
			setLoginEnabled(true);
		} else if (MODE_SMS == loginMode) {
			loginButton.setText(getString(R.string.login_get_sms_code));
		}
		otherWayLayout = root.findViewById(R.id.ll_login_other_way_layout);// 其他登录的方式
		// Hidden for SSO launches; showOtherWayLayout refuses to show it again in that case.
		if (fromSsoAuthorize) {
			hideOtherWayLayout();// 隐藏其他登录方式
		}
		progressBar = (ProgressBar) findViewById(R.id.login_progressbar);// 找到登录进度条
		progressBar.setVisibility(View.INVISIBLE);// 默认隐藏
		// bindCleanButtons attaches the text watchers before presetUsername is written, so that
		// write already passes through them.
		bindMoreQuestions();// 绑定更多的问题
		bindCleanButtons(usernameEdit, passwordEdit, loginButton, cleanNameButton, cleanPasswordButton);// 绑定清除按钮
		if (!TextUtils.isEmpty(presetUsername)) {
			usernameEdit.setText(presetUsername);// 预填充用户名
		}
		// At this point userList is still null; onUsersLoaded or onNoUsers replace the adapter
		// once UserListTask answers.
		setupUserAdapter();// 初始化用户列表
		phoneInfoLayout = (RelativeLayout) findViewById(R.id.rl_phone_info);// 手机信息图层
		// Hidden from the start; hideErrorViews, run by every applyLoginMode, hides it again on
		// each mode change.
		phoneInfoLayout.setVisibility(View.GONE);
		phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);// 手机号
		errorInfoView = (TextView) findViewById(R.id.tv_error_info);// 错误信息
	}

	/**
	 * 显示其他登录方式图层
	 */
	private void showOtherWayLayout() {
		// Under an SSO launch the layout never becomes visible through this method.
		if (otherWayLayout != null && !fromSsoAuthorize) {// 不是SSO登录方式，并且其他登录方式不为空
			otherWayLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏其他登录方式图层
	 */
	private void hideOtherWayLayout() {
		if (otherWayLayout != null || fromSsoAuthorize) {
			otherWayLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 使用用户列表集合初始化适配器
	 */
	private void setupUserAdapter() {
		UserListAdapter<User> adapter = createUserAdapter(R.layout.vw_autocomplateview_new,
				R.dimen.login_auto_tips_height);// 创建用户列表适配器
		configureDropDown();// 配置下拉组件
		usernameEdit.setAdapter(adapter);// 设置用户适配器
	}

	/**
	 * Wraps userList in a UserListAdapter and reacts to its count: two or more entries cap the
	 * drop-down at the resTipsHeight dimension, fewer let it wrap its content, so one entry shows
	 * without a fixed height. After an entry is deleted the drop-down is shown again on the next
	 * UI pass.
	 */
	private UserListAdapter<User> createUserAdapter(int resId, final int resTipsHeight) {
		UserListAdapter<User> adapter = new UserListAdapter<User>(AccountActivity.this, resId,
				userList);
		adapter.setCountListener(new UserListAdapter.OnCountChangeListener() {
			@Override
			public void onCountChanged(int count) {
				if (count >= 2) {
					usernameEdit.setDropDownHeight(getResources().getDimensionPixelSize(resTipsHeight));
				} else {
					usernameEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		});
		adapter.setDeleteListener(new UserListAdapter.OnDeleteListener() {
			@Override
			public void onDelete() {
				usernameEdit.post(new Runnable() {
					@Override
					public void run() {
						usernameEdit.showDropDown();
					}
				});
			}
		});
		return adapter;
	}

	/**
	 * 配置下拉组件
	 */
	@SuppressWarnings("unchecked")
	private void configureDropDown() {
		// Anchors the popup to the input_layout_username view. The background and vertical offset
		// are then set through reflection; any exception is swallowed, which leaves the default
		// background and offset.
		usernameEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		usernameEdit.setDropDownAnchor(R.id.input_layout_username);
		try {
			Class viewClass = (Class<AutoCompleteTextView>) usernameEdit.getClass();
			Method setDropDownBgMethod = viewClass.getMethod("setDropDownBackgroundResource", int.class);// 设置下拉背景资源文件
			setDropDownBgMethod.invoke(usernameEdit, R.color.account_login_editpopwindow_bg);
			Method setDropDownVerticalOffset = viewClass.getMethod("setDropDownVerticalOffset", int.class);// 设置垂直偏移
			setDropDownVerticalOffset.invoke(usernameEdit, 1);
		} catch (Exception e) {
		}
	}

	/**
	 * The debug check runs first: the fixed phrase tested by isDebugCode opens the debug tools
	 * instead of logging in. Otherwise the password is encrypted with RsaEncryptor for later
	 * register and SMS verification steps; if that throws, only the stack trace is printed and
	 * encryptedPassword keeps its previous value. validateInput then decides whether the login
	 * task starts.
	 */
	private void loginWithPassword() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// 检查是否触发调试菜单
		boolean debugAction = isDebugCode(password);
		if (debugAction) {// 打开了调试工具
			AccountAnalyticsUtils.logLoginApi("0", getLoginTypeName(), "false", "toDebugTools", this);
		} else {
			try {
				encryptedPassword = new RsaEncryptor().encrypt(password);// 加密密码
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (validateInput(username, password)) {// 输入检查
				startLoginTask(username, password);// 开始登录任务
			}
		}
	}

	/**
	 * Does nothing while a previous LoginTask is RUNNING. Params of type 7 carry the typed name
	 * and password plus any captcha accessCode. Any exception while building or starting the task
	 * resets the form so it stays usable.
	 */
	private void startLoginTask(String username, String password) {
		try {
			if (!isLoginTaskRunning()) {// 不是正在运行
				LoginTask.LoginParams p = new LoginTask.LoginParams(7);
				p.name = username;
				p.password = password;
				p.accessCode = accessCode;
				loginTask = new LoginTask(AccountActivity.this, this, p);
				showLoadingState();
				loginTask.executeTask();
			}
		} catch (Exception e) {
			resetLoginState();
		}
	}

	/**
	 * 显示加载状态
	 */
	public void showLoadingState() {
		// Locks both inputs and the clickable login layout until resetLoginState, which
		// onLoginError, onLoginSucceeded and the failure paths of the token login call.
		loggingIn = true;
		progressBar.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.logining_btn);
		usernameEdit.setClickable(false);
		usernameEdit.setFocusable(false);
		usernameEdit.setFocusableInTouchMode(false);
		passwordEdit.setClickable(false);
		passwordEdit.setFocusable(false);
		passwordEdit.setFocusableInTouchMode(false);
		loginLayout.setEnabled(false);
		errorInfoView.setVisibility(View.GONE);
	}

	/**
	 * 重置登录状态
	 */
	public void resetLoginState() {
		// Reverses showLoadingState and restores the label of the current mode: the fast modes get
		// the fast-login label, all other modes the plain login label.
		usernameEdit.setClickable(true);
		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		passwordEdit.setClickable(true);
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		loginLayout.setEnabled(true);
		dismissLoadingDialog();
		progressBar.setVisibility(View.INVISIBLE);
		if (isFastLoginMode()) {
			loginButton.setText(R.string.mixture_fast_login);
		} else {
			loginButton.setText(R.string.login_btn);
		}
		loggingIn = false;
	}

	/**
	 * 登录任务是否正在运行
	 */
	private boolean isLoginTaskRunning() {
		// A task that has not started or has finished does not block a new one; only the RUNNING
		// status does.
		return loginTask != null && loginTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
	}

	/**
	 * 输入校验
	 */
	private boolean validateInput(String username, String password) {
		// Checks in order: empty username, empty password, then network; the first failure is
		// logged and stops the login. Only the network failure shows a tip, so empty fields fail
		// without any message on screen.
		boolean success = true;
		if (username.length() == 0) {
			success = false;
			AccountAnalyticsUtils.logLoginApi("0", getLoginTypeName(), "false", "用户名为空", this);
		} else if (password.length() == 0) {
			success = false;
			AccountAnalyticsUtils.logLoginApi("0", getLoginTypeName(), "false", "密码为空", this);
		} else if (!NetUtils.isNetworkAvailable(this)) {
			AccountAnalyticsUtils.logLoginApi("0", getLoginTypeName(), "false", "网络不可用", this);
			showTip(getString(R.string.NoSignalException));
			success = false;
		}
		return success;
	}

	/**
	 * 校验网络是否可用
	 */
	private boolean checkNetwork() {
		// Same network check as the last step of validateInput, used before requesting an SMS
		// code.
		boolean enabled = true;
		if (!NetUtils.isNetworkAvailable(this)) {
			AccountAnalyticsUtils.logLoginApi("0", getLoginTypeName(), "false", "网络不可用", this);
			showTip(getString(R.string.NoSignalException));
			enabled = false;
		}
		return enabled;
	}

	/**
	 * 绑定清除按钮
	 */
	private void bindCleanButtons(EditText name, EditText pass, Button logBtn, ImageView ivDelName, ImageView ivDelPass) {
		// Each field watches itself as master and the other as slave, so editing either one
		// re-checks whether both are filled.
		bindTextWatcher(name, pass, logBtn, ivDelName, true);
		bindTextWatcher(pass, name, logBtn, ivDelPass, false);
	}

	/**
	 * 绑定文本观察监听器
	 * 
	 * @param master 输入框主体
	 * @param slave 输入框次
	 * @param loginBtn 登录按钮
	 * @param cleanBtn 清除按钮
	 * @param updateTopIcon 未使用
	 */
	private void bindTextWatcher(final EditText master, final EditText slave, final Button loginBtn,
			final ImageView cleanBtn, final boolean updateTopIcon) {
		// afterTextChanged acts only in password mode: it toggles this field's clear button and
		// enables login only when both fields hold text. For example, name "a" with an empty
		// password disables it; typing one password character enables it.
		master.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				if (loginMode == MODE_PASSWORD) {
					String masterInput = editable.toString();// 主输入域
					if (TextUtils.isEmpty(masterInput)) {
						cleanBtn.setVisibility(View.INVISIBLE);// 清除按钮隐藏
					} else {
						cleanBtn.setVisibility(View.VISIBLE);// 清除按钮显示
					}
					String slaveInput = slave.getText().toString();// 次输入域
					if (!TextUtils.isEmpty(masterInput) && !TextUtils.isEmpty(slaveInput)) {
						setLoginEnabled(true);
					} else {
						setLoginEnabled(false);
					}
				}

			}

			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			// Any non-empty text reports the field's input type; reportInputType logs each field
			// only once.
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence != null && !TextUtils.isEmpty(charSequence.toString())) {
					reportInputType(master);
				}
			}
		});

		// The clear button shows only while the field is focused and not empty.
		master.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus && !TextUtils.isEmpty(master.getText().toString())) {
					cleanBtn.setVisibility(View.VISIBLE);// 显示清除按钮
				} else {
					cleanBtn.setVisibility(View.INVISIBLE);// 隐藏清除按钮
				}
			}
		});
	}

	/**
	 * Matches the field by identity against usernameEdit and passwordEdit; any other EditText is
	 * ignored.
	 */
	private void reportInputType(EditText editText) {
		if (usernameEdit == editText) {
			if (!accountInputReported) {
				Logger.debug("zhangsan", "inputtype account");
				AccountAnalyticsUtils.logInput(AccountAnalyticsUtils.InputType.ACCOUNT, this);
				accountInputReported = true;
			}
		} else if (passwordEdit == editText) {
			if (!passwordInputReported) {
				Logger.debug("zhangsan", "inputtype password");
				AccountAnalyticsUtils.logInput(AccountAnalyticsUtils.InputType.PASSWORD, this);
				passwordInputReported = true;
			}
		}
	}

	/**
	 * 绑定更多的问题
	 */
	private void bindMoreQuestions() {
		// Toggles between password and SMS mode; from a fast mode the click switches to password
		// mode.
		moreQuestionsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionLogger.log("2519", null, null, AccountActivity.this);
				if (loginMode == MODE_PASSWORD) {
					loginMode = MODE_SMS;
				} else {
					loginMode = MODE_PASSWORD;
				}
				applyLoginMode();
			}
		});
	}

	public void clearTips() {
		tipsView.setText("");
	}

	/**
	 * In password and SMS mode the login action is disabled; the next edit passes through the text
	 * watchers, which enable it again once the needed fields are filled.
	 */
	public void showTip(String message) {
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText(message);
		tipsView.setTextColor(getResources().getColor(R.color.common_prompt_red));
		if (loginMode == MODE_PASSWORD || MODE_SMS == loginMode) {
			setLoginEnabled(false);
		}
	}

	/**
	 * 滚动到底部
	 */
	private void scrollToBottom() {
		// Delayed 100 ms, like the drop-down; the target is the container bottom plus the
		// navigation bar height, which ScrollView clamps to its scrollable range.
		scrollContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollContainer.smoothScrollTo(0,
						scrollContainer.getBottom() + AccountUtils.getNavigationBarHeight(AccountActivity.this));
			}
		}, 100);
	}

	/**
	 * Same cancel result as onBackPressed, so the caller sees is_canceled whichever way the screen
	 * is closed.
	 */
	private void cancelAndFinish() {
		Intent data = new Intent();
		data.putExtra("is_canceled", true);// 设定是否被取消
		setResult(Activity.RESULT_CANCELED, data);// 设定结果
		finish();// 结束
	}

	@Override
	public void onBackPressed() {
		// 设定CANCEL结果
		Intent data = new Intent();
		data.putExtra("is_canceled", true);
		setResult(Activity.RESULT_CANCELED, data);
		super.onBackPressed();
	}

	private void showWrongPasswordDialog() {
		// The middle button switches to SMS login and the right one opens password recovery with
		// the typed username; the left one does nothing.
		PromptDialogBuilder builder = PromptDialogBuilder.createButtonDialog(this, new ButtonClickListener() {
			public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
				if (!isLeftClick) {
					if (isMidClick) {
						loginMode = MODE_SMS;
						applyLoginMode();
					} else if (isRightClick) {
						openAccountRecovery();
					}
				}
			}
		});
		builder.setCancelable(true);
		builder.setContent(getResources().getString(R.string.dialog_wrong_psw_login))
				.setFootText(getResources().getString(R.string.cancel))
				.setBtn2Text(getResources().getString(R.string.dialog_sms_verify_login))
				.setBtn1Text(getResources().getString(R.string.dialog_find_psw_back));
		builder.show();
	}

	private final void openAccountRecovery() {
		String name = usernameEdit.getText().toString();
		AccountNavigation.openForgotPassword(this, name);
	}

	/**
	 * 显示错误窗口
	 */
	private final void showErrorDialog(int mode, final String message) {
		// Mode 4 relabels the confirm button and, on a left click, switches to SMS login. Any
		// other mode starts a RegisterTask of that type with the typed username as phone and the
		// encrypted password, and records the mode in pendingMode for onRegisterSucceeded.
		// onLoginError calls this with 4 for code -4098 and with 0 for some -1007 errors.
		String ok = getString(R.string.ok);
		if (4 == mode) {
			ok = getString(R.string.smscode_login);
		}
		final int m_mode = mode;// 模块
		PromptDialogBuilder.createButtonDialog(this, new ButtonClickListener() {// 显示提示图层
			public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
				if (isLeftClick) {
					if (4 == m_mode) {
						loginMode = MODE_SMS;
						applyLoginMode();
					} else {
						pendingMode = m_mode;
						RegisterTask.RegisterParams p = new RegisterTask.RegisterParams(m_mode);
						p.phone = usernameEdit.getText().toString();
						p.password = encryptedPassword;
						final RegisterTask task = new RegisterTask(AccountActivity.this, AccountActivity.this, p);
						task.executeTask();
					}
				}
			}
		}).setBtn1Text(getString(R.string.cancel)).setFootText(ok).setContent(message).show();

	}

	/**
	 * 显示错误信息
	 */
	private final void showErrorMessage(ErrorMessage message) {
		// No listener is attached; the dialog only shows the server message with one acknowledge
		// label.
		String ok = getString(R.string.awared);
		PromptDialogBuilder.createButtonDialog((Context) this, (ButtonClickListener) null).setFootText(ok)
				.setContent(message.getErrorMessage()).show();
	}

	/**
	 * 是否是快速登录模式
	 */
	private boolean isFastLoginMode() {
		return loginMode == MODE_MF || loginMode == MODE_MIXTURE;
	}

	/**
	 * Shows a fixed message from resources with a cancel label and a go-to label, and no listener
	 * attached.
	 */
	private final void showSwitchUserDialog(String username) {
		String goto_ = getString(R.string.switch_user_oversea);
		String wront_ = getString(R.string.switch_user_phone_error);
		String cancel_ = getString(R.string.switch_user_phone_cancel);
		PromptDialogBuilder.createButtonDialog((Context) this, (ButtonClickListener) null).setBtn1Text(cancel_).setFootText(goto_)
				.setContent(wront_).show();

	}

	@Override
	public void onLoginError(Throwable e, String user) {
		// The form is reset first so every branch leaves it usable. Branches are tried in order
		// and the first match wins: fast-mode failures other than 50112071 go to the fast-login
		// error dialog; a non-empty username that AccountUtils.isDomesticPhone accepts opens the
		// switch-user dialog; then come the wrong password, the single codes, the errorCodes list,
		// a jump URL and finally onRegisterError. Non-API errors and errors without a message only
		// reset the form.
		resetLoginState();
		if (e != null && e instanceof APIException) {
			ErrorMessage message = ((APIException) e).getErrorMessage();
			if (message != null) {
				logFastLogin(message.getErrorCode(), message.getErrorMessage());
				if (isFastLoginMode() && !"50112071".equals(message.getErrorCode())) {
					showPhoneError(message.getErrorCode(), message.getErrmsg());
					clearPending();
				} else if (!TextUtils.isEmpty(user = usernameEdit.getText().toString())
						&& AccountUtils.isDomesticPhone(user)) {
					showSwitchUserDialog(user);
				} else if (message.isWrongPassword()) {
					// Counting starts at 1: the first wrong password shows a tip and counts to 2,
					// and the second and every later one open the dialog.
					if (wrongPasswordCount >= 2) {
						showWrongPasswordDialog();
					} else {
						wrongPasswordCount++;
						showTip(message.getErrorMessage());
					}
				} else if ("-4098".equals(message.getErrorCode())) {
					showErrorDialog(4, message.getErrorMessage());
					clearPending();
				} else if ("5".equals(message.getErrorCode())) {
					showTip(getString(R.string.need_use_weibo_login));
					clearPending();
				} else if ("-1007".equals(message.getErrorCode())) {
					// For -1007 an SSO launch only gets a tip with the code; otherwise an error
					// carrying phone, retcode and code opens the account-safety verification page
					// with the typed credentials, and anything else opens the register dialog of
					// type 0.
					if (fromSsoAuthorize) {
						showTip(message.getErrmsg() + "(" + message.getErrorCode() + ")");
					} else if (!TextUtils.isEmpty(message.phone) && !TextUtils.isEmpty(message.retcode)
							&& !TextUtils.isEmpty(message.code)) {
						AccountNavigation.openVerifyAccountSafe(AccountActivity.this, message,
								usernameEdit.getText().toString(), passwordEdit.getText().toString());
						clearPending();
					} else {
						showErrorDialog(0, message.getErrorMessage());
						clearPending();
					}
				} else if ("50112071".equals(message.getErrorCode())) {
					showTip(message.getErrmsg() + "(" + message.getErrorCode() + ")");
					clearPending();
				} else {
					// Stops at the first listed code; the jump and onRegisterError steps below run
					// only for codes not in the list.
					for (String errno : errorCodes) {
						if (errno.equals(message.getErrorCode())) {
							showErrorMessage(message);
							clearPending();
							return;
						}
					}
					// isjump equal to 1 with a non-empty URL routes to that URL and shows nothing
					// else.
					if (message.isjump == 1 && !TextUtils.isEmpty(message.getErrurl())) {
						Uri uri = Uri.parse(message.getErrurl());
						RouterManager.getInstance().routeToUri(uri).navigate(this);
						clearPending();
						return;
					}
					// Code 50112071 never reaches this branch, so onRegisterError handles every
					// remaining error here.
					if (isNotPhoneBindingError(message)) {
						onRegisterError(e, getApplication());
					}
					clearPending();
				}
			}
		}
	}

	private boolean isNotPhoneBindingError(ErrorMessage message) {
		return !"50112071".equals(message.getErrorCode());
	}

	@Override
	public boolean onRegisterError(Throwable e, Context context) {
		if (e instanceof APIException && ((APIException) e).getErrorMessage() != null
				&& "1006".equals(((APIException) e).getErrorMessage().getErrorCode())) {
			showTip(getString(R.string.need_use_weibo_login));
		} else if (e instanceof APIException && AccessCodeUtils.hasCaptcha((APIException) e)) {
			if (accessCodeDialog != null) {
				accessCodeDialog.dismiss();
			}
			int flag = -1;
			if (accessCode != null) {
				flag = accessCode.type;
			}
			accessCode = AccessCodeUtils.parseAccessCode((APIException) e);
			accessCode.type = (flag == -1) ? accessCode.type : flag;
			accessCodeDialog = new AccessCodeDialog(this, accessCode, this, true);
			accessCodeDialog.show();
		} else {
			String errorMsg = e.getLocalizedMessage();
			showTip(errorMsg);
		}
		return true;
	}

	public void setAccessCode(AccessCode accessCode) {
		this.accessCode = accessCode;
	}

	/**
	 * Stores the verified captcha and replays the click on the login layout, so the current mode's
	 * action runs again and startLoginTask attaches the code.
	 */
	public void onAccessCodeVerified(AccessCode accessCode) {
		this.accessCode = accessCode;
		loginLayout.performClick();
	}

	public void clearAccessCode() {
		accessCode = null;
	}

	private void clearPending() {
	}

	@Override
	public boolean onRegisterSucceeded(NewRegistResult result) {
		if (result.isSentSMS()) {
			if (MODE_SMS == loginMode) {// 验证码登陆模式
				String mobileNum = phoneEdit.getText().toString().trim();
				String areaCode = AccountUtils.toPlusPrefix(areaCodeView.getText().toString());
				loginButton.setTextColor(getResources().getColorStateList(R.color.common_button_text));// 按钮颜色
				AccountNavigation.openVerifySmsWithCountryCode(this, smsType, mobileNum.replace(" ", ""), "",
						result.getCfrom(), areaCode);
			} else {// 密码登陆模式
				showTip(result.getMessage());// 显示结果
				AccountNavigation
						.openVerifySms(this, pendingMode, usernameEdit.getText().toString(), encryptedPassword,
								result.getCfrom());
			}
		}
		return true;
	}

	@Override
	public void onLoginSucceeded(User user) {
		AccountUtils.hideKeyboard(AccountActivity.this);
		BroadcastUtils.sendBroadcast(AccountActivity.this, new Intent(WcffConstants.ACTION_LOGIN_SUCCESS));
		String goScheme = user.getGoto_scheme();
		String loginAction = user.getFastregist_callback_scheme();
		logFastLogin("0", "");
		Logger.debug("zhangsan", "logintask result goto_scheme:" + goScheme + ", fast:" + loginAction);
		if (TextUtils.isEmpty(goScheme)) {
		}
		openSchemeCallback();
		Intent data = new Intent();
		data.putExtra("account", user);
		setResult(Activity.RESULT_OK, data);
		clearPending();
		resetLoginState();
		finish();
	}

	/**
	 * Logs only in the fast modes; other modes pass through without a log.
	 */
	private void logFastLogin(String code, String message) {
		if (isFastLoginMode()) {
			AccountAnalyticsUtils.logFastLogin("fastlogin", code, message, this);
		}
	}

	private void openSchemeCallback() {
		if (destIntent != null) {
			RouterManager.getInstance().routeToIntent(destIntent).navigate(this);
		}
	}

	protected void onFailure(Throwable e) {
	}

	@Override
	protected void onError(Throwable throwable) {
		// the login's own answers (a wrong password too) are shown by onLoginError
	}

	@Override
	public void onAccountReady(User user) {
		// An account just added does not become current.
		if (!justAddAccount) {
			AccountUtils.saveUser(this, user);// 绑定账号
		}
	}

	public String getPageName() {
		return null;
	}

	/**
	 * Fixed page id for this screen.
	 */
	public String getPageId() {
		return "10000605";
	}

	/**
	 * 是否是调试代码
	 * 
	 * @param passwordCode 密码输入框的字样
	 * @return 是否打开了调试工具
	 */
	private boolean isDebugCode(String passwordCode) {
		// Exact match only; on a match it routes to /debugtools/main, and loginWithPassword then
		// skips encryption and login.
		boolean flag = false;
		if ("*#project#*".equals(passwordCode)) {// 输入了调试口令
			RouterManager.getInstance().routeToPath("/debugtools/main").navigate(this);
			flag = true;
		}
		return flag;
	}

	/**
	 * 检查电话访问权限
	 */
	private void checkPhonePermission() {
		// Checks the permission through getSysContext and does nothing when it is not held;
		// onRequestPermissionsResult calls fetchAccountInfo for request 1001.
		int readPermission = ActivityCompat.checkSelfPermission(getSysContext(), Manifest.permission.READ_PHONE_STATE);
		if (readPermission == PackageManager.PERMISSION_GRANTED) {// 访问权限获得
			fetchAccountInfo();
		}
	}

	/**
	 * 获取账户信息
	 */
	private void fetchAccountInfo() {
		// Starts an asynchronous login through AccountManager only when getLoginState returns 0;
		// every other state does nothing.
		AccountManager accountManager = getAppCore().getManager(AccountManager.class);
		int type = accountManager.getLoginState();
		if (type == 0) {
			RequestImpl param = LoginRequestFactory.createLoginRequest(this);
			accountManager.loginAsync(param);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Request 1001 calls fetchAccountInfo whatever the grant results hold; fetchAccountInfo
		// itself checks only the login state.
		case 1001: {
			fetchAccountInfo();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 1002 is the request code used by the area-code views in showSmsMode. The returned code
		// is shown in the form given by toIddPrefix, turned back into plus form by toPlusPrefix
		// when an SMS is requested, and the phone formatter acts only while this text reads +86.
		case 1002:// 选择国家区号后返回
			if (data != null) {
				String code = data.getStringExtra("code");
				String areaCode = AccountUtils.toIddPrefix(code);
				if (areaCodeView != null) {
					areaCodeView.setText(areaCode);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears tips and the error views, then shows the layer of the current mode, logs the mode
	 * choice and sets the login action from the input: password mode needs both fields, SMS mode a
	 * non-empty phone, and the fast modes are always enabled by showFastLoginMode.
	 */
	private void applyLoginMode() {
		clearTips();// 清空提示
		hideErrorViews();// 隐藏手机图层和错误提示图层
		clearPending();
		switch (loginMode) {// 切换登录模式
		case MODE_PASSWORD:// 用户名和密码登录
			showPasswordMode();
			AccountAnalyticsUtils.logLoginTypeClick(AccountAnalyticsUtils.LoginType.PWD, this);
			if (usernameEdit != null && passwordEdit != null) {
				String userName = usernameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
					setLoginEnabled(true);
				} else {
					setLoginEnabled(false);
				}
			}
			break;
		case MODE_SMS:// 验证码登录
			showSmsMode();
			AccountAnalyticsUtils.logLoginTypeClick(AccountAnalyticsUtils.LoginType.SMS, this);
			// phoneEdit was looked up by showSmsMode just above, so only loginLayout is checked
			// here.
			if (loginLayout != null) {
				String phone = phoneEdit.getText().toString();
				if (!TextUtils.isEmpty(phone)) {
					setLoginEnabled(true);
				} else {
					setLoginEnabled(false);
				}
			}
			break;
		case MODE_MIXTURE:// 融合登录
			showFastLoginMode();
			AccountAnalyticsUtils.logLoginTypeClick(AccountAnalyticsUtils.LoginType.FASTLOGIN, this);
			break;
		case MODE_MF:// 快速登录
			showFastLoginMode();
			AccountAnalyticsUtils.logLoginTypeClick(AccountAnalyticsUtils.LoginType.FASTLOGIN, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Analytics name for the mode; both fast modes share FASTLOGIN and anything else gives
	 * unknown.
	 */
	private String getLoginTypeName() {
		String type = "unknown";
		switch (loginMode) {
		case MODE_PASSWORD:
			type = AccountAnalyticsUtils.LoginType.PWD.getType();
			break;
		case MODE_SMS:
			type = AccountAnalyticsUtils.LoginType.SMS.getType();
			break;
		case MODE_MIXTURE:
			type = AccountAnalyticsUtils.LoginType.FASTLOGIN.getType();
			break;
		case MODE_MF:
			type = AccountAnalyticsUtils.LoginType.FASTLOGIN.getType();
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * 隐藏手机信息图层和错误信息
	 */
	private void hideErrorViews() {
		phoneInfoLayout.setVisibility(View.GONE);
		errorInfoView.setVisibility(View.GONE);
	}

	/**
	 * 显示密码登录模式
	 */
	private void showPasswordMode() {
		// Views are looked up on first use because the SMS and fast layers may never have been
		// shown; the SMS layer is hidden only if it was already created. Focus moves to the
		// username field at the end.
		if (pswModeView == null) {
			pswModeView = findViewById(R.id.mode_psw);
		}
		pswModeView.setVisibility(View.VISIBLE);
		if (mixtureModeView != null) {
			mixtureModeView.setVisibility(View.GONE);
		}
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.top_title);
		}
		if (subtitleView == null) {
			subtitleView = (TextView) findViewById(R.id.top_subtitle);
		}
		titleView.setText(getString(R.string.mixture_psw_title));
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		subtitleView.setVisibility(View.GONE);
		if (loginButton != null) {// 以密码模式登录
			loginButton.setText(getString(R.string.login_btn));
			if (usernameEdit != null && passwordEdit != null) {
				String userName = usernameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
					setLoginEnabled(true);// 使能登录
				} else {
					setLoginEnabled(false);
				}
			} else {
				setLoginEnabled(false);
			}
		}
		if (moreQuestionsView != null) {
			moreQuestionsView.setText(getString(R.string.mixture_psw_smslogin));
		}
		if (usernameEdit != null) {
			usernameEdit.requestFocus();// 请求焦点
		}
	}

	/**
	 * 显示短息模式
	 */
	private void showSmsMode() {
		// Each call finds the SMS views on first use, rewires the area-code and clear buttons,
		// attaches a phone TextWatcher through bindPhoneInput and sets the subtitle with its
		// agreement links.
		if (pswModeView != null) {
			pswModeView.setVisibility(View.GONE);
		}
		if (mixtureModeView == null) {
			mixtureModeView = findViewById(R.id.mode_mixture);
		}
		mixtureModeView.setVisibility(View.VISIBLE);
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.top_title);
		}
		if (subtitleView == null) {
			subtitleView = (TextView) findViewById(R.id.top_subtitle);
		}
		titleView.setText(getString(R.string.mixture_mf_title));
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(getString(R.string.mixture_mixture_subtitle));
		// The subtitle text must be set before this call, since the spans are placed by character
		// offsets into it.
		applyProtocolLinks(subtitleView);
		if (moreQuestionsView != null) {
			moreQuestionsView.setText(getString(R.string.mixture_password_login));
		}
		if (areaCodeView == null) {
			areaCodeView = (TextView) findViewById(R.id.tv_area_Code);
		}
		if (areaTriangle == null) {
			areaTriangle = (ImageView) findViewById(R.id.triangle);
		}
		areaCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouterManager.getInstance().routeToPath("/account/selectcountry").setRequestCode(1002).navigate(AccountActivity.this);
			}
		});
		areaTriangle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouterManager.getInstance().routeToPath("/account/selectcountry").setRequestCode(1002).navigate(AccountActivity.this);
			}
		});
		if (cleanPhoneButton == null) {
			cleanPhoneButton = (ImageView) findViewById(R.id.iv_clean_btn);
		}
		if (phoneEdit == null) {
			phoneEdit = (EditText) findViewById(R.id.et_phone);
		}
		cleanPhoneButton.setOnClickListener(new View.OnClickListener() {// 清空号码
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
				clearTips();
			}
		});
		bindPhoneInput();
		if (loginButton != null) {// 重新设定按钮文字
			loginButton.setText(getString(R.string.login_get_sms_code));
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				setLoginEnabled(false);
			} else {
				setLoginEnabled(true);
			}
		}
	}

	/**
	 * 显示快速登录
	 */
	private void showFastLoginMode() {
		// Hides both input layers; only MODE_MIXTURE gets a subtitle with agreement links, while
		// MODE_MF leaves the subtitle as it was.
		if (pswModeView != null) {
			pswModeView.setVisibility(View.GONE);
		}
		if (mixtureModeView != null) {
			mixtureModeView.setVisibility(View.GONE);
		}
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.top_title);
		}
		if (subtitleView == null) {
			subtitleView = (TextView) findViewById(R.id.top_subtitle);
		}
		titleView.setText(getString(R.string.mixture_mf_title));
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if (loginButton != null) {
			loginButton.setText(getString(R.string.mixture_fast_login));
			setLoginEnabled(true);
		}
		if (moreQuestionsView != null) {
			moreQuestionsView.setText(getString(R.string.mixture_password_login));
		}
		switch (loginMode) {// 登录模式的切换
		case MODE_MIXTURE:
			showFastSubtitle();// 显示副标题
			break;
		default:
			break;
		}
	}

	/**
	 * 显示快速登录的副标题
	 */
	private void showFastSubtitle() {
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(getString(R.string.mixture_fast_subtitle));
		applyProtocolLinks(subtitleView);
	}

	/**
	 * 绑定手机输入
	 */
	private void bindPhoneInput() {
		// Digits-only input; the formatter below still keeps the spaces it inserts itself.
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// 文本变化过程
				// Empty text uses a 16dp font and hides the clear button; any text uses 20dp.
				if (TextUtils.isEmpty(s.toString())) {
					cleanPhoneButton.setVisibility(View.GONE);
					phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				} else {
					cleanPhoneButton.setVisibility(View.VISIBLE);
					phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					String areaCode = areaCodeView.getText().toString().trim();
					boolean flag = "+86".equals(areaCode);
					if (s != null && s.length() != 0 && flag) {// 大陆号码按 3-4-4 加空格分隔
						// Rebuilds the text with spaces at indexes 3 and 8. Typing the fourth
						// digit of 1381: indexes 0 to 2 are copied, index 3 is copied as 1 giving
						// length 4, then a space is inserted before it, so the builder holds "138
						// 1". The cursor starts at start+1 = 4; builder[3] is a space and before
						// is 0, so it moves to 5, just after the new digit.
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < s.length(); i++) {// 号码格式组装
							if (i == 3 || i == 8 || s.charAt(i) != ' ') {// 分隔位原样保留，其余位跳过空格
								builder.append(s.charAt(i));
								if ((builder.length() == 4 || builder.length() == 9)
										&& builder.charAt(builder.length() - 1) != ' ') {
									builder.insert(builder.length() - 1, ' ');
								}
							}
						}
						// Writes back only when the text changed; the setText re-enters this
						// watcher with "138 1", which rebuilds to the same string and stops there.
						if (!builder.toString().equals(s.toString())) {
							int index = start + 1;
							if (builder.charAt(start) == ' ') {
								if (before == 0) {// 输入时跳过插入的空格
									index++;
								} else {// 删除时光标前移
									index--;
								}
							} else if (before == 1) {
								index--;
							}
							phoneEdit.setText(builder.toString());
							phoneEdit.setSelection(index);
						}
						// Reached only while the area code is +86, so the phone input is logged
						// once and only for that code.
						if (!phoneInputReported) {
							AccountAnalyticsUtils.logInput(AccountAnalyticsUtils.InputType.PHONENUMBER,
									AccountActivity.this);
							phoneInputReported = true;
						}

					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {// 文本变化完成
				// Every edit clears the tip and enables the action when the field is non-empty,
				// which also undoes the disabling done by showTip.
				clearTips();
				if (loginButton != null) {// 确定是否能给与点击回应
					if (TextUtils.isEmpty(s.toString())) {
						setLoginEnabled(false);
					} else {
						setLoginEnabled(true);
					}
				}
			}
		});
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 焦点状态改变
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
						cleanPhoneButton.setVisibility(View.VISIBLE);
					}
				} else {
					cleanPhoneButton.setVisibility(View.GONE);
				}
			}
		});
		phoneEdit.setTextColor(getResources().getColor(R.color.common_gray_33));
		phoneEdit.setHintTextColor(getResources().getColor(R.color.common_gray_93));
	}

	/**
	 * Clickable span for an agreement link: drawn in the theme link color when ThemeUtils returns
	 * one other than -1, else in the paint's link color, without underline; a click routes its URL
	 * through RouterManager.
	 */
	private class ProtocolSpan extends BaseClickableSpan {
		private String url;

		public void updateDrawState(TextPaint ds) {
			int color = ThemeUtils.getLinkColor(BroadcastUtils.getAppContext());
			if (color != -1) {
				ds.setColor(color);
			} else {
				ds.setColor(ds.linkColor);
			}
			ds.setUnderlineText(false);// 去掉下划线
		}

		public ProtocolSpan(Context context, String url) {
			super(context);
			this.url = url;
		}

		public void onClick(View view) {
			Uri uri = Uri.parse(url);
			RouterManager.getInstance().routeToUri(uri).navigate(AccountActivity.this);
		}
	}

	/**
	 * 应用协议链接
	 */
	private void applyProtocolLinks(TextView protocolTV) {
		// language is fixed to zh_CN, so the non-English branches pick the offsets. Spans cover
		// [start, end) character offsets of the current subtitle text and must match the string
		// resources: in SMS mode 6 to 10 and 11 to 15 hold the register agreement and the privacy
		// policy, and the fast modes add a third link. A change to a subtitle string needs
		// matching offsets here.
		String language = "zh_CN";
		Spannable str = (Spannable) protocolTV.getText();
		if (MODE_SMS == loginMode) {// 号码登陆模式
			if ("en_US".equals(language)) {
				str.setSpan(
						new ProtocolSpan(this, privacyUrl + "&lang=" + language + "&hide_more=1"),
						60,
						74,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, registerAgreementUrl + "&lang=" + language + "&hide_more=1"),
						35,
						55,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				str.setSpan(
						new ProtocolSpan(this, privacyUrl + "&lang=" + language + "&hide_more=1"),
						11,
						15,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, registerAgreementUrl + "&lang=" + language + "&hide_more=1"),
						6,
						10,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (MODE_MIXTURE == loginMode) {// 融合登陆模式
			if ("en_US".equals(language)) {
				str.setSpan(
						new ProtocolSpan(this, privacyUrl + "&lang=" + language + "&hide_more=1"),
						57,
						71,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, registerAgreementUrl + "&lang=" + language + "&hide_more=1"),
						35,
						55,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, telecomAgreementUrl + "&hide_more=1"),
						76,
						98,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				str.setSpan(
						new ProtocolSpan(this, privacyUrl + "&lang=" + language + "&hide_more=1"),
						13,
						17,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, registerAgreementUrl + "&lang=" + language + "&hide_more=1"),
						8,
						12,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, telecomAgreementUrl + "&hide_more=1"),
						18,
						24,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (MODE_MF == loginMode) {// 一键模式
			if ("en_US".equals(language)) {
				str.setSpan(
						new ProtocolSpan(this, privacyUrl + "&lang=" + language + "&hide_more=1"),
						57,
						71,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, registerAgreementUrl + "&lang=" + language + "&hide_more=1"),
						35,
						55,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, cmccAgreementUrl),
						76,
						98,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				str.setSpan(
						new ProtocolSpan(this, privacyUrl + "&lang=" + language + "&hide_more=1"),
						13,
						17,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, registerAgreementUrl + "&lang=" + language + "&hide_more=1"),
						8,
						12,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(
						new ProtocolSpan(this, cmccAgreementUrl),
						18,
						26,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// The text is set again with the spans, and LinkMovementMethod makes them clickable;
		// focusable is turned off afterwards because setting a movement method makes the TextView
		// focusable.
		protocolTV.setText(str);
		protocolTV.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTV.setFocusable(false);
	}

	/**
	 * Skipped while the activity is finishing; an IllegalArgumentException from cancel is printed,
	 * and the reference is then kept.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && !isFinishing()) {
			try {
				loadingDialog.cancel();
				loadingDialog = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 设定登录按钮是否可用
	 */
	private void setLoginEnabled(boolean isEnable) {
		// Switches the enabled state of loginLayout, which receives the clicks, and recolors the
		// button text; the Button's own enabled flag stays as initView set it.
		ColorStateList enableColor = getResources().getColorStateList(R.color.common_button_text);
		ColorStateList disableColor = getResources().getColorStateList(R.color.common_button_disabled_text);
		if (isEnable) {
			loginButton.setTextColor(enableColor);
			loginLayout.setEnabled(true);
		} else {
			loginButton.setTextColor(disableColor);
			loginLayout.setEnabled(false);
		}

	}

	/**
	 * 开始快速登录
	 */
	private void startFastLogin() {
		// Without network only the inline error is shown and the form stays unlocked. Otherwise
		// the form locks, the label changes, and MODE_MF goes on to request a precode token.
		if (!NetUtils.isNetworkAvailable(this)) {
			errorInfoView.setVisibility(View.VISIBLE);
			errorInfoView.setText(R.string.fastlogin_no_network);
		} else {
			showLoadingState();// 显示加载
			loginButton.setText(getResources().getString(R.string.mixture_sms_verify));
			switch (loginMode) {
			case MODE_MIXTURE:

				break;
			case MODE_MF:
				requestPrecode();// 取号请求
				break;
			default:
				break;
			}
		}
	}

	private void requestPrecode() {
		// The callback is moved to the UI thread before any view is touched. Only result code
		// 103000 with a non-empty token continues to loginWithToken; any other code or an empty
		// token shows the default fast-login error, unlocks the form and logs the code. A null
		// JSON object leads to no action.
		PrecodeHelper.requestToken(this, new com.cmic.sso.sdk.c.b() {
			public void a(final JSONObject jsonObject) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (jsonObject != null) {
							String resultCode = jsonObject.optString("resultCode");// 结果代码
							if (!TextUtils.isEmpty(resultCode) && resultCode.equals("103000")) {
								if (jsonObject.has("token") && !TextUtils.isEmpty(jsonObject.optString("token"))) {// 存在
									String token = jsonObject.optString("token");// 提取对应的标志信息
									AccountAnalyticsUtils.logFastLogin("precode", "0", "", AccountActivity.this);
									loginWithToken(token, "cmcc");
								} else {
									showPhoneError("", "");
									resetLoginState();// 重置登录状态
									AccountAnalyticsUtils.logFastLogin("precode", resultCode, "token返回为空",
											AccountActivity.this);
								}
							} else {
								showPhoneError("", "");
								resetLoginState();
								AccountAnalyticsUtils.logFastLogin("precode", resultCode, "",
										AccountActivity.this);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 使用mobile_accessToken登录
	 */
	private void loginWithToken(String accessToken, String loginType) {
		// Token login uses params of type 11 with the token and the operator name. Like
		// startLoginTask it does nothing while a task is RUNNING, but only a
		// RejectedExecutionException resets the form here.
		try {
			if (!isLoginTaskRunning()) {
				LoginTask.LoginParams param = new LoginTask.LoginParams(11);
				param.mobileAccessToken = accessToken;
				param.operator = loginType;
				loginTask = new LoginTask(AccountActivity.this, this, param);
				showLoadingState();

				loginTask.executeTask();
			}
		} catch (RejectedExecutionException e) {
			resetLoginState();
		}
	}

	/**
	 * 显示快速登录失败的提示
	 * 
	 * @param errorCode 错误码
	 * @param content 提示内容
	 */
	private void showPhoneError(String errorCode, String content) {
		// With no code and no text the default message is used. A non-empty code other than
		// 501109001, 501109002 and 501109003 gets one acknowledge button; no code or one of those
		// three gets a cancel label plus an SMS-login option. A left click switches to SMS mode in
		// both layouts, and nothing is shown once the activity is finishing.
		if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(content)) {
			content = getString(R.string.mixture_fast_checkout_phone_error);
		}
		final PromptDialogBuilder builder = PromptDialogBuilder.createButtonDialog(this, new ButtonClickListener() {
			public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick) {
				if (isLeftClick) {
					loginMode = MODE_SMS;
					applyLoginMode();
				}
			}
		});
		if (!TextUtils.isEmpty(errorCode) && !"501109001".equals(errorCode) && !"501109002".equals(errorCode)
				&& !"501109003".equals(errorCode)) {
			builder.setBtn1Text(getString(R.string.awared));
		} else {
			builder.setBtn1Text(getString(R.string.cancel)).setFootText(getString(R.string.smscode_login));
		}
		builder.setContent(content);
		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * 请求短信验证码
	 */
	private void startSmsTask(int type) {
		// smsType is stored before the network check so onRegisterSucceeded opens the matching
		// verification page. Spaces from the +86 formatter are removed from the number, and the
		// area code is sent in plus form only when the view holds one.
		smsType = type;
		if (checkNetwork()) {
			RegisterTask.RegisterParams param = new RegisterTask.RegisterParams(type);
			param.phone = phoneEdit.getText().toString().trim().replace(" ", "");// 去除空格

			String areaCode = areaCodeView.getText().toString();
			if (!TextUtils.isEmpty(areaCode)) {// 区域代码
				param.areaCode = AccountUtils.toPlusPrefix(areaCode);
			}
			smsTask = new RegisterTask(AccountActivity.this, AccountActivity.this, param);
			smsTask.executeTask();
		}
	}

	@Override
	public void onUsersLoaded(List<User> usersF) {
		// Names are appended to userNameList, which is created on first use, and the adapter is
		// rebuilt on the loaded list. The click listener opens the drop-down for an empty field
		// when at least one name exists, matching the keyboard listener.
		userList = usersF;
		if (userNameList == null) {
			userNameList = new ArrayList<>();
		}
		for (User user : userList) {
			userNameList.add(user.getName());
		}
		setupUserAdapter();
		usernameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String stringUsername = usernameEdit.getText().toString();
				if (TextUtils.isEmpty(stringUsername)) {// 用户名为空时
					if (userNameList.size() > 0) {// 如果存在账号列表，显示最近登录账号
						usernameEdit.showDropDown();
					}
				}
			}
		});
	}

	@Override
	public void onNoUsers() {
		// Empty lists make the keyboard listener's size check fail, so the drop-down does not open
		// by itself, and no click listener is added.
		userList = new ArrayList<>();
		userNameList = new ArrayList<>();
		setupUserAdapter();
	}
}
