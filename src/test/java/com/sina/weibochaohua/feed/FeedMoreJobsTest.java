/*
 * Robolectric tests that drive the feed screens: the topic picker, page cards inside MainCardView,
 * the detail page, the comment floor in SubCommentActivity, status cards in the main frame and the
 * comment GIF view. A test usually signs a user in through login, which opens a session on the
 * server held by StandInApplication and sets AccountManager's current user. It then starts an
 * activity or binds a view, acts on it by clicks, touch events or dialog entries, and waits with
 * AppRun.until for views to appear or for AppRun.requested to see a server call. After each test,
 * waitForLoads waits until settled finds the IO pool, the AsyncTask pool and the main looper idle,
 * so late results do not land in the next test.
 */
package com.sina.weibochaohua.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.service.MainService;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.feed.detail.DetailWeiboActivity;
import com.sina.weibochaohua.feed.detail.comment.SubCommentActivity;
import com.sina.weibochaohua.feed.detail.comment.view.CommentGifView;
import com.sina.weibochaohua.feed.detail.comment.view.CommentPictureConfig;
import com.sina.weibochaohua.feed.detail.view.FeedUnreadFlagView;
import com.sina.weibochaohua.feed.newfeed.TopicPickerActivity;
import com.sina.weibochaohua.feed.view.MBlogListItemButtonsView;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.feed.view.MblogItemPicView;
import com.sina.weibochaohua.card.MyProfileActivity;
import com.sina.weibochaohua.gallery.GalleryActivity;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.widget.ActionSheetDialog;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.pagecard.card.view.BaseSmallPageView;
import com.sina.weibochaohua.pagecard.card.view.MainCardView;
import com.sina.weibochaohua.sdk.biz.TopicPicker;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.view.TopicItemView;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed jobs beyond FeedJobsTest: topic picker, small page cards, status card, detail and floor actions. */
@RunWith(RobolectricTestRunner.class)
public class FeedMoreJobsTest {

    /**
     * Signs in user 1001. The tests that delete, hide or set on top status 4001 rely on this user
     * being its author.
     */
    private static void loginAlice() {
        login("1001", "Alice");
    }

    /**
     * Builds a User whose gsid is a fresh session from the server for this uid, so later requests
     * carry a session the server issued. Setting it as current user on AccountManager makes it the
     * signed-in account for the screens started afterwards in the same test.
     */
    private static void login(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setGsid(StandInApplication.server.newSession(uid));
        user.setScreen_name(name);
        user.setUserType(User.TYPE_COMMON);
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);
    }

    /**
     * Otto subscriber that records the containerId of each TopicPickEvent in arrival order, so a
     * test can count the events and read them.
     */
    public static class Picks {
        final List<String> ids = new ArrayList<>();

        /**
         * Otto calls this for each TopicPickEvent posted on the bus while this object is
         * registered.
         */
        @Subscribe
        public void onPick(TopicPicker.TopicPickEvent event) {
            ids.add(event.containerId);
        }
    }

    @Test
    public void topicPickerPostsThePickedTopicAndCloses() throws Exception {
        loginAlice();
        Activity picker = Robolectric.buildActivity(TopicPickerActivity.class).setup().get();
        // Waits for the picker to render, then takes the first TopicItemView found in its window.
        TopicItemView item = AppRun.until(() -> AppRun.find(picker.getWindow().getDecorView(), TopicItemView.class));
        assertNotNull(item);
        // the pill's word lies whole in the middle of its cell
        View word = (View) AppRun.until(() -> AppRun.findText(item, "Following")).getParent();
        // The rect starts in the word's own coordinates. The offset call shifts it into the item's
        // coordinates, so the checks compare it against the item's width. The centre may miss by
        // at most 1 px because integer halves round down: for example, width 101 gives 50.
        Rect at = new Rect(0, 0, word.getWidth(), word.getHeight());
        item.offsetDescendantRectToMyCoords(word, at);
        assertTrue(at.toString(), at.left >= 0 && at.right <= item.getWidth() && Math.abs(at.centerX() - item.getWidth() / 2) <= 1);
        // The subscriber is registered only around the click and is removed in finally, so a throw
        // from performClick cannot leave it on the shared bus for later tests.
        Picks picks = new Picks();
        SharedBus.getBus().register(picks);
        try {
            item.performClick();
        } finally {
            SharedBus.getBus().unregister(picks);
        }
        // Exactly one pick must be posted, and its container id must begin with the given prefix.
        assertEquals(1, picks.ids.size());
        assertTrue(picks.ids.get(0).startsWith("100808"));
        // Picking a topic also finishes the picker activity.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void smallPageCardsShowAndOpenTheirPageUrl() throws Exception {
        loginAlice();
        Activity host = Robolectric.buildActivity(TopicPickerActivity.class).setup().get();
        // Each type gets a fresh MainCardView on the same host, so one card's views cannot leak
        // into the next iteration's checks.
        for (int type : new int[]{14, 11, 13, 24}) {
            MblogCardInfo info = new MblogCardInfo(new JSONObject().put("type", type).put("page_id", "p" + type)
                    .put("page_title", "Card " + type).put("content1", "Card " + type)
                    .put("page_url", "wbchaohua://detail?mblogid=4002"));
            MainCardView main = new MainCardView(host);
            main.bind(info, 0);
            // Finds the small page view that MainCardView inflated for this card type.
            BaseSmallPageView card = AppRun.find(main, BaseSmallPageView.class);
            assertNotNull("type " + type, card);
            // the video card (11) shows a player, the others the card's title
            assertTrue("type " + type, type == 11 || AppRun.texts(card).toString().contains("Card " + type));
            // AppRun.nextStarted returns the intent started by the click, and its data must be the
            // card's page_url unchanged.
            card.performClick();
            Intent opened = AppRun.nextStarted();
            assertNotNull("type " + type, opened);
            assertEquals("wbchaohua://detail?mblogid=4002", String.valueOf(opened.getData()));
            // a group card with no cards, bound in its place, leaves no page card shown
            main.bind(new MblogCardInfo(new JSONObject().put("type", 5)), 0);
            assertNull("type " + type, AppRun.find(main, BaseSmallPageView.class));
        }
    }

    @Test
    public void pageCardsOfTheOtherTypesShowTheirTitle() throws Exception {
        Activity host = Robolectric.buildActivity(TopicPickerActivity.class).setup().get();
        // These types run without a signed-in user. Setting the card as content view attaches it
        // to the window, which the onScreen check requires, and each pass replaces the previous
        // card.
        for (int type : new int[]{0, 2, 3}) {
            MainCardView main = new MainCardView(host);
            main.bind(new MblogCardInfo(new JSONObject().put("type", type).put("page_title", "Card " + type)
                    .put("content1", "Card " + type)), 0);
            host.setContentView(main);
            assertTrue("type " + type, AppRun.until(() -> AppRun.onScreen(AppRun.findText(main, "Card " + type))));
        }
    }

    /** A big print card (type 24) with its picture. */
    private static MblogCardInfo bigPrintCard(String pic) throws Exception {
        // The picture URL is the server base plus /img/<pic>.png, with a declared size of 300x100.
        // The name also serves as page_title, so cards for different pictures differ in both.
        return new MblogCardInfo(new JSONObject().put("type", 24).put("page_title", pic).put("pic_info", new JSONObject()
                .put("pic_big", new JSONObject().put("url", StandInApplication.server.base() + "/img/" + pic + ".png")
                        .put("width", 300).put("height", 100))));
    }

    @Test
    public void aBigPrintCardBoundAgainShowsItsOwnPicture() throws Exception {
        Activity host = Robolectric.buildActivity(TopicPickerActivity.class).setup().get();
        MainCardView main = new MainCardView(host);
        main.bind(bigPrintCard("b"), 0);
        ImageView pic = main.findViewById(R.id.iv_page_pic);
        // First, the card must show b's picture as a BitmapDrawable.
        assertTrue(AppRun.until(() -> pic.getDrawable() instanceof BitmapDrawable));
        // the card is bound to a, then back to b before a's picture comes
        main.bind(bigPrintCard("a"), 0);
        // This quick rebind from a back to b leaves a's load possibly still pending while the card
        // shows b.
        main.bind(bigPrintCard("b"), 0);
        // another card shows a's picture once it has come, then the first card bound to a again shows it too
        MainCardView other = new MainCardView(host);
        other.bind(bigPrintCard("a"), 0);
        ImageView otherPic = other.findViewById(R.id.iv_page_pic);
        // A second card bound to a yields a's decoded bitmap. The until keeps polling while it
        // returns null.
        Bitmap a = AppRun.until(() -> otherPic.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) otherPic.getDrawable()).getBitmap() : null);
        main.bind(bigPrintCard("a"), 0);
        // The first card bound to a again must show that very Bitmap object, compared by identity.
        // Showing b's bitmap, or any other instance, fails the check.
        assertTrue(AppRun.until(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap() == a));
    }

    @Test
    public void pageCardsOfAStatusAndOfARetweetHaveTheirBackground() throws Exception {
        loginAlice();
        // the detail page shows its status's video card
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4004"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        // On the detail page for 4004, the first small page view in the window is the status's
        // card. It must be on screen and have a background.
        BaseSmallPageView card = AppRun.until(() -> AppRun.find(detail.getWindow().getDecorView(), BaseSmallPageView.class));
        assertTrue(AppRun.until(() -> AppRun.onScreen(card)));
        assertNotNull(card.getBackground());
        // a feed row binds a retweet's card as the retweet's
        MainCardView root = new MainCardView(detail);
        // This bind passes 2 as the second argument instead of the 0 used elsewhere, and the
        // inflated card must still get a background.
        root.bind(bigPrintCard("b"), 2);
        assertNotNull(AppRun.find(root, BaseSmallPageView.class).getBackground());
    }

    @Test
    public void aReadMoreRowTellsItsListenerItsIndex() throws Exception {
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        FeedUnreadFlagView row = new FeedUnreadFlagView(detail);
        List<Integer> taps = new ArrayList<>();
        // taps::add receives the index the row reports on each read-more click.
        row.setOnReadMoreClickListener(taps::add);
        // The index and listener are set before setupReadMore and before the row is attached as
        // content.
        row.setItemIndex(3);
        row.setupReadMore();
        detail.setContentView(row);
        assertTrue(AppRun.until(() -> AppRun.onScreen(row)));
        AppRun.tap(row);
        // A single tap must report index 3 exactly once, which prints as "[3]".
        assertEquals("[3]", taps.toString());
    }

    /** A comment's GIF picture of the size given. */
    private static List<PicInfo> gifPic(String name, int width, int height) throws Exception {
        // The same size object is shared by thumbnail, bmiddle and original, so every variant
        // points at one URL and one width and height.
        JSONObject size = new JSONObject().put("url", StandInApplication.server.base() + "/img/" + name + ".png")
                .put("width", width).put("height", height);
        List<PicInfo> pics = new ArrayList<>();
        // Returns a one-element list, with playing_status 1 set on the picture.
        pics.add(new PicInfo(new JSONObject().put("playing_status", 1).put("thumbnail", size).put("bmiddle", size).put("original", size)));
        return pics;
    }

    @Test
    public void aRecycledCommentGifRowLoadsOnlyItsOwnPicture() throws Exception {
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        CommentGifView gif = new CommentGifView(detail);
        gif.applyConfig(CommentPictureConfig.create(CommentPictureConfig.PageType.DetailComment));
        ((ViewGroup) detail.getWindow().getDecorView()).addView(gif);
        ImageView image = gif.findViewById(R.id.comment_git_view);
        // Loads counts as done only when the HIGH_IO pool has no active or queued work and settled
        // also holds.
        ThreadPoolExecutor loads = AsyncTaskManager.getInstance().getThreadPool(AsyncUtils.Business.HIGH_IO);
        Callable<Boolean> loaded = () -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && settled();
        // the row shows a wide picture, then is rebound to a tall one while the list scrolls: the wide one's
        // load doesn't land in it
        gif.showPictures(gifPic("wide", 800, 600), null, true);
        // A fling between the two binds puts the view in its scrolling state before it is rebound
        // to the tall picture.
        gif.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        gif.showPictures(gifPic("tall", 600, 800), null, true);
        // Captures the drawable shown after the rebind during the fling. Once all work has
        // drained, the same object must still be there, so neither picture was set while flinging.
        Drawable loading = image.getDrawable();
        assertTrue(AppRun.until(loaded));
        assertTrue(image.getDrawable() == loading);
        // once the list stops, the tall one loads; rebound to the wide one, a scroll that stops reloads the wide one
        gif.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the list goes idle, the tall picture's width is read from the layout params. The
        // wide one is bound next, and its width is read the same way.
        int tallWidth = image.getLayoutParams().width;
        gif.showPictures(gifPic("wide", 800, 600), null, true);
        int wideWidth = image.getLayoutParams().width;
        gif.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        gif.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With 800x600 against 600x800 the two widths must differ. After a fling and stop, the
        // params must still hold the wide width, so the stop did not restore the tall one.
        assertTrue(tallWidth + " " + wideWidth, tallWidth != wideWidth && image.getLayoutParams().width == wideWidth);
        assertTrue(AppRun.until(loaded));
    }

    /** Whether the page's loads and tasks have ended and handed their results to the main thread. */
    private static boolean settled() {
        // LOW_IO pool used for the page's loads.
        ThreadPoolExecutor loads = AsyncTaskManager.getInstance().getThreadPool(AsyncUtils.Business.LOW_IO);
        // The cast to ThreadPoolExecutor exposes the active count and queue of AsyncTask's shared
        // pool.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All five checks must hold at once: both pools have no active or queued work, and the
        // main looper has no pending messages, so results already handed to it have been
        // processed.
        return loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && tasks.getActiveCount() == 0
                && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Lets a screen's loads hand back their results before the next test starts. */
    @After
    public void waitForLoads() throws Exception {
        // The result of until is not asserted here, so this only waits and does not itself fail a
        // test.
        AppRun.until(FeedMoreJobsTest::settled);
    }

    /** Opens the comment floor of the comment, as a bulletin status's reply preview does. */
    private static Activity openFloor(String commentId) throws Exception {
        // The deep link carries comment_id and is_show_bulletin=1. setClass makes the intent
        // explicit for SubCommentActivity, so it does not depend on resolving the wbchaohua
        // scheme.
        return AppRun.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wbchaohua://detailbulletincomment?comment_id=" + commentId + "&is_show_bulletin=1"))
                .setClass(RuntimeEnvironment.getApplication(), SubCommentActivity.class));
    }

    @Test
    public void commentFloorLikesTheRootComment() throws Exception {
        loginAlice();
        Activity floor = openFloor("7001");
        // The root comment's text must appear before the like button is clicked, so the click acts
        // on a loaded floor.
        assertTrue(AppRun.until(() -> AppRun.texts(floor.getWindow().getDecorView()).toString().contains("So cute")));
        floor.findViewById(R.id.layout_liked).performClick();
        // The like request must name the root comment 7001 as its object_id.
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/likecomment", "object_id=7001")));
        // Waits for the like's response to be handled before the test ends.
        assertTrue(AppRun.until(FeedMoreJobsTest::settled));
    }

    @Test
    public void aMissingCommentsFloorSaysItIsGone() throws Exception {
        loginAlice();
        Activity floor = openFloor("7999");
        String gone = floor.getString(R.string.msg_comment_deleted);
        // The deleted-comment message must be both present and on screen, so a hidden view holding
        // that text does not pass.
        assertTrue(AppRun.until(() -> AppRun.findText(floor.getWindow().getDecorView(), gone) != null
                && AppRun.onScreen(AppRun.findText(floor.getWindow().getDecorView(), gone))));
    }

    @Test
    public void aRepostsDetailShowsItsOriginalsCounts() throws Exception {
        loginAlice();
        // Cora likes Alice's status and Bob reposts it
        AppRun.call("/operation/statuses/like", "gsid", StandInApplication.server.newSession("1003"), "id", "4001");
        // The repost call answers with JSON whose response.id is the new status, and that id is
        // then opened in the detail page.
        String id = new JSONObject(AppRun.call("/operation/statuses/repost", "gsid", StandInApplication.server.newSession("1002"),
                "id", "4001", "status", "Look at this")).getJSONObject("response").getString("id");
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=" + id))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).toString().contains("Look at this")));
        // under the original: its reposts, comments and likes
        long comments = StandInApplication.server.comments().stream().filter(c -> "4001".equals(c.get("status").getAsString())).count();
        int[] views = {R.id.tweet_redirect_rt, R.id.tweet_comment_rt, R.id.tweet_attitude_rt};
        // Order matches views: reposts, comments, likes. The 1s are the one repost and one like
        // made above.
        String[] counts = {"1", String.valueOf(comments), "1"};
        for (int i = 0; i < views.length; i++) {
            TextView count = detail.findViewById(views[i]);
            // A local copy, because the lambda cannot capture the loop's changing index.
            String expected = counts[i];
            // contentEquals compares the CharSequence from getText without converting it first.
            assertTrue(expected, AppRun.until(() -> expected.contentEquals(count.getText()) && AppRun.onScreen(count)));
        }
        assertTrue(AppRun.until(FeedMoreJobsTest::settled));
    }

    /**
     * Depth-first search that clicks a TextView whose text equals the given text exactly. If
     * performClick returns false, the search goes on, so a later matching view may also be
     * clicked. The result is true only when some click was handled.
     */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void detailMenuDeletesOnesOwnStatusAfterConfirming() throws Exception {
        loginAlice();
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).toString().contains("Morning nap")));
        detail.findViewById(R.id.detail_activity_header_right_button).performClick();
        // Waits for any dialog, which is the menu opened by the header's right button.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.itemmenu_delete_mblog)));
        // Waits until the latest dialog is no longer the ActionSheetDialog, which means the
        // confirmation has replaced the menu as latest. Only then is OK looked for.
        AppRun.until(() -> !(ShadowDialog.getLatestDialog() instanceof ActionSheetDialog));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.ok)));
        // The confirmed delete must reach the server as destroy for id 4001.
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/destroy", "id=4001")));
    }

    @Test
    public void statusCardOpensDetailAndLikesItsStatus() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // Takes the first status card the main frame renders.
        MBlogListItemView card = AppRun.until(() -> AppRun.find(frame.getWindow().getDecorView(), MBlogListItemView.class));
        assertNotNull(card);
        // Clicking the card body starts DetailWeiboActivity, checked through the component's class
        // name.
        card.performClick();
        Intent opened = AppRun.nextStarted();
        assertEquals(DetailWeiboActivity.class.getName(), opened.getComponent().getClassName());
        MBlogListItemButtonsView buttons = AppRun.find(card, MBlogListItemButtonsView.class);
        // The rightButton of the card's buttons view sends a like tagged sourcetype=feed.
        buttons.findViewById(R.id.rightButton).performClick();
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/like", "sourcetype=feed", "id=400")));
    }

    @Test
    public void detailBarOpensTheCommentAndForwardComposers() throws Exception {
        loginAlice();
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4002"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        // Waits for the detail's loaded content of 4002 before using the bottom bar.
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).toString().contains("10 km")));
        detail.findViewById(R.id.bottom_bar_comment).performClick();
        Intent comment = AppRun.nextStarted();
        // The comment composer link must begin with composer_launcher_type=1 and carry
        // comment_blog_id=4002 somewhere in its query.
        assertTrue(String.valueOf(comment.getData()), String.valueOf(comment.getData())
                .matches("wbchaohua://composer\\?composer_launcher_type=1&.*comment_blog_id=4002.*"));
        detail.findViewById(R.id.bottom_bar_forward).performClick();
        Intent forward = AppRun.nextStarted();
        // The forward button opens the composer with launcher type 2.
        assertTrue(String.valueOf(forward.getData()), String.valueOf(forward.getData())
                .startsWith("wbchaohua://composer?composer_launcher_type=2"));
    }

    private static void tap(View v, float x, float y) {
        // Both events share the down time t. UP follows 50 ms later at the same point, so they
        // form a single tap at (x, y) in v's own coordinates. They are dispatched to v directly,
        // not through its parents.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void statusCardMenuHidesShowsAndShieldsTheStatus() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        MBlogListItemView card = AppRun.until(() -> AppRun.find(frame.getWindow().getDecorView(), MBlogListItemView.class));
        View title = card.getTitleView();
        // Alice wrote 4001 and hosts its topic: the menu offers hide (then show) and shield
        String[][] steps = {{"Hide", "/operation/statuses/hide"}, {"Show", "/operation/statuses/cancelhide"},
                {"Shield", "/operation/statuses/shield"}};
        for (String[] step : steps) {
            // the menu offers the next step once the last answer is in
            assertTrue(step[0], AppRun.until(() -> {
                tap(title, title.getWidth() - 4, 12);
                Dialog menu = ShadowDialog.getLatestDialog();
                if (clickText(menu.getWindow().getDecorView(), step[0])) {
                    return true;
                }
                menu.dismiss();
                return false;
            }));
            // The chosen step's request must name status 4001 before the loop moves on.
            assertTrue(step[1], AppRun.until(() -> AppRun.requested(step[1], "id=4001")));
        }
        // The shield request also carries the status's topic id.
        assertTrue(AppRun.requested("/operation/statuses/shield", "topic_id=100808cats"));
    }

    @Test
    public void statusCardTapsOpenTheProfileAndTheGallery() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        MBlogListItemView card = AppRun.until(() -> AppRun.find(frame.getWindow().getDecorView(), MBlogListItemView.class));
        // Draws the card once into a bitmap of its own size before the taps. Bitmap.createBitmap
        // throws on a zero width or height, so the card must already be laid out.
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
        // A tap at (2, 2) on the head view opens MyProfileActivity, with the author's name in the
        // nick extra.
        tap(card.getTitleView().getHeadView(), 2, 2);
        Intent profile = AppRun.nextStarted();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Alice", profile.getStringExtra("nick"));
        // A tap on the card's picture view starts GalleryActivity.
        tap(AppRun.find(card, MblogItemPicView.class), 2, 2);
        assertEquals(GalleryActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    /** Robolectric's showDialog prepares a new dialog before creating it; the platform creates it first, as here. */
    @SuppressWarnings("unchecked")
    private static void createDialog(Activity activity, int id) throws Exception {
        // onCreateDialog is protected, so it is called by reflection on this activity. The dialog
        // is then created before anyone prepares it.
        Method onCreateDialog = Activity.class.getDeclaredMethod("onCreateDialog", int.class);
        onCreateDialog.setAccessible(true);
        Dialog dialog = (Dialog) onCreateDialog.invoke(activity, id);
        dialog.create();
        // The dialog is stored in ShadowActivity's private dialogForId map under this id. A later
        // showDialog for the id then finds it already created and does not build a new one. Call
        // this before the click that shows the dialog.
        Field dialogs = ShadowActivity.class.getDeclaredField("dialogForId");
        dialogs.setAccessible(true);
        ((Map<Integer, Dialog>) dialogs.get(Shadows.shadowOf(activity))).put(id, dialog);
    }

    @Test
    public void commentFloorDeletesAReplyOnOnesOwnStatus() throws Exception {
        loginAlice();
        Activity floor = openFloor("7001");
        assertTrue(AppRun.until(() -> AppRun.texts(floor.getWindow().getDecorView()).toString().contains("Which cat is that?")));
        ListView list = AppRun.find(floor.getWindow().getDecorView(), ListView.class);
        // Clicks the first row after the list's headers, with a null view and id 0, which opens
        // that row's menu.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        // the menu is titled with the reply, its author's name set off by a colon
        com.google.gson.JsonObject reply = StandInApplication.server.comments().stream().filter(c -> c.has("reply_to")).findFirst().get();
        String title = StandInApplication.server.user(reply.get("user").getAsString()).get("screen_name").getAsString() + ": " + reply.get("text").getAsString();
        assertTrue(title, AppRun.texts(menu.getWindow().getDecorView()).contains(title));
        // Dialog 1005 is created ahead of the delete click, for the reason given on createDialog.
        createDialog(floor, 1005);
        assertTrue(clickText(menu.getWindow().getDecorView(), floor.getString(R.string.itemmenu_delete_comment)));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), floor.getString(R.string.ok)));
        // The confirmed delete must send destroycomment for the reply 7002. The server must then
        // no longer hold the reply's text.
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/destroycomment", "cid=7002")));
        assertTrue(AppRun.until(() -> !StandInApplication.server.comments().toString().contains("Which cat is that?")));
    }

    /** Opens Alice's status 4001 and taps its first comment row, Bob's "So cute", which opens its menu. */
    private static Activity openMenuOfBobsComment() throws Exception {
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        // Works through the detail's comment list, tweet_list.
        ListView list = detail.findViewById(R.id.tweet_list);
        // Waits until the adapter has a row beyond its headers whose freshly built view, from
        // getView with no view to reuse, contains "So cute". This check does not depend on the row
        // being laid out.
        assertTrue(AppRun.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() && AppRun.texts(list.getAdapter()
                .getView(list.getHeaderViewsCount(), null, list)).toString().contains("So cute")));
        // The click opens the comment's menu, and callers read it as the latest dialog.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        return detail;
    }

    @Test
    public void detailDeletesOnesOwnComment() throws Exception {
        // Signs in user 1002, the author of comment 7001, which the delete entry acts on.
        login("1002", "Bob");
        Activity detail = openMenuOfBobsComment();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Dialog 1005 is created before the delete entry is clicked, as in the floor test.
        createDialog(detail, 1005);
        assertTrue(clickText(menu.getWindow().getDecorView(), detail.getString(R.string.itemmenu_delete_comment)));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.ok)));
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/destroycomment", "cid=7001")));
        assertTrue(AppRun.until(() -> !StandInApplication.server.comments().toString().contains("So cute")));
    }

    @Test
    public void aCommentGifIsFetchedWhileItsProgressBarShows() throws Exception {
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        // a comment's GIF view on the screen, its progress bar showing; the stand-in has no GIF comment and the host
        // can't decode one, so the download is called on a worker thread as the view's load task calls it
        CommentGifView gif = new CommentGifView(detail);
        // An empty anonymous subclass keeps CommentPictureConfig's defaults.
        gif.applyConfig(new CommentPictureConfig() {});
        ((ViewGroup) detail.getWindow().getDecorView()).addView(gif);
        View bar = gif.findViewById(R.id.comment_round_progress_bar);
        // Once attached, the view shows its progress bar before any download.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // downloadFile is private, so it is reached by reflection and run on a fresh thread, not
        // on the main thread.
        Method download = CommentGifView.class.getDeclaredMethod("downloadFile", String.class);
        download.setAccessible(true);
        // Holds either the returned path or the exception thrown. If it holds an exception, the
        // wait below never succeeds and the assertion fails.
        AtomicReference<Object> path = new AtomicReference<>();
        new Thread(() -> {
            try {
                path.set(download.invoke(gif, StandInApplication.server.base() + "/img/cat1.png"));
            } catch (Exception e) {
                path.set(e);
            }
        }).start();
        // the fetched file's path comes back and the bar is hidden
        assertTrue(AppRun.until(() -> path.get() instanceof String && bar.getVisibility() == View.GONE));
    }

    @Test
    public void commentMenuRepliesRepostsCopiesAndOffersShieldWhenTheServerSwitchesItOn() throws Exception {
        // the app's main service, which the launcher starts, syncs the server's switches on each sign-in
        Robolectric.buildService(MainService.class).create();
        loginAlice();
        // Waits for the switch sync that follows sign-in to enable shield in FeedConfig before the
        // menu is opened.
        assertTrue(AppRun.until(() -> com.sina.weibochaohua.feed.config.FeedConfig.getInstance().isShieldEnabled()));
        Activity detail = openMenuOfBobsComment();
        List<String> menu = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first menu, opened by openMenuOfBobsComment, must contain the shield entry.
        assertTrue(menu.toString(), menu.contains(detail.getString(R.string.shield)));
        // Reply and Repost open the composer on Bob's comment, Copy puts it on the clipboard
        ListView list = detail.findViewById(R.id.tweet_list);
        // Each entry pairs a menu label with the launcher type its composer link must carry. Copy
        // has null because it starts no activity.
        String[][] entries = {{detail.getString(R.string.itemmenu_reply_comment), "composer_launcher_type=3"},
                {detail.getString(R.string.itemmenu_forward), "composer_launcher_type=2"}, {detail.getString(R.string.copy), null}};
        for (String[] entry : entries) {
            // Reopens the comment's menu for each entry, so every tap acts on a fresh menu.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            View item = AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry[0]);
            assertTrue(entry[0], AppRun.until(() -> AppRun.onScreen(item)));
            AppRun.tap(item);
            // Only the composer entries read a started intent. Their link must contain both the
            // launcher type and cid=7001.
            String opened = entry[1] == null ? null : String.valueOf(AppRun.nextStarted().getData());
            assertTrue(entry[0] + " " + opened, entry[1] == null || opened.contains(entry[1]) && opened.contains("cid=7001"));
        }
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // After Copy, the clipboard must hold the comment as "@Bob: So cute".
        assertTrue(String.valueOf(clipboard.getText()), String.valueOf(clipboard.getText()).contains("@Bob: So cute"));
    }

    @Test
    public void detailSetsOnesOwnStatusOnTop() throws Exception {
        loginAlice();
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        assertTrue(AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).toString().contains("Morning nap")));
        // the set-top prompt (dialog 1006): nothing in the app opens it yet
        detail.showDialog(1006);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.ok)));
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/top", "id=4001")));
    }

    @Test
    public void aMessageBoxLinkWithoutBulletinOpensTheCommentFloor() throws Exception {
        loginAlice();
        // a reply notice's link from the message box carries no is_show_bulletin
        Activity floor = AppRun.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wbchaohua://detailbulletincomment?comment_id=7001&root_comment_from=message_box&comment_type_new=1"))
                .setClass(RuntimeEnvironment.getApplication(), SubCommentActivity.class));
        assertTrue(AppRun.until(() -> AppRun.texts(floor.getWindow().getDecorView()).toString().contains("So cute")));
    }
}
