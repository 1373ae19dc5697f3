/*
 * Runs the app's SDK layer under Robolectric. A test signs a user in through AccountManager,
 * builds a VisitorFrameActivity to use as PageContext, and fetches server JSON through
 * NetworkManager. It then checks Status and feed parsing, per-user StatusCache storage, FileCache,
 * LongTextManager, the captcha dialog, the forward composer route, topic recommendations with
 * event logging, link taps, and a few reflection and bitmap utilities. login, frame, fetchStatus
 * and requestCount are shared helpers. Tests that need a signed-in user call login first, because
 * it sets the current user on the AccountManager service held by AppBootstrap.
 */
package com.sina.weibochaohua.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.a.i;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.main.VisitorFrameActivity;
import com.sina.weibochaohua.sdk.biz.LongTextManager;
import com.sina.weibochaohua.sdk.cache.CacheParams;
import com.sina.weibochaohua.sdk.cache.FileCache;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.db.DatabaseProvider;
import com.sina.weibochaohua.sdk.db.StatusCache;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.model.ImmersionHead;
import com.sina.weibochaohua.sdk.models.AccessCode;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.models.LongText;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.models.TopicRecommend;
import com.sina.weibochaohua.sdk.topictasks.TopicRecommendTask;
import com.sina.weibochaohua.sdk.utils.ReflectUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.AccessCodeDialog;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The shared models, per-user database, caches, long text, captcha, composer launch, topics and links. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    /**
     * Builds a User whose uid, name and screen name all equal the given id, takes a new session
     * for that id from StandInApplication.server as its gsid, and makes it the current user; the
     * returned User can later serve as the key for StatusCache or DatabaseProvider.
     */
    private static User login(String uid) {
        User user = new User();
        user.setUid(uid);
        user.setGsid(StandInApplication.server.newSession(uid));
        user.setName(uid);
        user.setScreen_name(uid);
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);
        return user;
    }

    /**
     * setup() creates, starts and resumes the activity; callers cast the result to PageContext for
     * requests and launchers.
     */
    private static Activity frame() {
        return Robolectric.buildActivity(VisitorFrameActivity.class).setup().get();
    }

    /** A status as the server sends it (GET /status/show), read with the app's own Gson. */
    private static Status fetchStatus(PageContext page, String id) throws Exception {
        // Runs the request synchronously with execute and parses the body with GsonUtils; callers
        // wrap the call in AppRun.until and use the Status it hands back.
        NetworkManager network = AppBootstrap.getInstance().getService(NetworkManager.class);
        String body = network.execute(new RequestImpl.RequestBuilder(page)
                .setUrl("https://api.example/status/show?id=" + id).build()).getBody();
        return GsonUtils.fromJson(body, Status.class);
    }

    /**
     * Counts recorded requests whose text starts with the given prefix, for example
     * "/status/longtextshow"; comparing the count before and after a call shows whether that call
     * reached the server.
     */
    private static int requestCount(String path) {
        int n = 0;
        for (String request : StandInApplication.server.requests()) {
            if (request.startsWith(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void serverStatusParsesIntoStatusUserAndPictures() throws Exception {
        login("1001");
        PageContext page = (PageContext) frame();
        // Status 4001 belongs to user 1001 and carries two pictures, cat1 then cat2, as the
        // asserts below expect.
        Status gson = AppRun.until(() -> fetchStatus(page, "4001"));
        assertTrue(gson.getText().contains("Morning nap"));
        assertEquals("1001", gson.getUser().getId());
        // pic_infos is a map by picture id: the registered adapter keeps the ids and all sizes
        List<PicInfo> pics = gson.getPicInfos();
        assertEquals(2, pics.size());
        assertEquals("cat1", pics.get(0).getPicId());
        assertTrue(pics.get(0).getBmiddleUrl().endsWith("/img/cat1.png"));
        assertEquals(160, pics.get(0).getLargeWidth());
        // a size the server did not send is the NULL variant, which the picture views test for
        assertSame(PicInfoSize.NULL, pics.get(0).getBlur());
        // the JSON path (pic_ids order, pic_infos by id) gives the same pictures
        NetworkManager network = AppBootstrap.getInstance().getService(NetworkManager.class);
        // Fetches the same status again so that the Status(JSONObject) constructor is checked
        // against exactly the body the Gson path read.
        String body = network.execute(new RequestImpl.RequestBuilder(page)
                .setUrl("https://api.example/status/show?id=4001").build()).getBody();
        Status parsed = new Status(new JSONObject(body));
        assertEquals("cat2", parsed.getPicInfos().get(1).getPicId());
        // the home timeline answer: topics (info) and statuses
        String timeline = network.execute(new RequestImpl.RequestBuilder(page)
                .setUrl("https://chaohua.weibo.cn/home/timeline").build()).getBody();
        // FeedFlowStruct.parse takes the raw body string; info holds the topic list and statuses
        // holds the feed entries.
        FeedFlowStruct feed = FeedFlowStruct.parse(timeline);
        assertEquals("100808cats", feed.info.getTopicList().get(0).getContainerId());
        assertTrue(feed.statuses.get(0).getText().length() > 0);
    }

    @Test
    public void statusesAreStoredPerUserAndReadBack() throws Exception {
        // Only alice becomes the current user; bob is never signed in and serves only as a key
        // that selects a separate database.
        User alice = login("1001");
        User bob = new User();
        bob.setUid("1002");
        Status status = AppRun.until(() -> fetchStatus((PageContext) frame(), "4001"));
        // Clearing bob's cache first means the null check below depends only on this test's
        // writes.
        StatusCache.getInstance(bob).clear();
        // Saves for alice only; singletonList gives exactly one stored row, which the size check
        // below expects.
        StatusCache.getInstance(alice).saveStatuses(Collections.singletonList(status));
        // another user has a database of its own
        assertNull(StatusCache.getInstance(bob).getStatuses());
        // switching back opens alice's database again: the status comes from its table
        List<Status> back = StatusCache.getInstance(alice).getStatuses();
        assertEquals(1, back.size());
        assertEquals("4001", back.get(0).getId());
        assertEquals(2, back.get(0).getPicInfos().size());
        // clearAllTables empties the user's tables
        DatabaseProvider.getInstance().openDatabase(alice).clearAllTables();
        assertNull(StatusCache.getInstance(alice).getStatuses());
    }

    @Test
    public void fileCacheKeepsAnObjectUnderItsKey() {
        // FileCache is addressed by module, subdir and filename; key_object carries the value to
        // store, and save returns whether it was written.
        FileCache cache = new FileCache();
        CacheParams params = new CacheParams();
        params.put("key_module", "page");
        params.put("key_subdir", "cardlist");
        params.put("key_filename", "100803_-_find");
        params.put("key_object", new ArrayList<>(Collections.singletonList("kept")));
        assertTrue(cache.save(params));
        // The lookup key is a fresh CacheParams without key_object, so load depends only on the
        // three address fields and returns an equal list.
        CacheParams key = new CacheParams();
        key.put("key_module", "page");
        key.put("key_subdir", "cardlist");
        key.put("key_filename", "100803_-_find");
        assertEquals(Collections.singletonList("kept"), cache.load(key));
        // Changing only the filename addresses a different entry, so load gives null.
        key.put("key_filename", "other");
        assertNull(cache.load(key));
    }

    @Test
    public void cacheIsOffWithoutExternalStorage() {
        // "removed" is the value of Environment.MEDIA_REMOVED; with that storage state save must
        // report false.
        ShadowEnvironment.setExternalStorageState("removed");
        CacheParams params = new CacheParams();
        params.put("key_module", "page");
        params.put("key_filename", "x");
        params.put("key_object", "value");
        assertFalse(new FileCache().save(params));
    }

    @Test
    public void longTextIsLoadedOnceThenAnsweredFromTheCache() throws Exception {
        login("1001");
        PageContext page = (PageContext) frame();
        Status status = AppRun.until(() -> fetchStatus(page, "4002"));
        // Nothing is held for status 4002 yet, so the cache-only getLongText answers null.
        assertNull(LongTextManager.getInstance().getLongText(page, status));
        // The third argument is null here; loadLongText returns the LongText fetched for the
        // status.
        LongText loaded = LongTextManager.getInstance().loadLongText(page, status, null);
        assertEquals("10 km done today", loaded.getContent());
        // Preloading the already-loaded text happens before the count is taken, so only the
        // following getLongText is measured.
        LongTextManager.getInstance().preloadLongText(page, loaded);
        int requests = requestCount("/status/longtextshow");
        LongText cached = LongTextManager.getInstance().getLongText(page, status);
        assertEquals("10 km done today", cached.getContent());
        // An unchanged count proves getLongText answered from the cache without another
        // longtextshow request.
        assertEquals(requests, requestCount("/status/longtextshow"));
    }

    @Test
    public void captchaDialogFetchesANewCodeAndHandsBackTheTypedOne() throws Exception {
        Activity activity = frame();
        // AtomicReference lets the anonymous callback store values into references that are final,
        // as Java requires for captured locals, and lets the test read them afterwards.
        AtomicReference<AccessCode> verified = new AtomicReference<>();
        AtomicReference<AccessCode> fetched = new AtomicReference<>();
        // setAccessCode receives each newly fetched captcha, onAccessCodeVerified receives the
        // code on confirm, and clearAccessCode is ignored here.
        AccessCodeDialog.Callback callback = new AccessCodeDialog.Callback() {
            @Override
            public void onAccessCodeVerified(AccessCode accessCode) {
                verified.set(accessCode);
            }

            @Override
            public void setAccessCode(AccessCode accessCode) {
                fetched.set(accessCode);
            }

            @Override
            public void clearAccessCode() {
            }
        };
        // Only the title is set; the dialog starts with no captcha of its own, and the fourth
        // constructor argument is false.
        AccessCode code = new AccessCode();
        code.cptTitle = "Type the code";
        new AccessCodeDialog(activity, code, callback, false).show();
        // getLatestDialog returns the dialog most recently shown, which is the one just created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // "change picture" fetches a new captcha from the server
        root.findViewById(com.sina.weibochaohua.foundation.R.id.tv_change_image).performClick();
        // Waits until the change-picture click has delivered a captcha through setAccessCode; the
        // server's codes begin with "cpt".
        assertNotNull(AppRun.until(fetched::get));
        assertTrue(fetched.get().cpt.startsWith("cpt"));
        EditText input = root.findViewById(com.sina.weibochaohua.foundation.R.id.et_input);
        input.setText("7k3p");
        // Clicks the button labelled with the app's ok string; the callback must receive the typed
        // "7k3p" and the dialog must be dismissed.
        AppRun.findText(root, activity.getString(com.sina.weibochaohua.foundation.R.string.ok)).performClick();
        assertEquals("7k3p", verified.get().code);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forwardOpensTheComposerRouteWithTheStatus() throws Exception {
        login("1001");
        Activity activity = frame();
        Status status = AppRun.until(() -> fetchStatus((PageContext) activity, "4001"));
        // Clears earlier queued starts so that nextStarted returns the intent from
        // launchForwardComposer and not one from building the frame.
        shadowOfApp().clearNextStartedActivities();
        ComposerLauncher.launchForwardComposer((PageContext) activity, status);
        Intent intent = AppRun.nextStarted();
        assertEquals("composer", intent.getData().getHost());
        // The intent is a route whose host is "composer"; launcher type "2" and the
        // forward_blog_id extra carry status 4001 into the composer.
        assertEquals("2", intent.getData().getQueryParameter("composer_launcher_type"));
        assertEquals("4001", intent.getExtras().getString("forward_blog_id"));
    }

    /**
     * Used only to reach clearNextStartedActivities on the application's shadow.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void topicRecommendDeliversTheUsersTopicsAndEventsAreLogged() throws Exception {
        login("1001");
        Activity activity = frame();
        AtomicReference<TopicRecommend> result = new AtomicReference<>();
        // onError rethrows any failure as an AssertionError; onStart and onCancel do nothing, and
        // onSuccess stores the result for AppRun.until.
        TopicRecommendTask<Void, Void, TopicRecommend> task = new TopicRecommendTask<>(activity,
                new ResultCallback<TopicRecommend>() {
                    @Override
                    public void onSuccess(TopicRecommend data) {
                        result.set(data);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throw new AssertionError(throwable);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Runs the task on AsyncTaskManager's LOW_IO pool; the test then waits until onSuccess has
        // filled the reference.
        AsyncTaskManager.getInstance().execute(task, AsyncUtils.Business.LOW_IO);
        List<TopicItem> topics = AppRun.until(result::get).topicListInfo.getTopicList();
        List<String> names = new ArrayList<>();
        for (TopicItem topic : topics) {
            names.add(topic.getContainerId());
        }
        assertEquals(2, topics.size());
        // The list of names is the failure message, so a mismatch shows which container ids
        // arrived.
        assertTrue(names.toString(), names.contains("100808cats") && names.contains("100808music"));
        assertTrue(topics.get(0).getScheme().contains("containerid="));
        StatisticsLogger.logEvent(activity, "2917");
        // The expected entry is the event id followed by c_uid of the signed-in user 1001.
        assertTrue(i.loggedEvents().toString(), i.loggedEvents().contains("2917 {c_uid=1001}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnALinkRunsItsClickOnlyWhenReleasedOnIt() {
        Activity activity = frame();
        TextView text = new TextView(activity);
        List<String> clicks = new ArrayList<>();
        SpannableString content = new SpannableString("see #Cats# now");
        // Offsets 4 to 10, end exclusive, cover exactly "#Cats#" in "see #Cats# now".
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks.add("cats");
            }
        }, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(content);
        text.setMovementMethod(LinkMovementHelper.getInstance());
        FrameLayout holder = new FrameLayout(activity);
        holder.addView(text, new FrameLayout.LayoutParams(600, 200));
        activity.setContentView(holder);
        // An exact 600 by 200 measure and layout gives the TextView a Layout; without it getLayout
        // would be null and touch points would not map to characters.
        holder.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        holder.layout(0, 0, 600, 200);
        // Offset 6 is the "a" of "Cats", inside the span, and y sits 2 pixels above the first
        // line's baseline so the point is on that line.
        float x = text.getLayout().getPrimaryHorizontal(6);
        float y = text.getLayout().getLineBaseline(0) - 2;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release 50 ms later at the same point completes the tap, so the span's onClick runs
        // once.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Collections.singletonList("cats"), clicks);
        // released outside the link: nothing runs
        float away = text.getLayout().getPrimaryHorizontal(13);
        // The press lands on the link but the release is at "away", so the click count must stay
        // at 1.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, away, y, 0));
        assertEquals(1, clicks.size());
    }

    @Test
    public void immersionHeadKeepsTheHeadDataOfItsCard() throws Exception {
        // head_type is 2 and head_data carries data_type 1 plus a cover URL, which the getters
        // below must return.
        ImmersionHead head = new ImmersionHead(new JSONObject(
                "{\"head_type\":2,\"head_data\":{\"data_type\":1,\"cover_url\":\"https://img.example/c.png\"}}"));
        assertEquals("https://img.example/c.png", head.getHead_data().getCover_url());
        assertEquals(1, head.getHead_data().getData_type());
    }

    /**
     * Panel counts reset calls; TabPanel overrides reset and calls super, so one call through the
     * override gives 1 and a second call through Panel's own method would give 2.
     */
    public static class Panel {
        public int resets;

        public void reset() {
            resets++;
        }
    }

    public static class TabPanel extends Panel {
        @Override
        public void reset() {
            super.reset();
        }
    }

    @Test
    public void declaredMethodOverrideRunsOnce() {
        TabPanel panel = new TabPanel();
        // Expects invokeDeclaredMethod to run the subclass's declared reset exactly once.
        ReflectUtils.invokeDeclaredMethod(panel, "reset");
        assertEquals(1, panel.resets);
    }

    @Test
    public void roundedBitmapOfMinusOneTakesTheSourceSize() {
        Bitmap source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Width and height of -1 make the result take the source's 20 by 10 size; the last
        // argument is 4.
        Bitmap rounded = WeiboUtils.toRoundedBitmap(source, -1, -1, 4);
        assertEquals(20, rounded.getWidth());
        assertEquals(10, rounded.getHeight());
    }
}
