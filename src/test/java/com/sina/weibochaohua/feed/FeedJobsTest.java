package com.sina.weibochaohua.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.composer.page.ComposerMainActivity;
import com.sina.weibochaohua.feed.detail.DetailWeiboActivity;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.weibochaohua.feed.detail.comment.SubCommentActivity;
import com.sina.weibochaohua.feed.newfeed.view.FeedRecyclerView;
import com.sina.weibochaohua.main.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    @Config(qualifiers = "w360dp-h760dp")
    public void homeTimelineRefreshesThenLoadsMoreFromSinceId() throws Exception {
        loginAlice();
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        assertTrue(AppRun.until(() -> shows(frame, "10 km done today")));
        // the topics panel waits for its button; a status with no comment opens the composer from its bar
        assertFalse(frame.findViewById(R.id.pop_topic_view).isShown());
        FeedRecyclerView rows = AppRun.find(frame.getWindow().getDecorView(), FeedRecyclerView.class);
        View run = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            run = AppRun.texts(rows.getChildAt(i)).contains("10 km done today") ? rows.getChildAt(i) : run;
        }
        AppRun.tap(run.findViewById(R.id.midButton));
        assertEquals(ComposerMainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(AppRun.requested("/home/topic"));
        assertTrue(AppRun.requested("/home/timeline", "load_type=1"));
        // reaching the end of the list asks for the statuses after the last one received (the answer's "sinceId")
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

    @Test
    public void detailLinkShowsTheStatusLoadsItsTabsAndLikesIt() throws Exception {
        loginAlice();
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detail?mblogid=4001"))
                .setClass(app, DetailWeiboActivity.class));
        assertTrue(AppRun.until(() -> shows(detail, "Morning nap")));
        assertTrue(AppRun.until(() -> AppRun.requested("/status/extend", "id=4001")));
        assertTrue(AppRun.until(() -> AppRun.requested("/comment/list", "id=4001")));
        // each tab names its count
        View tabs = AppRun.find(detail.getWindow().getDecorView(), DetailWeiboMiddleTab.class);
        for (int tab : new int[]{R.id.tv_retweet_count, R.id.tv_comment_count, R.id.tv_liked_count}) {
            assertTrue(((TextView) tabs.findViewById(tab)).getText().toString().matches("\\D+ \\d+"));
        }
        detail.findViewById(R.id.bottom_bar_like).performClick();
        assertTrue(AppRun.until(() -> AppRun.requested("/operation/statuses/like", "id=4001")));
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
        AppRun.tap(floor.findViewById(R.id.txt_view_raw_blog));
        assertEquals(DetailWeiboActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
