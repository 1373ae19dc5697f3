/*
 * Drives a visitor phone sign-up screen. It binds the host activity's widgets, checks the typed
 * phone number to switch pages and to enable the SMS-code request, and hands SMS requests,
 * six-character codes and password login to the presenter. The presenter reports back through
 * updateCountdown, enableResend, showLoading and hideLoading. initView must run after the
 * activity's layout is set and before any of those callbacks, because it fills every widget field
 * they use without null checks. A presenter must also be attached before the user can type a code
 * or tap the password icon.
 */
package com.sina.weibochaohua.account.visitor;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;

/**
 * Apart from widget references and the presenter, it keeps only three flags; every view lookup,
 * string and color comes from the host's activity.
 */
public class VisitorSignUpView implements SignUpContract.SignUpView {
	private VisitorSignUpHost host;
	private ViewAnimator switchView;
	private EditText phoneNumView;
	private EditText smsCodeView;
	private ImageView passwordView;
	private TextView requestSmsView;
	private ImageView phoneStatusView;
	private TextView titleView;
	private ImageView cancelView;
	private ViewSwitcher loadingSwitcher;
	private SignUpContract.SignUpPresenter presenter;
	/**
	 * Set to true only when autoFillPhoneNumber has put a system-provided number into the phone
	 * field.
	 */
	private boolean phoneFromSystem;
	/**
	 * These two flags make each input analytics event fire at most once for each instance of this
	 * view.
	 */
	private boolean phoneInputLogged;
	private boolean smsInputLogged;

	/**
	 * Sets the same field as attachPresenter, so either entry point works.
	 */
	public void setPresenter(SignUpContract.SignUpPresenter presenter) {
		this.attachPresenter(presenter);
	}

	public VisitorSignUpView(VisitorSignUpHost context) {this.host = context;}

	public void attachPresenter(SignUpContract.SignUpPresenter a) {
		this.presenter = a;
	}

	@Override
	public void initView() {
		final Activity activity = host.getActivity();

		this.cancelView = (ImageView)activity.findViewById(R.id.iv_cancel);
		this.cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		this.titleView = (TextView)activity.findViewById(R.id.tv_signup_dialog_title);
		this.switchView = (ViewAnimator)activity.findViewById(R.id.va_switch);
		this.phoneStatusView = (ImageView)activity.findViewById(R.id.iv_phonenum_status);
		this.phoneStatusView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		this.phoneNumView = (EditText)activity.findViewById(R.id.phoneNum);
		this.phoneNumView.setFocusable(true);
		this.phoneNumView.setFocusableInTouchMode(true);
		// The phone field takes focus first; the keyboard is shown later by autoFillPhoneNumber.
		this.phoneNumView.requestFocus();
		this.phoneNumView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence pPhoneNumber, int pStart, int pBefore, int pCount) {
				// When empty, the field shrinks to wrap its hint and is centered in its parent
				// with left gravity; once text exists, it spans the full width with its text
				// centered.
				if (phoneNumView.getText().length() == 0) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					phoneNumView.setLayoutParams(layoutParams);
					phoneNumView.setGravity(Gravity.LEFT);
				} else {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					phoneNumView.setLayoutParams(layoutParams);
					phoneNumView.setGravity(Gravity.CENTER);
					if (!TextUtils.isEmpty(pPhoneNumber) && !phoneInputLogged) {
						AccountAnalyticsUtils.logInput(AccountAnalyticsUtils.InputType.PHONENUMBER, host);
						phoneInputLogged = true;
					}
				}
			}

			public void beforeTextChanged(CharSequence pPhoneNumber, int pStart, int pCount, int pAfter) {

			}

			public void afterTextChanged(Editable sText) {
				int currentpage = 0;
				// The animator's current child id sets the direction: the first typed character
				// moves from the login-methods page to the operation-button page, and clearing the
				// field moves back, one step for each edit.
				currentpage = switchView.getCurrentView().getId();
				String text = sText.toString();

				if (currentpage == R.id.rl_login_methods) {
					if (!TextUtils.isEmpty(text)) switchView.showNext();
				} else if (currentpage == R.id.rl_opbtn) {
					if (TextUtils.isEmpty(text)) switchView.showPrevious();
				}

				// Typing the 11th character shows a pass or error icon and sets the SMS request to
				// match; a 12th character keeps it disabled with the error icon; going back to 10
				// hides the icon.
				if (text.length() == 11) {
					if (AccountUtils.isMainlandMobile(text)) {
						phoneStatusView.setImageResource(R.drawable.visitor_discover_signup_pass);
						updateSmsState(true);
					} else {
						phoneStatusView.setImageResource(R.drawable.visitor_discover_signup_error);
						updateSmsState(false);
					}
					phoneStatusView.setVisibility(View.VISIBLE);
				} else if (text.length() > 11) {
					updateSmsState(false);
					phoneStatusView.setImageResource(R.drawable.visitor_discover_signup_error);
				} else {
					updateSmsState(false);
					phoneStatusView.setVisibility(View.GONE);
				}
			}

		});
		this.phoneNumView.setTextColor(activity.getResources().getColor(R.color.main_content_text_color));
		this.phoneNumView.setHintTextColor(activity.getResources().getColor(R.color.empty_view_text_color));
		// Both hints are reformatted through formatHint and rendered as HTML.
		this.phoneNumView.setHint(Html.fromHtml(AccountUtils.formatHint(this.phoneNumView.getHint().toString(), 1)));

		this.smsCodeView = (EditText)activity.findViewById(R.id.et_sms_code);
		this.smsCodeView.setHint(Html.fromHtml(AccountUtils.formatHint(this.smsCodeView.getHint().toString(), 1)));
		this.smsCodeView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence pSmsCode, int pStart, int pBefore, int pCount) {
				if (smsCodeView.getText().length() == 0) {
					smsCodeView.setGravity(Gravity.LEFT);
				} else {
					smsCodeView.setGravity(Gravity.CENTER);
				}
				if (!TextUtils.isEmpty(pSmsCode) && !smsInputLogged) {
					AccountAnalyticsUtils.logInput(AccountAnalyticsUtils.InputType.VALIDCODE, host);
					smsInputLogged = true;
				}
			}

			public void beforeTextChanged(CharSequence pSmsCode, int pStart, int pCount, int pAfter) {
			}

			public void afterTextChanged(Editable sSmsCode) {
				String smsCode = sSmsCode.toString();
				// submit as soon as a full 6-digit code is entered
				if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
					// The code is submitted on each edit that leaves exactly six characters, so
					// deleting and retyping the last digit calls onLogin again.
					presenter.onLogin(smsCode);
				}
			}

		});
		this.loadingSwitcher = ((ViewSwitcher)activity.findViewById(R.id.fl_loding_process));

		this.passwordView = ((ImageView) activity.findViewById(R.id.iv_login_password));

		this.passwordView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Password login is left entirely to the presenter.
				presenter.onPasswordLogin();
			}

		});

		this.requestSmsView = ((TextView) activity.findViewById(R.id.tv_request_sms));
		this.requestSmsView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tap is logged before the number is checked.
				AccountAnalyticsUtils.logAction("getValidCode", host);
				String smsCode = phoneNumView.getText().toString();
				boolean phoneNumberOk = AccountUtils.isMainlandMobile(smsCode);
				// Only a number that passes isMainlandMobile clears the code field, moves focus
				// and the keyboard there, and asks the presenter to send; any other tap ends here.
				if (phoneNumberOk) {
					smsCodeView.setText("");
					smsCodeView.requestFocus();
					showKeyboard(smsCodeView);
					if (TextUtils.isEmpty(phoneNumView.getText())) {
						ToastUtils.showToast(host.getActivity().getString(R.string.new_regist_phone_num_password_no_null));
					} else {
						presenter.sendSms(phoneNumView.getText().toString());
					}
				}
			}
		});
		// The number is filled in last, after the watchers are attached, so its setText goes
		// through the same checks and page switch as typing.
		autoFillPhoneNumber(activity);
	}

	@Override
	public void updateCountdown(long millisUntilFinished) {
		this.requestSmsView.setClickable(false);
		// Seconds come from integer division, so 59999 ms shows 59; the view is also made
		// unclickable and gray until enableResend.
		this.requestSmsView.setText(String.format(host.getActivity().getString(R.string.visitor_signup_dialog_timeout), new Object[] {String.valueOf(millisUntilFinished / 1000L) }));
		this.requestSmsView.setTextColor(host.getActivity().getResources().getColor(R.color.common_gray_93));
	}

	@Override
	public void enableResend() {
		// This undoes updateCountdown: the view is clickable again, with the request text in link
		// blue.
		this.requestSmsView.setClickable(true);
		this.requestSmsView.setText(host.getActivity().getString(R.string.login_get_sms_code));
		this.requestSmsView.setTextColor(host.getActivity().getResources().getColor(R.color.common_link_blue));
	}

	@Override
	public void showLoading() {

		// The switcher toggles between the request-SMS text and the progress bar; checking the
		// current child stops a second showLoading from stepping back to the text.
		int currentId = this.loadingSwitcher.getCurrentView().getId();
		if (currentId == R.id.tv_request_sms)
			this.loadingSwitcher.showNext();
	}

	@Override
	public void hideLoading() {
		int currentId = this.loadingSwitcher.getCurrentView().getId();
		// Switches back only while the progress bar is showing, so extra calls do nothing.
		if (currentId == R.id.pb_loading)
			this.loadingSwitcher.showPrevious();
	}

	protected void updateSmsState(boolean flag)
	{
		// true makes the SMS request clickable and blue and the status icon unclickable; false
		// does the reverse and uses gray.
		this.phoneStatusView.setClickable(!flag);
		this.requestSmsView.setClickable(flag);
		if (flag)
			this.requestSmsView.setTextColor(host.getActivity().getResources().getColor(R.color.common_link_blue));
		else
			this.requestSmsView.setTextColor(host.getActivity().getResources().getColor(R.color.common_gray_93));
	}

	private void autoFillPhoneNumber(Context pContext)
	{
		TelephonyManager tm = (TelephonyManager)pContext.getSystemService(Context.TELEPHONY_SERVICE);

		String feedkey = "";
		try {
			// If this throws, feedkey stays empty, and the check below shows the keyboard instead.
			feedkey = tm.getLine1Number();
		} catch (SecurityException e) {
			Logger.log("VisitorSignUp", "getline1number need read_sms");
			e.printStackTrace();
		}

		// getLine1Number may also return null, which isEmpty treats as empty; in every case with
		// no number of at least 11 characters, nothing is filled in.
		if ((TextUtils.isEmpty(feedkey)) || (feedkey.length() < 11)) {
			showKeyboard(this.phoneNumView);
			return;
		}
		try {
			// keep only the last 11 digits (drops any country prefix)
			feedkey = (String)feedkey.subSequence(feedkey.length() - 11, feedkey.length());
			// For a 14-character value, only the last 11 are kept; setting the text runs the phone
			// watcher, and the cursor is placed at the end.
			this.phoneNumView.setText(feedkey);
			this.phoneNumView.setSelection(feedkey.length());
			this.phoneFromSystem = true;
		} catch (Exception e) {
			// Any failure while filling in falls back to just showing the keyboard.
			showKeyboard(this.phoneNumView);
		}
	}

	private void showKeyboard(View pView) {
		// The keyboard request is posted to the view's queue with a 300 ms delay instead of
		// running at once.
		pView.postDelayed(new Runnable() {
			public void run() {
				((InputMethodManager)host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pView, 0);
			}
		}, 300L);
	}
}
