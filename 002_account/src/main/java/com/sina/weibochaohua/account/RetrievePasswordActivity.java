/*
 * Offers two ways to recover a password for the account passed in the intent extras phone, name
 * and nickname. The SMS button runs a RegisterTask in mode 4. On success it opens
 * VerifySmsCodeActivity with verify mode 4 and setpwd true. The other button opens the
 * forgot-password flow with the user name, else the phone, else an empty string. A clear-stack
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.sina.weibochaohua.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.RegisterTask;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity2;

public class RetrievePasswordActivity extends BaseActivity2 implements
		View.OnClickListener, RegisterTask.RegisterCallback {

	private TextView contentText = null;
	private Button retrieveBySmsButton = null;
	private Button retrieveByOtherButton = null;

	private String phone;
	private String userName;
	private String nickname;
	
	private RegisterTask retrieveTask = null;
	private ClearStackReceiverHolder retrievePresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which reads phone to fill in the prompt.
		readIntentExtras();
		initViews();
		retrievePresenter = new ClearStackReceiverHolder(this);
		retrievePresenter.registerClearStackReceiver();
	}
	
	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.account_retrieve_password, null);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.retreive_passworld_forget_password));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.common_gray_33));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		titleBar.setCenterView(tv, params);
		titleBar.setLeftButtonBackgroundResource(R.drawable.title_back);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
	}

	private void initViews() {
		contentText = (TextView) findViewById(R.id.content);
		retrieveBySmsButton = (Button) findViewById(R.id.retrieve_by_sms);
		retrieveByOtherButton = (Button) findViewById(R.id.retrieve_by_other);

		// The layout text is used as a format template: the colorized phone is substituted into it
		// and the result is rendered as HTML. Without a phone, the text stays as laid out.
		if (!TextUtils.isEmpty(phone)) {
			String content = contentText.getText().toString();
			contentText.setText(Html.fromHtml(String.format(content,
					AccountUtils.colorize(phone, "#ff8200"))));
		}

		retrieveBySmsButton.setOnClickListener(this);
		retrieveByOtherButton.setOnClickListener(this);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			userName = intent.getStringExtra("name");
			nickname = intent.getStringExtra("nickname");
		}
	}

	@Override
	public void onClick(View v) {
		if (retrieveBySmsButton == v) {
			requestRetrieve();
		} else if (retrieveByOtherButton == v) {
			if (!TextUtils.isEmpty(userName)) {
				AccountNavigation.openForgotPassword(this, userName);
			} else if (!TextUtils.isEmpty(phone)) {
				AccountNavigation.openForgotPassword(this, phone);
			} else {
				AccountNavigation.openForgotPassword(this, "");
			}
		}
	}
	
	private void requestRetrieve() {
		// Ignores taps while the previous task is still running.
		if (!isRetrieving()) {
			RegisterTask.RegisterParams params = new RegisterTask.RegisterParams(4);
			// A non-null user name wins even when it is empty; the phone is sent only when no name
			// extra was given.
			if(userName!=null){
				params.username = userName;
			}else{
				params.phone = phone;
			}
			retrieveTask = new RegisterTask(this, this, params);
			retrieveTask.setLoadingTextId(R.string.setting_doing);
			retrieveTask.executeTask();
		}
	}
	
	private boolean isRetrieving() {
		return retrieveTask != null && retrieveTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
	}

	@Override
	public boolean onRegisterError(Throwable error, Context ctx) {
		if (error != null) {
			String errorMsg = error.getMessage();
			showToast(errorMsg);
		}
		// The error is only shown as a toast here, and false is returned to the task.
		return false;
	}
	
	public void showToast(String errorMsg) {
		ToastUtils.showText(errorMsg);
	}

	@Override
	public boolean onRegisterSucceeded(NewRegistResult result) {
		Intent intent = new Intent(this, VerifySmsCodeActivity.class);
		// The same null check as in requestRetrieve decides whether the name and nickname are
		// passed on; the phone is passed in both cases.
		if(userName != null){
			intent.putExtra("phone", phone);
			intent.putExtra("username", userName);
			intent.putExtra("nick", nickname);
		}else{
			intent.putExtra("phone", phone);
		}
		// cfrom is forwarded only when the result has a non-empty value.
		if(!TextUtils.isEmpty(result.getCfrom())) {
			intent.putExtra("cfrom", result.getCfrom());
		}
		intent.putExtra("verify_mode", 4);
		intent.putExtra("setpwd", true);
		
		startActivity(intent);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		retrievePresenter.unregisterClearStackReceiver();
	}

	@Override
	protected void goBack() {
		finish();
	}

	@Override
	protected void onBeforeFinish() {
	}
}
