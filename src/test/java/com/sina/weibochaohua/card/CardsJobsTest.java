package com.sina.weibochaohua.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.card.supertopic.SuperPageActivity;
import com.sina.weibochaohua.card.supertopic.view.FollowDialog;
import com.sina.weibochaohua.card.view.CardFilterView;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.FragmentTabsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Card lists: the list screen, super-topic page, search, profiles, the frame tabs and filters. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {

    private static String screen(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString();
    }

    private static void assertShows(Activity activity, String text) throws Exception {
        assertTrue(screen(activity), AppRun.until(() -> screen(activity).contains(text)));
    }

    private static void assertRequested(String path, String part) throws Exception {
        assertTrue(String.valueOf(StandInApplication.server.requests()), AppRun.until(() -> AppRun.requested(path, part)));
    }

    /** Requests to the path whose parameters hold exactly the given key=value. */
    private static int count(String path, String param) {
        int n = 0;
        for (String request : StandInApplication.server.requests()) {
            if (request.startsWith(path + " ") && request.matches(".*[{ ]" + param + "[,}].*")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void cardListActivityShowsTitleChannelsAndCards() throws Exception {
        AppRun.login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .setData(Uri.parse("wbchaohua://cardlist?containerid=100808cats"));
        Activity activity = AppRun.start(intent);
        // title from info.title_top, one tab per channel, the first channel's statuses
        assertShows(activity, "Posts");
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Cats") && shown.contains("Hot"));
        assertTrue(AppRun.until(() -> findCard(activity.getWindow().getDecorView(), null) != null));
        assertEquals(1, count("/cardlist/basic", "containerid=100808cats_-_feed"));
        // a pull-down asks the server again for the shown channel
        PullDownView pullDown = activity.findViewById(com.sina.weibochaohua.cardlist.R.id.pulldown_view);
        pullDown.update();
        assertTrue(AppRun.until(() -> count("/cardlist/basic", "containerid=100808cats_-_feed") == 2));
    }

    @Test
    public void cardTapOpensItsScheme() throws Exception {
        AppRun.login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .setData(Uri.parse("wbchaohua://cardlist?containerid=100803_-_find"));
        Activity activity = AppRun.start(intent);
        assertShows(activity, "Discover");
        // the super-topic card "Running" opens its page through its scheme
        BaseCardView card = AppRun.until(() -> findCard(activity.getWindow().getDecorView(), "Running"));
        card.performClick();
        Intent next = AppRun.nextStarted();
        assertEquals(SuperPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100808run", next.getData().getQueryParameter("containerid"));
        // the card hands its extras on with the route
        assertTrue(next.hasExtra("fading_anim"));
    }

    @Test
    public void superPageFollowsBeforePosting() throws Exception {
        AppRun.login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperPageActivity.class)
                .putExtra("containerid", "100808run");
        Activity activity = AppRun.start(intent);
        // header from the topic, one tab per channel, the first tab showing the page's cards
        assertShows(activity, "Runs and races");
        assertTrue(screen(activity).contains("Posts") && screen(activity).contains("Hot"));
        assertTrue(AppRun.until(() -> findCard(activity.getWindow().getDecorView(), null) != null));
        activity.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_composer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_follow).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals("com.sina.weibochaohua.composer.page.ComposerMainActivity", next.getComponent().getClassName());
        assertRequested("/operation/follow", "obj_id=100808run");
    }

    @Test
    public void followDialogReportsAFailedFollow() throws Exception {
        AppRun.login("1001");
        Activity activity = Robolectric.buildActivity(SuperPageActivity.class,
                new Intent().putExtra("containerid", "100808cats")).setup().get();
        FollowDialog dialog = new FollowDialog(activity, 0);
        AtomicReference<String> result = new AtomicReference<>();
        dialog.bindData("100808none", (ok, message) -> result.set(ok + " " + message));
        dialog.setContext((com.sina.weibo.wcff.PageContext) activity);
        dialog.show();
        dialog.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_follow).performClick();
        assertEquals("false No such super topic", AppRun.until(result::get));
    }

    @Test
    public void filterReloadsTheSuperPageWithTheChosenContainer() throws Exception {
        AppRun.login("1001");
        Activity activity = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SuperPageActivity.class)
                .putExtra("containerid", "100808cats"));
        assertShows(activity, "Everything about cats");
        CardFilterView.FilterEvent event = new CardFilterView.FilterEvent();
        event.containerId = "100808cats_-_hot";
        SharedBus.getBus().post(event);
        assertRequested("/cardlist/basic", "containerid=100808cats_-_hot");
    }

    @Test
    public void searchShowsResultsAndKeepsHistory() throws Exception {
        AppRun.login("1001");
        Activity activity = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .setData(Uri.parse("wbchaohua://searchall?q=music")));
        assertShows(activity, "Songs we like");
        assertRequested("/cardlist/search", "q=music");
        // a new search screen lists the query in its history, and clearing empties it
        Activity again = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        assertShows(again, "music");
        again.findViewById(com.sina.weibochaohua.cardlist.R.id.delete_all_search_history).performClick();
        assertFalse(screen(again).contains("music"));
    }

    @Test
    public void profileOpensFromNavigatorForSelfAndOthers() throws Exception {
        AppRun.login("1001");
        Activity host = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        Navigator.openUserById(host, "1002");
        Activity other = AppRun.start(AppRun.nextStarted());
        assertShows(other, "Bob");
        assertRequested("/userinfo", "user_domain=1002");
        Navigator.openUserByNick(host, "Alice");
        Activity self = AppRun.start(AppRun.nextStarted());
        assertShows(self, "Cat photos every day");
        assertRequested("/userinfo", "nick=Alice");
    }

    @Test
    public void discoveryAndMineTabsLoadInTheMainFrame() throws Exception {
        AppRun.login("1001");
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        FragmentTabsView tabs = frame.findViewById(com.sina.weibochaohua.R.id.main_frame_tabs);
        tabs.selectTab(1);
        assertShows(frame, "Runs and races");
        tabs.selectTab(2);
        // Alice's page: her user card and the topics she follows
        assertShows(frame, "Songs we like");
        assertRequested("/cardlist/basic", "containerid=100803_-_mine");
    }

    private static BaseCardView findCard(View view, String text) {
        if (view instanceof BaseCardView && (text == null || AppRun.texts(view).contains(text))) {
            return (BaseCardView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseCardView found = findCard(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
