package com.sina.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.ServerConfig;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.account.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.server.PushStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the channel the app opens at start connects and logs in; messages, acks and heartbeats;
 * feedback frames and the foreground reconnect request, on the channel the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static final String PERMISSION = "com.sina.push.sdk.broadcast.permission1294";
    private PushStandIn server;
    private ServiceController<SinaPushService> service;
    private int commands = 1;

    /** The app asked at start for the push service (command 500); the test lets it run. */
    private void startChannel() throws Exception {
        server = new PushStandIn();
        int port = server.start();
        PushConfig.testModeEnabled = true;
        ServerConfig.serverAddress = "127.0.0.1";
        ServerConfig.serverPort = port;
        Application app = RuntimeEnvironment.getApplication();
        wifi(app);
        // a command the last test's app sent late (the bind of its guest, 603) is not this start's
        Intent open;
        do {
            open = shadowOf(app).getNextStartedService();
        } while (open != null && open.getIntExtra("key.command", 0) != 500);
        assertEquals(500, open.getIntExtra("key.command", 0));
        service = Robolectric.buildService(SinaPushService.class, open).create().startCommand(0, commands);
        assertTrue(AppRun.until(() -> count("login") == 1));
    }

    /** A Wi-Fi network as a device reports it (the push code reads the network's type name). */
    private static void wifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info);
        shadowOf(cm).setActiveNetworkInfo(info);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            if (n.getTypeName() == null) {
                ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
        }
    }

    /** Notifications shown with this title (the service's own foreground notice is not one). */
    private static int shown(NotificationManager nm, String title) {
        int n = 0;
        for (android.app.Notification notification : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) {
                n++;
            }
        }
        return n;
    }

    /** Runs the app until the condition holds, handing every command the app starts to the push service. */
    private boolean serving(Callable<Boolean> condition) throws Exception {
        return AppRun.until(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                deliver(next);
            }
            return condition.call();
        });
    }

    /** Signs in on the login screen (a guest session first, then the user). */
    private void login(String name, String password) throws Exception {
        Activity login = AppRun.start(RouterManager.getInstance()
                .routeToUri(Uri.parse("weibo://lightning/account/login?login_mode=0"))
                .buildIntent(RuntimeEnvironment.getApplication()));
        assertTrue(serving(() -> accounts().getLoginState() != 0));
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText(name);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.rlLogin).performClick();
        assertTrue(serving(login::isFinishing));
    }

    private static AccountManager accounts() {
        return AppBootstrap.getInstance().getService(AccountManager.class);
    }

    private static boolean requested(String path, String uid) {
        return StandInApplication.server.requests().stream()
                .anyMatch(r -> r.startsWith(path + " ") && r.contains("uid=" + uid) && r.contains("did=gdid-"));
    }

    /** Hands the service a command the way the SDK starts it (an intent to SinaPushService). */
    private void deliver(Intent command) {
        service.withIntent(command).startCommand(0, ++commands);
    }

    private int count(String prefix) {
        int n = 0;
        for (String s : server.received()) {
            if (s.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @After
    public void tearDown() throws Exception {
        PushConfig.testModeEnabled = false;
        android.app.QueuedWork.waitToFinish(); // pending preference writes end before the next test drops them
        if (service != null) {
            service.destroy(); // closes the channel (501), so it doesn't reconnect to the next test's stand-in
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * One app start: the channel the app opened keeps running, so the jobs that use
     * it follow each other here (connect and login, a message for the app with its ack and
     * de-duplication, two picture notifications the SDK shows, the heartbeat alarm).
     */
    @Test
    public void channelConnectsLogsInShowsMessagesOnceAndSendsHeartbeats() throws Exception {
        startChannel();
        assertTrue(server.received().get(0).startsWith("connect"));
        assertTrue(count("login app=1294") > 0);

        String json = "{\"app-id\":1294,\"mps\":{\"title\":\"Hello\",\"content\":\"A new post\",\"uniq_id\":\"u1\",\"display\":\"1\"},"
                + "\"extra\":{\"handle_by_app\":\"1\"}}";
        server.push("m1", json, true);
        assertTrue(AppRun.until(() -> count("feedback msg=m1") > 0));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.until(() -> shown(nm, "Hello") == 1));
        // the same uniq_id again: acknowledged, not shown a second time
        server.push("m2", json, true);
        assertTrue(AppRun.until(() -> count("feedback msg=m2") > 0));
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shown(nm, "Hello"));

        // two pictures the SDK shows (act 6 opens the picture dialog): each notification opens its own message
        String pic = "{\"app-id\":1294,\"mps\":{\"title\":\"%s\",\"content\":{\"type\":\"image/png\",\"url\":\""
                + StandInApplication.server.base() + "/img/cover.png\",\"desc\":\"A picture\"},\"icon\":\"anomaly_icon_logo.png\",\"uniq_id\":\"%s\",\"display\":\"1\"},\"acts\":[\"6\"]}";
        server.push("p1", String.format(pic, "Pic one", "p1"), false);
        assertTrue(AppRun.until(() -> shown(nm, "Pic one") == 1));
        server.push("p2", String.format(pic, "Pic two", "p2"), false);
        assertTrue(AppRun.until(() -> shown(nm, "Pic two") == 1));
        android.app.Notification two = shadowOf(nm).getAllNotifications().stream().filter(n -> "Pic two".equals(
                String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))).findFirst().get();
        assertEquals("p2", shadowOf(two.contentIntent).getSavedIntent().getStringExtra("key.notification.data.from.sina.mps.1294"));
        // a message without vibration goes to the sound channel, which sounds
        assertEquals("weibo_push_channel_sound", two.getChannelId());
        assertNotNull(nm.getNotificationChannel(two.getChannelId()).getSound());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sina.heartbeat.action.1294"), PERMISSION);
        assertTrue(AppRun.until(() -> count("heartbeat") > 0));
    }

    /**
     * One app start: a click (command 606) and a deleted notification send their frames; going to
     * the foreground asks for a reconnect (602), which finds the socket alive: no crash, no second
     * connect, and the heartbeat still goes out on the same connection.
     */
    @Test
    public void clickAndDeleteFeedbackThenForegroundRefresh() throws Exception {
        startChannel();
        Application app = RuntimeEnvironment.getApplication();

        Intent click = new Intent("sina.push.action.service.1294").setPackage(app.getPackageName());
        click.putExtra("key.command.channel", 0);
        click.putExtra("key.command", 606);
        click.putExtra("key.command.param", "m7");
        deliver(click);
        assertTrue(AppRun.until(() -> count("click msg=m7") == 1));

        app.sendBroadcast(new Intent("com.sina.notification.delete.action.1294")
                .putExtra("key.notification.data.from.sina.mps.1294", "m8"), PERMISSION);
        assertTrue(AppRun.until(() -> count("delete msg=m8") == 1));

        // foreground: WeiboApplication's listener calls PushManager.disconnect() → command 602
        Robolectric.buildActivity(Activity.class).setup();
        Intent refresh = AppRun.until(() -> shadowOf(app).getNextStartedService());
        assertEquals(602, refresh.getIntExtra("key.command", 0));
        deliver(refresh);
        app.sendBroadcast(new Intent("com.sina.heartbeat.action.1294"), PERMISSION);
        assertTrue(AppRun.until(() -> count("heartbeat") >= 1));
        assertEquals(1, count("connect"));
    }

    /** The server stops answering heartbeats: after 15 s the client closes the socket and connects again. */
    @Test
    public void unansweredHeartbeatClosesAndReconnects() throws Exception {
        startChannel();
        assertTrue(AppRun.until(() -> count("heartbeat") == 1));
        server.setAnswerHeartbeats(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sina.heartbeat.action.1294"), PERMISSION);
        assertTrue(AppRun.until(() -> count("heartbeat") == 2));
        Thread.sleep(14000);
        assertTrue(AppRun.until(() -> count("connect") == 2));
    }

    /**
     * A sign-in with nobody signed in before binds that user, and a logout with no other account
     * unbinds it. A sign-in over another session binds the new user (603: the channel connects
     * again with its uid); the stored gdid comes back as broadcast 10003 and the app binds it; the
     * next switch unbinds the old user and binds the new one.
     */
    @Test
    public void accountSwitchBindsTheNewUserAndUnbindsTheOld() throws Exception {
        startChannel();
        // the device is registered (/2/push/register) and its gdid handed on
        assertTrue(serving(() -> StandInApplication.server.requests().stream().anyMatch(r -> r.startsWith("/2/push/register "))));
        AppRun.login("1003");
        assertTrue(serving(() -> connectedAs("1003")));
        assertTrue(serving(() -> requested("/operation/push/bind", "1003")));
        Activity manager = open("/account/accountmanager");
        android.widget.ListView list = manager.findViewById(R.id.lvAccountManager);
        assertTrue(serving(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertTrue(serving(() -> requested("/operation/push/unbind", "1003")));
        // the screens the app opens next (the visitor frame) start a guest session
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            AppRun.start(next);
        }
        // the guest's switch reconnects the channel; a switch that comes while it connects is not one
        assertTrue(serving(() -> accounts().getLoginState() != 0));
        String guest = accounts().getCurrentUser().getUid();
        assertTrue(serving(() -> connectedAs(guest)));

        login("alice", "alice-pass");
        assertTrue(serving(() -> connectedAs("1001")));
        assertTrue(serving(() -> requested("/operation/push/bind", "1001")));
        login("bob", "bob-pass");
        assertTrue(serving(() -> requested("/operation/push/unbind", "1001")));
        assertTrue(serving(() -> connectedAs("1002")));
        assertTrue(serving(() -> requested("/operation/push/bind", "1002")));
    }

    /**
     * A picture push that offers a file (act 6 with its address and name): a tap on the
     * notification opens the picture dialog and its button downloads the file; the threads that
     * opened the dialog and downloaded end, so the push pool keeps its workers for the next one.
     */
    @Test
    public void aDownloadFromThePictureDialogEndsItsThreads() throws Exception {
        // the app ran before: its push service starts with the app id it stored (on the first run
        // the dialog's receiver is registered before the id is known)
        com.sina.push.util.PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setAppId("1294");
        startChannel();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String cover = StandInApplication.server.base() + "/img/cover.png";
        server.push("d1", "{\"app-id\":1294,\"mps\":{\"title\":\"Get it\",\"content\":{\"type\":\"image/png\",\"url\":\""
                + cover + "\",\"desc\":\"A picture\"},\"icon\":\"anomaly_icon_logo.png\",\"uniq_id\":\"d1\",\"display\":\"1\"},\"acts\":[\"6," + cover + ",cover.apk\"]}", false);
        assertTrue(AppRun.until(() -> shown(nm, "Get it") == 1));
        // the tap: the notification's broadcast as the system delivers it, with the app's permission
        android.app.PendingIntent tap = shadowOf(nm).getAllNotifications().stream().filter(n -> "Get it".equals(
                String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))).findFirst().get().contentIntent;
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(tap).getSavedIntent(), PERMISSION);
        android.app.AlertDialog dialog = AppRun.until(() -> (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertNotNull(dialog);
        AppRun.tap(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // the file is saved, and its notification, named after it, offers to install it
        assertTrue(AppRun.until(() -> shown(nm, "cover.apk") == 1));
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download/cover.apk").length() > 0);
        assertTrue("a push thread still loops", AppRun.until(() -> !running("com.sina.push.notification.DownloadTask")
                && !running("com.sina.push.notification.ProcessRunnable")));
    }

    /** Whether a thread is still inside a method of the class. */
    private static boolean running(String type) {
        return Thread.getAllStackTraces().values().stream()
                .anyMatch(stack -> java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(type)));
    }

    /** Connected as this user and up: the channel sets its heartbeat alarm again once logged in. */
    private boolean connectedAs(String uid) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return count("connect uid=" + uid) == 1 && shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getAction().contains("heartbeat"));
    }

    private static Activity open(String path) throws Exception {
        return AppRun.start(RouterManager.getInstance().routeToPath(path).buildIntent(RuntimeEnvironment.getApplication()));
    }
}
