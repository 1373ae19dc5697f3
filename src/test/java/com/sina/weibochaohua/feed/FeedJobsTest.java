package com.sina.weibochaohua.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.feed.detail.DetailWeiboActivity;
import com.sina.weibochaohua.feed.detail.comment.SubCommentActivity;
import com.sina.weibochaohua.feed.newfeed.view.FeedRecyclerView;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.sdk.view.TopicItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;

/** Feed jobs: home timeline, status detail, comment floor. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    private static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString().contains(text);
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
        assertTrue(AppRun.until(() -> shows(frame, "Morning nap")));
        assertTrue(AppRun.requested("/home/topic"));
        assertTrue(AppRun.requested("/home/timeline", "load_type=1"));
        // the header's topic rows show their join button
        View join = AppRun.findText(AppRun.find(frame.getWindow().getDecorView(), TopicItemView.class), "Following");
        assertTrue(join != null && join.isShown() && join.getWidth() > 0 && join.getHeight() > 0);
        // reaching the end of the list asks for the statuses after the last one received (the answer's "since_id")
        FeedRecyclerView list = AppRun.find(frame.getWindow().getDecorView(), FeedRecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Method scrollState = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(AppRun.until(() -> AppRun.requested("/home/timeline", "load_type=2", "since_id=4003")));
    }

    private static int requests(String path) {
        return (int) StandInApplication.server.requests().stream().filter(r -> r.startsWith(path + " ")).count();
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
        assertTrue(AppRun.until(() -> requests("/operation/statuses/like") == 1));

        loginAlice();
        Activity detail = AppRun.start(link);
        assertTrue(AppRun.until(() -> shows(detail, "Morning nap")));
        assertTrue(AppRun.until(() -> AppRun.requested("/status/extend", "id=4001")));
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=4001")));
        detail.findViewById(R.id.bottom_bar_like).performClick();
        assertTrue(AppRun.until(() -> requests("/operation/statuses/like") == 2));
        // opened again, the like tab lists Bob, then Alice: the avatars skip Bob (not followed) and show Alice alone
        Activity again = AppRun.start(link);
        View likes = again.findViewById(R.id.tv_liked_count);
        assertTrue(AppRun.until(() -> likes.getWidth() > 0 && likes.getHeight() > 0));
        likes.performClick();
        View second = again.findViewById(R.id.detail_new_liked_photo1_portrait);
        assertTrue(AppRun.until(() -> second.getVisibility() == View.GONE));
        assertTrue(again.findViewById(R.id.detail_new_liked_photo0_portrait).isShown());
    }

    @Test
    public void commentFloorShowsTheRootCommentAndItsReplies() throws Exception {
        loginAlice();
        Application app = RuntimeEnvironment.getApplication();
        Activity floor = AppRun.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wbchaohua://detailbulletincomment?comment_id=7001&is_show_bulletin=1"))
                .setClass(app, SubCommentActivity.class));
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=7001")));
        assertTrue(AppRun.until(() -> shows(floor, "So cute") && shows(floor, "Which cat is that?")));
    }
}
