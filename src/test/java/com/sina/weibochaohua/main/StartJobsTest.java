package com.sina.weibochaohua.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.R;
import com.sina.weibochaohua.sdk.view.FragmentTabsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, frames with their tabs, and routes of each kind. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString().contains(text);
    }

    @Test
    public void launcherOpensTheVisitorFrameWhenNobodyIsLoggedIn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(VisitorFrameActivity.class.getName(), next.getComponent().getClassName());
        Activity frame = AppRun.start(next);
        // the visitor's home page lists the statuses from the server
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));
    }

    @Test
    public void launcherOpensTheMainFrameAfterALoginAndEachTabShowsItsPage() throws Exception {
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0")).buildIntent(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.etPwd)).setText("alice-pass");
        login.findViewById(R.id.rlLogin).performClick();
        assertTrue(AppRun.until(LoginUtils::isTypeTwoAccount));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the login itself opened
        }

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
        Activity frame = AppRun.start(next);
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));
        FragmentTabsView tabs = frame.findViewById(R.id.main_frame_tabs);
        tabs.selectTab(1);
        assertTrue(AppRun.until(() -> shows(frame, "Everything about cats")));
        tabs.selectTab(2);
        assertTrue(AppRun.until(() -> shows(frame, "Cat photos every day")));
    }

    @Test
    public void routesOfEachKindOpenTheirActivity() throws Exception {
        Activity host = Robolectric.buildActivity(VisitorFrameActivity.class).setup().get();
        RouterManager.getInstance().routeToPath("searchall").go(host);
        assertEquals("com.sina.weibochaohua.card.SearchActivity", AppRun.nextStarted().getComponent().getClassName());
        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://userinfo?user_domain=1001")).go(host);
        assertEquals("com.sina.weibochaohua.card.MyProfileActivity", AppRun.nextStarted().getComponent().getClassName());
        RouterManager.getInstance().routeToUri(Uri.parse("weibo://lightning/channel?channelType=page_channels&containerid=100808cats")).go(host);
        assertEquals("com.sina.weibochaohua.card.supertopic.SuperPageActivity", AppRun.nextStarted().getComponent().getClassName());
    }
}
