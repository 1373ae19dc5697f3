/*
 * Exercises sign-in and account handling against the test server: password, SMS-code, visitor
 * sign-up, quick login and registration flows, the country picker and the saved-account manager.
 * Screens are opened through the router or explicit intents and started with AppRun.start. Text is
 * typed into fields, buttons are clicked, and each step's next screen is taken from
 * AppRun.nextStarted. Success is judged by loggedInAs (current uid plus login state 2), by the
 * server's recorded request lines and by AccountStateDispatcher listeners, which the tests remove
 * after their checks. passwordLogin waits for the guest sign-in before submitting, and rows,
 * marked and pictured inspect the drawn rows of the account manager.
 */
package com.sina.weibochaohua.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountStateDispatcher;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.main.VisitorFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: sign-in by password and SMS, country choice, account switching, and the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AccountJobsTest {

    private static AccountManager accounts() {
        // Looked up from AppBootstrap on every call rather than kept in a field.
        return AppBootstrap.getInstance().getService(AccountManager.class);
    }

    private static Activity open(String path) throws Exception {
        // The router resolves the path to an intent against the application context; AppRun.start
        // launches it and returns the activity.
        return AppRun.start(RouterManager.getInstance().routeToPath(path).buildIntent(RuntimeEnvironment.getApplication()));
    }

    private static boolean loggedInAs(String uid) {
        User user = accounts().getCurrentUser();
        // A null user gives false, and a current user with the right uid still fails unless the
        // login state is 2.
        return user != null && uid.equals(user.getUid()) && accounts().getLoginState() == 2;
    }

    private static long requestsTo(String path) {
        // The trailing space makes the path match exactly, so "/2/account/login" does not also
        // count a longer path that shares the prefix.
        return StandInApplication.server.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    private static Activity passwordLogin(String name, String password) throws Exception {
        // the password form, as weibo://lightning/account/login?login_mode=0 opens it
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .buildIntent(RuntimeEnvironment.getApplication()));
        // the guest sign-in that the screen's first request starts ends first, so it can't replace the user
        AppRun.until(() -> accounts().getLoginState() != 0);
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText(name);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        // The click only submits; the method returns at once, so callers poll for the result.
        login.findViewById(R.id.rlLogin).performClick();
        return login;
    }

    @Test
    public void passwordLoginSavesTheUserAndLaterRequestsCarryIt() throws Exception {
        List<String> heard = new ArrayList<>();
        // Records the new user's uid, or null when a change leaves no current user.
        AccountStateListener listener = (current, old) -> heard.add(current == null ? null : current.getUid());
        AccountStateDispatcher.getInstance().addListener(listener);

        Activity login = passwordLogin("alice", "alice-pass");

        // The server signs alice in as uid 1001; polling waits for the background login task.
        assertTrue(AppRun.until(() -> loggedInAs("1001")));
        assertTrue(AppRun.until(login::isFinishing));
        // The login screen sets RESULT_OK as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // kept in the account database, and heard by the listeners
        assertTrue(accounts().getAllUsers().stream().anyMatch(u -> "1001".equals(u.getUid())));
        assertTrue(AppRun.until(() -> heard.contains("1001")));
        // every later request carries the new uid and gsid
        String gsid = accounts().getCurrentUser().getGsid();
        accounts().refreshUserInfoAsync(true);
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith("/2/users/show ") && r.contains("gsid=" + gsid) && r.contains("uid=1001"))));
        AccountStateDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndEmptyFieldsAreRefused() throws Exception {
        Activity login = passwordLogin("alice", "");
        // Draining the main looper lets any pending submit run; no login request is recorded, so
        // an empty password is refused before anything is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, requestsTo("/2/account/login"));

        ((EditText) login.findViewById(R.id.etPwd)).setText("nope");
        login.findViewById(R.id.rlLogin).performClick();
        TextView tips = login.findViewById(R.id.tv_tips);
        // The tip shows the server's message; contentEquals compares it with the CharSequence
        // whatever its class.
        assertTrue(AppRun.until(() -> "Wrong password".contentEquals(tips.getText())));
        assertFalse(login.isFinishing());
        assertTrue(accounts().getLoginState() != 2);
        // the login screen's own tip is the only answer: no app-wide "logged out" dialog over it
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PromptDialogHelper.PromptDialog));
    }

    @Test
    public void smsLoginAsksForACodeThenLogsIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBySmsCodeActivity.class);
        // The phone number arrives as the "phone" extra instead of being typed.
        intent.putExtra("phone", "13800000002");
        Activity sms = AppRun.start(intent);
        sms.findViewById(R.id.btRegist).performClick();
        Intent verify = AppRun.nextStarted();
        assertNotNull(verify);
        assertEquals(VerifySmsCodeActivity.class.getName(), verify.getComponent().getClassName());
        // The code screen opens with verify_mode 4 for this flow, where the registration flow
        // below uses 0.
        assertEquals(4, verify.getIntExtra("verify_mode", -1));

        Activity codeScreen = AppRun.start(verify);
        // The server returns the code it issued for this number, so the real code is typed.
        String code = StandInApplication.server.smsCode("13800000002");
        ((EditText) codeScreen.findViewById(R.id.verification_code)).setText(code);
        codeScreen.findViewById(R.id.confirm_bt).performClick();
        // Both conditions sit in one poll, so the screen must also have closed once the sign-in is
        // done.
        assertTrue(AppRun.until(() -> loggedInAs("1002") && codeScreen.isFinishing()));
    }

    @Test
    public void postFromTheVisitorFrameSignsInBySmsAndClosesTheLoginScreens() throws Exception {
        ActivityController<VisitorFrameActivity> visitor = Robolectric.buildActivity(VisitorFrameActivity.class).setup();
        // a visitor's Post opens the login screen, in its SMS form
        AppRun.tap(visitor.get().findViewById(R.id.main_frame_post));
        Intent loginIntent = AppRun.nextStarted();
        assertEquals(AccountActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The visitor frame is stopped while the login screens are in front, so resuming it later
        // runs its return-to-front logic.
        visitor.pause().stop();
        Activity login = AppRun.start(loginIntent);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        AppRun.tap(login.findViewById(R.id.rlLogin));
        Intent verify = AppRun.nextStarted();
        assertEquals(VerifySmsCodeActivity.class.getName(), verify.getComponent().getClassName());
        Activity codeScreen = AppRun.start(verify);
        String code = StandInApplication.server.smsCode("13800000002");
        ((EditText) codeScreen.findViewById(R.id.verification_code)).setText(code);
        AppRun.tap(codeScreen.findViewById(R.id.confirm_bt));
        assertTrue(AppRun.until(() -> loggedInAs("1002")));
        // The login request must carry the typed code as smscode.
        assertTrue(AppRun.requested("/2/account/login", "smscode=" + code));

        // the code screen and the login screen under it close, and the signed-in user's frame shows
        assertTrue(AppRun.until(() -> codeScreen.isFinishing() && login.isFinishing()));
        visitor.start().resume();
        // Coming back to the visitor frame after the sign-in starts the signed-in main frame.
        assertEquals("com.sina.weibochaohua.main.MainFrameActivity", AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void visitorSignUpsPasswordButtonOpensThePasswordForm() throws Exception {
        Activity visitor = open("/account/visitorlogin");
        AppRun.tap(visitor.findViewById(R.id.iv_login_password));
        // The password button's intent is started so that the form it opens can be filled in.
        Activity login = AppRun.start(AppRun.nextStarted());
        assertTrue(login.findViewById(R.id.etPwd).isShown());
        AppRun.until(() -> accounts().getLoginState() != 0);
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText("bob");
        ((EditText) login.findViewById(R.id.etPwd)).setText("bob-pass");
        AppRun.tap(login.findViewById(R.id.rlLogin));
        assertTrue(AppRun.until(() -> loggedInAs("1002")));
        assertTrue(AppRun.until(login::isFinishing));
        // The typed name went to the server as u.
        assertTrue(AppRun.requested("/2/account/login", "u=bob"));
    }

    @Test
    public void selectCountryReturnsTheAreaCode() throws Exception {
        Activity countries = open("/account/selectcountry");
        android.widget.ListView list = countries.findViewById(R.id.lvCountry);
        // The adapter fills in the background, so the test waits for more than one row.
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        assertTrue("the list is on screen", AppRun.onScreen(list));
        // the server's countries, by name; a row picks its code
        List<String> names = new ArrayList<>();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds every row fresh with no convertView, so all rows are read, not only
            // the ones on screen.
            names.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
            Object item = list.getAdapter().getItem(i);
            // Only Country items are checked; if several match, the last index found is kept.
            if (item instanceof com.sina.weibochaohua.account.models.Country
                    && "United Kingdom".equals(((com.sina.weibochaohua.account.models.Country) item).getName())) {
                row = i;
            }
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("China", "Germany", "United Kingdom", "United States")));
        // Clicking the row finishes the screen and returns its area code as the "code" extra,
        // "0044" for United Kingdom.
        shadowOf(list).performItemClick(row);
        assertTrue(countries.isFinishing());
        Intent result = shadowOf(countries).getResultIntent();
        assertEquals("0044", result.getStringExtra("code"));
    }

    /** The names of the drawn rows that pass the check. */
    private static List<String> rows(android.widget.ListView list, java.util.function.Predicate<View> check) {
        List<String> names = new ArrayList<>();
        // Only children currently attached to the list are read, so rows that are not drawn are
        // left out, unlike the getView loop above.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (check.test(list.getChildAt(i))) {
                names.addAll(AppRun.texts(list.getChildAt(i)));
            }
        }
        return names;
    }

    /** Whether the row's avatar shows the current account's mark, a picture over its corner. */
    private static boolean marked(View row) {
        ImageView mark = row.findViewById(R.id.ivPortraitMask);
        View avatar = row.findViewById(R.id.ivPortrait);
        // The mark counts only when it is on screen, has a drawable and is at most half the
        // avatar's width, e.g. a 20 px mark over a 48 px avatar passes but a 30 px one fails.
        return mark != null && AppRun.onScreen(mark) && mark.getDrawable() != null && mark.getWidth() * 2 <= avatar.getWidth();
    }

    /** Whether the row's avatar shows the user's own picture, black as uploaded. */
    private static boolean pictured(View row) {
        ImageView avatar = row.findViewById(R.id.ivPortrait);
        // Only a RoundedDrawable exposes its source bitmap; any other drawable gives null and so
        // false.
        android.graphics.Bitmap picture = avatar != null && avatar.getDrawable() instanceof RoundedDrawable
                ? ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap() : null;
        // The centre pixel must be exactly opaque black, the colour of the uploaded picture.
        return picture != null && picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2) == android.graphics.Color.BLACK;
    }

    @Test
    public void accountManagerSwitchesBetweenSavedAccountsAndLogsOut() throws Exception {
        // both users have their own pictures
        AppRun.uploadAvatar96("1001");
        AppRun.uploadAvatar96("1002");
        // Bob signs in first and Alice second, which leaves Alice current with both accounts
        // saved.
        passwordLogin("bob", "bob-pass");
        assertTrue(AppRun.until(() -> loggedInAs("1002")));
        passwordLogin("alice", "alice-pass");
        assertTrue(AppRun.until(() -> loggedInAs("1001")));

        List<String> heard = new ArrayList<>();
        // This listener reads old.getUid(), so it expects both users to be present for every
        // change it hears.
        AccountStateListener listener = (current, old) -> heard.add(current.getUid() + "<-" + old.getUid());
        AccountStateDispatcher.getInstance().addListener(listener);
        Activity manager = open("/account/accountmanager");
        android.widget.ListView list = manager.findViewById(R.id.lvAccountManager);
        assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        // Exactly one drawn row, Alice's, carries the current-account mark.
        assertTrue(AppRun.until(() -> rows(list, AccountJobsTest::marked).equals(java.util.Collections.singletonList("Alice"))));
        // Both rows show their own pictures, with the current account listed first.
        assertTrue(AppRun.until(() -> rows(list, AccountJobsTest::pictured).equals(java.util.Arrays.asList("Alice", "Bob"))));
        int bob = -1;
        // Finds Bob's row index by the text the row shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains("Bob")) {
                bob = i;
            }
        }
        shadowOf(list).performItemClick(bob);
        // switching is a gsid login with Bob's saved session
        assertTrue(AppRun.until(() -> loggedInAs("1002")));

        // logging out drops Bob and signs the next saved account in
        Activity again = open("/account/accountmanager");
        android.widget.ListView list2 = again.findViewById(R.id.lvAccountManager);
        // The reopened manager must list at least three items, with Bob marked and now listed
        // first.
        assertTrue(AppRun.until(() -> list2.getAdapter() != null && list2.getAdapter().getCount() >= 3));
        assertTrue(AppRun.until(() -> rows(list2, AccountJobsTest::marked).equals(java.util.Collections.singletonList("Bob"))));
        assertTrue(AppRun.until(() -> rows(list2, AccountJobsTest::pictured).equals(java.util.Arrays.asList("Bob", "Alice"))));
        // findText locates the logout row's view inside the list, and tapping it starts the
        // logout.
        AppRun.tap(AppRun.findText(list2, "Log out of this account"));
        assertTrue(AppRun.until(again::isFinishing)); // the logout task signed Alice in and closed the screen
        assertTrue(AppRun.until(() -> loggedInAs("1001")));
        // Bob's saved account is deleted, not just signed out.
        assertFalse(accounts().getAllUsers().stream().anyMatch(u -> "1002".equals(u.getUid())));
        // the listeners heard the switch to Bob and, on his logout, the switch back to Alice
        assertTrue(AppRun.until(() -> heard.contains("1002<-1001") && heard.contains("1001<-1002")));
        AccountStateDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void visitorSignUpLogsInWithTheSmsCode() throws Exception {
        Activity visitor = open("/account/visitorlogin");
        ((EditText) visitor.findViewById(R.id.phoneNum)).setText("13800000003");
        visitor.findViewById(R.id.tv_request_sms).performClick();
        // until returns the code as soon as the server has issued one for the number.
        String code = AppRun.until(() -> StandInApplication.server.smsCode("13800000003"));
        assertNotNull(code);
        // the resend countdown starts once the code request has been answered
        TextView resend = visitor.findViewById(R.id.tv_request_sms);
        // While the countdown runs, the resend button is not clickable.
        assertTrue(AppRun.until(() -> !resend.isClickable()));
        // a full code submits by itself
        ((EditText) visitor.findViewById(R.id.et_sms_code)).setText(code);
        // No confirm button is pressed; the new account 1003 is signed in from the typed code
        // alone.
        assertTrue(AppRun.until(() -> loggedInAs("1003")));
    }

    @Test
    public void quickLoginSignsTheLastAccountInAgain() throws Exception {
        Activity login = passwordLogin("cora", "cora-pass");
        assertTrue(AppRun.until(() -> loggedInAs("1003")));
        // the sign-in task writes the quick-login account after making the user current; the screen closes after it
        assertTrue(AppRun.until(login::isFinishing));
        // The count taken before the quick login lets the check below require a new login request.
        long before = requestsTo("/2/account/login");

        Activity quick = AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                com.sina.weibochaohua.account.quicklogin.QuickLoginActivity.class));
        // The quick screen shows the name of the last account that signed in.
        assertTrue(AppRun.texts(quick.getWindow().getDecorView()).contains("Cora"));
        quick.findViewById(R.id.btn_login).performClick();
        // Requires a fresh login request as well as the sign-in, so an already-current session
        // cannot pass on its own.
        assertTrue(AppRun.until(() -> requestsTo("/2/account/login") > before && loggedInAs("1003")));
        Intent next = AppRun.nextStarted();
        // After the quick login the main frame is started.
        assertEquals("com.sina.weibochaohua.main.MainFrameActivity", next.getComponent().getClassName());
    }

    @Test
    public void registerSendsACodeAndCreatesTheAccount() throws Exception {
        // from the login screen's link
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0")).buildIntent(RuntimeEnvironment.getApplication()));
        AppRun.tap(login.findViewById(R.id.tv_title_bar_register));
        Activity register = AppRun.start(AppRun.nextStarted());
        // until returns the phone field once findViewById finds it, so a form that loads late
        // still works.
        EditText phone = AppRun.until(() -> register.findViewById(R.id.et_phone));
        phone.setText("13900000011");
        AppRun.tap(register.findViewById(R.id.bt_register));
        Intent verify = AppRun.nextStarted();
        assertEquals(VerifySmsCodeActivity.class.getName(), verify.getComponent().getClassName());
        // Registration opens the code screen with verify_mode 0.
        assertEquals(0, verify.getIntExtra("verify_mode", -1));

        Activity codeScreen = AppRun.start(verify);
        ((EditText) codeScreen.findViewById(R.id.verification_code)).setText(StandInApplication.server.smsCode("13900000011"));
        codeScreen.findViewById(R.id.confirm_bt).performClick();
        // The new account is checked on the server side: the user stored under the current uid
        // must have the registered phone number.
        assertTrue(AppRun.until(() -> accounts().getLoginState() == 2
                && "13900000011".equals(String.valueOf(StandInApplication.server.user(accounts().getCurrentUser().getUid()).get("phone").getAsString()))));
        // the main frame opens, and the code, register and login screens under it close
        assertTrue(AppRun.until(() -> codeScreen.isFinishing() && register.isFinishing() && login.isFinishing()));
    }

    @Test
    public void loggingOutTheLastAccountLeavesNoUserInfoBehind() throws Exception {
        AppRun.login("1001");
        // a page asks for the user's info, which is loaded from the server and kept
        accounts().getCurrentFullUserInfo();
        // Polls until the kept info carries the server's description for user 1001.
        assertTrue(AppRun.until(() -> "Cat photos every day".equals(accounts().getCurrentFullUserInfo().getDescription())));
        Activity manager = open("/account/accountmanager");
        android.widget.ListView list = manager.findViewById(R.id.lvAccountManager);
        // The logout row may appear only after the list loads, so the test waits for it before
        // tapping.
        assertTrue(AppRun.until(() -> AppRun.findText(list, "Log out of this account") != null));
        AppRun.tap(AppRun.findText(list, "Log out of this account"));
        assertTrue(AppRun.until(manager::isFinishing));
        // nobody is signed in, so pages asking for the user's info get none
        assertNull(accounts().getCurrentUser());
        // AccountUtils must report the same empty state as AccountManager.
        assertNull(com.sina.weibochaohua.foundation.account.util.AccountUtils.getCurrentUser());
    }
}
