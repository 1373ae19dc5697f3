package com.sina.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.ServerConfig;
import com.sina.weibochaohua.AppRun;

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

import stubs.server.PushStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the channel the app opens at start connects and logs in; messages, acks and heartbeats. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static final String PERMISSION = "com.sina.push.sdk.broadcast.permission1294";
    private PushStandIn server;
    private ServiceController<SinaPushService> service;

    /** The app asked at start for the push service (command 500); the test lets it run. */
    private void startChannel() throws Exception {
        server = new PushStandIn();
        int port = server.start();
        PushConfig.testModeEnabled = true;
        ServerConfig.serverAddress = "127.0.0.1";
        ServerConfig.serverPort = port;
        Application app = RuntimeEnvironment.getApplication();
        wifi(app);
        Intent open = shadowOf(app).getNextStartedService();
        assertEquals(500, open.getIntExtra("key.command", 0));
        service = Robolectric.buildService(SinaPushService.class, open).create().startCommand(0, 1);
        assertTrue(AppRun.until(() -> received("login")));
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

    private boolean received(String prefix) {
        for (String s : server.received()) {
            if (s.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDown() throws Exception {
        PushConfig.testModeEnabled = false;
        if (service != null) {
            service.destroy(); // closes the channel (501), so it doesn't reconnect to the next test's stand-in
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * One app start per test class: the channel the app opened keeps running, so the jobs that use
     * it follow each other here (connect and login, a message for the app with its ack and
     * de-duplication, the heartbeat alarm).
     */
    @Test
    public void channelConnectsLogsInShowsMessagesOnceAndSendsHeartbeats() throws Exception {
        startChannel();
        assertTrue(server.received().get(0).startsWith("connect"));
        assertTrue(received("login app=1294"));

        String json = "{\"app-id\":1294,\"mps\":{\"title\":\"Hello\",\"content\":\"A new post\",\"uniq_id\":\"u1\",\"display\":\"1\"},"
                + "\"extra\":{\"handle_by_app\":\"1\"}}";
        server.push("m1", json, true);
        assertTrue(AppRun.until(() -> received("feedback msg=m1")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.until(() -> shown(nm, "Hello") == 1));
        // the same uniq_id again: acknowledged, not shown a second time
        server.push("m2", json, true);
        assertTrue(AppRun.until(() -> received("feedback msg=m2")));
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shown(nm, "Hello"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sina.heartbeat.action.1294"), PERMISSION);
        assertTrue(AppRun.until(() -> received("heartbeat")));
    }
}
