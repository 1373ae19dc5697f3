/*
 * Builds the phone-entry form for registration and passes the typed number to the presenter.
 * onCreateView wires the widgets: a phone field whose watcher formats digits into 3-4-4 groups, a
 * register button that is enabled only while the field has text, and a clear button. It also sets
 * up tap-out keyboard hiding, agreement links, and an alternative-ways section whose visibility
 * follows the keyboard. The presenter must be attached through accept before the view is created,
 * because setup reads its phone number and extra parameter. After a failed request the presenter
 * calls back into showError and disableRegisterButton.
 */
package com.sina.weibochaohua.account.register;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.utils.BroadcastUtils;
import com.sina.weibo.wcff.config.WmCache;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.WcffConstants;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.ActionItem;
import com.sina.weibochaohua.account.view.KeyboardLayout;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.sdk.utils.BaseLinkSpan;
import com.sina.weibochaohua.sdk.utils.LinkColors;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends Fragment implements RegisterContract.RegisterView {

    private final String agreementUrl =
            "http://portal.example/dpool/ttt/h5/regagreement.php?from=h5&showmenu=0";

    private final String privacyUrl = "https://m.portal.example/reg/privacyagreement?from=h5&wm=3349&showmenu=0";

    /**
     * Set in onAttach by casting the host context, so this fragment can only be attached to a
     * RegisterActivity. It is used for logging, closing the screen and link navigation.
     */
    protected RegisterActivity activity;
    private RegisterContract.RegisterPresenter presenter;
    private Button registerButton;
    private TextView tipsView;

    /**
     * The arguments bundle stays empty; the fragment takes its data from the presenter.
     */
    public static RegisterFragment newInstance() {
        Bundle arguments = new Bundle();

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void accept(RegisterContract.RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RegisterActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_frag, container, false);
        // The root of register_frag must be a KeyboardLayout, otherwise this cast fails.
        KeyboardLayout keyboardLayout = (KeyboardLayout) view;
        keyboardLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int keyboardHeight) {
                // While the keyboard is up, the alternative-ways section is hidden and the form is
                // scrolled to the bottom. When the keyboard closes, the section returns only if
                // updateOtherWaysVisibility allows it.
                if(active) {
                    hideOtherWays();
                    scrollToBottom();
                    phoneEdit.setCursorVisible(true);
                } else {
                    updateOtherWaysVisibility();
                    phoneEdit.setCursorVisible(false);
                }
            }
        });

        TextView backView = (TextView) view.findViewById(R.id.tv_title_bar_back);
        backView.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.navigationbar_icon_close),
                null, null);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.log("2514", null, null, activity);
                if(activity!=null){
                    activity.finish();
                }
            }
        });

        scrollContainer = (ScrollView) view.findViewById(R.id.scroll_container);
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(final View v, final MotionEvent event) {
                // On finger up or cancel, this follows getFocusedChild down through nested groups
                // to the focused leaf, and hides the keyboard if that leaf is an EditText.
                // Returning false leaves the scrolling itself to the ScrollView.
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    View focus = scrollContainer.getFocusedChild();
                    while (focus instanceof ViewGroup){
                        focus = ((ViewGroup)focus).getFocusedChild();
                    }
                    if (focus instanceof EditText){
                        AccountUtils.hideKeyboard(getContext(), (EditText) focus);
                    }
                }
                return false;
            }
        });

        ImageView iv_clean_btn = (ImageView) view.findViewById(R.id.iv_clean_btn);
        iv_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Clearing the field also fires the watcher, which hides this button and disables
                // registration. The tip text has to be emptied here by hand.
                phoneEdit.setText("");
                tipsView.setText("");
            }
        });

        registerButton = (Button) view.findViewById(R.id.bt_register);
        // Starts disabled. afterTextChanged enables it once the field has text, including text
        // prefilled by fillPhoneNumber below.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(
          new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  ActionLogger.log("2037", null, null, activity);
                  // The field holds formatted text such as "138 1234 5678". Spaces are stripped so
                  // the presenter receives "13812345678".
                  String phoneStr = phoneEdit.getText().toString().trim();
                  phoneStr = phoneStr.replace(" ", "");
                  presenter.requestSmsCode(phoneStr);
              }
          });

        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        // The watcher must be installed before fillPhoneNumber, so a prefilled number is formatted
        // and enables the button.
        setupPhoneInput(phoneEdit, iv_clean_btn, registerButton);
        fillPhoneNumber(phoneEdit);

        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        TextView tv_info = (TextView) view.findViewById(R.id.sina_notice);
        setupProtocolText(tv_info);
        otherWayLayout = view.findViewById(R.id.ll_register_other_way_layout);
        otherWayPanel = (LinearLayout) view.findViewById(R.id.rl_register_other_way_panel);
        setupOtherWays(otherWayPanel);
        // A non-empty extra parameter hides the alternative-ways section from the start.
        // updateOtherWaysVisibility applies the same rule later.
        if (!TextUtils.isEmpty(presenter.getExtParam())) {
            otherWayLayout.setVisibility(View.GONE);
        }
        return view;
    }

    private View otherWayLayout;
    private LinearLayout otherWayPanel;

    /**
     * Set when the panel ends up with no buttons. It keeps updateOtherWaysVisibility from showing
     * an empty section.
     */
    private boolean noOtherWay;

    /**
     * Skips items whose package is not installed, and one label on the restricted channel. Each
     * remaining item gets a 60 dp button, with a left gap before every button but the first. The
     * gap is 20 dp when exactly four items remain and 45 dp otherwise. Four items take 4×60+3×20 =
     * 300 dp; three take 3×60+2×45 = 270 dp.
     */
    private void setupOtherWays(LinearLayout panel) {
        ActionItem[] itemes = new ActionItem[0];
        List<ActionItem> actionItems = new ArrayList<>();
        for(int i = 0; i < itemes.length; i++) {
            ActionItem item = itemes[i];
            if ("com.tencent.mobileqq".equals(item.label) && WcffConstants.RESTRICTED_CHANNEL.equals(WmCache.wm)) {
                continue;
            }
            if (item.label != null && !BroadcastUtils.isAppInstalled(getContext(), item.label)) {
                continue;
            }
            actionItems.add(item);
        }
        int blankWidth;
        if(actionItems.size() == 4) {
            blankWidth = DensityUtils.dp2px(20);
        } else {
            blankWidth = DensityUtils.dp2px(45);
        }
        for(int i = 0; i < actionItems.size(); i++) {
            ActionItem item = actionItems.get(i);
            View view = createOtherWayButton(item.iconRes, item.subtitle);
            view.setOnClickListener(item.clickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i != 0) {
                layoutParams.leftMargin = blankWidth;
            }
            panel.addView(view, layoutParams);
        }
        // With nothing to show, the section is hidden and flagged so it stays hidden after the
        // keyboard closes.
        if(actionItems.size() == 0) {
            noOtherWay = true;
            hideOtherWays();
        }
    }

    /**
     * Inflated without a parent; the caller supplies layout params when adding it to the panel.
     */
    private View createOtherWayButton(int imgResourceId, String name) {
        View view = View.inflate(getContext(), R.layout.layout_switchuser_loginbutton, null);
        ((ImageView)view.findViewById(R.id.iv_switchuser_loginbutton_icon)).setImageResource(imgResourceId);
        ((TextView)view.findViewById(R.id.tv_switchuser_loginbutton_name)).setText(name);
        return view;
    }

    private EditText phoneEdit;
    private ScrollView scrollContainer;
    private void hideOtherWays() {
        // Guards calls made before the section has been looked up.
        if(otherWayLayout != null) {
            otherWayLayout.setVisibility(View.GONE);
        }
    }

    private void updateOtherWaysVisibility() {
        if(otherWayLayout != null) {
            // Visible only when the launch intent carried no extra parameter and at least one
            // alternative button was added.
            if(TextUtils.isEmpty(presenter.getExtParam()) && !noOtherWay) {
                otherWayLayout.setVisibility(View.VISIBLE);
            } else {
                otherWayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showError(String msg) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(msg);
        tipsView.setTextColor(getResources().getColor(R.color.common_prompt_red));
    }

    private void setupPhoneInput(final EditText editor, final View clearBtn, final TextView okBtn) {
        // Numeric input only; the watcher below inserts the spaces itself.
        editor.setInputType(InputType.TYPE_CLASS_NUMBER);
        final ColorStateList enableTextColor = getResources().getColorStateList(
                R.color.common_button_text);
        final ColorStateList disableTextColor = getResources().getColorStateList(
                R.color.common_button_disabled_text);
        editor.addTextChangedListener(
          new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                  okBtn.setTextColor(enableTextColor);
                  // Empty text hides the clear button and uses 16 dp text; typed text shows the
                  // button and switches to 20 dp.
                  if (TextUtils.isEmpty(s.toString())) {
                      clearBtn.setVisibility(View.GONE);
                      editor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                  } else {
                      clearBtn.setVisibility(View.VISIBLE);
                      editor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                      if(s == null || s.length() == 0) {
                          return;
                      }
                      // Format the number as "xxx xxxx xxxx"
                      StringBuilder newtext = new StringBuilder();
                      for(int i = 0; i < s.length(); i++) {
                          if(i == 3 || i == 8 || s.charAt(i) != ' ') {
                              newtext.append(s.charAt(i));
                              if(newtext.length() == 4 || newtext.length() == 9) {
                                  if(newtext.charAt(newtext.length() - 1) != ' ') {
                                      newtext.insert(newtext.length() - 1, ' ');
                                  }
                              }
                          }
                      }
                      // setText re-enters this watcher. The second pass rebuilds identical text,
                      // so this equality check ends the recursion.
                      if(!newtext.toString().equals(s.toString())) {
                          // The cursor goes one past the edit start. It moves one further when a
                          // space landed there during an insert, and one back during a delete.
                          // Typing into "138": start 3, before 0, a space at index 3, so the
                          // cursor goes to 5, the end of "138 1". Deleting the space from "138 1"
                          // leaves "1381": start 3, before 1, so the cursor lands at 3.
                          int newindex = start+1;
                          if(newtext.charAt(start) == ' ') {
                              if(before == 0) {
                                  newindex++;
                              } else {
                                  newindex--;
                              }
                          } else {
                              if(before == 1) {
                                  newindex--;
                              }
                          }
                          editor.setText(newtext.toString());
                          editor.setSelection(newindex);
                      }
                  }
              }

              @Override
              public void afterTextChanged(Editable s) {
                  // The only place where input enables or disables the register button;
                  // onTextChanged only resets its colour.
                  if (TextUtils.isEmpty(s.toString())) {
                      okBtn.setTextColor(disableTextColor);
                      okBtn.setEnabled(false);
                  } else {
                      okBtn.setTextColor(enableTextColor);
                      okBtn.setEnabled(true);
                  }
              }
          });

        editor.setOnFocusChangeListener(
          new View.OnFocusChangeListener() {
              public void onFocusChange(View v, boolean hasFocus) {
                  // The clear button shows only while the field is focused and not empty.
                  if (hasFocus) {
                      if (!TextUtils.isEmpty(editor.getText().toString())) {
                          clearBtn.setVisibility(View.VISIBLE);
                      }
                  } else {
                      clearBtn.setVisibility(View.GONE);
                  }
              }
          });
        editor.setTextColor(getResources().getColor(R.color.common_gray_33));
        editor.setHintTextColor(getResources().getColor(R.color.common_gray_93));
    }

    private void fillPhoneNumber(EditText editor) {
        // Any failure while reading a number leaves the field as it is, with the cursor hidden.
        try {
            // A number from the launch intent wins. The SIM line number is read only when that
            // number is absent and the read check passes.
            String prePhone = presenter.getUserPhone();
            if (!TextUtils.isEmpty(prePhone)) {
                editor.setText(prePhone);
                int pos = editor.getText().length();
                editor.setSelection(pos);
            } else {
                if (DensityUtils.canReadPhoneNumber(getContext())) {
                    String simNumber = AccountUtils.getLinePhoneNumber(getContext());
                    // Only values of at least 11 characters are used, trimmed to their last 11.
                    // For example, "+0012345678901" becomes "12345678901".
                    if (!TextUtils.isEmpty(simNumber) && simNumber.length() >= 11){
                        simNumber = (String) simNumber.subSequence(simNumber.length() - 11,
                                simNumber.length());
                        editor.setText(simNumber);
                        int pos = editor.getText().length();
                        editor.setSelection(pos);
                    }else {
                        editor.setCursorVisible(false);
                    }
                }
            }
        } catch (Exception e) {
            editor.setCursorVisible(false);
        }
    }

    private void scrollToBottom() {
        // Runs 100 ms later, scrolling the container's bottom plus the navigation bar height.
        // smoothScrollTo clamps this to the real scroll range.
        scrollContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollContainer.smoothScrollTo(0,
                        scrollContainer.getBottom() + AccountUtils.getNavigationBarHeight(getContext()));
            }
        }, 100);
    }


    /**
     * Clickable agreement link that logs the tap and hands its URL to the router, with the host
     * activity as the navigation context.
     */
    private class AgreementSpan extends BaseLinkSpan {
        private String url;

        public AgreementSpan(Context context, String url) {
            this.url = url;
            // LinkColors.linkColor is shared. It is taken from this span's link colour only while
            // it still holds -1, so the first span created decides it.
            if(LinkColors.linkColor == -1){
                LinkColors.setLinkColor(getLinkColor());
            }
        }

        @Override
        public void onClick(View widget) {
            ActionLogger.log("2515", null, null, activity);
            Uri uri = Uri.parse(url);
            RouterManager.getInstance().routeToUri(uri).navigate(activity);
        }

    }

    private void setupProtocolText(TextView tv_info) {
        String lang = "zh_CN";
        // The cast requires the notice text in the layout to be spannable. Span ranges are fixed
        // character offsets into that text and must change whenever the wording does. In the
        // Chinese text the privacy link covers characters 8 to 17 and the agreement link 21 to 28.
        Spannable str =(Spannable) tv_info.getText();
        if("en_US".equals(lang)){

            str.setSpan(new AgreementSpan(getContext(), agreementUrl +"&lang=" +lang  ), 36, 74,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            str.setSpan(new AgreementSpan(getContext(), privacyUrl +"&lang=" +lang  ), 79, 98,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{

            str.setSpan(new AgreementSpan(getContext(), privacyUrl +"&lang=" +lang  ), 8, 18,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            str.setSpan(new AgreementSpan(getContext(), agreementUrl +"&lang=" +lang  ), 21, 29,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Setting the text again and installing LinkMovementMethod makes the spans clickable.
        // Focusable is turned off afterwards because setting the movement method makes the view
        // focusable.
        tv_info.setText(str);
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_info.setFocusable(false);
    }

    @Override
    public void disableRegisterButton() {
        // The presenter calls this after a request fails. The null check covers calls made before
        // onCreateView has created the button.
        if (registerButton != null) {
            ColorStateList disbleColor = getResources().getColorStateList(R.color.common_button_disabled_text);
            registerButton.setTextColor(disbleColor);
            registerButton.setEnabled(false);
        }
    }
}
