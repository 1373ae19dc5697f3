/*
 * Follows the app from launch under Robolectric at a fixed screen size. The launcher picks the
 * visitor or main frame by login state, and a cold start syncs configs once. The visitor's login
 * cell leads through the account screen back to the main frame. Tabs and routes open their pages,
 * and a rotated frame rebuilds its pages. Tests read launched intents in order with
 * AppRun.nextStarted, start them with AppRun.start, and poll with AppRun.until for text the
 * server's data puts on screen. Lifecycles are driven by hand through controllers where the order
 * of pause, stop and resume matters.
 */
package com.sina.weibochaohua.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountStateDispatcher;
import com.sina.weibo.wcff.account.AccountStateListener;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.service.MainService;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.R;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.account.AccountActivity;
import com.sina.weibochaohua.feed.newfeed.view.FeedLoginCellView;
import com.sina.weibochaohua.sdk.view.FragmentTabsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, frames with their tabs, and routes of each kind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartJobsTest {

    /**
     * Joins every text under the window's decor view and checks whether the result contains text,
     * so a partial match counts.
     */
    private static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString().contains(text);
    }

    @Test
    public void launcherOpensTheVisitorFrameWhenNobodyIsLoggedIn() throws Exception {
        // No login beforehand, so the launcher's next start is the visitor frame.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(VisitorFrameActivity.class.getName(), next.getComponent().getClassName());
        Activity frame = AppRun.start(next);
        // the visitor's home page lists the statuses from the server
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));
    }

    /**
     * Matches path plus a space at the start of each logged request, so a longer path that shares
     * the prefix is not counted.
     */
    private static long requestsTo(String path) {
        return StandInApplication.server.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @Test
    public void aColdStartSyncsTheConfigsAndTheResourceListOnce() throws Exception {
        // the launcher's first request signs the visitor in as a guest; that account change is heard first
        AtomicBoolean guest = new AtomicBoolean();
        // The listener only records that an account change happened. It is added before the
        // launcher starts so the guest sign-in is not missed.
        AccountStateListener listener = (current, old) -> guest.set(true);
        AccountStateDispatcher.getInstance().addListener(listener);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppRun.until(guest::get));
        Intent service;
        // Skips other started services until MainService's intent turns up, or until the queue is
        // empty and service is null.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !MainService.class.getName().equals(service.getComponent().getClassName()));
        // the service the launcher started comes up once the launcher is in front, as on a device
        ServiceController<MainService> services = Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        Activity frame = AppRun.start(AppRun.nextStarted());
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));

        // with the app staying in front, the configs are synced and the resource list asked for, once each
        FeatureConfig features = AppBootstrap.getInstance().getService(ConfigProvider.class).getConfig(3);
        // push_version turning "1" shows that the config sync ran and stored the server's value.
        assertTrue(AppRun.until(() -> "1".equals(features.getString("push_version", null))));
        // Waits for the resource list request. The exact counts of 1 then show it was not sent
        // twice.
        assertTrue(AppRun.until(() -> requestsTo("/getkylinngwresource") == 1));
        assertTrue(AppRun.requested("/push/active", "flag=1"));
        assertEquals(1, requestsTo("/push/active"));
        // The service is destroyed and the listener removed so neither reacts in later tests
        // through the shared dispatcher.
        services.destroy();
        AccountStateDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void theVisitorFramesLoginCellSignsInAndTheMainFrameTakesOver() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<VisitorFrameActivity> visitor = Robolectric.buildActivity(VisitorFrameActivity.class, AppRun.nextStarted()).setup();
        // until returns the cell only once it has been laid out with a height; before that it
        // returns null and polling continues.
        View cell = AppRun.until(() -> {
            View found = AppRun.find(visitor.get().getWindow().getDecorView(), FeedLoginCellView.class);
            return found != null && found.getHeight() > 0 ? found : null;
        });
        assertTrue(AppRun.texts(cell).contains("Log in"));
        AppRun.tap(cell);
        Intent loginIntent = AppRun.nextStarted();
        assertEquals(AccountActivity.class.getName(), loginIntent.getComponent().getClassName());

        // The visitor frame is paused and stopped while the login screen is in front, as on a
        // device. Resuming it later then runs its account check.
        visitor.pause().stop();
        Activity login = AppRun.start(loginIntent);
        // The more-questions entry is tapped before the fields are filled and the login button is
        // pressed.
        AppRun.tap(login.findViewById(R.id.tv_login_more_questions));
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.etPwd)).setText("alice-pass");
        AppRun.tap(login.findViewById(R.id.rlLogin));
        // The login screen finishes itself after a successful sign-in. Only then is the login
        // request with the typed username checked.
        assertTrue(AppRun.until(login::isFinishing));
        assertTrue(AppRun.requested("/2/account/login", "u=alice"));

        // back on the visitor frame: the signed-in user's frame, with the Me tab, takes its place
        visitor.start().resume();
        Intent next = AppRun.nextStarted();
        assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(visitor.get().isFinishing());
        Activity frame = AppRun.start(next);
        assertTrue(AppRun.texts(frame.getWindow().getDecorView()).contains("Me"));
    }

    @Test
    public void launcherOpensTheMainFrameAfterALoginAndEachTabShowsItsPage() throws Exception {
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0")).buildIntent(RuntimeEnvironment.getApplication()));
        AppRun.until(() -> LoginUtils.getCurrentUser() != null); // the screen's guest sign-in ends first
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.etPwd)).setText("alice-pass");
        login.findViewById(R.id.rlLogin).performClick();
        // the sign-in task has ended (what it stores and opens is done) once the screen closes
        assertTrue(AppRun.until(() -> LoginUtils.isTypeTwoAccount() && login.isFinishing()));
        // Drains every activity the login started, so the launcher's start is the next intent
        // read.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the login itself opened
        }

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppRun.nextStarted();
        assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());
        Activity frame = AppRun.start(next);
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));
        FragmentTabsView tabs = frame.findViewById(R.id.main_frame_tabs);
        // Each tab loads its own page, recognised by the text the server sends for it.
        tabs.selectTab(1);
        assertTrue(AppRun.until(() -> shows(frame, "Everything about cats")));
        tabs.selectTab(2);
        assertTrue(AppRun.until(() -> shows(frame, "Cat photos every day")));
    }

    @Test
    public void routesOfEachKindOpenTheirActivity() throws Exception {
        Activity host = Robolectric.buildActivity(VisitorFrameActivity.class).setup().get();
        // A route by path first, then one for each of two schemes. For the channel scheme,
        // channelType chooses the screen.
        RouterManager.getInstance().routeToPath("searchall").go(host);
        assertEquals("com.sina.weibochaohua.card.SearchActivity", AppRun.nextStarted().getComponent().getClassName());
        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://userinfo?user_domain=1001")).go(host);
        assertEquals("com.sina.weibochaohua.card.MyProfileActivity", AppRun.nextStarted().getComponent().getClassName());
        RouterManager.getInstance().routeToUri(Uri.parse("weibo://lightning/channel?channelType=page_channels&containerid=100808cats")).go(host);
        assertEquals("com.sina.weibochaohua.card.supertopic.SuperPageActivity", AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theMainFrameShowsOneHomePageAfterRotation() throws Exception {
        AppRun.login("1001");
        ActivityController<MainFrameActivity> controller = Robolectric.buildActivity(MainFrameActivity.class).setup();
        assertTrue(AppRun.until(() -> shows(controller.get(), "Morning nap")));
        // recreate destroys the activity and rebuilds it from its saved state, as a rotation does.
        controller.recreate();
        Activity frame = controller.get();
        // the restored pages are replaced, not covered by a second set, and the home page loads again
        assertEquals(3, ((android.view.ViewGroup) frame.findViewById(R.id.main_frame_container)).getChildCount());
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));
    }
}
