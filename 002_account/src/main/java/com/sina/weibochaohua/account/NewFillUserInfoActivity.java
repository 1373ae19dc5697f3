/*
 * Collects a nickname, an optional birthday and an optional gender after sign-up. It submits them
 * in one background request, then routes to the interest-tags page and finishes. onCreate builds
 * the views, seeds the date picker with today's date and may prefill the nickname from the current
 * account. The text watcher, showError and the submit task all toggle the next button.
 * isSubmitting is set in onPreExecute and cleared when the task ends, and while it is set a second
 * submission cannot start. Back, skip and a successful submit all leave through gotoInterestTags.
 */
package com.sina.weibochaohua.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.watcher.InputEmptyWatcher;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.LoadingDialog;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 完善个人资料
 */
public class NewFillUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup genderGroup;
	private RadioButton maleButton, femaleButton;
	private Button nextButton;
	private EditText nickEdit;
	private TextView skipButton;

	private SubmitUserInfoTask submitTask;

	private TextView tipsText;
	private LoadingDialog loadingDialog;
	private RelativeLayout birthdayLayout;
	private TextView birthdayText;
	private boolean nickInputReported;

	/**
	 * Request code checked in onActivityResult; any result for it shows the nickname tips,
	 * whatever the result code.
	 */
	private final int requestCodeNickTips = 3;
	
	private boolean isSubmitting = false;
	
	private boolean unusedFlag = false;

	private boolean showInterestTags = true;
	
	/**
	 * Picker state: birthMonth is 0-based like Calendar and DatePicker, while birthMonthDisplay is
	 * 1-based and is used for the text and the request. birthdaySet stays false until a valid date
	 * is picked, so otherwise no birthday is sent.
	 */
	private int birthYear = 0;
	private int birthMonth = 0;
	private int birthDay = 0;
	private int birthMonthDisplay = 0;
	private boolean birthdaySet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfillinfo);
		
		initViews();
		initDate();
		
		Intent intent = getIntent();
		if (null != intent) {
			String from = intent.getStringExtra("from");
			// The nickname is prefilled from the current account only when the "from" extra is
			// missing or names none of the three listed classes, and only for user type 0.
			if (TextUtils.isEmpty(from) || (!"com.sina.weibo.lightning.MainActivity".equals(from) && !"com.sina.weibochaohua.account.AccountActivity".equals(from) && !"com.sina.weibochaohua.account.VerifySmsCodeActivity".equals(from))) {
				AccountManager weiboOAuth = com.sina.weibo.wcff.bootstrap.AppBootstrap.getInstance().getService(AccountManager.class);
				if (weiboOAuth != null) {
					User user = weiboOAuth.getCurrentUser();
					if (user.getUserType() == 0) {
						nickEdit.setText(user.getScreen_name());
					}
				}
			}
			Uri data = intent.getData();
			if (data != null) {
				// A "fill_insterest" query value of exactly "0" in the launch URI clears
				// showInterestTags; any other value, or no value, keeps it true.
				List<String> paramsList = data.getQueryParameters("fill_insterest");
				if (paramsList != null && !(paramsList.size() == 0)) {
					String param = paramsList.get(0);
					if (param != null && "0".equals(param)) {
						showInterestTags = false;
					}
				}
			}
		}
	}
	
	private void initDate() {
		Calendar cal = Calendar.getInstance();
		// Seeds the picker's first selection with today; these fields change only when a valid
		// date is picked.
		birthYear = cal.get(Calendar.YEAR);
		birthMonth = cal.get(Calendar.MONTH);
		birthDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	private void initViews() {
		genderGroup = (RadioGroup) findViewById(R.id.rg);
		maleButton = (RadioButton) findViewById(R.id.radioButton_male);
		femaleButton = (RadioButton) findViewById(R.id.radioButton_female);
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Only logs analytics for the chosen gender; the gender sent to the server is read
				// from the buttons at submit time.
				if (group == genderGroup) {
					StringBuffer logInfo = new StringBuffer();
					logInfo.append("gender:");

					if (checkedId == R.id.radioButton_male) {
						logInfo.append(0);
						AccountAnalyticsUtils.logSignSex("male", NewFillUserInfoActivity.this);
					} else if (checkedId == R.id.radioButton_female) {
						logInfo.append(1);
						AccountAnalyticsUtils.logSignSex("female", NewFillUserInfoActivity.this);
					}
				}
			}
		});
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		// Starts disabled because the nickname starts empty; afterTextChanged enables it once the
		// field has text.
		nextButton.setEnabled(false);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_bir);
		birthdayLayout.setOnClickListener(this);
		birthdayText = (TextView) findViewById(R.id.tv_select_bir);
		nickEdit = (EditText) findViewById(R.id.nick);
		nickEdit.addTextChangedListener(new InputEmptyWatcher(this, nickEdit) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Resources resource = getBaseContext().getResources();
				ColorStateList loginTextColorcs = resource.getColorStateList(R.color.common_button_text);
				nextButton.setTextColor(loginTextColorcs);
				// nickInputReported makes the nickname-input event log once per activity, on the
				// first non-empty text.
				if (!TextUtils.isEmpty(s) && !nickInputReported) {
					AccountAnalyticsUtils.logInput(AccountAnalyticsUtils.InputType.NICKNAME, NewFillUserInfoActivity.this);
					nickInputReported = true;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Enables next only for non-empty text and clears any tip, which also undoes the
				// disabled state that showError leaves once the user edits.
				if (TextUtils.isEmpty(nickEdit.getText().toString())) {
					Resources resource = getBaseContext().getResources();
					ColorStateList loginTextColorcs = resource.getColorStateList(R.color.common_button_disabled_text);
					nextButton.setTextColor(loginTextColorcs);
					nextButton.setEnabled(false);
				} else {
					Resources resource = getBaseContext().getResources();
					ColorStateList loginTextColorcs = resource.getColorStateList(R.color.common_button_text);
					nextButton.setTextColor(loginTextColorcs);
					nextButton.setEnabled(true);
				}
				clearTips();
			}
		});
		skipButton = (TextView) findViewById(R.id.tv_title_bar_skip);
		skipButton.setOnClickListener(this);
		tipsText = (TextView) findViewById(R.id.tv_tips);
	}

	public void clearTips() {

		tipsText.setText("");
	}

	@Override
	protected void onPause() {

		super.onPause();
		isSubmitting = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back is consumed and handled like skip, so it goes to the interest-tags page rather than
		// the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoInterestTags();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == nextButton) {
			// If the empty or short field is not focused, a tap only moves focus there; the error
			// appears only when the field already has focus.
			if (TextUtils.isEmpty(nickEdit.getText())) {
				if(nickEdit.hasFocus()) {
					showError(getString(R.string.nickname_length_error));
				}
				nickEdit.requestFocus();
			} else if (!isValidNickname(nickEdit.getText())) {
				if(nickEdit.hasFocus()){
					showError(getString(R.string.nickname_length_too_short_error));
				}
				nickEdit.requestFocus();
			} else if (!isSubmitting) {
				submitTask = new SubmitUserInfoTask();
				com.sina.weibo.wcfc.common.exttask.AsyncTaskManager.getInstance().execute(submitTask);
			}

			// Logged on every tap, whether or not a submission started.
			AccountAnalyticsUtils.logEvent("nextStepClick", NewFillUserInfoActivity.this);
		}
		else if (v == skipButton) {
			gotoInterestTags();
			
			AccountAnalyticsUtils.logEvent("skipClick", NewFillUserInfoActivity.this);
		}
		else if (v == birthdayLayout) {
			new DatePickerDialog(NewFillUserInfoActivity.this, R.style.DatePickerDailog, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
					// monthOfYear is 0-based, so picking March gives 2, which is stored in
					// birthMonth; birthMonthDisplay becomes 3, giving text such as 1990-03-07.
					if (isValidBirthday(years, monthOfYear, dayOfMonth)) {
						birthYear = years;
						birthMonth = monthOfYear;
						birthDay = dayOfMonth;
						birthMonthDisplay = birthMonth + 1;
						birthdayText.setText(formatBirthday(birthYear, birthMonthDisplay, birthDay));
						birthdaySet = true;
						AccountAnalyticsUtils.logSignBirth(formatBirthday(birthYear,
								birthMonthDisplay, birthDay), NewFillUserInfoActivity.this);
					}
				}
			}, birthYear, birthMonth, birthDay).show();
		}
	}
	
	/**
	 * 判断出生日期是否正确
	 */
	private boolean isValidBirthday(int year,int month,int day){
		boolean result = false;
		Date now = new Date();
		
		// Date.getYear counts from 1900 and getMonth is 0-based, matching the picker's month. The
		// check compares year, then month, then day: today or any earlier date passes, and a later
		// date shows a toast and returns false.
		int nowyear = now.getYear()+1900;
		int nowmonth = now.getMonth();
		int nowdate = now.getDate();
		
		if(year>nowyear){
			ToastUtils.show(getString(R.string.birthday_input_warning),0);
		} else if (year == nowyear){
			if(month > nowmonth){
				ToastUtils.show(getString(R.string.birthday_input_warning),0);
			} else if (month == nowmonth){
			  if(day > nowdate){
			    ToastUtils.show(getString(R.string.birthday_input_warning),0);
			  } else{
			    result = true;
			  }
			} else {
			  result = true;
			}
		} else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Expects a 1-based month and zero-pads month and day to two digits: (1990, 3, 7) gives
	 * "1990-03-07" and (2001, 11, 25) gives "2001-11-25".
	 */
	private String formatBirthday(int year,int month ,int day){
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		if(month < 10){
			sb.append("0");
		}
		sb.append(month).append("-");
		if(day < 10){
			sb.append("0");
		}
		sb.append(day);
		return sb.toString();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCodeNickTips:
			showError(getString(R.string.nickname_tips));
			break;
		default:
			break;
		}
	}

	private void showLoading(int resId) {

		// Dismissing first nulls any showing dialog, so the null check then creates and shows a
		// fresh one with the new text.
		dismissLoading();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, resId, true);
			loadingDialog.show();
		}
	}

	private void dismissLoading() {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void gotoInterestTags() {
		RouterManager.getInstance().routeToPath("/account/recommendinteresttags").navigate(NewFillUserInfoActivity.this);
		// Finishes this page so that returning from the tags page does not land back here.
		finish();
	}

	private boolean isValidNickname(Editable nickname) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(nickname)) {
			int length = 0;
			// Each char up to 0x007A counts 1 and every other char counts 2, and a total of at
			// least 4 passes. "abc" counts 3 and fails, "abcd" counts 4 and passes, and two chars
			// above 0x007A also count 4 and pass.
			for (char c : nickname.toString().toCharArray()) {
				if (c <= 0x007A) {
					length++;
				} else {
					length += 2;
				}
			}
			if (length >= 4) {
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	protected void onStop() {

		super.onStop();
		hideKeyboard();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Hides the keyboard on each touch-down before normal dispatch, so tapping anywhere closes
		// it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			hideKeyboard();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	private void showError(String msg) {
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(msg);
		tipsText.setTextColor(getResources().getColor(R.color.common_prompt_red));
		Resources resource = getBaseContext().getResources();
		ColorStateList loginTextColorcs = resource.getColorStateList(R.color.common_button_disabled_text);
		nextButton.setTextColor(loginTextColorcs);
		// The button stays disabled until the nickname is edited again, because only
		// afterTextChanged enables it.
		nextButton.setEnabled(false);
	}

	/**
	 * Runs the submission through AsyncTaskManager; the error field carries any Throwable from
	 * doInBackground to onPostExecute.
	 */
	private class SubmitUserInfoTask extends ExtendedAsyncTask<Void, Integer, JsonUserInfo> {
		private Throwable error;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			isSubmitting = true;
			showLoading(R.string.filling);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			isSubmitting = false;
			dismissLoading();
		}

		protected void onPostExecute(JsonUserInfo result) {

			super.onPostExecute(result);
			isSubmitting = false;
			dismissLoading();
			// An error takes precedence and its message shows in the tips line; with neither an
			// error nor a result, the page stays as it is.
			if (error != null) {
				String errorMsg = error.getMessage();
				showError(errorMsg);
			} else if(result != null){
				gotoInterestTags();
			}
		}

		protected JsonUserInfo doInBackground(Void... params) {

			JsonUserInfo result = null;
			try {
				String nickname = nickEdit.getText().toString();
				RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(NewFillUserInfoActivity.this).setHostCode(1007)
						.addParam("screen_name", nickname)
						.addParam("rename2", "1")
						.addParam("imei", DensityUtils.getImei(NewFillUserInfoActivity.this))
						.addBodyParam("rename", "3")
						.addBodyParam("entity_type", 3);
				// Birthday and gender are added only when chosen; otherwise the request carries
				// just the nickname and fixed fields.
				if(birthdaySet) {
					builder.addBodyParam("birthday", formatBirthday(birthYear, birthMonthDisplay, birthDay));
				}
				if (maleButton.isChecked()) {
					builder.addBodyParam("gender", "m");
				} else if (femaleButton.isChecked()) {
					builder.addBodyParam("gender", "f");
				}

				result = AccountApi.fetchUserInfo(builder);
				// On success, the stored account takes the screen name returned by the server, for
				// user type 0 only.
				if(result != null) {
					AccountManager oauth = com.sina.weibo.wcff.bootstrap.AppBootstrap.getInstance().getService(AccountManager.class);
					if (oauth != null) {
						User user = oauth.getCurrentUser();
						if (user.getUserType() == 0) {
							user.setScreen_name(result.getScreenName());
							oauth.saveUser(user);
						}
					}
				}
				
			} catch (Throwable e) {
				// Every failure is kept in error rather than thrown, including one from saving the
				// user after a non-null result. In that case onPostExecute shows the error instead
				// of moving on.
				e.printStackTrace();
				error = e;
			}
			return result;
		}
	}

	
	public String getPageName() {

		return null;
	}
	
	
	public String getAppKey() {

		return "10000610";
	}
}
