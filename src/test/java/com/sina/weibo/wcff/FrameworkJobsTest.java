package com.sina.weibo.wcff;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.config.impl.ProjectConfig;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.security.SignManager;
import com.sina.weibo.wcff.service.MainService;
import com.sina.weibo.wcff.spannableparse.RichTextParser;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.TextEncoder;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.main.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The framework: app start and services, network, configs, dynamic resources, images, rich text, router. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {

    /** The launcher, a page the app has opened (what it opened itself is taken off the queue). */
    private static Activity launcher() throws Exception {
        // `setup()` takes the splash page through create, start and resume, so whatever it starts
        // while opening is already queued.
        Activity page = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The page's own start is dropped from the queue, so the test's next
        // `AppRun.nextStarted()` sees only what the test itself triggered.
        AppRun.nextStarted();
        return page;
    }

    private static PageContext appPage() {
        // The cast needs the test application to be an `AppContext`; the fallback context lets a
        // request carry a page context with no activity behind it.
        return new FallbackPageContext((AppContext) RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherStartsTheAppServicesAndConfigUpdateFillsFeatureConfig() throws Exception {
        AppBootstrap core = AppBootstrap.getInstance();
        // every service is registered at start, and the other locator names reach the same one
        assertNotNull(core.getService(NetworkManager.class));
        assertNotNull(core.getService(SignManager.class));
        // `assertSame` proves that the `ConfigProvider` name and the `ConfigManager` name reach
        // one instance, not two equal ones.
        assertSame(core.getService(ConfigProvider.class), core.getManager(ConfigManager.class));

        org.robolectric.android.controller.ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class).setup();
        Intent service;
        // The launcher may start other services first; the loop skips them until `MainService`
        // turns up, and an empty queue leaves `service` null so the assertion below fails with its
        // message.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !MainService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the launcher starts MainService", service);
        // `startCommand(0, 1)`: no flags, and start id 1 for the first command.
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);

        // the first requests sign the visitor in as a guest
        com.sina.weibo.wcff.account.AccountManager accounts = core.getService(com.sina.weibo.wcff.account.AccountManager.class);
        // The guest sign-in runs in the background, so the test polls until the login state is no
        // longer 0.
        assertTrue(AppRun.until(() -> accounts.getLoginState() != 0));
        // leaving the app and coming back syncs the configs: push/active (host code 1004, a
        // relative path) reaches the server and its answer is stored
        splash.pause().stop();
        splash.start().resume();
        // The config with id 3 is read here as a `FeatureConfig`; the value is checked later, once
        // the sync's answer has been stored.
        FeatureConfig features = core.getService(ConfigProvider.class).getConfig(3);
        // If the wait fails, the message is the full request log, which shows whether
        // `/push/active` was sent at all.
        assertTrue(StandInApplication.server.requests().toString(),
                AppRun.until(() -> "1".equals(features.getString("push_version", null))));
        assertTrue(StandInApplication.server.requests().toString().contains("/push/active"));
    }

    @Test
    public void requestsCarryTheCommonParamsAndServerErrorsBecomeApiExceptions() throws Exception {
        NetworkManager network = AppBootstrap.getInstance().getService(NetworkManager.class);
        // Host code 1007 with a relative path: the framework supplies the host;
        // `disableLoginCheck()` lets the request go out with no signed-in user.
        Response ok = network.execute(new RequestImpl.RequestBuilder(appPage()).setHostCode(1007)
                .setUrl("/2/expression/get").disableLoginCheck().build());
        // the parsers read the body through getMessage
        assertEquals("1", new JSONObject(ok.getMessage()).getString("version"));
        // `execute` has already returned, so the request just sent is the last entry in the log.
        String sent = StandInApplication.server.requests().get(StandInApplication.server.requests().size() - 1);
        assertTrue(sent, sent.startsWith("/2/expression/get") && sent.contains("device_id=") && sent.contains("from=")
                && sent.contains("did="));
        try {
            network.execute(new RequestImpl.RequestBuilder(appPage())
                    .setUrl("https://api.example/no/such/path").disableLoginCheck().build());
            fail("an error answer must throw");
        } catch (APIException e) {
            // The server's code arrives as the string "404" through `getErrorMessage()`.
            assertEquals("404", e.getErrorMessage().getErrorCode());
        }
    }

    @Test
    public void aDebugHostGivenAsHostAndPortTakesTheRequests() throws Exception {
        // the app's debug-host setting in its host:port form, with no scheme
        String base = StandInApplication.server.base();
        RuntimeEnvironment.getApplication().getSharedPreferences("project_config", 0).edit().putString(
                "common_http_debug_hosts", StandInApplication.server.debugHosts().replace(base, base.substring(7))).commit();
        ((ProjectConfig) AppBootstrap.getInstance().getService(ConfigProvider.class).getConfig(1)).init();
        Response ok = AppBootstrap.getInstance().getService(NetworkManager.class).execute(new RequestImpl.RequestBuilder(
                appPage()).setUrl("http://api.example/2/expression/get").disableLoginCheck().build());
        assertEquals("1", new JSONObject(ok.getMessage()).getString("version"));
    }

    @Test
    public void comingToTheFrontLoadsTheServersEmotionsAndResources() throws Exception {
        AppRun.login("1001");
        Activity page = AppRun.launchAndComeBack();
        // the resources the server lists are downloaded, checked against their MD5, unpacked and kept
        ResourceManager resources = AppBootstrap.getInstance().getService(ResourceManager.class);
        JsonArray listed = JsonParser.parseString(AppRun.call("/getkylinngwresource")).getAsJsonObject().getAsJsonArray("resources");
        for (JsonElement e : listed) {
            JsonObject r = e.getAsJsonObject();
            // Downloads run in the background; for each resource the test waits until it is stored
            // with state 2.
            assertTrue(AppRun.until(() -> {
                DynamicResource stored = resources.getResource(r.get("name").getAsString(), r.get("type").getAsInt());
                return stored != null && stored.getState() == 2;
            }));
            java.io.File file = new java.io.File(resources.getResource(r.get("name").getAsString(), r.get("type").getAsInt()).getLocalPath());
            // The stored file's MD5 must equal the one the list gives for it.
            assertEquals(r.get("md5").getAsString(), TextEncoder.md5(file));
            for (String entry : zipEntries(read(StandInApplication.server.base() + "/" + r.get("resUrl").getAsString().split("/", 4)[3])).keySet()) {
                // Every zip entry must exist beside the stored file, which proves the archive was
                // unpacked.
                assertTrue(entry, new java.io.File(file.getParentFile(), entry).exists());
            }
        }
        // a moment after the configs come, the emotion packages are fetched: their emotions become pictures in texts
        for (int i = 0; i < 40 && !AppRun.requested("/emotions/cats.zip"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(AppRun.until(() -> AppRun.requested("/emotions/cats.zip")));
        List<String> names = new ArrayList<>();
        for (String request : StandInApplication.server.requests()) {
            // The path is everything before the first space of the logged request.
            String path = request.substring(0, request.indexOf(' '));
            // Only zip requests are downloaded again and unpacked; any other request adds no
            // entries.
            Map<String, byte[]> entries = path.endsWith(".zip") ? zipEntries(read(StandInApplication.server.base() + path)) : new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> json : entries.entrySet()) {
                // Each JSON entry in a package may hold an "emoticons" array; other entries, and
                // JSON without that array, add no names.
                JSONArray emoticons = json.getKey().endsWith(".json") ? new JSONObject(new String(json.getValue(), "UTF-8")).optJSONArray("emoticons") : null;
                for (int i = 0; emoticons != null && i < emoticons.length(); i++) {
                    // The "chs" field of each emotion is the text that the parser must turn into a
                    // picture.
                    names.add(emoticons.getJSONObject(i).getString("chs"));
                }
            }
        }
        // At least two names make sure more than one emotion was loaded.
        assertTrue(names.size() > 1);
        for (String name : names) {
            assertTrue(name, AppRun.until(() -> {
                // Each name after "Hi " must give exactly one image span; the wait lets late
                // packages finish.
                SpannableStringBuilder text = RichTextParser.parseBlogContent((PageContext) page, "Hi " + name, null);
                return text.getSpans(0, text.length(), RichTextParser.VerticalCenterImageSpan.class).length == 1;
            }));
        }
    }

    /** The JSON and other entries of a zip, by name. */
    private static Map<String, byte[]> zipEntries(byte[] zip) throws Exception {
        Map<String, byte[]> out = new LinkedHashMap<>();
        // The stream is closed when the loop ends, even if reading an entry throws.
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // `read` returns -1 at the end of each entry, which ends the inner loop; the outer
                // loop then moves to the next entry.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
                // `LinkedHashMap` keeps the archive's order; a repeated entry name keeps only the
                // last one's bytes.
                out.put(e.getName(), bytes.toByteArray());
            }
        }
        return out;
    }

    @Test
    public void imagesLoadThroughGlide() throws Exception {
        // The bitmap may arrive on another thread, so it is passed back through an
        // `AtomicReference`.
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageManager.builder(RuntimeEnvironment.getApplication())
                .setUrl(StandInApplication.server.base() + "/img/cover.png")
                .loadBitmap(new ImageRequest.BitmapListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        loaded.set(bitmap);
                    }

                    // A failure leaves the reference null, so the wait below fails.
                    @Override
                    public void onFailure() {
                    }
                });
        assertNotNull(AppRun.until(loaded::get));
    }

    @Test
    public void serverJsonKeepsItsValuesThroughTheAppsObjectCache() throws Exception {
        // a server-given request with free-form params, kept in the app's object cache and read back
        com.sina.weibochaohua.foundation.operation.models.TargetRequest request = new com.google.gson.Gson()
                .fromJson("{\"url\":\"/2/cats\",\"params\":{\"uid\":\"1001\",\"page\":2}}",
                        com.sina.weibochaohua.foundation.operation.models.TargetRequest.class);
        StorageManager storage = AppBootstrap.getInstance().getService(StorageManager.class);
        // The `KEEP` strategy and the names "framework" and "request" must be the same on write
        // and read to reach the same cache entry.
        storage.writeCacheObject(request, "framework", "request", StorageManager.STRATEGY.KEEP);
        com.sina.weibochaohua.foundation.operation.models.TargetRequest read = storage.readCacheObject("framework",
                "request", StorageManager.STRATEGY.KEEP, getClass().getClassLoader());
        assertEquals("1001", read.params.optString("uid"));
        // The number 2 comes back as an int through `optInt`, not only as the string "1001" does,
        // so both value kinds survive.
        assertEquals(2, read.params.optInt("page"));
    }

    @Test
    public void richTextTurnsTopicsAndEmotionsIntoSpansThatRoute() throws Exception {
        Activity page = launcher();
        SpannableStringBuilder text = RichTextParser.parseBlogContent((PageContext) page, "Look #cats# now", null);
        RichTextParser.ActionClickSpan[] links = text.getSpans(0, text.length(), RichTextParser.ActionClickSpan.class);
        // "#cats#" becomes exactly one clickable span.
        assertEquals(1, links.length);
        // `onClick(null)`: the span routes without using the view it is given.
        links[0].onClick(null);
        Intent opened = AppRun.nextStarted();
        assertEquals("com.sina.weibochaohua.card.SearchActivity", opened.getComponent().getClassName());
        // The search query keeps both `#` marks of the topic.
        assertEquals("#cats#", opened.getData().getQueryParameter("q"));

        // emotion names become their pictures
        SpannableStringBuilder love = RichTextParser.parseBlogContent((PageContext) page, "Hi [爱你]", null);
        // A bracketed emotion name becomes one image span.
        assertEquals(1, love.getSpans(0, love.length(), RichTextParser.VerticalCenterImageSpan.class).length);

        // a super topic opens its page, named by the digest of its title, which shows the topic
        AppRun.login("1001");
        text = RichTextParser.parseBlogContent((PageContext) page, "Look #Cats[超话]# now", null);
        links = text.getSpans(0, text.length(), RichTextParser.ActionClickSpan.class);
        links[0].onClick(null);
        opened = AppRun.nextStarted();
        assertEquals("com.sina.weibochaohua.card.supertopic.SuperPageActivity", opened.getComponent().getClassName());
        // The container id is "100808" followed by `TextEncoder.encode` of the title; the title
        // keeps its case when it is encoded.
        assertEquals("100808" + TextEncoder.encode("Cats"), opened.getData().getQueryParameter("containerid"));
        Activity topic = AppRun.start(opened);
        String desc = StandInApplication.server.topic("100808cats").get("desc").getAsString();
        // The page loads the topic in the background, so the test waits until the topic's
        // description appears among the texts of its views.
        assertTrue(AppRun.until(() -> AppRun.texts(topic.getWindow().getDecorView()).contains(desc)));

        // a web link before a super topic: the link becomes its label, the super topic keeps its span
        text = RichTextParser.parseBlogContent((PageContext) page, "See http://t.cn/abc then #cats[超话]# now", null);
        links = text.getSpans(0, text.length(), RichTextParser.ActionClickSpan.class);
        assertEquals(2, links.length);
        // The link is replaced by its label with a space on each side, which is why two spaces
        // follow "See".
        assertEquals("See  网络链接 then #cats[超话]# now", text.toString());
        // The second span still covers exactly the super-topic text after the link before it was
        // replaced.
        assertEquals("#cats[超话]#", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
    }

    @Test
    public void routerCallFormsReachTheTargetAndUnknownPagesFallBackToTheLauncher() throws Exception {
        Activity host = launcher();
        Bundle extras = new Bundle();
        extras.putString("q", "cats");
        // `forResult(7)` starts the search page for a result with request code 7 and copies the
        // bundle into the intent's extras.
        RouterManager.getInstance().routeToPath("searchall").withBundle(extras).forResult(7).start((ContextDelegate) host);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.sina.weibochaohua.card.SearchActivity", started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals("cats", started.intent.getStringExtra("q"));

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://no_such_page")).go(host);
        // An unknown page opened from an activity falls back to the launcher.
        assertEquals(SplashActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // from the application (a service, a push) the launcher opens in a task of its own
        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://no_such_page")).go(RuntimeEnvironment.getApplication());
        Intent fallback = AppRun.nextStarted();
        assertEquals(SplashActivity.class.getName(), fallback.getComponent().getClassName());
        // From the application context the fallback carries `FLAG_ACTIVITY_NEW_TASK`, without
        // which a start from outside an activity is not allowed.
        assertTrue((fallback.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aFallbackContextOnAPageStartsForTheResult() throws Exception {
        Activity host = launcher();
        // On an activity-backed context the intent is started for a result with request code 8.
        new FallbackPageContext((AppContext) host).attachStatisticsForResult(new Intent(host, SplashActivity.class), 8);
        assertEquals(8, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop reads until `read` returns -1 and holds the whole body in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
