/*
 * Lets a user who signed in through WeChat or QQ enter a phone number so the account can be bound.
 * The third-party credentials come from the launching intent. The bind button starts a
 * ThirdBindPhoneTask whose callbacks come back to this activity. When the server reports that an
 * SMS was sent, the credentials, phone and returned number are passed on to VerifySmsCodeActivity,
 * with verify mode 8 for WeChat and 7 for QQ. The hardware back key asks for confirmation before
 * leaving. A clear-stack receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.sina.weibochaohua.account;

import com.sina.weibo.wcff.utils.PromptDialogHelper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.utils.DialogUtils;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.ThirdBindPhoneTask;
import com.sina.weibochaohua.account.models.ThirdBindPhoneResult;
import com.sina.weibochaohua.foundation.base.BaseActivity2;

public class ThirdAccountBindPhoneActivity extends BaseActivity2 implements
		View.OnClickListener, ThirdBindPhoneTask.ThirdBindCallback {

	private Button bindButton;
	private ImageView clearButton;

	/**
	 * Whichever of these are non-empty decides the bind source and the verify mode.
	 */
	private String wechatCode;
	private String qqOpenId, qqToken, qqExpires;
	private TextView phoneInput, tipsView;
	/**
	 * Latest bind task; isBinding reads its status to block a second tap while it runs.
	 */
	private ThirdBindPhoneTask bindPresenter;
	private ClearStackReceiverHolder helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read first so the fields are set before any click. The receiver is registered
		// last and released in onDestroy.
		readIntentExtras();
		initViews();
		helper = new ClearStackReceiverHolder(this);
		helper.registerClearStackReceiver();
	}

	@Override
	protected View inflateContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.thirdpart_bind_phone_activity, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onBackClick() {
		finish();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onTitleRightClick() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		TextView tv = new TextView(this);
		tv.setText(getResources().getString(
				R.string.visitor_dialog_regist_phone_num));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tv.setTextColor(getResources().getColor(R.color.common_gray_33));
		tv.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		titleBar.setCenterView(tv, params);
		titleBar.setLeftButtonBackgroundResource(R.drawable.title_back);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			wechatCode = intent.getStringExtra("extra_wechat_code");

			// The same "extra_qq_expores" key is used when forwarding to VerifySmsCodeActivity, so
			// both sides must keep it spelled alike.
			qqExpires = intent.getStringExtra("extra_qq_expores");
			qqOpenId = intent.getStringExtra("extra_qq_openid");
			qqToken = intent.getStringExtra("extra_qq_token");

		}
	}

	private void initViews() {

		tipsView = (TextView) this.findViewById(R.id.tv_tips);

		bindButton = (Button) this.findViewById(R.id.btBind);
		bindButton.setOnClickListener(this);

		clearButton = (ImageView) this.findViewById(R.id.regist_phone_num_clear_btn);
		clearButton.setOnClickListener(this);

		initPhoneInput();

	}

	private void initPhoneInput() {
		phoneInput = (EditText) this.findViewById(R.id.phoneNum);
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// On every edit the button text color is reset and the clear icon is shown only
				// while the field has text.
				Resources resource = getBaseContext()
						.getResources();
				ColorStateList loginTextColorcs = resource.getColorStateList(
						R.color.common_button_text);
				bindButton.setTextColor(loginTextColorcs);
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The bind button is enabled only while the field is non-empty, with the disabled
				// text color when empty.
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					Resources resource = getBaseContext()
							.getResources();
					ColorStateList loginTextColorcs = resource
							.getColorStateList(R.color.common_button_disabled_text);
					bindButton.setTextColor(loginTextColorcs);
					bindButton.setEnabled(false);
				} else {
					Resources resource = getBaseContext()
							.getResources();
					ColorStateList loginTextColorcs = resource
							.getColorStateList(R.color.common_button_text);
					bindButton.setTextColor(loginTextColorcs);
					bindButton.setEnabled(true);
				}

			}
		});

		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon is visible only when the field both has focus and holds text.
				if (hasFocus) {
					// 此处为得到焦点时的处理内容
					if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
						clearButton.setVisibility(View.VISIBLE);
					}

				} else {
					clearButton.setVisibility(View.GONE);
				}

			}

		});

		phoneInput.setTextColor(getResources().getColor(R.color.common_gray_33));
		phoneInput.setHintTextColor(getResources().getColor(
				R.color.common_gray_93));
	}

	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			// Emptying the field fires the watcher, which hides the clear icon and disables the
			// bind button.
			phoneInput.setText("");
		} else if (v == bindButton) {

			if (isBinding())
				return;

			String phone = phoneInput.getText().toString();

			// A number passes if it has at least 4 characters: "123" is rejected with no message
			// shown, "1234" is accepted.
			if (!isPhoneValid(phone))
				return;

			// "qq" is chosen only when both the QQ open id and token are non-empty; otherwise the
			// source is "wechat".
			String source = (TextUtils.isEmpty(qqOpenId)
					|| TextUtils.isEmpty(qqToken)) ? "wechat" : "qq";
			bindPresenter = new ThirdBindPhoneTask(this, this, phone, source);
			bindPresenter.executeTask();

		}
	}

	private boolean isPhoneValid(String phone) {

		return !TextUtils.isEmpty(phone) && phone.length() >= 4;

	}

	public void showExitDialog() {
		// Only the left button finishes the activity.
		PromptDialogHelper.PromptDialogBuilder.createButtonDialog(this, new PromptDialogHelper.ButtonClickListener() {

			@Override
			public void onButtonClick(boolean isLeftClick, boolean isMidClick,
					boolean isRightClick) {
				if (isLeftClick) {
					finish();
				}
			}
		})
				.setContent(getString(R.string.bind_qq_warning_content))
				.setFootText(getString(R.string.bind_qq_cancel))
				.setBtn1Text(getString(R.string.cancel)).show();
	}

	@Override
	public void onBindError(Throwable error) {

		// The error's localized message is shown in red in the tips view.
		String errorMsg = error.getLocalizedMessage();
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText(errorMsg);
		tipsView.setTextColor(getResources().getColor(
				R.color.common_prompt_red));
	}

	@Override
	public void onBindSuccess(ThirdBindPhoneResult result, String phone,
			String source) {

		if (result != null) {
			// Nothing happens when the result is null or reports that no SMS was sent.
			if (result.isSendsms()) {
				Intent intent = new Intent(ThirdAccountBindPhoneActivity.this,
						VerifySmsCodeActivity.class);

				// A non-empty WeChat code selects mode 8; otherwise the three QQ values are
				// forwarded with mode 7.
				if (!TextUtils.isEmpty(wechatCode)) {
					intent.putExtra("verify_mode", 8);
					intent.putExtra("extra_wechat_code", wechatCode);
				} else {
					intent.putExtra("extra_qq_openid", qqOpenId);
					intent.putExtra("extra_qq_token", qqToken);
					intent.putExtra("extra_qq_expores", qqExpires);
					intent.putExtra("verify_mode", 7);
				}

				intent.putExtra("phone", phone);
				intent.putExtra("number", result.getNumber());
				intent.putExtra("source", source);

				startActivityForResult(intent, 101);

			}
		}
	}

	@Override
	public void onNoResult() {
	}

	public boolean isBinding() {
		// Only RUNNING counts, so a finished or cancelled task allows a new bind.
		return (bindPresenter != null && bindPresenter.getStatus() == ExtendedAsyncTask.Status.RUNNING);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key shows the confirm dialog, while the title bar's back button finishes at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		helper.unregisterClearStackReceiver();
	}
}
