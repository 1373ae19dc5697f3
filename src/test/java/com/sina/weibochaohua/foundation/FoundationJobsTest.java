/*
 * Robolectric tests that drive the foundation layer end to end: server-sent card actions run
 * through ActionRunner, common buttons that send requests and post on the shared bus, push
 * broadcasts that become notifications, error handling, invite code checks, activation reports,
 * routing and two widgets. Most tests log a user in through AppRun, build a MainFrameActivity with
 * frame(), trigger the feature, and then poll with AppRun.until until the effect shows. The effect
 * is read from the request list of StandInApplication.server or from the next started intent. The
 * static listeners list keeps action listeners reachable for the whole run, because an action's
 * task holds its listener only weakly.
 */
package com.sina.weibochaohua.foundation;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sina.push.packet.PushDataPacket;
import com.sina.push.service.command.DeviceInfoCommand;
import com.sina.weibo.lightning.widget.CommonMagicIndocator;
import com.sina.weibo.lightning.widget.RatioImageView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.exception.WrongPasswordException;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.error.ErrorHandler;
import com.sina.weibochaohua.foundation.invite.InviteTipManager;
import com.sina.weibochaohua.foundation.notification.MessageCenterProcessService;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.actions.ClickAction;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;
import com.sina.weibochaohua.foundation.router.LoginInterceptor;
import com.sina.weibochaohua.foundation.utils.Clipboard;
import com.sina.weibochaohua.foundation.utils.PushActivationReporter;
import com.sina.weibochaohua.foundation.widget.ActionSheetDialog;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonClickEvent;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.draft.DraftMainActivity;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Foundation: card actions, common buttons, push notifications, error handling, invite tips, widgets. */
@RunWith(RobolectricTestRunner.class)
public class FoundationJobsTest {

    /**
     * Polls rather than checking once, because requests are sent off the test thread. On failure
     * the message lists every recorded request, so a wrong path or parameter can be seen.
     */
    private static void expectRequest(String path, String part) throws Exception {
        // AppRun.until keeps retrying the check and hands back its result, which here is a
        // boolean.
        boolean seen = AppRun.until(() -> AppRun.requested(path, part));
        assertTrue(path + " " + part + " not in " + requests(), seen);
    }

    private static String requests() {
        // Turns the server's recorded requests into one string, used only in assertion messages.
        return StandInApplication.server.requests().toString();
    }

    private static Activity frame() {
        // setup() takes the activity through create, start and resume. Callers cast the result to
        // PageContext, so the frame serves as the page for actions, buttons and routes.
        return Robolectric.buildActivity(MainFrameActivity.class).setup().get();
    }

    /** The listeners of the actions run, kept as a card keeps its own: an action's task holds its listener weakly. */
    private static final List<ActionRunner.ActionListener> listeners = new ArrayList<>();

    /** Runs a server-sent action as a card does and returns what the listener heard. */
    private static List<String> run(PageContext page, String json) throws Exception {
        // heard is filled later from onFinish on whatever thread the action ends on. Callers must
        // poll it with AppRun.until instead of reading it at once.
        final List<String> heard = new ArrayList<>();
        // Gson builds the concrete action from its "type" field. The refusal test casts a parsed
        // "like" to ClickAction, so a like comes back as that subclass.
        CommonAction action = GsonUtils.getGson().fromJson(json, CommonAction.class);
        ActionRunner runner = new ActionRunner(page, action);
        // The listener goes into the static list before it is set on the runner. Since the task
        // holds it weakly, dropping it when run returns could let it be collected, and then its
        // finish would never be heard.
        listeners.add(new ActionRunner.NoOpActionListener() {
            @Override
            public void onFinish(CommonAction a, String type, boolean success, Throwable error) {
                // Each finish is recorded as type:success, for example "follow:true" for a follow
                // the server accepted.
                heard.add(type + ":" + success);
            }
        });
        // Takes the listener just added, which is always the last one in the list.
        runner.setListener(listeners.get(listeners.size() - 1));
        // execute returns before the action ends, so heard is usually still empty when it is
        // returned.
        runner.execute();
        return heard;
    }

    @Test
    public void cardActionsReachTheirEndpointsAndScreens() throws Exception {
        // A logged-in user, so actions run instead of being turned into a login prompt.
        AppRun.login("1001");
        Activity page = frame();
        PageContext context = (PageContext) page;
        List<String> follow = run(context, "{\"type\":\"follow\",\"extras\":{\"uid\":\"1002\"}}");
        // The test waits for the listener to report success first. The follow request is then
        // checked once, because it was sent before the answer that reported success.
        assertTrue(follow + " " + requests(), AppRun.until(() -> follow.contains("follow:true")));
        assertTrue(AppRun.requested("/2/friendships/create", "uid=1002"));
        List<String> like = run(context, "{\"type\":\"like\",\"extras\":{\"id\":\"1\"}}");
        List<String> collect = run(context, "{\"type\":\"collect\",\"extras\":{\"mid\":\"1\"}}");
        // With showConfirm 0 the delete goes out without a confirmation dialog; here the comment
        // id sits at the top level, not in extras.
        List<String> delete = run(context, "{\"type\":\"delete_comment\",\"showConfirm\":0,\"cid\":\"1\"}");
        // Like, collect and delete were all started before any wait, so each check polls on its
        // own and their order of arrival does not matter.
        expectRequest("/2/like/set_like", "id=1");
        expectRequest("/2/favorites/create", "mid=1");
        expectRequest("/2/comments/destroy", "cid=1");
        // a server-given target request, then a link to a screen
        List<String> click = run(context, "{\"type\":\"click\",\"targetRequest\":{\"url\":\"https://api.example/operation/follow\","
                + "\"method\":\"post\",\"hostCode\":1007,\"params\":{\"obj_id\":\"100808cats\"}}}");
        // Only the path and parameter are checked; the request is matched on the server's recorded
        // list, not on the host named in the JSON.
        expectRequest("/operation/follow", "obj_id=100808cats");
        // each action has ended (its answer handled, its toast shown) before the test does
        assertTrue(AppRun.until(() -> !like.isEmpty() && !collect.isEmpty() && !delete.isEmpty() && !click.isEmpty()));
        // The link action's finish is not awaited. Its effect is the activity it starts, read
        // below.
        run(context, "{\"type\":\"link\",\"needLogin\":0,\"scheme\":\"wbchaohua://userinfo?user_domain=1002\"}");
        // The userinfo scheme resolves to the profile screen.
        assertEquals("com.sina.weibochaohua.card.MyProfileActivity", AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLikeOrFavouriteTheServerRefusesIsTakenBack() throws Exception {
        AppRun.login("1001");
        PageContext context = (PageContext) frame();
        // Cast to ClickAction so the clicked mark can be read after the server answers.
        ClickAction like = (ClickAction) GsonUtils.getGson().fromJson("{\"type\":\"like\",\"extras\":{\"id\":\"99999\"}}", CommonAction.class);
        ClickAction collect = (ClickAction) GsonUtils.getGson().fromJson("{\"type\":\"collect\",\"extras\":{\"mid\":\"99999\"}}", CommonAction.class);
        List<String> heard = new ArrayList<>();
        // A single listener is shared by both runners, so heard collects both finishes and a size
        // of 2 means both actions have ended.
        listeners.add(new ActionRunner.NoOpActionListener() {
            @Override
            public void onFinish(CommonAction a, String type, boolean success, Throwable error) {
                heard.add(type + ":" + success);
            }
        });
        // Both actions are started before anything is awaited, so their requests may overlap.
        for (ClickAction action : Arrays.asList(like, collect)) {
            ActionRunner runner = new ActionRunner(context, action);
            runner.setListener(listeners.get(listeners.size() - 1));
            runner.execute();
        }
        assertTrue(heard + " " + requests(), AppRun.until(() -> heard.size() == 2));
        // Neither action may report success; the server refuses both.
        assertFalse(heard.toString(), heard.contains("like:true") || heard.contains("collect:true"));
        // the status is gone, so neither stays marked
        assertFalse(like.isClicked());
        assertFalse(collect.isClicked());
    }

    @Test
    public void actionOfAVisitorAsksForLoginInstead() throws Exception {
        // No login here, so the page belongs to a visitor.
        Activity page = frame();
        // needLogin 1 from a visitor opens the visitor sign-up screen in place of sending the
        // follow.
        run((PageContext) page, "{\"type\":\"follow\",\"needLogin\":1,\"extras\":{\"uid\":\"1002\"}}");
        assertEquals("com.sina.weibochaohua.account.visitor.VisitorSignUpActivity",
                AppRun.nextStarted().getComponent().getClassName());
        // Checked right after the sign-up screen was started, with no polling.
        assertFalse(AppRun.requested("/2/friendships/create", ""));
    }

    @Test
    public void commonButtonSendsItsRequestAndTellsTheOthers() throws Exception {
        AppRun.login("1001");
        Activity page = frame();
        final List<ButtonClickEvent> events = new ArrayList<>();
        // Otto finds handler methods by the @Subscribe annotation on the receiver's runtime class,
        // so an anonymous object with a public annotated method is enough.
        Object receiver = new Object() {
            @Subscribe
            public void on(ButtonClickEvent event) {
                events.add(event);
            }
        };
        // Registered before the click so the event cannot be missed. It is unregistered once the
        // event has arrived, so later posts do not reach this list.
        SharedBus.getBus().register(receiver);
        CommonButton button = new CommonButton(page);
        // An act of type request with the relative path "operation/follow" is expected to arrive
        // as "/operation/follow". The biz_params supply what the bus event reports.
        CommonButtonJson tapped = new CommonButtonJson(new JSONObject("{\"btn_type\":1,"
                + "\"biz_params\":{\"biz_type\":\"st_follow\",\"obj_id\":\"100808cats\"},"
                + "\"act\":{\"type\":\"request\",\"path\":\"operation/follow\",\"params\":{\"obj_id\":\"100808cats\"}},"
                + "\"state\":{\"btn_state\":0,\"btn_style\":0,\"title\":\"Follow\"}}"));
        button.bindModel(tapped);
        // The click only starts the request; the event is awaited below.
        button.performClick();
        assertTrue(AppRun.until(() -> !events.isEmpty()));
        SharedBus.getBus().unregister(receiver);
        // The event's type and object id come from biz_params: biz_type gives st_follow and obj_id
        // gives 100808cats.
        assertEquals("st_follow", events.get(0).getType());
        assertEquals("100808cats", events.get(0).getObjectId());
        assertTrue(AppRun.requested("/operation/follow", "obj_id=100808cats"));
        // the button the server hands back takes the place of the one tapped
        assertNotSame(tapped, button.getButtonModel());
    }

    @Test
    public void aButtonThatActsByItselfActsOnceThoughTheBarTurnsTransparent() throws Exception {
        AppRun.login("1001");
        Activity page = frame();
        CommonButton button = new CommonButton(page);
        // Attached to the page's content so the button is in a window, as a toolbar button would
        // be.
        page.addContentView(button, new ViewGroup.LayoutParams(200, 80));
        // auto_act 1 makes the button send its request once bound, without a tap.
        button.bindModel(new CommonButtonJson(new JSONObject("{\"btn_type\":1,"
                + "\"act\":{\"type\":\"request\",\"auto_act\":1,\"path\":\"operation/statuses/hide\",\"params\":{\"id\":\"1\"}},"
                + "\"state\":{\"btn_state\":0,\"btn_style\":0,\"title\":\"Hide\"}}")));
        // Waits both for the hide request and for the button model to be back at state 0 after the
        // answer.
        assertTrue(requests(), AppRun.until(() -> AppRun.requested("/operation/statuses/hide", "id=1")
                && button.getButtonModel().getState().getState() == 0));
        // the page scrolls: its bar turns transparent and back
        button.setTransIcon(true);
        button.setTransIcon(false);
        // Toggling the transparent icon must leave the model at state 0.
        assertTrue(AppRun.until(() -> button.getButtonModel().getState().getState() == 0));
        // Exactly one hide request in total: switching the icon twice must not run the automatic
        // act again.
        assertEquals(requests(), 1, AppRun.requests("/operation/statuses/hide", "id=1"));
    }

    /** A push message as the push service hands it to the app. */
    private static void push(String json) {
        // The packet carries the raw push JSON as its source.
        PushDataPacket packet = new PushDataPacket();
        packet.setSrcJson(json);
        // Message pushes and device-id notices share this broadcast action. They are told apart by
        // the "action" extra and carry different payload keys.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sina.push.msg.broadcast.1294")
                .putExtra("action", 10001).putExtra("KEY_MSG_MPS_PUSH_DATA", packet));
    }

    @Test
    public void pushMessageShowsANotificationAndTheDeviceIsBound() throws Exception {
        AppRun.login("1001");
        Context app = RuntimeEnvironment.getApplication();
        // mps holds what the notification shows (title, content, badge). extra._acts holds the
        // scheme opened on a tap.
        push("{\"mps\":{\"title\":\"Hello\",\"content\":\"Alice posted\",\"badge\":2},"
                + "\"extra\":{\"_acts\":\"wbchaohua://detail?id=1\"}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null while nothing is shown, so until keeps waiting; once notifications exist it
        // returns their list.
        List<Notification> shown = AppRun.until(() -> shadowOf(nm).getAllNotifications().isEmpty()
                ? null : shadowOf(nm).getAllNotifications());
        assertNotNull(shown);
        assertEquals("Hello", shadowOf(shown.get(0)).getContentTitle().toString());
        // a tap opens the page the push names
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The saved intent of the notification's PendingIntent is delivered to
        // MessageCenterProcessService as the system would on a tap. onStartCommand runs with flags
        // 0 and start id 1.
        Robolectric.buildService(MessageCenterProcessService.class, tap).create().startCommand(0, 1);
        // The detail scheme from _acts opens the post detail screen.
        assertEquals("com.sina.weibochaohua.feed.detail.DetailWeiboActivity",
                AppRun.nextStarted().getComponent().getClassName());

        // The device id travels as a DeviceInfoCommand bundle under KEY_MSG_GDID.
        DeviceInfoCommand device = new DeviceInfoCommand();
        device.setGdid("gdid-42");
        app.sendBroadcast(new Intent("com.sina.push.msg.broadcast.1294")
                .putExtra("action", 10003).putExtra("KEY_MSG_GDID", device.toBundle()));
        // The app binds the device by sending the received id as the did parameter.
        expectRequest("/operation/push/bind", "did=gdid-42");
    }

    @Test
    public void pushWithAnIconSetsTheBadgeAndOneWhoseIconFailsIsStillShown() throws Exception {
        AppRun.login("1001");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the home screen shows badges: it hears the badge broadcast
        ComponentName home = new ComponentName("com.example.home", "com.example.home.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(home, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // The icon URL points at the recorded server, so the image request can succeed.
        String base = StandInApplication.server.base();
        push("{\"mps\":{\"title\":\"Bob\",\"content\":\"Bob liked it\",\"badge\":3,\"icon\":\"" + base + "/img/avatar1002.png\"}}");
        // A count of 1 means the first push has been shown.
        assertTrue(AppRun.until(() -> shadowOf(nm).size() == 1));
        // A large icon in the extras means the downloaded image was attached.
        assertTrue(shadowOf(nm).getAllNotifications().get(0).extras.containsKey(Notification.EXTRA_LARGE_ICON));
        int badge = -1;
        // Keeps the badge count of the last BADGE_COUNT_UPDATE broadcast. It stays -1 when none
        // was sent, so a missing broadcast fails as -1 instead of 3.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()) ? sent.getIntExtra("badge_count", -1) : badge;
        }
        assertEquals(3, badge);
        // a push whose icon does not load is shown without it
        push("{\"mps\":{\"title\":\"Cora\",\"content\":\"Cora replied\",\"icon\":\"/no/such/icon.png\"}}");
        // A count of 2 means the second push was shown even though its icon path does not load.
        assertTrue(AppRun.until(() -> shadowOf(nm).size() == 2));
    }

    @Test
    public void wrongPasswordLogsOutAndOpensTheVisitorFrame() throws Exception {
        AppRun.login("1001");
        // a screen on the app's screen base (foundation BaseActivity)
        Activity page = Robolectric.buildActivity(DraftMainActivity.class).setup().get();
        // The code and text the server would send with a wrong-password answer.
        ErrorMessage message = new ErrorMessage();
        message.setErrorCode("21327");
        message.setErrorMessage("Your password changed, please log in again");
        WrongPasswordException error = new WrongPasswordException(message.getErrorMessage());
        // The exception carries both the text and the full ErrorMessage, which handleError reads.
        error.setErrorMessage(message);
        // the network layer hands a wrong-password answer to the page
        ((PageContext) page).handleError(error);
        // The dialog may open after a posted step, so the latest dialog is polled until one
        // exists.
        Dialog dialog = AppRun.until(ShadowDialog::getLatestDialog);
        assertNotNull(dialog);
        // The button label comes from the wcff string resource, so the lookup matches the dialog's
        // text in any locale.
        String ok = page.getString(com.sina.weibo.wcff.R.string.ok);
        View button = AppRun.findText(dialog.getWindow().getDecorView(), ok);
        assertNotNull(button);
        // Confirming the dialog logs the user out and opens the visitor frame.
        button.performClick();
        assertEquals("com.sina.weibochaohua.main.VisitorFrameActivity", AppRun.nextStarted().getComponent().getClassName());
        // After the click the account manager no longer reports a logged-in state.
        assertTrue(AppBootstrap.getInstance().getService(AccountManager.class).getLoginState() != LoginInterceptor.STATE_LOGGED_IN);

        // any other API error shows "code:message"
        ErrorMessage other = new ErrorMessage();
        other.setErrorCode("20003");
        other.setErrorMessage("User not found");
        APIException api = new APIException("User not found");
        api.setErrorMessage(other);
        // For example, code 20003 with "User not found" becomes the toast "20003:User not found".
        ErrorHandler.showErrorToast((PageContext) page, api);
        assertEquals("20003:User not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeOnTheClipboardIsCheckedAndActivationIsReported() throws Exception {
        AppRun.login("1001");
        Activity page = frame();
        // The feature config is set directly, so the invite pattern is under the test's control.
        FeatureConfig features = (FeatureConfig) AppBootstrap.getInstance().getManager(ConfigProvider.class).getConfig(3);
        // Three capitals then three digits: "CAT123" matches and "not a code" does not.
        features.putString("invite_code_reg", "[A-Z]{3}[0-9]{3}");
        Clipboard.copyText("not a code");
        // A check with non-matching clipboard text should send no request. This is asserted once
        // the matching request has been seen.
        new InviteTipManager().checkClipboard((PageContext) page);
        Clipboard.copyText("CAT123");
        new InviteTipManager().checkClipboard((PageContext) page);
        expectRequest("/task/checkcode", "invite_code=CAT123");
        assertFalse(AppRun.requested("/task/checkcode", "not a code"));

        // the answer's acversion is kept per account: Alice's next report sends it, Bob's first does not
        report();
        // The second report for the same account sends the acversion stored from the first answer.
        assertTrue(report().contains("acversion=1"));
        AppRun.login("1002");
        // After switching accounts, the first report carries no acversion, so the stored value is
        // per account.
        assertFalse(report().contains("acversion"));
    }

    /** Each activation report (the app comes to the front again and again) ends its thread once it is sent. */
    @Test
    public void anActivationReportEndsItsThread() throws Exception {
        AppRun.login("1001");
        frame();
        report();
        report();
        // Scans every live thread's stack for frames whose class name starts with
        // PushActivationReporter's, which also covers its nested and anonymous classes. The check
        // passes once no such frame remains.
        assertTrue("a report's thread still loops", AppRun.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(PushActivationReporter.class.getName())))));
    }

    /** Reports the activation as the app does on coming to the front; returns the request the server got. */
    private static String report() throws Exception {
        // Counts the activation requests made so far, so the request from this call can be picked
        // by skipping them. A recorded request starts with its path followed by a space.
        long before = StandInApplication.server.requests().stream().filter(r -> r.startsWith("/remind/active ")).count();
        // The report runs with a FallbackPageContext built from the application, as it does when
        // no page is at hand.
        PushActivationReporter.startActivationReport(new FallbackPageContext(
                (com.sina.weibo.wcff.AppContext) RuntimeEnvironment.getApplication()));
        // Skips the earlier requests and takes the first new one, or null while none has arrived
        // yet.
        String sent = AppRun.until(() -> StandInApplication.server.requests().stream()
                .filter(r -> r.startsWith("/remind/active ")).skip(before).findFirst().orElse(null));
        assertNotNull(requests(), sent);
        // the answer is stored before the next report, which starts only once this one has ended
        assertTrue(AppRun.until(() -> !org.robolectric.util.ReflectionHelpers.<Boolean>getStaticField(PushActivationReporter.class, "reporting")));
        // Returns the new request line so callers can check its parameters, such as acversion.
        return sent;
    }

    @Test
    public void routesChooseTheirTargetByLoginAndChannel() throws Exception {
        // No login, so the login interceptor below redirects.
        Activity host = frame();
        // a visitor is sent to login instead of the composer
        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=0"))
                .addInterceptor(new LoginInterceptor("login")).go(host);
        // A visitor who opens the composer is sent to the account screen instead.
        assertEquals("com.sina.weibochaohua.account.AccountActivity", AppRun.nextStarted().getComponent().getClassName());
        // the two channel kinds share one key and open different screens
        RouterManager.getInstance().routeToUri(Uri.parse("weibo://lightning/channel?channelType=profile_channels&nick=Alice")).go(host);
        Intent profile = AppRun.nextStarted();
        assertEquals("com.sina.weibochaohua.card.MyProfileActivity", profile.getComponent().getClassName());
        // The started intent keeps the query of the original link in its data, for example the
        // nick parameter.
        assertEquals("Alice", profile.getData().getQueryParameter("nick"));
        // an outside link goes to the system
        RouterManager.getInstance().routeToUri(Uri.parse("https://example.org/page")).go(host);
        Intent web = AppRun.nextStarted();
        // An https link is handed to the system as an ACTION_VIEW intent with the same data
        // string.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/page", web.getDataString());
    }

    @Test
    public void indicatorAndActionSheetReportTheChosenItem() throws Exception {
        Activity host = frame();
        ViewPager pager = new ViewPager(host);
        // A minimal adapter of three plain views, so the indicator has exactly three pages to bind
        // to.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CommonMagicIndocator indicator = new CommonMagicIndocator(host);
        List<CommonMagicIndocator.TabItem> tabs = new ArrayList<>();
        for (String t : Arrays.asList("Posts", "Hot", "Photos")) {
            tabs.add(new CommonMagicIndocator.TabItem(t, false, null, 0));
        }
        // The tabs are set before the pager is bound.
        indicator.setDatas(tabs);
        indicator.bindViewPager(pager);
        // "Hot" is the second title, so tapping it moves the pager to index 1 and marks only that
        // title selected.
        AppRun.findText(indicator, "Hot").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((SimplePagerTitleView) AppRun.findText(indicator, "Hot")).isTitleSelected());
        assertFalse(((SimplePagerTitleView) AppRun.findText(indicator, "Posts")).isTitleSelected());

        // A one-element array so the item callback lambda can write the chosen position.
        final int[] chosen = {-1};
        ActionSheetDialog sheet = ActionSheetDialog.create(host).setItems(Arrays.asList(
                new ActionSheetDialog.ActionSheetItem("Delete"), new ActionSheetDialog.ActionSheetItem("Cancel")),
                position -> chosen[0] = position).show();
        // "Cancel" is the second item, so the callback gets 1 and the sheet closes.
        AppRun.findText(sheet.getWindow().getDecorView(), "Cancel").performClick();
        assertEquals(1, chosen[0]);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void ratioImageViewOnAutoKeepsTheShapeOfItsSpace() throws Exception {
        RatioImageView picture = new RatioImageView(RuntimeEnvironment.getApplication());
        // Aspect 2 puts the longer side at twice the shorter side, and the shorter side fills its
        // space.
        picture.setAspect(2);
        // a tall space gives a tall picture of the whole width and a whole-number ratio: 300x700 gives 300x600
        picture.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        assertEquals("300x600", picture.getMeasuredWidth() + "x" + picture.getMeasuredHeight());
        RatioImageView wide = new RatioImageView(RuntimeEnvironment.getApplication());
        wide.setAspect(2);
        // In a wide 700x300 space the height of 300 fills, and the width becomes 2 x 300 = 600.
        wide.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals("600x300", wide.getMeasuredWidth() + "x" + wide.getMeasuredHeight());
        // made in code with no settings it is as wide as its space and square, as with no attributes
        RatioImageView plain = new RatioImageView(RuntimeEnvironment.getApplication());
        // With no aspect set, the width of 300 is used and the height matches it, staying under
        // the AT_MOST limit of 700.
        plain.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
        assertEquals("300x300", plain.getMeasuredWidth() + "x" + plain.getMeasuredHeight());
    }
}
