package com.sina.weibochaohua.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.card.supertopic.SuperPageActivity;
import com.sina.weibochaohua.composer.page.ComposerMainActivity;
import com.sina.weibochaohua.feed.detail.DetailWeiboActivity;
import com.sina.weibochaohua.feed.detail.DetailWeiboHeaderView;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.weibochaohua.feed.detail.comment.SubCommentActivity;
import com.sina.weibochaohua.feed.detail.comment.view.CommentItemView;
import com.sina.weibochaohua.feed.model.FeedItemViewData;
import com.sina.weibochaohua.feed.newfeed.view.FeedRecyclerView;
import com.sina.weibochaohua.feed.newfeed.view.HorizontalTopicView;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibochaohua.sdk.view.TopicItemView;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed jobs: home timeline, status detail, comment floor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class FeedJobsTest {

    private static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString().contains(text);
    }

    /** The list laid out tall enough to hold every row, as scrolling through it would show them. */
    private static ListView allRows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void loginAlice() {
        User user = new User();
        user.setUid("1001");
        user.setGsid(StandInApplication.server.newSession("1001"));
        user.setScreen_name("Alice");
        user.setUserType(User.TYPE_COMMON);
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);
    }

    @Test
    public void homeTimelineRefreshesThenLoadsMoreFromSinceId() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        assertTrue(AppRun.until(() -> shows(frame, "10 km done today")));
        // the topics panel waits for its button; a status with no comment opens the composer from its bar
        assertFalse(frame.findViewById(R.id.pop_topic_view).isShown());
        FeedRecyclerView cards = AppRun.find(frame.getWindow().getDecorView(), FeedRecyclerView.class);
        View run = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            run = AppRun.texts(cards.getChildAt(i)).contains("10 km done today") ? cards.getChildAt(i) : run;
        }
        // the card tells how far away its status was posted
        String away = StandInApplication.server.statuses().stream().filter(st -> "4002".equals(st.get("id").getAsString()))
                .findFirst().get().get("distance").getAsInt() + frame.getString(R.string.distance_meter);
        List<String> drawn = new ArrayList<>();
        run.draw(new Canvas(Bitmap.createBitmap(run.getWidth(), run.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains(away));
        AppRun.tap(run.findViewById(R.id.midButton));
        assertEquals(ComposerMainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(AppRun.until(() -> AppRun.requested("/home/topic")));
        assertTrue(AppRun.requested("/home/timeline", "load_type=1"));
        // the header's topic rows (their own answer) show their join button
        View join = AppRun.until(() -> AppRun.findText(AppRun.find(frame.getWindow().getDecorView(), TopicItemView.class), "Following"));
        assertTrue(join != null && join.isShown() && join.getWidth() > 0 && join.getHeight() > 0);
        // reaching the end of the list asks for the statuses after the last one received
        List<JsonObject> all = StandInApplication.server.statuses();
        String last = "since_id=" + all.get(all.size() - 1).get("id").getAsString();
        FeedRecyclerView list = AppRun.find(frame.getWindow().getDecorView(), FeedRecyclerView.class);
        int rows = list.getAdapter().getItemCount();
        AppRun.scrollToEnd(list);
        assertTrue(AppRun.until(() -> AppRun.requested("/home/timeline", "load_type=2", last)));
        // past the end the cursor stays there: the next try asks from the same place and adds nothing
        AppRun.idle(500);
        AppRun.scrollToEnd(list);
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().stream().filter(r -> r.contains(last)).count() == 2));
        AppRun.idle(500);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aStatusBoundWithAContentMaxLineShowsItsAuthor() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        MBlogListItemView row = AppRun.until(() -> AppRun.find(frame.getWindow().getDecorView(), MBlogListItemView.class));
        // the row bound again with three lines of content at most
        FeedItemViewData data = new FeedItemViewData();
        data.setStatus(row.status);
        data.setContentMaxLine(3);
        row.bindFeedItem(data);
        // its header with the author's avatar and name still shows
        assertTrue(AppRun.until(() -> AppRun.onScreen(row.getTitleView())));
    }

    /** A finger drawn down the view from its top, past the refresh header's height. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float to = 20 + 300 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Pulls the page down twice: each pull asks the server again, and its header goes back once the answer is in. */
    private static void assertPullsReload(Activity activity, String path, String... params) throws Exception {
        PullDownView pullDown = AppRun.find(activity.getWindow().getDecorView(), PullDownView.class);
        for (int i = 0; i < 2; i++) {
            int before = AppRun.requests(path, params);
            pull(pullDown);
            assertTrue("pull " + i, AppRun.until(() -> AppRun.requests(path, params) > before));
            // the header says "Loading..." until the answer is in, then goes back
            assertTrue("refresh " + i + " ends", AppRun.until(() -> !AppRun.texts(pullDown).toString().contains("Loading...")));
        }
    }

    /** A finger's tap on the middle of the view, given to its window as the screen gives it. */
    private static void touch(View view) {
        assertTrue(AppRun.onScreen(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes the tap on a row once the row has shown itself pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }

    @Test
    public void homePullRefreshesEachTimeAndAHeaderTopicOpensItsPage() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        assertTrue(AppRun.until(() -> shows(frame, "10 km done today")));
        assertPullsReload(frame, "/home/timeline", "load_type=1");
        // a super topic in the header opens its page (the app's own weibo:// route)
        HorizontalTopicView header = AppRun.find(frame.getWindow().getDecorView(), HorizontalTopicView.class);
        AppRun.tap(AppRun.find(header, TopicItemView.class));
        Intent opened = AppRun.nextStarted();
        assertNotNull("the topic opens a page", opened);
        assertEquals(SuperPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100808cats", opened.getData().getQueryParameter("containerid"));
    }

    @Test
    public void detailLinkShowsTheStatusLoadsItsTabsAndLikesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001")).setClass(app, DetailWeiboActivity.class);
        // Bob likes it first
        AppRun.login("1002");
        Activity bobs = AppRun.start(link);
        assertTrue(AppRun.until(() -> shows(bobs, "Morning nap")));
        bobs.findViewById(R.id.bottom_bar_like).performClick();
        assertTrue(AppRun.until(() -> AppRun.requests("/operation/statuses/like") == 1));

        loginAlice();
        Activity detail = AppRun.start(link);
        assertTrue(AppRun.until(() -> shows(detail, "Morning nap")));
        assertTrue(AppRun.until(() -> AppRun.requested("/status/extend", "id=4001")));
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=4001")));
        assertPullsReload(detail, "/comment/list", "id=4001");
        // the title bar holds its title whole
        View bar = detail.findViewById(R.id.detail_activity_header_id);
        View title = detail.findViewById(R.id.detail_activity_header_title_text);
        int[] barAt = new int[2];
        int[] titleAt = new int[2];
        bar.getLocationInWindow(barAt);
        title.getLocationInWindow(titleAt);
        assertTrue(titleAt[1] >= barAt[1] && titleAt[1] + title.getHeight() <= barAt[1] + bar.getHeight());
        // each tab names its count
        View tabs = AppRun.find(detail.getWindow().getDecorView(), DetailWeiboMiddleTab.class);
        for (int tab : new int[]{R.id.tv_retweet_count, R.id.tv_comment_count, R.id.tv_liked_count}) {
            assertTrue(((TextView) tabs.findViewById(tab)).getText().toString().matches("\\D+ \\d+"));
        }
        // after the pulls, the comments tab still counts the comment with its reply, as the status does
        assertTrue(((TextView) tabs.findViewById(R.id.tv_comment_count)).getText().toString().endsWith(" 2"));
        // the header shows the status and its pictures side by side, then the tabs, with no empty rows
        View first = detail.findViewById(R.id.ivPic11);
        View second = detail.findViewById(R.id.ivPic12);
        assertTrue(AppRun.until(() -> AppRun.onScreen(first) && AppRun.onScreen(second)));
        int[] a = new int[2];
        int[] b = new int[2];
        int[] t = new int[2];
        first.getLocationInWindow(a);
        second.getLocationInWindow(b);
        tabs.getLocationInWindow(t);
        assertTrue(b[0] >= a[0] + first.getWidth() && a[1] + first.getHeight() <= t[1]);
        for (TextView row : textViews(AppRun.find(detail.getWindow().getDecorView(), DetailWeiboHeaderView.class), new ArrayList<>())) {
            assertFalse(row.toString(), row.isShown() && row.getHeight() > 0 && row.getText().length() == 0);
        }
        // scrolled down to the comments, with the list's footer row on screen, the page settles
        ListView list = detail.findViewById(R.id.tweet_list);
        assertTrue(AppRun.until(() -> list.getCount() > list.getHeaderViewsCount() + 1));
        // a comment row's like button is drawn where a tap reaches it
        AppRun.tap(AppRun.until(() -> AppRun.find(list, CommentItemView.class)).likeLayout);
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/likecomment", "object_id=7001")));
        AtomicInteger layouts = new AtomicInteger();
        detail.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                () -> assertTrue("the page keeps laying out", layouts.incrementAndGet() < 300));
        list.setSelection(list.getCount() - 1);
        assertTrue(AppRun.until(() -> !detail.getWindow().getDecorView().isLayoutRequested()));
        AppRun.tap(detail.findViewById(R.id.bottom_bar_forward));
        assertEquals(ComposerMainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        AppRun.tap(detail.findViewById(R.id.bottom_bar_like));
        assertTrue(AppRun.until(() -> AppRun.requests("/operation/statuses/like") == 2));
        // opened again, the like tab lists Bob, then Alice: the avatars skip Bob (not followed) and show Alice alone
        Activity again = AppRun.start(link);
        View likes = again.findViewById(R.id.tv_liked_count);
        assertTrue(AppRun.until(() -> likes.getWidth() > 0 && likes.getHeight() > 0 && shows(again, "Morning nap")));
        likes.performClick();
        View secondLiker = again.findViewById(R.id.detail_new_liked_photo1_portrait);
        assertTrue(AppRun.until(() -> secondLiker.getVisibility() == View.GONE));
        assertTrue(again.findViewById(R.id.detail_new_liked_photo0_portrait).isShown());
        // the list of likes names each user by display name
        ListView likers = again.findViewById(R.id.tweet_list);
        assertTrue(AppRun.until(() -> AppRun.texts(allRows(likers)).containsAll(java.util.Arrays.asList("Bob", "Alice"))));
        assertFalse(AppRun.texts(allRows(likers)).contains("bob"));
        // a row shows the name beside the avatar, both with a size
        View likerName = AppRun.findText(allRows(likers), "Bob");
        assertTrue(likerName.getHeight() > 0 && ((View) likerName.getParent()).findViewById(R.id.cmtitem_portrait).getHeight() > 0);
    }

    @Test
    public void aBulletinListsItsCommentsOnce() throws Exception {
        loginAlice();
        String id = StandInApplication.server.statuses().stream().filter(st -> st.has("bulletin")).findFirst().get().get("id").getAsString();
        // the commenters' avatars are pictures 96 px wide, as a fill-info upload gives
        StandInApplication.server.comments().stream().filter(c -> id.equals(c.get("status").getAsString()))
                .map(c -> c.get("user").getAsString()).distinct().forEach(AppRun::uploadAvatar96);
        // Bob comments on it from his phone: a comment with no replies under it
        AppRun.call("/operation/statuses/comment", "gsid", StandInApplication.server.newSession("1002"), "id", id, "comment", "Purrfect rules");
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=" + id))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        // a bulletin's comments come from the newer list, each shown once
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=" + id, "fetch_level=0", "is_show_bulletin=1")));
        ListView list = detail.findViewById(R.id.tweet_list);
        // a tap on a reply's preview, where it is drawn, opens its comment's floor at that reply
        JsonObject reply = StandInApplication.server.comments().stream().filter(c -> id.equals(c.get("status").getAsString()) && c.has("reply_to")).findFirst().get();
        String preview = StandInApplication.server.user(reply.get("user").getAsString()).get("screen_name").getAsString() + ": " + reply.get("text").getAsString();
        touch(AppRun.until(() -> AppRun.findText(list, preview)));
        Intent opened = AppRun.nextStarted();
        assertEquals(SubCommentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(reply.get("reply_to").getAsString(), opened.getData().getQueryParameter("comment_id"));
        assertEquals(reply.get("id").getAsString(), opened.getData().getQueryParameter("anchor_id"));
        Activity floor = AppRun.start(opened);
        assertTrue(AppRun.until(() -> shows(floor, reply.get("text").getAsString())));
        List<String> comments = new ArrayList<>();
        StandInApplication.server.comments().stream().filter(c -> id.equals(c.get("status").getAsString()))
                .forEach(c -> comments.add(c.get("text").getAsString()));
        assertFalse(comments.isEmpty());
        for (String text : comments) {
            assertTrue(text, AppRun.until(() -> AppRun.texts(allRows(list)).toString().contains(text)));
            assertEquals(text, 1, AppRun.texts(allRows(list)).stream().filter(t -> t.contains(text)).count());
        }
        // a comment's replies show under it, each named after its author
        List<String> replies = new ArrayList<>();
        StandInApplication.server.comments().stream().filter(c -> id.equals(c.get("status").getAsString()) && c.has("reply_to"))
                .forEach(c -> replies.add(StandInApplication.server.user(c.get("user").getAsString()).get("screen_name").getAsString()
                        + ": " + c.get("text").getAsString()));
        assertFalse(replies.isEmpty());
        assertTrue(replies.toString(), AppRun.texts(allRows(list)).containsAll(replies));
        // each comment's avatar keeps its row's 32dp, whatever its picture's size
        int size = Math.round(32 * detail.getResources().getDisplayMetrics().density);
        WBAvatarView avatar = ((View) AppRun.findText(allRows(list), comments.get(0)).getParent().getParent()).findViewById(R.id.cmtitem_portrait);
        assertTrue(AppRun.until(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 96));
        allRows(list);
        assertEquals(size, avatar.getWidth());
        assertEquals(size, avatar.getHeight());
        // a row with no replies, followed by its buttons, still shows its avatar and text whole
        View text = AppRun.findText(allRows(list), "Purrfect rules");
        View content = (View) text.getParent();
        View inner = (View) content.getParent();
        View row = (View) inner.getParent();
        assertTrue(row.getHeight() >= inner.getTop() + content.getBottom());
        assertTrue(row.getHeight() >= inner.getTop() + row.findViewById(R.id.cmtitem_portrait).getBottom());
    }

    @Test
    public void commentFloorShowsTheRootCommentAndItsRepliesOncePageByPage() throws Exception {
        loginAlice();
        // Bob answers the comment until its floor holds more replies than one page
        String bob = StandInApplication.server.newSession("1002");
        for (int i = 1; i <= 20; i++) {
            AppRun.call("/operation/statuses/replycomment", "gsid", bob, "id", "4001", "cid", "7001", "comment", "Me too " + i);
        }
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : StandInApplication.server.comments()) {
            if (c.has("reply_to") && "7001".equals(c.get("reply_to").getAsString())) {
                replies.add(c);
            }
        }
        String first = replies.get(0).get("text").getAsString();
        String last = replies.get(replies.size() - 1).get("text").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        Activity floor = AppRun.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wbchaohua://detailbulletincomment?comment_id=7001&is_show_bulletin=1"))
                .setClass(app, SubCommentActivity.class));
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=7001")));
        ListView list = floor.findViewById(R.id.list_comment);
        assertTrue(AppRun.until(() -> shows(floor, "So cute") && AppRun.texts(allRows(list)).toString().contains(first)));
        assertPullsReload(floor, "/comment/list", "id=7001");
        // each reply once, and the page ends before the last one
        assertEquals(1, AppRun.texts(allRows(list)).stream().filter(t -> t.contains(first)).count());
        assertFalse(AppRun.texts(allRows(list)).toString().contains(last));
        // each row of Cora's reply is named after her, not after the status's author
        int named = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = AppRun.texts(list.getChildAt(i)).toString();
            if (row.contains(first)) {
                named++;
                assertTrue(row, row.contains("Cora"));
                assertFalse(row, row.contains("Alice"));
            }
        }
        assertTrue(named > 0);
        // "View original post" in the floor's head opens the status
        AppRun.tap(floor.findViewById(R.id.txt_view_raw_blog));
        assertEquals(DetailWeiboActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // the reply bar at the bottom says what it does and opens the reply composer
        View replyBar = floor.findViewById(R.id.bottom_bar);
        assertTrue(AppRun.texts(replyBar).contains("Reply"));
        AppRun.tap(replyBar);
        assertEquals(ComposerMainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // "load more" at the end asks for the page from the next reply on
        View more = AppRun.find(allRows(list), CommonLoadMoreImageView.class);
        list.performItemClick(more, list.getPositionForView(more), 0);
        String next = "max_id=" + replies.get(replies.size() - 1).get("id").getAsString();
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=7001", next)));
        assertTrue(AppRun.until(() -> AppRun.texts(allRows(list)).toString().contains(last)));
    }

    @Test
    public void aTapBesideTheShortLineOfACommentOpensItsMenu() throws Exception {
        loginAlice();
        String id = StandInApplication.server.statuses().stream().filter(st -> st.has("bulletin")).findFirst().get().get("id").getAsString();
        // Bob's comment: a short first line, then a line of mentions
        String text = "Purr\n@Alice @Alice @Alice @Alice @Alice @Alice @Alice @Alice @Alice @Alice";
        AppRun.call("/operation/statuses/comment", "gsid", StandInApplication.server.newSession("1002"), "id", id, "comment", text);
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=" + id))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        ListView list = detail.findViewById(R.id.tweet_list);
        TextView content = AppRun.until(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                list.setSelection(i);
                AppRun.idle(50);
                View found = AppRun.findText(list, text);
                if (found != null && AppRun.onScreen(found)) {
                    return (TextView) found;
                }
            }
            return null;
        });
        // a finger on the blank right of "Purr", where no link is drawn (though a mention sits at
        // the character offset that equals its pixel x)
        android.text.Layout layout = content.getLayout();
        int x = (int) layout.getLineWidth(0) + 1;
        while (x < content.getWidth() - content.getTotalPaddingLeft() - content.getTotalPaddingRight()
                && ((android.text.Spanned) content.getText()).getSpans(x, x, android.text.style.ClickableSpan.class).length == 0) {
            x++;
        }
        assertTrue(x < content.getWidth() - content.getTotalPaddingLeft() - content.getTotalPaddingRight());
        int[] at = new int[2];
        content.getLocationInWindow(at);
        float fx = at[0] + content.getTotalPaddingLeft() + x;
        float fy = at[1] + content.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        content.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx, fy, 0));
        content.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, fx, fy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
        // the tap is the row's, as a tap on the text is: the comment's menu opens
        android.app.Dialog menu = AppRun.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                ? org.robolectric.shadows.ShadowDialog.getLatestDialog() : null);
        assertNotNull("the row takes the tap", menu);
        assertTrue(menu.isShowing());
        assertTrue(AppRun.texts(menu.getWindow().getDecorView()).toString().contains("Bob: Purr"));
    }
}
