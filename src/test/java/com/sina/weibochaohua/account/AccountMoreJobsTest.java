package com.sina.weibochaohua.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountManagerImpl;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.account.authorization.SSOActivity;
import com.sina.weibochaohua.account.authorization.SSOAuthorizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: this app as SSO provider, WeChat bind and sign-in answers, the user kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {

    private static AccountManager accounts() {
        return AppBootstrap.getInstance().getService(AccountManager.class);
    }

    private static boolean loggedInAs(String uid) {
        User user = accounts().getCurrentUser();
        return user != null && uid.equals(user.getUid());
    }

    private static void passwordLogin(String name, String password) throws Exception {
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .buildIntent(RuntimeEnvironment.getApplication()));
        // the guest sign-in that the screen's first request starts ends first, so it can't replace the user
        AppRun.until(() -> accounts().getLoginState() != 0);
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText(name);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.rlLogin).performClick();
        assertTrue(AppRun.until(() -> loggedInAs(uidOf(name))));
        // the sign-in task has ended (the user is stored) once the screen closes
        assertTrue(AppRun.until(login::isFinishing));
    }

    private static String uidOf(String name) {
        return "alice".equals(name) ? "1001" : "bob".equals(name) ? "1002" : "1003";
    }

    @Test
    public void ssoLoginAsksForSignInThenAuthorizesTheOtherApp() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent request = new Intent(RuntimeEnvironment.getApplication(), SSOActivity.class)
                .putExtra("appKey", "12345").putExtra("redirectUri", "https://app.example/cb")
                .putExtra("packagename", pkg).putExtra("scope", "all").putExtra("_weibo_transaction", "t1");
        ActivityController<SSOActivity> controller = Robolectric.buildActivity(SSOActivity.class, request);
        shadowOf(controller.get()).setCallingPackage(pkg);
        SSOActivity sso = controller.setup().get();

        // not signed in: the login screen comes first
        Intent login = shadowOf(sso).getNextStartedActivityForResult().intent;
        assertEquals("sso_authorize", login.getStringExtra("from"));
        passwordLogin("alice", "alice-pass");
        shadowOf(sso).receiveResult(login, Activity.RESULT_OK, new Intent());

        // then the authorize screen asks the server for a token and submits
        Intent authorize = shadowOf(sso).getNextStartedActivityForResult().intent;
        assertEquals(SSOAuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        Activity auth = AppRun.start(authorize);
        AppRun.until(() -> auth.isFinishing() || auth.findViewById(R.id.bnLogin).isShown());
        if (!auth.isFinishing()) {
            auth.findViewById(R.id.bnLogin).performClick();
        }
        assertTrue(AppRun.until(auth::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(sso).receiveResult(authorize, Activity.RESULT_OK, shadowOf(auth).getResultIntent());

        assertTrue(sso.isFinishing());
        Intent answer = shadowOf(sso).getResultIntent();
        assertEquals("1001", answer.getStringExtra("uid"));
        assertEquals("at-1001", answer.getStringExtra("access_token"));
        assertTrue(StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/oauth2/sso_authorize ") && r.contains("client_id=12345")));
    }

    @Test
    public void wechatBindSendsACodeAndLogsInWithTheWechatCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdAccountBindPhoneActivity.class)
                .putExtra("extra_wechat_code", "wx-code-1");
        Activity bind = AppRun.start(intent);
        ((EditText) bind.findViewById(R.id.phoneNum)).setText("13800000002");
        bind.findViewById(R.id.btBind).performClick();
        Intent verify = AppRun.nextStarted();
        assertNotNull(verify);
        assertEquals(VerifySmsCodeActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(8, verify.getIntExtra("verify_mode", -1));
        assertTrue(StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/2/account/bind_third_phone ") && r.contains("thirdsource=wechat")));

        Activity codeScreen = AppRun.start(verify);
        String code = StandInApplication.server.smsCode("13800000002");
        ((EditText) codeScreen.findViewById(R.id.verification_code)).setText(code);
        codeScreen.findViewById(R.id.confirm_bt).performClick();
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/2/account/login ") && r.contains("wechat_code=wx-code-1")
                        && r.contains("isbind=1") && r.contains("smsverifycode=" + code))));
    }

    @Test
    public void wechatSignInAnswerSendsItsCodeToTheServer() throws Exception {
        // WeChat's answer to the SendAuth request, as the WeChat app delivers it to the entry screen
        android.os.Bundle answer = new android.os.Bundle();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = "wx-auth-7";
        resp.state = "wbchaohua_login";
        resp.toBundle(answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.sina.weibochaohua.wxapi.WXEntryActivity.class)
                .putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        Activity entry = AppRun.start(intent);
        assertTrue(entry.isFinishing());
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/task/wxbind ") && r.contains("code=wx-auth-7"))));
    }

    @Test
    public void theSignedInUserIsRestoredAtTheNextStart() throws Exception {
        passwordLogin("bob", "bob-pass");
        // a new start builds a new account manager over the same saved data
        AccountManager next = new AccountManagerImpl((AppContext) RuntimeEnvironment.getApplication());
        next.init();
        assertNotNull(next.getCurrentUser());
        assertEquals("1002", next.getCurrentUser().getUid());
        assertEquals(accounts().getCurrentUser().getGsid(), next.getCurrentUser().getGsid());
    }
}
