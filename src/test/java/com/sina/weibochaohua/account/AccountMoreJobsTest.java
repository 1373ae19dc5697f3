/*
 * Drives the app's account screens end to end under Robolectric against the server held by
 * StandInApplication, then checks both what the app shows or starts and what that server recorded.
 * Each test starts screens through AppRun or Robolectric controllers, fills fields, taps views,
 * and hands activity results from one screen to the next with receiveResult, in place of the
 * system's result delivery. Server-side checks read its request log, whose entries begin with the
 * path and a space, along with the SMS codes, tokens and user records it keeps. The AccountManager
 * from AppBootstrap carries the signed-in user from step to step, so order within a test matters:
 * each later sign-in replaces the current user.
 */
package com.sina.weibochaohua.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountManagerImpl;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.account.authorization.SSOActivity;
import com.sina.weibochaohua.account.authorization.SSOAuthorizeActivity;
import com.sina.weibochaohua.account.authorization.SsoAuthorizeResult;
import com.sina.weibochaohua.foundation.share.ShareBuilder;
import com.sina.weibochaohua.foundation.share.ShareData;
import com.sina.weibochaohua.foundation.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: this app as SSO provider, WeChat and QQ bind, WeChat sign-in answers and share, the account-safety
 * check, password retrieval, a new number's sign-up and its steps (info, recommendations, avatar), the user kept
 * across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {

    /**
     * The account service registered with the app's bootstrap; every test reads the current user
     * and the stored user list through this one instance.
     */
    private static AccountManager accounts() {
        return AppBootstrap.getInstance().getService(AccountManager.class);
    }

    /**
     * True only once a current user exists and has this uid, so it is false while signed out and
     * can be polled with AppRun.until until a sign-in lands.
     */
    private static boolean loggedInAs(String uid) {
        User user = accounts().getCurrentUser();
        return user != null && uid.equals(user.getUid());
    }

    /**
     * Opens the login route with login_mode=0, which gives the password form, and then waits for
     * two separate events: the user becoming current, and the login screen finishing. Calling it
     * for "bob" and then "alice" leaves both users stored and 1001 current.
     */
    private static void passwordLogin(String name, String password) throws Exception {
        Activity login = signIn(AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .buildIntent(RuntimeEnvironment.getApplication())), name, password);
        // uidOf gives the uid the server is expected to assign to the name, for example "bob"
        // becomes 1002.
        assertTrue(AppRun.until(() -> loggedInAs(uidOf(name))));
        // the sign-in task has ended (the user is stored) once the screen closes
        assertTrue(AppRun.until(login::isFinishing));
    }

    /** Enters the name and password on the login screen's password form and taps login. */
    private static Activity signIn(Activity login, String name, String password) throws Exception {
        // the guest sign-in that the screen's first request starts ends first, so it can't replace the user
        AppRun.until(() -> accounts().getLoginState() != 0);
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText(name);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        // tap throws an AssertionError if the login row is off screen or has no size, so this step
        // also checks that the form is laid out.
        AppRun.tap(login.findViewById(R.id.rlLogin));
        return login;
    }

    /** The next screen the app starts whose class is the given one (others started meanwhile are passed over). */
    private static Intent started(String className) throws Exception {
        // Each poll takes one intent off the application's started-activity queue, so intents that
        // don't match are dropped for good. A test that needs one of them must read it before
        // calling this. If nothing matches within AppRun.until's 10 s, the result is null.
        return AppRun.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The component is checked before its class name because an implicit intent has no
            // component.
            return next != null && next.getComponent() != null && className.equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /** Enters the code the server sent to the phone on the code screen the intent opens; it closes once signed in. */
    private static void enterSmsCode(Intent verify, String phone) throws Exception {
        // AppRun.start builds the activity from the intent's component class, so the intent must
        // name one.
        Activity codeScreen = AppRun.start(verify);
        ((EditText) codeScreen.findViewById(R.id.verification_code)).setText(StandInApplication.server.smsCode(phone));
        // The code field must hold the server's code for this phone before the tap; a missing code
        // leaves the field empty and the screen never finishes.
        AppRun.tap(codeScreen.findViewById(R.id.confirm_bt));
        // Finishing is the sign that sign-in succeeded, because the screen closes only after the
        // user is stored.
        assertTrue(AppRun.until(codeScreen::isFinishing));
    }

    /** Clicks the innermost clickable view that shows the text. */
    private static boolean clickText(View view, String text) {
        // Children are searched before the view itself, depth first, so a clickable inner view is
        // clicked in preference to a clickable container that shows the same text through it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // AppRun.texts covers the whole visible subtree, so a clickable parent also matches
        // through its children's text. False means nothing matched yet, which lets AppRun.until
        // retry while a dialog fills in.
        return view.hasOnClickListeners() && AppRun.texts(view).contains(text) && view.performClick();
    }

    /**
     * The literal "alice" maps to 1001, "bob" to 1002, and any other name, such as "cora", to
     * 1003.
     */
    private static String uidOf(String name) {
        return "alice".equals(name) ? "1001" : "bob".equals(name) ? "1002" : "1003";
    }

    @Test
    public void ssoLoginAsksForSignInThenAuthorizesTheOtherApp() throws Exception {
        // The calling package is set to this app's own package, so the request comes from a caller
        // the SSO screen accepts.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The extras an outside app sends with a full SSO request: app key, redirect URI, its
        // package, the scope and a transaction id.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), SSOActivity.class)
                .putExtra("appKey", "12345").putExtra("redirectUri", "https://app.example/cb")
                .putExtra("packagename", pkg).putExtra("scope", "all").putExtra("_weibo_transaction", "t1");
        // The activity is built but not created yet, so the calling package can be set first.
        ActivityController<SSOActivity> controller = Robolectric.buildActivity(SSOActivity.class, request);
        // This is set before setup(), so it is already in place when creation runs.
        shadowOf(controller.get()).setCallingPackage(pkg);
        // setup() runs create, start and resume. With no user signed in, the screen starts the
        // login screen for a result.
        SSOActivity sso = controller.setup().get();

        // not signed in: the login screen comes first
        Intent login = shadowOf(sso).getNextStartedActivityForResult().intent;
        // The "from" extra marks the login as part of SSO authorisation.
        assertEquals("sso_authorize", login.getStringExtra("from"));
        // The login screen is started from the intent the SSO screen asked for, so it carries the
        // SSO extras.
        Activity loginScreen = AppRun.start(login);
        // Tapping the more-questions row first checks that it is on screen. The sign-in below must
        // still work afterwards.
        AppRun.tap(loginScreen.findViewById(R.id.tv_login_more_questions));
        signIn(loginScreen, "alice", "alice-pass");
        // The login screen must be finishing before its result is handed on, or its result code
        // and intent would not be final.
        assertTrue(AppRun.until(loginScreen::isFinishing));
        // the user signed in on it is the app's current user, which the SSO screen checks
        assertTrue(loggedInAs("1001"));
        // Delivers the login screen's result to the SSO screen, as the system would call
        // onActivityResult. This result is what makes the SSO screen go on to the authorize step.
        shadowOf(sso).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());

        // then the authorize screen asks the server for a token and submits
        Intent authorize = shadowOf(sso).getNextStartedActivityForResult().intent;
        // The second screen the SSO activity starts for a result must be the authorize activity.
        assertEquals(SSOAuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        // On start, the authorize screen asks the server for a token.
        Activity auth = AppRun.start(authorize);
        // The screen either finishes by itself once the token arrives, or shows its login button
        // and waits for a tap. Both cases are accepted.
        AppRun.until(() -> auth.isFinishing() || auth.findViewById(R.id.bnLogin).isShown());
        // The button is tapped only when the screen is still open; tapping a finishing screen
        // could fail the on-screen check.
        if (!auth.isFinishing()) {
            AppRun.tap(auth.findViewById(R.id.bnLogin));
        }
        assertTrue(AppRun.until(auth::isFinishing));
        // A successful authorisation ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // Passes the authorisation back to the SSO screen, which then answers the outside app and
        // finishes.
        shadowOf(sso).receiveResult(authorize, Activity.RESULT_OK, shadowOf(auth).getResultIntent());

        // The SSO screen finishes as soon as it receives the authorize result.
        assertTrue(sso.isFinishing());
        Intent answer = shadowOf(sso).getResultIntent();
        // The answer carries the uid of the signed-in user, 1001.
        assertEquals("1001", answer.getStringExtra("uid"));
        // The token must be one the server issued for user 1001, not just any string.
        assertEquals("1001", StandInApplication.server.tokenUser(answer.getStringExtra("access_token")));
        // The server must have received an authorize request with the outside app's client id
        // 12345.
        assertTrue(StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/oauth2/sso_authorize ") && r.contains("client_id=12345")));
    }

    @Test
    public void ssoQuickAuthAnswersTheAccountsOnlyToAListedApp() throws Exception {
        // A user must be signed in before any accounts can be handed out.
        passwordLogin("alice", "alice-pass");
        // an app on the device that is not on the list asks for the signed-in accounts
        PackageInfo other = new PackageInfo();
        // A package that is not on the app's list, with a signature of its own.
        other.packageName = "com.example.other";
        other.signatures = new Signature[]{new Signature("30820102")};
        // The package is installed into Robolectric's package manager, so the SSO screen can find
        // it and read its signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        // Here the outside app asks on its own behalf, with no key hash.
        Intent answer = quickAuth("com.example.other", "com.example.other", null);
        // The refusal still comes back with RESULT_OK (quickAuth asserts that). It is told apart
        // by the error description and by the absence of both uid extras.
        assertEquals("Application is illegal", answer.getStringExtra("error_description"));
        assertFalse(answer.hasExtra("com.sina.weibo.intent.extra.USER_UID"));
        assertFalse(answer.hasExtra("com.sina.weibo.intent.extra.USER_UID_0"));
        // a listed app, asking through this app, gets the account and its token
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // This time the caller is this app and the named package comes with its key hash. This
        // pairing is the one accepted below.
        answer = quickAuth(pkg, "com.sina.weibo.game.football", "c18a5b72454f7381f7508b5552b0ea1b");
        // An accepted answer carries the current user's uid and a token the server issued for that
        // user.
        assertEquals("1001", answer.getStringExtra("com.sina.weibo.intent.extra.USER_UID"));
        assertEquals("1001", StandInApplication.server.tokenUser(answer.getStringExtra("com.sina.weibo.intent.extra.WB_TOKEN")));
    }

    /** The answer of the SSO screen to a quick-auth request from the calling app for the named package. */
    private static Intent quickAuth(String caller, String pkg, String keyHash) {
        // A quick-auth request is recognised by its request-code extra. The package name and key
        // hash are the values the screen checks against its list.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), SSOActivity.class)
                .putExtra("com.sina.weibo.intent.extra.REQUEST_CODE", 32974)
                .putExtra("packagename", pkg).putExtra("key_hash", keyHash);
        ActivityController<SSOActivity> controller = Robolectric.buildActivity(SSOActivity.class, request);
        // The caller is set before setup() so that creation sees it.
        shadowOf(controller.get()).setCallingPackage(caller);
        SSOActivity sso = controller.setup().get();
        // Quick auth is answered entirely during setup(): the screen has already finished and set
        // RESULT_OK, in both the refused and the accepted case.
        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        return shadowOf(sso).getResultIntent();
    }

    /**
     * The trailing space in the prefix limits the count to this exact path, not to longer paths
     * that start with it.
     */
    private static long authorizeRequests() {
        return StandInApplication.server.requests().stream().filter(r -> r.startsWith("/oauth2/sso_authorize ")).count();
    }

    @Test
    public void ssoAuthorizesTheAccountChosenOnTheScreen() throws Exception {
        // Two sign-ins in a row leave user 1002 stored and user 1001 current, so the account list
        // offers a switch.
        passwordLogin("bob", "bob-pass");
        passwordLogin("alice", "alice-pass");
        // Opened directly with the extras the SSO screen would pass. On start it authorises the
        // current user, 1001.
        Activity auth = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SSOAuthorizeActivity.class)
                .putExtra("extra_clientid", "12345").putExtra("extra_packagename", "com.example.other").putExtra("extra_scope", "all"));
        // Alice is signed in and her authorisation is in; the user switches to Bob in the account list
        assertTrue(AppRun.until(() -> authorizeRequests() == 1 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
        // Switch user opens the account chooser for a result.
        AppRun.tap(auth.findViewById(R.id.tvSwitchUser));
        Intent chooser = shadowOf(auth).getNextStartedActivityForResult().intent;
        // get() throws if user 1002 was not kept among the stored users, which fails the test at
        // this point.
        User bob = accounts().getAllUsers().stream().filter(u -> "1002".equals(u.getUid())).findFirst().get();
        // and backs out of the loading dialog before Bob's answer is in (the server answers once the monitor is free)
        synchronized (StandInApplication.server) {
            // While this block holds the server's monitor, the server does not answer, so the
            // request made for user 1002 stays pending. The cancel and the looper run below
            // therefore always happen before that answer arrives.
            shadowOf(auth).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("account", bob));
            // Cancels the loading dialog that the switch opened.
            ShadowDialog.getLatestDialog().cancel();
            // Runs the main looper inside the lock, so the cancel is handled while the request is
            // still unanswered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // then authorizes: the other app gets Bob's token
        AppRun.tap(auth.findViewById(R.id.bnLogin));
        // Tapping login after the cancel must still lead the screen to finish with an
        // authorisation.
        assertTrue(AppRun.until(auth::isFinishing));
        // The result comes back as a serialized SsoAuthorizeResult under the key shown.
        SsoAuthorizeResult result = (SsoAuthorizeResult) shadowOf(auth).getResultIntent().getSerializableExtra("result_extra_ssoauthorize");
        // The token must belong to user 1002: the chosen account wins over the one first
        // authorised.
        assertEquals("1002", StandInApplication.server.tokenUser(result.getmAccessToken()));
    }

    @Test
    public void wechatBindSendsACodeAndLogsInWithTheWechatCode() throws Exception {
        // A WeChat code in the extras makes this bind screen bind a phone for WeChat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdAccountBindPhoneActivity.class)
                .putExtra("extra_wechat_code", "wx-code-1");
        Activity bind = AppRun.start(intent);
        ((EditText) bind.findViewById(R.id.phoneNum)).setText("13800000002");
        // Tapping bind asks the server to bind the phone and send a code, then starts the code
        // screen.
        AppRun.tap(bind.findViewById(R.id.btBind));
        // The first activity started after the tap, whatever its class, must be the code screen.
        Intent verify = AppRun.nextStarted();
        assertNotNull(verify);
        assertEquals(VerifySmsCodeActivity.class.getName(), verify.getComponent().getClassName());
        // WeChat binding uses verify mode 8; QQ uses 7, the safety check 5 and password retrieval
        // 4.
        assertEquals(8, verify.getIntExtra("verify_mode", -1));
        // The bind request names WeChat as its third-party source.
        assertTrue(StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/2/account/bind_third_phone ") && r.contains("thirdsource=wechat")));

        Activity codeScreen = AppRun.start(verify);
        // The code the server sent to this phone, read from the server so the test enters exactly
        // that code.
        String code = StandInApplication.server.smsCode("13800000002");
        ((EditText) codeScreen.findViewById(R.id.verification_code)).setText(code);
        AppRun.tap(codeScreen.findViewById(R.id.confirm_bt));
        // The login request must carry all three: the WeChat code, the bind flag and the SMS code
        // just entered.
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/2/account/login ") && r.contains("wechat_code=wx-code-1")
                        && r.contains("isbind=1") && r.contains("smsverifycode=" + code))));
        // The server assigns this phone to user 1002, and the code screen closes once that user is
        // current.
        assertTrue(AppRun.until(() -> loggedInAs("1002") && codeScreen.isFinishing()));
    }

    @Test
    public void qqBindSendsTheCodeAndLogsInWithTheQqToken() throws Exception {
        // The QQ open id, token and expiry extras, under the names the screen reads.
        Activity bind = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ThirdAccountBindPhoneActivity.class)
                .putExtra("extra_qq_openid", "qq-open-1").putExtra("extra_qq_token", "qq-token-1")
                .putExtra("extra_qq_expores", "7776000"));
        ((EditText) bind.findViewById(R.id.phoneNum)).setText("13800000003");
        AppRun.tap(bind.findViewById(R.id.btBind));
        // started() skips any other screens launched in the meantime.
        Intent verify = started(VerifySmsCodeActivity.class.getName());
        // QQ binding uses verify mode 7.
        assertEquals(7, verify.getIntExtra("verify_mode", -1));
        assertTrue(StandInApplication.server.requests().stream().anyMatch(r -> r.startsWith("/2/account/bind_third_phone ")
                && r.contains("thirdsource=qq") && r.contains("phone=13800000003")));

        enterSmsCode(verify, "13800000003");
        // The phone belongs to user 1003, who becomes the current user.
        assertTrue(AppRun.until(() -> loggedInAs("1003")));
        // The user must also be added to the stored account list, not only made current.
        assertTrue(accounts().getAllUsers().stream().anyMatch(u -> "1003".equals(u.getUid())));
        // The login request carries the QQ open id, the access token and the bind flag.
        assertTrue(StandInApplication.server.requests().stream().anyMatch(r -> r.startsWith("/2/account/login ")
                && r.contains("qqopenid=qq-open-1") && r.contains("qqaccesstoken=qq-token-1") && r.contains("isbind=1")));
    }

    @Test
    public void accountSafeCheckLogsInWithACodeSentToTheBoundPhone() throws Exception {
        // Dana's password sign-in is answered with errno -1007: her bound phone must confirm it
        Activity login = signIn(AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .buildIntent(RuntimeEnvironment.getApplication())), "dana", "dana-pass");
        // the safety screen says what it asks for, and its Back closes it: the user signs in again
        Activity first = AppRun.start(started(VerifyAccountSafeActivity.class.getName()));
        // The first safety screen must show its message in the window's visible texts.
        assertTrue(AppRun.texts(first.getWindow().getDecorView()).contains(first.getString(R.string.account_safe_msg)));
        // Back on the safety screen closes it, leaving the login screen open underneath.
        AppRun.tap(first.findViewById(R.id.tvBack));
        // Finishing is checked right away, because Back closes the screen without any server
        // request.
        assertTrue(first.isFinishing());
        // Tapping login again on the same open screen signs in again with the fields still filled,
        // which leads to a second safety screen.
        AppRun.tap(login.findViewById(R.id.rlLogin));
        Intent safeIntent = started(VerifyAccountSafeActivity.class.getName());
        // The safety screen is given the bound phone, 13800000004, for user 1004.
        assertEquals("13800000004", safeIntent.getStringExtra("phone"));
        // The errno answer must not sign the user in until the phone confirms it.
        assertFalse(loggedInAs("1004"));

        // the safety screen sends a code to the bound phone, then the code screen logs in
        Activity safe = AppRun.start(safeIntent);
        // Commit asks the server to send a code to the bound phone and opens the code screen.
        AppRun.tap(safe.findViewById(R.id.bt_verify_accnout_safe_commit));
        Intent verify = started(VerifySmsCodeActivity.class.getName());
        // Safety verification uses mode 5.
        assertEquals(5, verify.getIntExtra("verify_mode", -1));
        enterSmsCode(verify, "13800000004");
        // After the code is accepted, user 1004 becomes current.
        assertTrue(AppRun.until(() -> loggedInAs("1004")));
        // The login request must repeat the retcode the safety screen was started with, tying the
        // code login to the refused sign-in.
        assertTrue(StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/2/account/login ") && r.contains("retcode=" + safeIntent.getStringExtra("retcode"))));
        // the sign-in screens under the code screen are closed
        assertTrue(AppRun.until(() -> safe.isFinishing() && login.isFinishing()));

        // Erin has two numbers: the second row picks the second number and marks it, and the code goes there
        Activity again = signIn(AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .buildIntent(RuntimeEnvironment.getApplication())), "erin", "erin-pass");
        // The second user is bound to two numbers, so the safety screen shows a list instead of a
        // single phone.
        Activity several = AppRun.start(started(VerifyAccountSafeActivity.class.getName()));
        // Numbers are shown in groups of three, four and four, so 13800000005 appears as "138 0000
        // 0005".
        assertTrue(AppRun.texts(several.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                several.getString(R.string.account_safe_msg2), "138 0000 0005", "138 0000 0015")));
        // With two numbers, the third row stays hidden, and the first row is not yet marked.
        assertFalse(several.findViewById(R.id.phonelist3).isShown() || several.findViewById(R.id.check1).isShown());
        // Picking the second row must move the mark to it.
        AppRun.tap(several.findViewById(R.id.phonelist2));
        // onScreen needs a laid-out, sized check view, so this waits for the view to be shown and
        // laid out.
        assertTrue(AppRun.until(() -> AppRun.onScreen(several.findViewById(R.id.check2))));
        // Commit sends the code to the picked number.
        AppRun.tap(several.findViewById(R.id.bt_verify_accnout_safe_commit));
        Activity codeScreen = AppRun.start(started(VerifySmsCodeActivity.class.getName()));
        // Only the second number received a code; the first got none.
        assertTrue(StandInApplication.server.smsCode("13800000015") != null && StandInApplication.server.smsCode("13800000005") == null);
        // a wrong code is told on the screen, then the right one signs in
        EditText code = codeScreen.findViewById(R.id.verification_code);
        // A code of the right length that the server did not send.
        code.setText("000000");
        AppRun.tap(codeScreen.findViewById(R.id.confirm_bt));
        TextView tips = codeScreen.findViewById(R.id.tv_tips);
        // The error tip must both be on screen and read "Wrong code"; the screen stays open.
        assertTrue(AppRun.until(() -> AppRun.onScreen(tips) && "Wrong code".contentEquals(tips.getText())));
        // The field is replaced with the real code, and the same button is tapped again.
        code.setText(StandInApplication.server.smsCode("13800000015"));
        AppRun.tap(codeScreen.findViewById(R.id.confirm_bt));
        // One success closes the code, safety and login screens together.
        assertTrue(AppRun.until(() -> loggedInAs("1005") && codeScreen.isFinishing() && several.isFinishing() && again.isFinishing()));
    }

    @Test
    public void retrievePasswordSendsACodeToTheAccountsPhoneAndLogsIn() throws Exception {
        // Password retrieval starts from the account-entry screen.
        Activity input = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), InputAccountActivity.class));
        ((EditText) input.findViewById(R.id.et_account)).setText("cora");
        // Confirming looks up the account, and its phone, on the server.
        AppRun.tap(input.findViewById(R.id.confirm_bt));
        // Retrieval opens with the phone bound to the typed account.
        Intent retrieve = started(RetrievePasswordActivity.class.getName());
        // The account "cora" is bound to 13800000003.
        assertEquals("13800000003", retrieve.getStringExtra("phone"));

        // Choosing retrieval by SMS sends a code and opens the code screen.
        AppRun.tap(AppRun.start(retrieve).findViewById(R.id.retrieve_by_sms));
        Intent verify = started(VerifySmsCodeActivity.class.getName());
        // Retrieval uses verify mode 4.
        assertEquals(4, verify.getIntExtra("verify_mode", -1));
        enterSmsCode(verify, "13800000003");
        // Entering the code signs in the account whose password was lost.
        assertTrue(AppRun.until(() -> loggedInAs("1003")));
    }

    /** On the visitor sign-up, asks for a code for the phone, waits for its countdown and enters the code sent. */
    private static Activity signUpByCode(String phone) throws Exception {
        // The visitor login path opens the screen that signs in or signs up by SMS code.
        Activity visitor = AppRun.start(RouterManager.getInstance().routeToPath("/account/visitorlogin").buildIntent(RuntimeEnvironment.getApplication()));
        ((EditText) visitor.findViewById(R.id.phoneNum)).setText(phone);
        // The count is taken before the tap, so the wait below can recognise a new send request.
        long sent = AppRun.requests("/2/account/login_sendcode", "phone=" + phone);
        // The resend view is tapped only once it shows on screen, which the wait here allows for.
        View resend = visitor.findViewById(R.id.tv_request_sms);
        assertTrue(AppRun.until(() -> AppRun.onScreen(resend)));
        AppRun.tap(resend);
        // Three conditions together: a new send request, a code held for the phone, and the resend
        // view no longer clickable while its countdown runs.
        assertTrue(AppRun.until(() -> AppRun.requests("/2/account/login_sendcode", "phone=" + phone) > sent
                && StandInApplication.server.smsCode(phone) != null && !resend.isClickable()));
        // a full code submits by itself
        ((EditText) visitor.findViewById(R.id.et_sms_code)).setText(StandInApplication.server.smsCode(phone));
        // The screen is returned unfinished, so the caller decides what finishing means in its
        // case.
        return visitor;
    }

    @Test
    public void newNumberSignsUpThenFillsInfoFollowsRecommendationsAndUploadsAnAvatar() throws Exception {
        // a new number: no account for a login code (1006), so the sign-up asks for a register code and registers
        String phone = "13900000021";
        // For a new number, the code login is refused and the screen falls back to a register code
        // and registration.
        Activity signUp = signUpByCode(phone);
        // The register send-code request must name the same phone.
        assertTrue(AppRun.requested("/2/register/sendcode", "phone=" + phone));
        // Done when the screen closes and the server's record for the current user holds this
        // phone.
        assertTrue(AppRun.until(() -> signUp.isFinishing() && accounts().getCurrentUser() != null && String.valueOf(
                StandInApplication.server.user(accounts().getCurrentUser().getUid())).contains("\"phone\":\"" + phone + "\"")));
        // The uid the server gave the new account, used in every check below.
        String uid = accounts().getCurrentUser().getUid();
        // the new user's first sign-in by code opens the fill-info screen
        signUpByCode(phone);
        // The second code sign-in for the same number opens the fill-info screen, because the
        // profile is still empty.
        Activity fill = AppRun.start(started(NewFillUserInfoActivity.class.getName()));
        // That sign-in kept the same account current.
        assertTrue(loggedInAs(uid));
        ((EditText) fill.findViewById(R.id.nick)).setText("Nova Lee");
        // Choosing female should leave the birthday row in view.
        AppRun.tap(fill.findViewById(R.id.radioButton_female));
        assertTrue("the birthday row shows", AppRun.onScreen(fill.findViewById(R.id.rl_bir)));
        // Next saves the nickname on the server and opens the recommendations.
        AppRun.tap(fill.findViewById(R.id.next));
        // The recommendations screen comes after the fill-info screen.
        Activity recommend = AppRun.start(started(com.sina.weibochaohua.account.recommend.RecommendActivity.class.getName()));
        // The server stores the nickname as the user's screen_name.
        assertEquals("Nova Lee", StandInApplication.server.user(uid).get("screen_name").getAsString());
        // The follow button appears once the recommendations load.
        View follow = recommend.findViewById(R.id.next);
        assertTrue(AppRun.until(follow::isShown));
        // each row's avatar has an avatar's size, beside the texts, not a bar across the row
        View pic = recommend.findViewById(R.id.avi_avatar);
        // Square and under a quarter of its row: for example, a 48 px avatar in a 480 px row gives
        // 192 < 480.
        assertTrue(pic.getWidth() > 0 && pic.getWidth() == pic.getHeight() && pic.getWidth() * 4 < ((View) pic.getParent()).getWidth());
        // the people to follow, by name, all checked; following them is kept by the server
        String[] others = {"1001", "1002"};
        // Users 1001 and 1002 are the recommendations the server offers.
        for (String other : others) {
            String name = StandInApplication.server.user(other).get("screen_name").getAsString();
            // Each recommended user's screen name is shown. The assert message is the missing
            // name.
            assertTrue(name, AppRun.texts(recommend.getWindow().getDecorView()).contains(name));
        }
        // Follow sends the follows and opens the avatar step.
        AppRun.tap(follow);
        // The avatar step opens after following.
        Activity avatar = AppRun.start(started(FillUserAvatarActivity.class.getName()));
        for (String other : others) {
            // Each followed user's fans list on the server must contain the new uid, quoted as a
            // JSON string.
            assertTrue(AppRun.until(() -> String.valueOf(StandInApplication.server.user(other).get("fans")).contains("\"" + uid + "\"")));
        }

        // a picture from the gallery, cropped, then uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The portrait opens a choice dialog, and writing to storage is already granted.
        AppRun.tap(avatar.findViewById(R.id.user_portrait));
        // Clicks the gallery row of that dialog.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), avatar.getString(R.string.menu_gallery)));
        // The gallery pick is started for a result.
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // The picked image comes back as a media content URI.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A picked image goes on to the crop screen, which writes to the output URI it is given.
        Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // The output URI's last segment is the file name the app reads back.
        Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes a small image where the crop would have written it: same directory, same file
        // name.
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(
                avatar.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), cropped.getLastPathSegment()))) {
            // An 8 by 8 JPEG is enough to be a real image file of non-zero size.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data; the app finds the picture through the output file.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, null);
        // Next is tapped after cropping so the avatar upload is sent.
        AppRun.tap(avatar.findViewById(R.id.next));
        // Waits only for the upload request to arrive; its content is checked below.
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().stream().anyMatch(r -> r.startsWith("/2/account/avatar_upload "))));
        // the picture is kept: the new user's avatar address now serves it
        byte[] sent = java.nio.file.Files.readAllBytes(new java.io.File(
                avatar.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), cropped.getLastPathSegment()).toPath());
        // The profile_image_url that users/show now returns must serve exactly the bytes written
        // as the cropped file.
        assertTrue(AppRun.until(() -> java.util.Arrays.equals(sent, download(
                new org.json.JSONObject(AppRun.call("/2/users/show", "uid", uid)).getString("profile_image_url")))));
    }

    @Test
    public void aCameraPhotoIsOfferedForUploadOnlyOnceCropped() throws Exception {
        // The FileProvider cache is cleared before this case, so its roots come from this case's
        // storage.
        forgetFileProviderRoots();
        Activity avatar = AppRun.start(RouterManager.getInstance().routeToPath("/account/filluseravatar")
                .buildIntent(RuntimeEnvironment.getApplication()));
        // Camera permission is granted before the tap, so the camera row starts the camera instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AppRun.tap(avatar.findViewById(R.id.user_portrait));
        // Clicks the camera row of the choice dialog.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), avatar.getString(R.string.menu_camera)));
        Intent camera = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // The camera returns RESULT_OK with no data, as when the photo is written to a given URI.
        shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);
        // the photo goes to the crop screen; the user backs out of it, so there is no picture to send
        Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // The crop is requested with the crop action shown.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Backing out of the crop leaves no picture.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // With no cropped picture, the next button stays unclickable, so nothing can be uploaded.
        assertFalse(avatar.findViewById(R.id.next).isClickable());
        // Cleared again, so the next case does not inherit this case's roots.
        forgetFileProviderRoots();
    }

    /** The FileProvider keeps the storage roots of the first case that used it; each case has its own storage. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is the static map FileProvider keeps; clearing it makes the next lookup read its
        // roots again.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static byte[] download(String url) throws Exception {
        // openStream fetches the URL; try-with-resources closes the stream on every path.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // InputStream.read returns -1 only at end of stream, and with a non-empty buffer it
            // blocks for at least one byte, so the loop reads the whole body.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void shareToWechatHandsTheMessageToWechat() throws Exception {
        // WeChat on the device: its package, signed as the SDK checks
        PackageInfo wechat = new PackageInfo();
        // The package name the WeChat SDK looks for.
        wechat.packageName = "com.tencent.mm";
        // The signature is compared against the installed package before the SDK sends anything.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        // Without this package installed, the share would not reach WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        // Any page works as the share's PageContext; the select-country route is used for that.
        Activity page = AppRun.start(RouterManager.getInstance().routeToPath("/account/selectcountry")
                .buildIntent(RuntimeEnvironment.getApplication()));
        // The title, description and link that must arrive in WeChat's extras.
        ShareData data = new ShareData();
        data.title = "Cat photos";
        data.desc = "Every day";
        data.targetUrl = "https://m.example/topic/1";
        // The default share type opens the share dialog with its targets.
        new ShareBuilder((PageContext) page).setShareData(data).setShareType(ShareManager.ShareType.TYPE_DEFAULT).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Retries until the WeChat row is in the dialog and clicking it succeeds.
        assertTrue(AppRun.until(() -> clickText(dialog.getWindow().getDecorView(), "WeChat")));

        // The share is delivered to WeChat's SDK entry activity.
        Intent sent = started("com.tencent.mm.plugin.base.stub.WXEntryActivity");
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The title arrives as the WeChat object's title.
        assertEquals("Cat photos", sent.getStringExtra("_wxobject_title"));
        // The link arrives as the web page URL.
        assertEquals("https://m.example/topic/1", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Scene 0 is checked, the scene value the share sends.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    /** WeChat's signing certificate, as the served WeChat SDK compares it before sending a request. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void wechatSignInAnswerBindsItsCodeToTheUser() throws Exception {
        // Signs in user 1001 directly, with a fresh session, so there is a user to bind.
        AppRun.login("1001");
        // WeChat's answer to the SendAuth request, as the WeChat app delivers it to the entry screen
        android.os.Bundle answer = new android.os.Bundle();
        // Builds the answer WeChat sends back for a sign-in request.
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        // The code that must end up stored on the user.
        resp.code = "wx-auth-7";
        // This state value marks the answer as a reply to this app's login request.
        resp.state = "wbchaohua_login";
        // The answer is written into a bundle in the form the SDK reads back.
        resp.toBundle(answer);
        // The message extras the SDK checks before it accepts an answer. The checksum is computed
        // with the SDK's own checksum call over the same version 1 and package as the other
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.sina.weibochaohua.wxapi.WXEntryActivity.class)
                .putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        // The entry screen handles the answer while it is created.
        Activity entry = AppRun.start(intent);
        // It finishes immediately after handing the answer on.
        assertTrue(entry.isFinishing());
        // Binding happens on the server, so this waits until user 1001's record has a wechat
        // field.
        assertTrue(AppRun.until(() -> StandInApplication.server.user("1001").has("wechat")));
        // The stored value is exactly the code from the answer.
        assertEquals(resp.code, StandInApplication.server.user("1001").get("wechat").getAsString());
    }

    @Test
    public void theSignedInUserIsRestoredAtTheNextStart() throws Exception {
        // Signs in user 1002 with a password, so the account data is saved.
        passwordLogin("bob", "bob-pass");
        // a new start builds a new account manager over the same saved data
        AccountManager next = new AccountManagerImpl((AppContext) RuntimeEnvironment.getApplication());
        // init() loads the saved accounts; before it runs, the current user cannot be read.
        next.init();
        assertNotNull(next.getCurrentUser());
        // The restored current user is the one who signed in last.
        assertEquals("1002", next.getCurrentUser().getUid());
        // The session is restored along with the user, so the same gsid is kept.
        assertEquals(accounts().getCurrentUser().getGsid(), next.getCurrentUser().getGsid());
    }
}
