package com.sina.weibochaohua.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.feed.detail.DetailWeiboActivity;
import com.sina.weibochaohua.feed.detail.comment.SubCommentActivity;
import com.sina.weibochaohua.feed.newfeed.view.FeedRecyclerView;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feed jobs: home timeline, status detail, comment floor. */
@RunWith(RobolectricTestRunner.class)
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
        assertTrue(AppRun.requested("/home/topic"));
        assertTrue(AppRun.requested("/home/timeline", "load_type=1"));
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
    public void detailLinkShowsTheStatusLoadsItsTabsAndLikesIt() throws Exception {
        loginAlice();
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(app, DetailWeiboActivity.class));
        assertTrue(AppRun.until(() -> shows(detail, "Morning nap")));
        assertTrue(AppRun.until(() -> AppRun.requested("/status/extend", "id=4001")));
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=4001")));
        detail.findViewById(R.id.bottom_bar_like).performClick();
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/like", "id=4001")));
    }

    @Test
    public void aBulletinListsItsCommentsOnce() throws Exception {
        loginAlice();
        String id = StandInApplication.server.statuses().stream().filter(st -> st.has("bulletin")).findFirst().get().get("id").getAsString();
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=" + id))
                .setClass(RuntimeEnvironment.getApplication(), DetailWeiboActivity.class));
        // a bulletin's comments come from the newer list, each shown once
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=" + id, "fetch_level=0", "is_show_bulletin=1")));
        ListView list = detail.findViewById(R.id.tweet_list);
        List<String> comments = new ArrayList<>();
        StandInApplication.server.comments().stream().filter(c -> id.equals(c.get("status").getAsString()))
                .forEach(c -> comments.add(c.get("text").getAsString()));
        assertFalse(comments.isEmpty());
        for (String text : comments) {
            assertTrue(text, AppRun.until(() -> AppRun.texts(allRows(list)).toString().contains(text)));
            assertEquals(text, 1, AppRun.texts(allRows(list)).stream().filter(t -> t.contains(text)).count());
        }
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
        // each reply once, and the page ends before the last one
        assertEquals(1, AppRun.texts(allRows(list)).stream().filter(t -> t.contains(first)).count());
        assertFalse(AppRun.texts(allRows(list)).toString().contains(last));
        // "load more" at the end asks for the page from the next reply on
        View more = AppRun.find(allRows(list), CommonLoadMoreImageView.class);
        list.performItemClick(more, list.getPositionForView(more), 0);
        String next = "max_id=" + replies.get(replies.size() - 1).get("id").getAsString();
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=7001", next)));
        assertTrue(AppRun.until(() -> AppRun.texts(allRows(list)).toString().contains(last)));
    }
}
