/*
 * Drives the video feature under Robolectric. Tests either open VideoListActivity through
 * VideoListLauncher or hand a MediaDataObject to AutoPlayUtils.playVideoCard, then check the
 * VideoPlayManager singleton's displayer, player state, PlayerCallback events and the video cache.
 * No surface appears without a GPU, so after a displayer exists each playback test calls
 * surfaceReady before waiting for playback to start. advance idles the main looper for a given
 * time so that the app's timers and animations fire. Some list tests finish the list activity at
 * the end.
 */
package com.sina.weibochaohua.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.card.supertopic.SuperPageActivity;
import com.sina.weibochaohua.feed.newfeed.view.FeedRecyclerView;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.main.SplashActivity;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoListLauncher;
import com.sina.weibochaohua.sdk.video.VideoSource;
import com.sina.weibochaohua.video.autoplay.AutoPlayTextureView;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;
import com.sina.weibochaohua.video.autoplay.VideoListActivity;
import com.sina.weibochaohua.video.cache.VideoCacheHelper;
import com.sina.weibochaohua.video.feed.FeedVideoPlayerView;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.mediaplayer.MediaController;
import com.sina.weibochaohua.video.util.MediaUrls;
import com.sina.weibochaohua.video.view.controller.CoverController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video: the video list page, autoplay of cards with one player, playback events and the cache. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    private static MediaDataObject media(String id) {
        MediaDataObject m = new MediaDataObject();
        m.objectId = id;
        m.mediaId = id;
        m.mp4SdUrl = "http://video.example/" + id + ".mp4";
        return m;
    }

    /** Lets the app's timers run (the main looper's clock moves on). */
    private static void advance(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task that falls due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Surfaces do not appear without a GPU: the test hands the texture view its surface. */
    private static void surfaceReady() {
        // abstractVideoDisplayer must already exist, so callers either wait for it or call this
        // after playVideoCard; the texture reports a 640 by 360 size.
        VideoPlayManager vpm = VideoPlayManager.getInstance();
        vpm.abstractVideoDisplayer.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    /**
     * Records each PlayerCallback call as a short string in arrival order, so tests can check
     * which events a card received.
     */
    private static class Events implements PlayerCallback {
        final List<String> seen = new ArrayList<>();

        public void hideCover() { seen.add("hideCover"); }
        public void onDetached(boolean showCover) { seen.add("detached"); }
        public void onCleared() { seen.add("cleared"); }
        public void onPlayComplete() { seen.add("complete"); }
        public void onExitFullScreen() { seen.add("exitFull"); }
        public void onPlayStarted() { seen.add("started"); }
        public void onVideoClick() { seen.add("click"); }
        public void onDoubleClick(MediaControllable controller) { seen.add("double"); }
    }

    @Test
    public void videoListRouteOpensTheListAndPlaysTheVisibleItem() throws Exception {
        // Building the splash starts another activity; taking that intent off the queue means the
        // next nextStarted returns the one from openVideoList.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.nextStarted();
        // The third argument is 1.
        VideoListLauncher.openVideoList((PageContext) splash, media("v1"), 1);
        Intent next = AppRun.nextStarted();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = AppRun.start(next);
        advance(500);
        // The displayer is created only after the list page has had time to run, hence the 500 ms
        // advance before waiting for it.
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer != null));
        assertEquals("v1", VideoPlayManager.getInstance().getObjectId());
        surfaceReady();
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer.getPlayer().isPlaying()));
        // the player reported 99% buffered: the seek bar shows that much
        SeekBar bar = AppRun.find(list.getWindow().getDecorView(), SeekBar.class);
        // 990 as 99% means the seek bar's maximum is 1000.
        assertTrue(AppRun.until(() -> bar.getSecondaryProgress() == 990));
        list.finish();
    }

    @Test
    public void turnedSidewaysTheVideoShowsItsControlsThenHidesThem() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.nextStarted();
        VideoListLauncher.openVideoList((PageContext) splash, media("v6"), 1);
        // Built through an ActivityController so the test can later call configurationChange on
        // the same page.
        ActivityController<VideoListActivity> page = Robolectric.buildActivity(VideoListActivity.class, AppRun.nextStarted()).setup();
        Activity list = page.get();
        advance(500);
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer != null));
        surfaceReady();
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer.getPlayer().isPlaying()));
        MediaController controller = AppRun.find(list.getWindow().getDecorView(), MediaController.class);
        View bar = controller.findViewById(R.id.seekBar);
        // while the video plays, its control bar slides away by itself
        advance(3500);
        assertTrue(bar.getTranslationY() > 0);
        // the phone is turned sideways: the video fills the screen with its control bar in view
        Configuration land = new Configuration(list.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(land);
        advance(100);
        assertTrue(VideoPlayManager.getInstance().isDisplaying());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A zero translationY shows the bar is fully back in place after the rotation.
        assertEquals(0f, bar.getTranslationY(), 0f);
        // left alone, the bar slides away again after a few seconds
        advance(3500);
        assertTrue(bar.getTranslationY() > 0);
        list.finish();
    }

    @Test
    public void autoplayKeepsOnePlayerAndFinishedVideoIsCached() throws Exception {
        // A 1000 ms default duration lets advance(1500) below run the player past its end; the
        // last line sets it back to 15000.
        IjkMediaPlayer.sDefaultDurationMs = 1000;
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FrameLayout first = new FrameLayout(host);
        FrameLayout second = new FrameLayout(host);
        Events a = new Events();
        Events b = new Events();
        MediaDataObject v1 = media("v1");
        // playVideoCard returns true when it takes the card; NORMAL is the play type used for this
        // first card.
        assertTrue(AutoPlayUtils.playVideoCard(v1, first, a, false, VideoPlayManager.PlayType.NORMAL, null, (PageContext) host));
        surfaceReady();
        assertTrue(AppRun.until(() -> a.seen.contains("started")));
        // the player runs to its end: the card hears it, and the video is now in the cache
        advance(1500);
        assertTrue(AppRun.until(() -> a.seen.contains("complete")));
        // After completion the cached URL equals the SD URL, and checkCacheExist with an empty
        // first argument and the media id key must return 2.
        assertEquals(v1.mp4SdUrl, MediaUrls.getCachedUrl(v1));
        assertEquals(2, VideoCacheHelper.getInstance().checkCacheExist("", MediaUrls.buildMediaIdKey(v1, v1.mp4SdUrl)));
        // a second card takes the one player: the first card is told it lost it
        AutoPlayUtils.playVideoCard(media("v2"), second, b, false, VideoPlayManager.PlayType.AUTO, null, (PageContext) host);
        assertTrue(a.seen.contains("detached"));
        assertEquals("v2", VideoPlayManager.getInstance().getObjectId());
        // The first container ends with no children, so the player view has been moved out of it.
        assertEquals(0, first.getChildCount());
        IjkMediaPlayer.sDefaultDurationMs = 15000;
    }

    @Test
    public void closingThePageReleasesThePlayer() throws Exception {
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Events a = new Events();
        AutoPlayUtils.playVideoCard(media("v3"), new FrameLayout(host), a, false, VideoPlayManager.PlayType.NORMAL, null, (PageContext) host);
        surfaceReady();
        assertTrue(AppRun.until(() -> a.seen.contains("started")));
        // Closing by the host activity must clear the displayer, stop displaying and send detached
        // to the card's callback.
        VideoPlayManager.getInstance().closeByActivity(host);
        AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer == null);
        assertFalse(VideoPlayManager.getInstance().isDisplaying());
        assertTrue(a.seen.contains("detached"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aVideoPostOnASuperTopicOpensAndPlaysItsVideo() throws Exception {
        AppRun.login("1001");
        // Picks the first server status that has a video and belongs to topic 100808cats; its
        // video id must become the playing object id.
        JsonObject video = StandInApplication.server.statuses().stream()
                .filter(st -> st.has("video") && "100808cats".equals(st.get("topic").getAsString())).findFirst().get().getAsJsonObject("video");
        // The w360dp-h760dp qualifiers give the page a phone-sized screen for its layout.
        Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SuperPageActivity.class).putExtra("containerid", "100808cats"));
        // among the topic's videos, its card's cover opens the video list on that video, which plays
        assertTrue(AppRun.until(() -> AppRun.findText(page.getWindow().getDecorView(), "Videos") != null));
        AppRun.tap(AppRun.findText(page.getWindow().getDecorView(), "Videos"));
        FeedVideoPlayerView card = AppRun.until(() -> AppRun.find(page.getWindow().getDecorView(), FeedVideoPlayerView.class));
        // The first ImageView under the card that has a click listener is taken as the cover to
        // tap.
        View cover = AppRun.until(() -> clickable(card, ImageView.class));
        AppRun.tap(cover);
        Intent next = AppRun.nextStarted();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = AppRun.start(next);
        advance(500);
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer != null));
        assertEquals(video.get("id").getAsString(), VideoPlayManager.getInstance().getObjectId());
        surfaceReady();
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer.getPlayer().isPlaying()));
        list.finish();
    }

    @Test
    public void aCoverShownAgainWhileItFadesStaysOverTheCard() throws Exception {
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The card is attached to the host so the cover's fade can run against the window.
        FeedVideoPlayerView card = new FeedVideoPlayerView(host);
        host.setContentView(card);
        card.setSource(VideoSource.create("v7"));
        View cover = card.getControllerManager().findController(CoverController.class).getView();
        // With the choreographer paused, animation frames advance only with the looper clock, so
        // advance(100) leaves the fade partway.
        ShadowChoreographer.setPaused(true); // frames come only as the clock moves, so a fade can be caught midway
        // the player tells the card its video started: the cover begins to fade
        card.getPlayerView().onPlayStarted();
        advance(100);
        // it tells the card it lost the player mid-fade: the cover comes back whole and stays
        card.getPlayerView().onDetached(true);
        advance(500);
        ShadowChoreographer.setPaused(false);
        assertTrue(cover.getParent() == card);
        assertEquals(1f, cover.getAlpha(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlayerGivenRoundCornersAfterLayoutStillDrawsItsInside() throws Exception {
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FeedVideoPlayerView card = new FeedVideoPlayerView(host);
        // The card is measured and laid out at 320 by 180 before the radius is set, which is the
        // order under test.
        card.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 320, 180);
        card.setRadius(16);
        Bitmap drawn = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(drawn));
        // the black player fills its inside; only the corners are cut away
        assertEquals(Color.BLACK, drawn.getPixel(20, 90));
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
    }

    /** A finger drawn up the list by dy pixels and lifted at rest, so the list stops where it is left. */
    private static void drag(View list, int dy) {
        // With dy 20 the finger goes down at y 300, moves to 290 and then 280, and lifts 1800 ms
        // after the last move at the same point, leaving no fling speed.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300 - dy / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 300 - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 300 - dy, 0));
    }

    /**
     * Returns the view's y position in its window, so positions of the list and the video can be
     * compared directly.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void homeTimelinePlaysAVideoByItselfOnlyOnceItIsInView() throws Exception {
        // on Wi-Fi, where the app's own default setting lets videos play by themselves
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected so the app's default autoplay setting allows videos to play
        // by themselves.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppRun.login("1001");
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        FeedRecyclerView list = AppRun.until(() -> AppRun.find(frame.getWindow().getDecorView(), FeedRecyclerView.class));
        // Waits for more than two feed children so that there is content to scroll.
        assertTrue(AppRun.until(() -> list.getChildCount() > 2));
        // the list moved up until a video card comes in at its foot: the video, still past the list's edge, stays still
        AutoPlayTextureView video = null;
        // Drags 20 pixels at a time, at most 100 times, until an AutoPlayTextureView has been
        // bound into the list.
        for (int i = 0; i < 100 && video == null; i++) {
            drag(list, 20);
            video = AppRun.find(list, AutoPlayTextureView.class);
        }
        // The child count is the baseline; the test treats a larger count later as a player having
        // been added.
        int players = video.getChildCount();
        // The video's top is at or below the list's bottom edge, so it is not yet in view.
        assertTrue(top(video) >= top(list) + list.getHeight());
        // Half a second of idling must not add a player while the video is still out of view.
        AppRun.idle(500);
        assertEquals(players, video.getChildCount());
        // moved on until the video is in view, it plays
        for (int i = 0; i < 100 && top(video) + video.getHeight() > top(list) + list.getHeight(); i++) {
            drag(list, 20);
        }
        // A final copy is needed because the lambda below cannot capture the reassigned variable.
        AutoPlayTextureView shown = video;
        assertTrue(AppRun.until(() -> shown.getChildCount() > players));
    }

    @Test
    public void aVideoWithNoAddressIsClosedWithoutError() throws Exception {
        Activity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Events a = new Events();
        MediaDataObject none = media("v5");
        // An empty SD URL leaves the card with no address to play; closing must still clear the
        // displayer without throwing.
        none.mp4SdUrl = "";
        AutoPlayUtils.playVideoCard(none, new FrameLayout(host), a, false, VideoPlayManager.PlayType.NORMAL, null, (PageContext) host);
        surfaceReady();
        advance(500);
        VideoPlayManager.getInstance().closeByActivity(host);
        assertTrue(AppRun.until(() -> VideoPlayManager.getInstance().abstractVideoDisplayer == null));
        assertFalse(VideoPlayManager.getInstance().isDisplaying());
    }

    /** The first view of the type under root that reacts to a tap. */
    private static <T extends View> T clickable(View root, Class<T> type) {
        // Searches depth-first, checking root before its children in child order, and returns null
        // when no matching view has a click listener.
        if (type.isInstance(root) && root.hasOnClickListeners()) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = clickable(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
