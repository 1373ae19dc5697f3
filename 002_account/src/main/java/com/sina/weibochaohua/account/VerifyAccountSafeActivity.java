/*
 * Lets the user pick which of up to three bound phone numbers verifies an account, sends that
 * choice as a verify request, and on success hands off to the SMS code screen. initData reads the
 * intent extras into fields: account, password, an optional phone list JSON, a return code, and
 * optional QQ or WeChat credentials that decide phoneType and userId. onCreate then fills the
 * views from those fields, and row taps overwrite phone, code and selectedIndex. The commit button
 * packs these fields into a RegisterTask whose callbacks land in onRegisterError or
 * onRegisterSucceeded. A RESULT_OK from the SMS screen closes this screen with RESULT_OK as well.
 */
package com.sina.weibochaohua.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.account.auth.ClearStackReceiverHolder;
import com.sina.weibochaohua.account.task.RegisterTask;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.models.Phone;
import com.sina.weibochaohua.account.models.PhoneList;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.util.List;

/**
 * Acts as its own RegisterTask callback, so the task reports back into the field state that the
 * taps and initData left behind.
 */
public class VerifyAccountSafeActivity extends BaseActivity implements RegisterTask.RegisterCallback {

    private TextView msgView;
    private TextView firstNumberView;
    private TextView secondNumberView;
    private TextView thirdNumberView;
    private ImageView firstCheckView;
    private ImageView secondCheckView;
    private ImageView thirdCheckView;
    /**
     * Number of the currently selected phone. It starts as the first list entry, or the "phone"
     * extra when no usable list arrived, and each row tap replaces it.
     */
    private String phone;
    /**
     * Code paired with phone; it is always updated together with phone.
     */
    private String code;
    private String retCode;
    private String account;
    private String userId;
    private String password;
    private List<Phone> phoneList;
    private String phoneListJson;
    private boolean hasQqLogin;
    private String qqOpenId;
    private String qqToken;
    private String qqExpires;
    private boolean hasWechatLogin;
    private String wechatCode;
    private ClearStackReceiverHolder presenter;
    private View firstPhoneListView;
    private View secondPhoneListView;
    private View thirdPhoneListView;
    /**
     * Row index 0 to 2 into phoneList; it is sent as phoneId and forwarded as "phoneid".
     */
    private int selectedIndex;
    private LinearLayout smsVerifyLayout;
    // "0" for an account login, "1" for QQ, "2" for WeChat
    private String phoneType;
    /**
     * When 1, an extra SMS verify link is shown; the value is also forwarded to the next screen.
     */
    private int msgVerify;
    private TextView smsVerifyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("tester", "account safe activity oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_account_safe_activity);

        msgView = (TextView) findViewById(R.id.tv_verify_account_safe_msg);
        firstNumberView = (TextView) findViewById(R.id.number1);
        secondNumberView = (TextView) findViewById(R.id.number2);
        thirdNumberView = (TextView) findViewById(R.id.number3);
        firstCheckView = (ImageView) findViewById(R.id.check1);
        secondCheckView = (ImageView) findViewById(R.id.check2);
        thirdCheckView = (ImageView) findViewById(R.id.check3);
        firstPhoneListView = findViewById(R.id.phonelist1);
        secondPhoneListView = findViewById(R.id.phonelist2);
        thirdPhoneListView = findViewById(R.id.phonelist3);
        // Must run before the rest of the setup, which reads msgVerify, phone and phoneList from
        // the fields it fills.
        initData();
        if (msgVerify == 1) {
            smsVerifyLayout = (LinearLayout) findViewById(R.id.smsverifylayout);
            ConfigManager configManager = AppBootstrap.getInstance().getManager(ConfigManager.class);
            final AppConfig appConfig = (AppConfig) configManager.getConfig(0);
            final String lang = appConfig.getLanguage();
            // For English, the SMS verify row is stacked vertically instead of keeping the
            // layout's own orientation.
            if ("en".equals(lang)) {
                smsVerifyLayout.setOrientation(LinearLayout.VERTICAL);
            }
            smsVerifyView = (TextView) findViewById(R.id.smsverify);
            smsVerifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at click time from phoneType and userId set in initData. For a QQ
                    // login, type is "1" and u is the encoded QQ open id.
                    String utrl = "https://login.example/privatesms/verify?aid=" + appConfig.getAid() + "&type="
                            + phoneType + "&u=" + Uri.encode(userId) + "&lang=" + lang;
                    Uri uri = Uri.parse(utrl);
                    RouterManager.getInstance().routeToUri(uri).navigate(VerifyAccountSafeActivity.this);
                }
            });
            smsVerifyLayout.setVisibility(View.VISIBLE);
        }
        // The first row always shows phone, even when it came from the intent extras rather than
        // from a list.
        firstNumberView.setText(AccountUtils.formatPhone(phone));
        // Rows two and three are revealed only for lists of exactly two or three entries.
        // Otherwise only the first row and the layout's default message stay visible.
        if (phoneList != null && phoneList.size() > 1) {
            msgView.setText(getString(R.string.account_safe_msg2));
            if (phoneList.size() == 2) {
                secondPhoneListView.setVisibility(View.VISIBLE);
                secondNumberView.setText(AccountUtils.formatPhone(phoneList.get(1).getPhone()));
            } else if (phoneList.size() == 3) {
                secondPhoneListView.setVisibility(View.VISIBLE);
                secondNumberView.setText(AccountUtils.formatPhone(phoneList.get(1).getPhone()));
                thirdPhoneListView.setVisibility(View.VISIBLE);
                thirdNumberView.setText(AccountUtils.formatPhone(phoneList.get(2).getPhone()));
            }
        }
        firstPhoneListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no parsed list this tap does nothing, so the extras' phone and code stay
                // selected with index 0.
                if (phoneList != null && phoneList.size() >= 1) {
                    phone = phoneList.get(0).getPhone();
                    code = phoneList.get(0).getCode();
                    firstCheckView.setVisibility(View.VISIBLE);
                    secondCheckView.setVisibility(View.GONE);
                    thirdCheckView.setVisibility(View.GONE);
                    selectedIndex = 0;
                }
            }
        });

        // Same selection logic as the first row, for list index 1; the check marks keep exactly
        // one row marked.
        secondPhoneListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (phoneList != null && phoneList.size() >= 2) {
                    phone = phoneList.get(1).getPhone();
                    code = phoneList.get(1).getCode();
                    firstCheckView.setVisibility(View.GONE);
                    secondCheckView.setVisibility(View.VISIBLE);
                    thirdCheckView.setVisibility(View.GONE);
                    selectedIndex = 1;
                }
            }
        });

        // Same for list index 2; it needs at least three list entries.
        thirdPhoneListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (phoneList != null && phoneList.size() >= 3) {
                    phone = phoneList.get(2).getPhone();
                    code = phoneList.get(2).getCode();
                    firstCheckView.setVisibility(View.GONE);
                    secondCheckView.setVisibility(View.GONE);
                    thirdCheckView.setVisibility(View.VISIBLE);
                    selectedIndex = 2;
                }
            }
        });

        Button btCommit = (Button) findViewById(R.id.bt_verify_accnout_safe_commit);
        btCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitVerify();
            }
        });

        TextView backTv = (TextView) findViewById(R.id.tvBack);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyAccountSafeActivity.this.finish();
            }
        });

        // Registered last and released in onDestroy.
        presenter = new ClearStackReceiverHolder(this);
        presenter.registerClearStackReceiver();
    }

    /**
     * Resets phoneType to "0" and userId to the account before the QQ and WeChat checks may
     * override them.
     */
    public void initData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        userId = account;
        phoneType = "0";
        selectedIndex = 0;
        password = intent.getStringExtra("pwd");
        msgVerify = intent.getIntExtra("msgverify", 0);
        phoneListJson = intent.getStringExtra("phonelist");
        // Three cases fall back to the "phone" and "code" extras: empty JSON, a parsed list with
        // no entries, or a parse exception.
        if (TextUtils.isEmpty(phoneListJson)) {
            phone = intent.getStringExtra("phone");
            code = intent.getStringExtra("code");
        } else {
            try {
                PhoneList phonelist = new PhoneList(phoneListJson);
                phoneList = phonelist.getLists();
                if (phoneList.size() <= 0) {
                    phone = intent.getStringExtra("phone");
                    code = intent.getStringExtra("code");
                } else {
                    phone = phoneList.get(0).getPhone();
                    code = phoneList.get(0).getCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
                phone = intent.getStringExtra("phone");
                code = intent.getStringExtra("code");
            }
        }
        retCode = intent.getStringExtra("retcode");
        qqOpenId = intent.getStringExtra("extra_qq_openid");
        // A non-empty QQ open id switches the type to "1" and makes the open id the userId.
        if (!TextUtils.isEmpty(qqOpenId)) {
            phoneType = "1";
            qqToken = intent.getStringExtra("extra_qq_token");
            qqExpires = intent.getStringExtra("extra_qq_expores");
            userId = qqOpenId;
            hasQqLogin = true;
        }

        wechatCode = intent.getStringExtra("extra_wechat_code");
        // Checked after QQ, so if both are present the type becomes "2" and userId the WeChat
        // code. hasQqLogin stays true, so the QQ extras are still forwarded.
        if (!TextUtils.isEmpty(wechatCode)) {
            phoneType = "2";
            userId = wechatCode;
            hasWechatLogin = true;
        }
    }

    /**
     * Mode 5 here matches the "verify_mode" 5 forwarded on success. Every tap starts a new task
     * with the current selection.
     */
    private void commitVerify() {
        RegisterTask.RegisterParams params = new RegisterTask.RegisterParams(5);
        params.phone = phone;
        params.retCode = retCode;
        params.verifyCode = code;
        params.phoneId = selectedIndex;
        params.verifyType = phoneType;
        params.userId = userId;
        RegisterTask SendCodeTask = new RegisterTask(this, this, params);
        SendCodeTask.execute();
    }

    @Override
    public boolean onRegisterError(Throwable errorInfo, Context context) {
        if (errorInfo != null) {
            String errorMsg = errorInfo.getMessage();
            showToast(errorMsg);
        }
        return true;
    }

    public void showToast(String errorMsg) {
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onRegisterSucceeded(NewRegistResult result) {
        if (result != null) {
            Intent intent = new Intent();
            intent.setClass(this, VerifySmsCodeActivity.class);
            // Stays 0 when no list was parsed, such as when the phone came from the extras.
            int phonesize = 0; 
            if(phoneList != null){
                phonesize = phoneList.size();
            }
            intent.putExtra("phonesize", phonesize);
            intent.putExtra("msgverify", msgVerify);
            intent.putExtra("phoneid", selectedIndex);
            intent.putExtra("phonetype", phoneType);
            intent.putExtra("phoneuserid", userId);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            intent.putExtra("phone", phone);
            intent.putExtra("code", code);
            intent.putExtra("retcode", retCode);
            intent.putExtra("number", result.getNumber());
            if (hasQqLogin) {
                intent.putExtra("extra_qq_openid", qqOpenId);
                intent.putExtra("extra_qq_token", qqToken);
                intent.putExtra("extra_qq_expores", qqExpires);
            }
            if (hasWechatLogin) {
                intent.putExtra("extra_wechat_code", wechatCode);
            }
            // "cfrom" is forwarded only when the result carries a non-empty value.
            if (!TextUtils.isEmpty(result.getCfrom())) {
                intent.putExtra("cfrom", result.getCfrom());
            }
            intent.putExtra("verify_mode", 5);
            // Request code 8 is matched in onActivityResult.
            startActivityForResult(intent, 8);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes success up to whoever started this screen. Other request codes or results fall
        // through to the base class.
        if (8 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("tester", "account safe activity ondestroy");
        // presenter is null if onCreate never reached its creation.
        if(presenter!=null){
            this.presenter.unregisterClearStackReceiver();
        }
        super.onDestroy();
    }

    /**
     * Both hint getters return null in this class.
     */
    public String getTopHint() {
        return null;
    }

    public String getBottomHint() {
        return null;
    }
}
