/*
 * Asks for a phone number and requests an SMS code for it, then hands over to
 * VerifySmsCodeActivity. onCreate logs a page action, reads an optional "phone" extra, inflates
 * the layout, binds views and registers a clear-stack receiver. The next button runs a
 * RegisterTask with code type 4 on the typed number. onRegisterResult opens the verification
 * screen, while error code "1006" shows a hint line. A KeyboardLayout listener scrolls the form
 * into view when the keyboard opens, and a touch listener hides the keyboard after a drag.
 * onDestroy cancels an unfinished task and unregisters the receiver.
 */
package com.sina.weibochaohua.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.RegisterTask;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.view.KeyboardLayout;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

/**
 * Activity for login by an SMS code sent to a mobile phone number.
 * 
 */

public class LoginBySmsCodeActivity extends BaseActivity implements OnClickListener, RegisterTask.RegisterResultCallback {
    /**
     * Phone field; digits-only input, prefilled from presetPhone when that is non-empty.
     */
    private EditText phoneInput;
    private String presetPhone;
    /**
     * Last started SMS request; onDestroy cancels it if it has not finished.
     */
    private RegisterTask smsTask;
    private Button nextButton;
    private ImageView clearPhoneButton;
    private TextView tipsView;
    private TextView changePhoneView;
    private ClearStackReceiverHolder titleBar;
	/**
	 * Root view that reports keyboard show and hide and takes focus when the page is tapped.
	 */
	private KeyboardLayout rootLayout;
	private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry, even when a phone number is prefilled.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        ActionLogger.log("2521", null, null, this);
        // Must precede bindViews, because bindPhoneInput prefills the field from presetPhone.
        readIntentPhone();
        setContentView(R.layout.smscode_login_activity);
        bindViews();
        titleBar = new ClearStackReceiverHolder(this);
        titleBar.registerClearStackReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSmsTask();
        titleBar.unregisterClearStackReceiver();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the clear icon, next button and change-phone link, all registered
        // in bindViews.
        if (v == clearPhoneButton) {
            phoneInput.setText("");
        } else if (v == nextButton) {
            ActionLogger.log("2034", null, null, this);
            // No emptiness check here; the button starts disabled and afterTextChanged enables it
            // only for non-empty text.
            requestSmsCode(4);
        } else if (v == changePhoneView) {
            ActionLogger.log("2035", null, null, this);
            Intent intent = new Intent(LoginBySmsCodeActivity.this, InputAccountActivity.class);
            startActivity(intent);
        }
    }

    private void requestSmsCode(int codetype) {
        // The phone is read from the field at send time; the code type is whatever the caller
        // passes in.
        RegisterTask.RegisterParams params = new RegisterTask.RegisterParams(codetype);
        params.phone = phoneInput.getText().toString();
        smsTask = new RegisterTask(this, this, params);
        smsTask.executeTask();
    }

    private void cancelSmsTask() {
        // Cancels with interrupt only while the task is not FINISHED; a null task is skipped.
        if (smsTask != null && smsTask.getStatus() != ExtendedAsyncTask.Status.FINISHED) {
            smsTask.cancel(true);
        }
    }

    private void bindPhoneInput() {
        phoneInput = (EditText) findViewById(R.id.phoneNum);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Always applies the enabled colour; afterTextChanged runs afterwards and
                // overrides it with the disabled colour when the field is empty.
                Resources resource = getBaseContext().getResources();
                ColorStateList loginTextColorcs = resource
                        .getColorStateList(R.color.main_button_text_color_for_deep_color_button);
                nextButton.setTextColor(loginTextColorcs);
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    Resources resource = getBaseContext().getResources();
                    ColorStateList loginTextColorcs = resource
                            .getColorStateList(R.color.main_button_disabled_text_color_for_light_color_button);
                    nextButton.setTextColor(loginTextColorcs);
                    nextButton.setEnabled(false);
                } else {
                    Resources resource = getBaseContext().getResources();
                    ColorStateList loginTextColorcs = resource
                            .getColorStateList(R.color.main_button_text_color_for_deep_color_button);
                    nextButton.setTextColor(loginTextColorcs);
                    nextButton.setEnabled(true);
                }
            }
        });

        // On gaining focus the clear icon appears only if there is text; losing focus always hides
        // it.
        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });

        phoneInput.setTextColor(getResources().getColor(R.color.search_input_text));
        phoneInput.setHintTextColor(getResources().getColor(R.color.empty_view_text_color));
        // The watchers are already attached, so this prefill enables the next button and shows the
        // clear icon; the cursor is then moved to the end of the number.
        if (!TextUtils.isEmpty(presetPhone)) {
            phoneInput.setText(presetPhone);
            Editable editable = phoneInput.getText();
            if (editable instanceof Spannable) {
                Spannable span = (Spannable) editable;
                Selection.setSelection(span, editable.length());
            }
        }
    }

	/**
	 * The 100 ms delay lets the layout resize for the keyboard before scrolling; the target y is
	 * the scroll view's bottom plus the navigation bar height, which pushes the view toward its
	 * end.
	 */
	private void scrollToInput() {
		scrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.smoothScrollTo(0, scrollView.getBottom() + AccountUtils.getNavigationBarHeight(getApplicationContext()));
			}
		}, 100);
	}

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.regist_scrollview);
        // 根据键盘弹起和隐藏滑动界面
        rootLayout = (KeyboardLayout)findViewById(R.id.rootview);
        // Only the keyboard-shown event is handled; hiding the keyboard causes no scroll.
        rootLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardStateListener() {
			
			@Override
			public void onKeyboardStateChanged(boolean activeKeyboardState, int keyboardHeight) {
			    if (activeKeyboardState) {
					scrollToInput();
				}
			}
		});
        // 点击页面失去焦点
        rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 把焦点拿走避免输入框一直保持焦点
				rootLayout.setFocusable(true);
				rootLayout.setFocusableInTouchMode(true);
				rootLayout.requestFocus();
			}
		});
		
		// 手指拖动关闭键盘的处理
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger up or cancel, walks the focused-child chain down to the leaf view;
				// getFocusedChild returning null ends the loop, since null is not a ViewGroup.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					View focusView = scrollView.getFocusedChild();
					if (focusView != null) {
						while (focusView instanceof ViewGroup) {
						    focusView = ((ViewGroup) focusView).getFocusedChild();
						}
					}
					// Only an EditText leaf has its keyboard hidden.
					if (focusView instanceof EditText) {
						AccountUtils.hideKeyboard(LoginBySmsCodeActivity.this,
								(EditText) focusView);
					}
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});

        TextView closeBtn = (TextView) findViewById(R.id.tv_title_bar_back);
        // The back text logs action "2033" and closes the page without a result.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.log("2033", null, null, LoginBySmsCodeActivity.this);
                finish();
            }
        });
        clearPhoneButton = (ImageView) findViewById(R.id.regist_phone_num_clear_btn);
        clearPhoneButton.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        nextButton = (Button) findViewById(R.id.btRegist);
        // Starts disabled until the phone field holds text.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        changePhoneView = (TextView) findViewById(R.id.tv_phone_changed);
        changePhoneView.setOnClickListener(this);
        // Runs last because its watchers and the prefill use nextButton and clearPhoneButton,
        // which must already be bound.
        bindPhoneInput();
    }

    private void readIntentPhone() {
        Intent intent = getIntent();
        // With no launch intent, presetPhone stays null and the field is left empty.
        if (intent != null) {
            presetPhone = intent.getStringExtra("phone");
        }
    }

    public void showError(String errorMsg) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(errorMsg);
        tipsView.setTextColor(getResources().getColor(R.color.main_highlight_text_color));
    }

    @Override
    public boolean onRegisterError(Throwable error, Context context) {
        if (error instanceof APIException) {
            APIException exception = (APIException)error;
            com.sina.weibo.wcff.network.base.ErrorMessage errorMessage = exception.getErrorMessage();
            // A missing error message or error code is treated as no match.
            boolean isTreachePhone = errorMessage != null && "1006".equals(errorMessage.getErrorCode());
            if (isTreachePhone) {
            	showError(getString(R.string.need_use_weibo_login));
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onRegisterSucceeded(NewRegistResult result) {
        return false;
    }

	@Override
	public boolean onRegisterResult(NewRegistResult result, int verifyMode) {
	        Intent intent = new Intent();
			intent.setClass(this, VerifySmsCodeActivity.class);
			intent.putExtra("phone", phoneInput.getText().toString());
			intent.putExtra("setpwd", false);
			intent.putExtra("verify_mode", verifyMode);
			if (!TextUtils.isEmpty(result.getCfrom())) {
				intent.putExtra("cfrom", result.getCfrom());
			}
			startActivity(intent);
	        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
			return true;
	}

    /**
     * Fixed page id for this screen; getPageTag returns null.
     */
    public String getPageId() {
        return "10000606";
    }

    public String getPageTag() {
        return null;
    }
}
