/*
 * Robolectric tests that open the card-list, super-topic, search, profile and main-frame screens
 * against the in-process server held in StandInApplication.server, then check both what is drawn
 * and what that server recorded or stored. Each test logs in as user 1001, starts an activity, and
 * waits on AppRun.until for a condition or a non-null view before asserting, since loads finish on
 * other threads and are handled later on the main looper. The private helpers read state back:
 * screen flattens a window's texts, count and assertRequested search the server's request log,
 * loaded checks that a thread pool and the main looper are idle, and findCard walks the view tree.
 */
package com.sina.weibochaohua.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardTitleDesc;
import com.sina.weibochaohua.card.supertopic.SuperPageActivity;
import com.sina.weibochaohua.card.supertopic.view.FollowDialog;
import com.sina.weibochaohua.card.view.CardFilterView;
import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.FragmentTabsView;
import com.sina.weibochaohua.view.SearchBarView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card lists: the list screen, super-topic page, search, profiles, the frame tabs and filters. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {

    /**
     * Gives the visible texts of the whole window as one string in list form, so a contains check
     * can match part of any single text on the screen.
     */
    private static String screen(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView()).toString();
    }

    private static void assertShows(Activity activity, String text) throws Exception {
        // The failure message is the full screen text, so a failing wait shows what was on screen
        // instead of the missing text.
        assertTrue(screen(activity), AppRun.until(() -> screen(activity).contains(text)));
    }

    /** Whether the pool's loads have ended and their answers have been handled on the main thread. */
    private static boolean loaded(ThreadPoolExecutor loads) {
        // All three must hold: a finished task can still have its result waiting on the main
        // looper, so an idle pool alone is not enough to say the answer was applied to the views.
        return loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void assertRequested(String path, String part) throws Exception {
        // The failure message is the whole request log, which shows what was sent instead of the
        // expected request.
        assertTrue(String.valueOf(StandInApplication.server.requests()), AppRun.until(() -> AppRun.requested(path, part)));
    }

    /** Requests to the path whose parameters hold exactly the given key=value. */
    private static int count(String path, String param) {
        // Requests are logged as the path, a space, then parameters inside braces split by commas,
        // as the pattern below expects; the parameter must sit right after '{' or a space and
        // right before ',' or '}'.
        int n = 0;
        for (String request : StandInApplication.server.requests()) {
            // The trailing space stops "/cardlist/basic" from also matching a longer path.
            // Example: "q=tempo" matches "/cardlist/search {q=tempo, page=2}", but not a request
            // holding "q=tempo2", because '2' is neither ',' nor '}'. The parameter is put into
            // the regex as written.
            if (request.startsWith(path + " ") && request.matches(".*[{ ]" + param + "[,}].*")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void cardListActivityShowsTitleChannelsAndCards() throws Exception {
        // The feed container id checked below is the page's id with "_-_feed" appended, the first
        // channel's list.
        AppRun.login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .setData(Uri.parse("wbchaohua://cardlist?containerid=100808cats"));
        Activity activity = AppRun.start(intent);
        // title from info.title_top, one tab per channel, the first channel's statuses
        assertShows(activity, "Posts");
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Cats") && shown.contains("Hot"));
        assertTrue(AppRun.until(() -> findCard(activity.getWindow().getDecorView(), null) != null));
        // Exactly one request at this point shows the first load ran once; the refresh below must
        // raise the count to two.
        assertEquals(1, count("/cardlist/basic", "containerid=100808cats_-_feed"));
        // a pull-down asks the server again for the shown channel
        PullDownView pullDown = activity.findViewById(com.sina.weibochaohua.cardlist.R.id.pulldown_view);
        // Calling update directly starts the refresh a pull gesture would start, so no touch
        // events are needed.
        pullDown.update();
        assertTrue(AppRun.until(() -> count("/cardlist/basic", "containerid=100808cats_-_feed") == 2));
        // Waiting for the refresh to end makes sure the second answer was handled, not only that
        // the request went out.
        assertTrue(AppRun.until(() -> !pullDown.isRefreshing())); // the answer is in
    }

    @Test
    public void cardListActivityShowsOneListAfterRotation() throws Exception {
        AppRun.login("1001");
        ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class,
                new Intent().setData(Uri.parse("wbchaohua://cardlist?containerid=100808cats"))).setup();
        assertShows(controller.get(), "Posts");
        // recreate destroys the activity and builds a new one from saved state, as a rotation
        // does.
        controller.recreate();
        Activity activity = controller.get();
        assertShows(activity, "Posts");
        // the restored list is replaced, not covered by a second one
        ViewGroup container = activity.findViewById(com.sina.weibochaohua.cardlist.R.id.cardlist_fragment_container);
        // A single child proves the list restored from saved state was replaced and not stacked
        // under a new one.
        assertEquals(1, container.getChildCount());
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
        // The tap does not open the page itself; the intent is read back from the record of
        // started activities.
        Intent next = AppRun.nextStarted();
        assertEquals(SuperPageActivity.class.getName(), next.getComponent().getClassName());
        // The container id travels as a query parameter of the intent's data, not as an extra.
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
        // Both channel names must be present, one per tab.
        assertTrue(screen(activity).contains("Posts") && screen(activity).contains("Hot"));
        assertTrue(AppRun.until(() -> findCard(activity.getWindow().getDecorView(), null) != null));
        // The composer button of the page opens a follow dialog here, which ShadowDialog then
        // hands back as the latest dialog shown.
        activity.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_composer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Following from the dialog both starts the composer and sends the follow request; the two
        // are checked in that order below.
        dialog.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_follow).performClick();
        Intent next = AppRun.nextStarted();
        assertEquals("com.sina.weibochaohua.composer.page.ComposerMainActivity", next.getComponent().getClassName());
        assertRequested("/operation/follow", "obj_id=100808run");
    }

    @Test
    public void followDialogReportsAFailedFollow() throws Exception {
        AppRun.login("1001");
        // A plain controller setup is enough here, as the test only needs the activity as a
        // context and page context.
        Activity activity = Robolectric.buildActivity(SuperPageActivity.class,
                new Intent().putExtra("containerid", "100808cats")).setup().get();
        // The dialog is built and bound directly rather than opened by a tap, so the failing
        // container id can be passed in.
        FollowDialog dialog = new FollowDialog(activity, 0);
        AtomicReference<String> result = new AtomicReference<>();
        // "100808none" names a topic the server lacks; the callback joins its success flag and
        // message into one string for a single comparison.
        dialog.bindData("100808none", (ok, message) -> result.set(ok + " " + message));
        // The context must be set before show and the tap, as the follow request is made through
        // it.
        dialog.setContext((com.sina.weibo.wcff.PageContext) activity);
        dialog.show();
        dialog.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_follow).performClick();
        // until returns the value once result::get stops giving null, that is once the callback
        // has run.
        assertEquals("false No such super topic", AppRun.until(result::get));
    }

    @Test
    public void filterReloadsTheSuperPageWithTheChosenContainer() throws Exception {
        AppRun.login("1001");
        Activity activity = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SuperPageActivity.class)
                .putExtra("containerid", "100808cats"));
        assertShows(activity, "Everything about cats");
        // the filter card above the posts: "Pictures" reloads the list with only the posts that have some
        CardFilterView filters = AppRun.until(() -> AppRun.find(activity.getWindow().getDecorView(), CardFilterView.class));
        AppRun.tap(AppRun.findText(filters, "Pictures"));
        // Choosing "Pictures" switches the container id to the page's id with "_-_pics".
        assertRequested("/cardlist/basic", "containerid=100808cats_-_pics");
        List<String> with = new ArrayList<>();
        List<String> without = new ArrayList<>();
        // The expected split is taken from the server's own statuses of this topic: a non-empty
        // "pics" array puts a text in with, else in without.
        for (JsonObject st : StandInApplication.server.statuses()) {
            if ("100808cats".equals(st.get("topic").getAsString())) {
                (st.getAsJsonArray("pics").size() > 0 ? with : without).add(st.get("text").getAsString());
            }
        }
        // the list is emptied at the tap, then filled from the answer
        assertTrue(screen(activity), AppRun.until(() -> without.stream().noneMatch(t -> screen(activity).contains(t))
                && with.stream().allMatch(t -> screen(activity).contains(t))));
    }

    @Test
    public void superTopicHeaderChecksInAndTopicCardsFollow() throws Exception {
        AppRun.login("1001");
        Activity page = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SuperPageActivity.class)
                .putExtra("containerid", "100808cats"));
        assertShows(page, "Everything about cats");
        // a follower checks in from the header; the header comes back with its button done
        CommonButton checkIn = page.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_cover);
        AppRun.tap(checkIn);
        // The check-in is confirmed on the server by user 1001 appearing in the topic's "checkins"
        // array.
        assertTrue(AppRun.until(() -> contains(StandInApplication.server.topic("100808cats").getAsJsonArray("checkins"), "1001")));
        // After the check-in the page asks again for its header alone, marked by only_head=1.
        assertRequested("/cardlist/main", "only_head=1");
        // The button reaching DISABLE comes from the reloaded header, not from the tap itself.
        assertTrue(AppRun.until(() -> checkIn.getButtonModel().getState().getState() == ButtonStateModel.DISABLE));
        // on the discovery tab a topic card's button follows its topic, once
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ((FragmentTabsView) frame.findViewById(com.sina.weibochaohua.R.id.main_frame_tabs)).selectTab(1);
        BaseCardView card = AppRun.until(() -> findCard(frame.getWindow().getDecorView(), "Running"));
        // AppRun.find returns the first CommonButton inside the card, its follow button.
        CommonButton follow = AppRun.find(card, CommonButton.class);
        AppRun.tap(follow);
        assertTrue(AppRun.until(() -> contains(StandInApplication.server.topic("100808run").getAsJsonArray("followers"), "1001")));
        assertTrue(AppRun.until(() -> follow.getButtonModel().getState().getState() == ButtonStateModel.DISABLE));
    }

    @Test
    public void searchLoadsTheNextPageUntilTheResultsEnd() throws Exception {
        AppRun.login("1001");
        // A second session for user 1002 lets the test post as another user through the plain API.
        String bob = StandInApplication.server.newSession("1002");
        for (int i = 1; i <= 12; i++) {
            // Twelve matching posts are made so the results run past the first page.
            AppRun.call("/operation/statuses/post", "gsid", bob, "status", "Tempo run " + i);
        }
        // The expected results are read back from the server; the match on "Tempo" is
        // case-sensitive while the query below is lowercase.
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : StandInApplication.server.statuses()) {
            if (st.get("text").getAsString().contains("Tempo")) {
                found.add(st);
            }
        }
        Activity activity = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .setData(Uri.parse("wbchaohua://searchall?q=tempo")));
        assertShows(activity, found.get(0).get("text").getAsString());
        ListView list = AppRun.find(activity.getWindow().getDecorView(), ListView.class);
        String last = found.get(found.size() - 1).get("text").getAsString();
        // at the end of the first page the list asks for the results after one of them, and then stops
        AppRun.scrollToEnd(list);
        // Scrolling to the end of the first page must send exactly one more search request, the
        // second overall.
        assertTrue(AppRun.until(() -> count("/cardlist/search", "q=tempo") == 2));
        // The second request carries since_id set to the id of one of the found posts; which one
        // depends on the page size, so any one is accepted, but only once.
        assertTrue(found.stream().anyMatch(st -> count("/cardlist/search", "since_id=" + st.get("id").getAsString()) == 1));
        // Time is let pass so a late or repeated page request would have been logged before the
        // next scroll.
        AppRun.idle(500);
        AppRun.scrollToEnd(list);
        // After the second page the last of the found posts is in the list, meaning the results
        // are complete.
        assertTrue(AppRun.until(() -> AppRun.texts(list).contains(last)));
        AppRun.idle(500);
        // Still two requests after another scroll and wait: once the results end, the list asks
        // for no further page.
        assertEquals(2, count("/cardlist/search", "q=tempo"));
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
        // Checked right after the tap without waiting: clearing removes the history from the
        // screen at once.
        assertFalse(screen(again).contains("music"));
    }

    @Test
    public void searchShowsResultsAgainAfterRotation() throws Exception {
        AppRun.login("1001");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent().setData(Uri.parse("wbchaohua://searchall?q=music"))).setup();
        assertShows(controller.get(), "Songs we like");
        controller.recreate();
        // The results must be shown again by the recreated activity.
        assertShows(controller.get(), "Songs we like");
    }

    @Test
    public void profileOpensFromNavigatorForSelfAndOthers() throws Exception {
        AppRun.login("1001");
        Activity host = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // Opening by id sends user_domain with the id; opening by nick sends nick; both are
        // checked against the request log.
        Navigator.openUserById(host, "1002");
        // The navigator only records the intent; AppRun.start must launch it to get the profile
        // activity.
        Activity other = AppRun.start(AppRun.nextStarted());
        assertShows(other, "Bob");
        assertRequested("/userinfo", "user_domain=1002");
        Navigator.openUserByNick(host, "Alice");
        Activity self = AppRun.start(AppRun.nextStarted());
        // This text belongs to user 1001's own profile, reached by nick.
        assertShows(self, "Cat photos every day");
        assertRequested("/userinfo", "nick=Alice");
    }

    @Test
    public void anotherUsersProfileShowsTheNameAndFollowsAndUnfollows() throws Exception {
        AppRun.login("1001");
        Activity host = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        Navigator.openUserById(host, "1002");
        Activity profile = AppRun.start(AppRun.nextStarted());
        JsonObject bob = StandInApplication.server.user("1002");
        // The expected name is read from the server's record of user 1002, not written out.
        assertShows(profile, bob.get("screen_name").getAsString());
        // the header counts whom Bob follows (Cora, in the data) and his followers
        android.widget.TextView following = profile.findViewById(com.sina.weibochaohua.cardlist.R.id.des_1_other_profile);
        // The following count must read "1" and be on screen; the next line checks in the server
        // data that user 1003 is the one followed.
        assertTrue(AppRun.until(() -> "1".contentEquals(following.getText()) && AppRun.onScreen(following)));
        assertTrue(contains(StandInApplication.server.user("1003").getAsJsonArray("fans"), "1002"));
        // the bar's button follows Bob, and then, as the server hands it back, unfollows him; each tap waits, as a
        // user would, for the page's reload to end: a reload asked for while one runs is dropped
        CommonButton button = profile.findViewById(com.sina.weibochaohua.cardlist.R.id.menu_img);
        // The profile's loads run on the LOW_IO pool, so loaded is checked against that pool.
        ThreadPoolExecutor loads = AsyncTaskManager.getInstance().getThreadPool(AsyncUtils.Business.LOW_IO);
        // The button has no model until the profile answer has been bound, and a tap before that
        // would do nothing.
        assertTrue(AppRun.until(() -> button.getButtonModel() != null));
        AppRun.tap(button);
        assertTrue(AppRun.until(() -> contains(bob.getAsJsonArray("fans"), "1001")));
        // The biz type turning to "user_unfollow" shows the button was rebuilt from the server's
        // answer, and loaded(loads) makes sure the reload has ended before the second tap.
        assertTrue(AppRun.until(() -> "user_unfollow".equals(button.getButtonModel().getBizParams().getBizType()) && loaded(loads)));
        AppRun.tap(button);
        assertTrue(AppRun.until(() -> !contains(bob.getAsJsonArray("fans"), "1001")));
        // The last check also waits for layout to settle, so the test ends with the page fully
        // drawn.
        assertTrue(AppRun.until(() -> "user_follow".equals(button.getButtonModel().getBizParams().getBizType()) && loaded(loads)
                && !profile.getWindow().getDecorView().isLayoutRequested()));
    }

    @Test
    public void aProfileThatFailsToLoadOffersReloadWhichLoadsIt() throws Exception {
        AppRun.login("1001");
        Activity host = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // No user has the nick "Nobody", so the profile load fails.
        Navigator.openUserByNick(host, "Nobody");
        Activity profile = AppRun.start(AppRun.nextStarted());
        // the error page is made when the failed answer comes in
        View reload = AppRun.until(() -> {
            View button = profile.findViewById(com.sina.weibochaohua.cardlist.R.id.emptyGuideButton);
            return button != null && AppRun.onScreen(button) ? button : null;
        });
        assertShows(profile, "Reload");
        // a reload that fails again brings the error page back
        int asked = StandInApplication.server.requests().size();
        AppRun.tap(reload);
        // The wait ends when the new request is logged, the error page is back on screen and the
        // loading text has gone.
        assertTrue(AppRun.until(() -> StandInApplication.server.requests().size() > asked && AppRun.onScreen(reload)
                && !screen(profile).contains("Loading")));
        assertShows(profile, "Reload");
        // once the nick exists, the reload button drawn on the error page loads the profile
        AppRun.call("/2/users/update", "gsid", StandInApplication.server.newSession("1002"), "screen_name", "Nobody");
        // The same reload view is tapped again; it is still the button drawn on the error page.
        AppRun.tap(reload);
        assertShows(profile, "10 km done today");
    }

    @Test
    public void discoveryAndMineTabsLoadInTheMainFrame() throws Exception {
        AppRun.login("1001");
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        // the home page's "my super topics" opens the page of the topics Alice follows
        View mine = AppRun.until(() -> frame.findViewById(com.sina.weibochaohua.feed.R.id.rl_title).isShown()
                ? frame.findViewById(com.sina.weibochaohua.feed.R.id.rl_title) : null);
        AppRun.tap(mine);
        Activity topicsPage = AppRun.start(AppRun.nextStarted());
        // For each topic, its description must be on the page only when user 1001 is among its
        // followers.
        for (String id : new String[]{"100808cats", "100808run", "100808music"}) {
            JsonObject t = StandInApplication.server.topic(id);
            if (contains(t.getAsJsonArray("followers"), "1001")) {
                assertShows(topicsPage, t.get("desc").getAsString());
            } else {
                assertFalse(screen(topicsPage).contains(t.get("desc").getAsString()));
            }
        }
        FragmentTabsView tabs = frame.findViewById(com.sina.weibochaohua.R.id.main_frame_tabs);
        tabs.selectTab(1);
        // Tab 1 shows the discovery list, which holds the "Running" topic's description.
        assertShows(frame, "Runs and races");
        tabs.selectTab(2);
        // Alice's page: her user card and the topics she follows, and the row that opens her drafts
        assertShows(frame, "Songs we like");
        assertRequested("/cardlist/basic", "containerid=100803_-_mine");
        AppRun.tap(findCard(frame.getWindow().getDecorView(), "Drafts"));
        // The drafts row starts the draft screen, checked by class name from the next started
        // intent.
        assertEquals("com.sina.weibochaohua.draft.DraftMainActivity", AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSearchBarSwitchedBetweenStatesShowsOnlyTheLayoutOfItsState() throws Exception {
        AppRun.login("1001");
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ((FragmentTabsView) frame.findViewById(com.sina.weibochaohua.R.id.main_frame_tabs)).selectTab(1);
        // The search bar is looked up under until, since the discovery tab's views are made only
        // after the tab is selected.
        SearchBarView bar = AppRun.until(() -> frame.findViewById(com.sina.weibochaohua.cardlist.R.id.dicover_searchbar));
        String prompt = "Search super topics and posts";
        assertTrue(AppRun.texts(bar).contains(prompt));
        // Switching to EDIT must hide the normal layout, including its prompt text.
        bar.setStatus(SearchBarView.STATUS.EDIT, null);
        assertFalse(AppRun.texts(bar).toString(), AppRun.texts(bar).contains(prompt));
        assertTrue(bar.findViewById(com.sina.weibochaohua.foundation.R.id.search_text_edit).isShown());
        // a tap on the edit layout opens no search page
        bar.performClick();
        // Null here means the tap started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bar.setStatus(SearchBarView.STATUS.NORMAL, null);
        // Back in NORMAL, the prompt is the only text in the bar, not merely present.
        assertEquals(Arrays.asList(prompt), AppRun.texts(bar));
        assertFalse(bar.findViewById(com.sina.weibochaohua.foundation.R.id.search_text_edit).isShown());
    }

    @Test
    public void aDraftsRowReusedForAnotherRowShowsNoDraftCount() throws Exception {
        AppRun.login("1001");
        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ((FragmentTabsView) frame.findViewById(com.sina.weibochaohua.R.id.main_frame_tabs)).selectTab(2);
        BaseCardView row = AppRun.until(() -> findCard(frame.getWindow().getDecorView(), "Drafts"));
        // arrow_red_point is the view that shows the row's draft count.
        TextView count = row.findViewById(com.sina.weibochaohua.cardlist.R.id.arrow_red_point);
        saveDraft(frame);
        // A saved draft makes the count show "1".
        assertTrue(AppRun.until(() -> count.isShown() && "1".contentEquals(count.getText())));
        // the list binds the row's view to another title row: no count is left on it, and a new draft brings none
        row.bindCardInfo(new CardTitleDesc(new JSONObject("{\"card_type\":1001,\"desc\":\"Settings\"}")));
        assertFalse(count.isShown());
        saveDraft(frame);
        // Draft counting runs on the HIGH_IO pool, so that pool is the one waited on.
        ThreadPoolExecutor loads = AsyncTaskManager.getInstance().getThreadPool(AsyncUtils.Business.HIGH_IO);
        // First the second draft is confirmed in the store, then the pool and main looper are
        // waited out, so any count update would already have reached the view.
        assertTrue(AppRun.until(() -> AppRun.draftCount(frame) == 2));
        assertTrue(AppRun.until(() -> loaded(loads)));
        // The failure message is the count's text, showing what was left on the row.
        assertFalse(count.getText().toString(), count.isShown());
    }

    /**
     * Builds a draft for user 1001 and passes it to DraftModel.markDraftSynced with the page as
     * its page context; the tests see the draft count rise after each call.
     */
    private static void saveDraft(Activity page) {
        DraftStruct draft = new DraftStruct();
        draft.setUid("1001");
        draft.setContent("A draft");
        DraftModel.markDraftSynced((PageContext) page, draft);
    }

    /**
     * Null arrays count as not containing the value; each element is read with getAsString, so the
     * arrays checked here hold ids as strings or numbers.
     */
    private static boolean contains(JsonArray values, String value) {
        if (values != null) {
            for (JsonElement e : values) {
                if (value.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches depth first in child order and returns the first card whose texts include the given
     * text, or any card when text is null; a card that does not match is still searched through
     * its children. Returns null when none matches.
     */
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
