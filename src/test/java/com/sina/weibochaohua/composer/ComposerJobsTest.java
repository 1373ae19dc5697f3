/*
 * Drives the composer and the screens around it end to end under Robolectric: the routed composer,
 * the topic, super-topic, contact and picture pickers, the camera hand-off, the gallery and the
 * draft box. Each case checks what the screens show and what StandInApplication.server records.
 * setUp binds SendManagerService. Each case then signs in through login or loginAlice, which sets
 * the AccountManager user and builds MainFrameActivity as host; routes and draft counts need that
 * host, so a login must come first. Sends are confirmed by polling the server's statuses and
 * comments, and drafts through AppRun.draftCount. OnePictureStore answers media queries with one
 * picture, whose path each case sets before registering it.
 */
package com.sina.weibochaohua.composer;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonObject;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.card.supertopic.SuperPageActivity;
import com.sina.weibochaohua.composer.page.ComposerMainActivity;
import com.sina.weibochaohua.composer.send.SendManagerService;
import com.sina.weibochaohua.composer.send.data.LocationAccessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.data.SendWeiboAccessory;
import com.sina.weibochaohua.composer.send.job.PostWeiboJob;
import com.sina.weibochaohua.composer.view.ComposerLocationSelectView;
import com.sina.weibochaohua.composer.view.EditBlogEditBox;
import com.sina.weibochaohua.composer.view.PicDynamicEditView;
import com.sina.weibochaohua.feed.view.MblogItemPicView;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.feed.detail.comment.SubCommentActivity;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;
import com.sina.weibochaohua.gallery.GalleryActivity;
import com.sina.weibochaohua.main.MainFrameActivity;
import com.sina.weibochaohua.sdk.view.FragmentTabsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composer, pickers, gallery and draft box, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComposerJobsTest {

    /**
     * Set by setUp for every case. Used to build intents, grant permissions, pick the cache
     * directory and register the service binder.
     */
    private Application app;
    /**
     * The MainFrameActivity built by the last login call. It stays null until a case logs in, so
     * openComposer, the draftbox route and draftCount all depend on an earlier login.
     */
    private Activity host;

    /**
     * Runs before each case. It creates a fresh SendManagerService and registers that instance's
     * binder under its component name, so a bind from the composer to that component gets this
     * very service.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the composer binds the send service; hand Robolectric the service's own binder
        SendManagerService service = Robolectric.buildService(SendManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendManagerService.class), service.onBind(null));
    }

    /**
     * Only swaps the current user on the shared AccountManager and builds no activity. A case can
     * therefore change the session mid-test, as the rejected-post case does before resending. The
     * screen name is "Alice" for every uid, including 1003, so rows show that name whoever posts.
     */
    private static void setUser(String uid, String gsid) {
        User user = new User();
        user.setUid(uid);
        user.setGsid(gsid);
        user.setScreen_name("Alice");
        user.setUserType(User.TYPE_COMMON);
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);
    }

    /**
     * The user is set before MainFrameActivity is built, so its setup already sees the signed-in
     * account. Each call replaces host with a new activity.
     */
    private void login(String uid, String gsid) throws Exception {
        setUser(uid, gsid);
        host = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
    }

    /**
     * uid 1001 with a session that the server just issued. The refusal cases pass the string
     * "expired" instead, which the server does not know.
     */
    private void loginAlice() throws Exception {
        login("1001", StandInApplication.server.newSession("1001"));
    }

    /** Opens the composer through its route, as ComposerLauncher does. */
    private ComposerMainActivity openComposer(int type, Bundle args) throws Exception {
        // The type goes into the composer_launcher_type query parameter. The cases pass 0 for a
        // plain post, 1 with comment_blog_id, 2 with the forward_blog_ fields, and 3 with
        // comment_blog_id plus cid. The route starts from host, so host must already be set.
        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=" + type))
                .withBundle(args).go(host);
        // The route only records the start. The recorded intent is taken from AppRun.nextStarted
        // and checked against ComposerMainActivity before AppRun.start runs it, and that check is
        // what makes the cast below hold.
        Intent intent = AppRun.nextStarted();
        assertEquals(ComposerMainActivity.class.getName(), intent.getComponent().getClassName());
        return (ComposerMainActivity) AppRun.start(intent);
    }

    /**
     * The input box is looked up by composer_input_layout and typed as EditBlogEditBox.
     * getAccessory().getSendContent() on it gives the text that would be sent.
     */
    private static EditBlogEditBox editBox(Activity composer) {
        return composer.findViewById(R.id.composer_input_layout);
    }

    /**
     * The enabled check comes before the tap. A failure here means the composer kept sending off,
     * for example with empty text or a refused comment, rather than the tap being lost.
     */
    private static void send(Activity composer) {
        View send = composer.findViewById(R.id.composer_right_btn);
        assertTrue("send is enabled", send.isEnabled());
        AppRun.tap(send);
    }

    /**
     * Returns the first status, in the order statuses() yields them, whose text contains the given
     * piece, or null when none does yet. The callers wait on it through AppRun.until, so each case
     * uses a text that no other status contains.
     */
    private JsonObject newestStatusWith(String text) throws Exception {
        return AppRun.until(() -> {
            for (JsonObject st : StandInApplication.server.statuses()) {
                if (st.get("text").getAsString().contains(text)) {
                    return st;
                }
            }
            return null;
        });
    }

    /**
     * A post made from the main frame's post button must reach the server as uid 1001's status.
     * The draft count of 0 then shows that a successful send saves nothing to the box. Only the
     * "Nap time" part of the text is matched, so the topic and mention in it do not affect the
     * lookup.
     */
    @Test
    public void postFromTheMainFrameReachesTheServerAndLeavesNoDraft() throws Exception {
        loginAlice();
        host.findViewById(com.sina.weibochaohua.R.id.main_frame_post).performClick();
        Activity composer = AppRun.start(AppRun.nextStarted());
        editBox(composer).setText("Nap time #Cats# with @Bob ");
        send(composer);
        JsonObject st = newestStatusWith("Nap time");
        assertNotNull("the post reached the server", st);
        assertEquals("1001", st.get("user").getAsString());
        assertEquals(0, AppRun.draftCount(host));
    }

    @Test
    public void aFollowerPostsFromTheSuperTopicPageIntoTheTopic() throws Exception {
        loginAlice();
        JsonObject cats = StandInApplication.server.topic("100808cats");
        // This is the precondition for the case: 1001 is listed among the topic's followers, which
        // is why the post button opens the composer directly.
        assertTrue(cats.getAsJsonArray("followers").toString().contains("\"1001\""));
        Activity page = AppRun.start(new Intent(app, SuperPageActivity.class).putExtra("containerid", "100808cats"));
        // The page is waited on until its texts include the topic's desc, so the button is tapped
        // only after the page has loaded.
        assertTrue(AppRun.until(() -> AppRun.texts(page.getWindow().getDecorView()).contains(cats.get("desc").getAsString())));
        // a follower's post button opens the composer at once, and the post goes into the topic
        AppRun.tap(page.findViewById(com.sina.weibochaohua.cardlist.R.id.btn_composer));
        Intent open = AppRun.nextStarted();
        assertEquals(ComposerMainActivity.class.getName(), open.getComponent().getClassName());
        Activity composer = AppRun.start(open);
        editBox(composer).setText("Sunny windowsill");
        send(composer);
        JsonObject st = newestStatusWith("Sunny windowsill");
        assertNotNull(st);
        assertEquals("100808cats", st.get("topic").getAsString());
    }

    /**
     * The qualifier gives the screen a fixed size, so the feed card below gets a real width and
     * height. Bitmap.createBitmap rejects zero sizes.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void postWithAPictureUploadsItBeforePosting() throws Exception {
        loginAlice();
        File pic = picture("cat.jpg");
        Bundle args = new Bundle();
        // blog_id ties the post to the super topic, which is checked on the status below.
        // common_pics hands over the picked file's path.
        args.putString("blog_id", "100808cats");
        args.putString("common_pics", pic.getAbsolutePath());
        Activity composer = openComposer(0, args);
        assertTrue("the picked picture shows", AppRun.onScreen(composer.findViewById(R.id.choice_pic_view)));
        editBox(composer).setText("Look at this");
        send(composer);
        JsonObject st = newestStatusWith("Look at this");
        assertNotNull(st);
        assertEquals(1, st.getAsJsonArray("pics").size());
        assertEquals("100808cats", st.get("topic").getAsString());
        // The upload path appears in the server's request log, which shows the picture went
        // through its own upload request.
        assertTrue(StandInApplication.server.requests().toString().contains("/upload/send"));
        // on the refreshed timeline the new status's picture, opened and saved from the gallery, is the chosen file
        ((PullDownView) host.findViewById(com.sina.weibochaohua.R.id.feed_pull_down)).update();
        assertTrue(AppRun.until(() -> AppRun.texts(host.getWindow().getDecorView()).contains("Look at this")));
        View card = AppRun.find(host.getWindow().getDecorView(), MblogItemPicView.class);
        // Drawing the card once into a bitmap of its own size runs its draw pass before it is
        // checked as on screen.
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(AppRun.onScreen(card));
        // A down event at time 0 and an up event at 50 ms, both at point (2, 2), make a short tap
        // near the card's corner, sent straight to the card.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 2, 2, 0));
        // Storage permissions are granted before the gallery opens, since its download writes to
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity gallery = AppRun.start(AppRun.nextStarted());
        View download = gallery.findViewById(com.sina.weibochaohua.gallery.R.id.iv_download);
        assertTrue(AppRun.until(() -> download.getVisibility() == View.VISIBLE));
        AppRun.tap(download);
        File dir = new File(Environment.getExternalStorageDirectory(), "超话");
        // Exactly one file must appear in the folder under external storage. The next line
        // compares it byte for byte with the file that was uploaded.
        assertTrue(AppRun.until(() -> dir.listFiles() != null && dir.listFiles().length == 1));
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void aPostWhosePictureIsGoneFailsWithItsReasonAndIsKeptAsADraft() throws Exception {
        // Cora, so that her draft stays out of the draft box of the other cases
        login("1003", StandInApplication.server.newSession("1003"));
        File pic = picture("gone.jpg");
        Bundle args = new Bundle();
        args.putString("common_pics", pic.getAbsolutePath());
        Activity composer = openComposer(0, args);
        editBox(composer).setText("Where is my picture");
        // the picture is deleted from the device before the post is sent
        assertTrue(pic.delete());
        send(composer);
        assertTrue(AppRun.until(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast())));
        // failCode turns 1 once the failed post has been stored as an unread draft. The same value
        // appears after the server's refusal in the rejected-post case.
        assertTrue(AppRun.until(() -> DraftModel.getDraftUnreadState().failCode == 1));
        AppRun.idle(500);
        assertEquals(1, AppRun.draftCount(host));
    }

    /**
     * All three composers are opened from the same host. Each one is waited on until send turns
     * on, because the send helper asserts that state.
     */
    @Test
    public void commentRepostAndReplyEachReachTheirEndpoint() throws Exception {
        loginAlice();
        Bundle comment = new Bundle();
        comment.putString("comment_blog_id", "4001");
        Activity c = openComposer(1, comment);
        editBox(c).setText("Lovely cat");
        AppRun.until(() -> c.findViewById(R.id.composer_right_btn).isEnabled());
        send(c);

        Bundle forward = new Bundle();
        forward.putString("forward_blog_id", "4002");
        // The title and content given here are what composer_wb_title and composer_wb_content must
        // show.
        forward.putString("forward_blog_title", "@Bob");
        forward.putString("forward_blog_content", "10 km done today");
        Activity f = openComposer(2, forward);
        assertTrue("the reposted status shows", AppRun.onScreen(f.findViewById(R.id.composer_blog_view)));
        assertTrue("its author and text show", AppRun.onScreen(f.findViewById(R.id.composer_wb_title)) && AppRun.onScreen(f.findViewById(R.id.composer_wb_content)));
        editBox(f).setText("Well run");
        AppRun.until(() -> f.findViewById(R.id.composer_right_btn).isEnabled());
        send(f);

        Bundle reply = new Bundle();
        reply.putString("comment_blog_id", "4001");
        reply.putString("cid", "7002");
        Activity r = openComposer(3, reply);
        editBox(r).setText("It is Tom");
        AppRun.until(() -> r.findViewById(R.id.composer_right_btn).isEnabled());
        send(r);

        // each send runs on its own thread: they reach the server in any order
        assertTrue(AppRun.until(() -> StandInApplication.server.comments().toString().contains("It is Tom")
                && StandInApplication.server.comments().toString().contains("Lovely cat")));
        assertNotNull(newestStatusWith("Well run"));
        // One request log must hold all three endpoints, so each composer type used its own call.
        String requests = StandInApplication.server.requests().toString();
        assertTrue(requests.contains("/operation/statuses/comment"));
        assertTrue(requests.contains("/operation/statuses/repost"));
        assertTrue(requests.contains("/operation/statuses/replycomment"));
        // 7002 is a reply in the floor of 7001: the answer to it shows in that floor, in a row of Alice's
        Activity floor = AppRun.start(new Intent(Intent.ACTION_VIEW, Uri.parse("wbchaohua://detailbulletincomment?comment_id=7001&is_show_bulletin=1"))
                .setClass(app, SubCommentActivity.class));
        ListView rows = floor.findViewById(R.id.list_comment);
        View row = AppRun.until(() -> AppRun.findText(rows, "It is Tom"));
        assertNotNull("the reply shows in the floor", row);
        // Walks up from the matched text view to the ListView's direct child, so the whole row's
        // texts are searched for the author's name set by setUser.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("Alice"));
    }

    @Test
    public void emotionPanelShowsTheEmotionsAndPutsTheTappedOneInTheText() throws Exception {
        loginAlice();
        Activity composer = openComposer(0, new Bundle());
        AppRun.tap(composer.findViewById(R.id.composer_emotion_btn));
        // with no recent emotions yet the panel turns to the first page of emotions, frame by frame
        ViewPager pager = composer.findViewById(R.id.emotion_viewpager);
        // A 1x1 canvas is enough, since it only runs the decor view's draw pass. Each poll
        // advances the main looper 16 ms, about one frame at 60 frames a second.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        View emotion = AppRun.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            composer.getWindow().getDecorView().draw(frame);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // A page counts as a page of emotions when it has more than one child and its
                // first child is on screen. That first child is the emotion that gets tapped.
                if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 1 && AppRun.onScreen(((ViewGroup) page).getChildAt(0))) {
                    return ((ViewGroup) page).getChildAt(0);
                }
            }
            return null;
        });
        assertNotNull("an emotion is shown", emotion);
        AppRun.tap(emotion);
        // The tapped view's content description must appear in the send content. That is how the
        // emotion lands in the text.
        assertTrue(editBox(composer).getAccessory().getSendContent().contains(emotion.getContentDescription()));
    }

    @Test
    public void emptyTextCannotBeSent() throws Exception {
        loginAlice();
        Activity composer = openComposer(0, new Bundle());
        View send = composer.findViewById(R.id.composer_right_btn);
        // The button follows the text both ways: off when empty, on with "Hi", and off again once
        // the text is cleared.
        assertFalse(send.isEnabled());
        editBox(composer).setText("Hi");
        assertTrue(send.isEnabled());
        editBox(composer).setText("");
        assertFalse(send.isEnabled());
    }

    @Test
    public void aRejectedPostIsSavedAsAnUnreadDraftAndListedInTheDraftBox() throws Exception {
        // the session is unknown to the server, so it refuses the post
        login("1001", "expired");
        Activity composer = openComposer(0, new Bundle());
        String text = "This will fail #Hiking# tent & stove";
        editBox(composer).setText(text);
        send(composer);
        // After the refusal the post is stored as an unread draft, seen through failCode 1 and a
        // draft count of 1.
        assertTrue(AppRun.until(() -> DraftModel.getDraftUnreadState().failCode == 1));
        assertEquals(1, AppRun.draftCount(host));
        // the feed behind shows the unread-draft banner
        View banner = host.findViewById(com.sina.weibochaohua.feed.R.id.feed_draft_notification);
        assertTrue(AppRun.until(() -> banner.getVisibility() == View.VISIBLE));

        RouterManager.getInstance().routeToPath("draftbox").go(host);
        Activity box = AppRun.start(AppRun.nextStarted());
        assertTrue(AppRun.until(() -> AppRun.texts(box.getWindow().getDecorView()).toString().contains(text)));
        // opening the box marks the drafts as seen
        assertEquals(0, DraftModel.getDraftUnreadState().failCode);
        // the row tells when the draft was saved
        String saved = ((TextView) box.findViewById(R.id.draft_time)).getText().toString();
        // The shape is a four-digit year, a two-digit month and day, then hours and minutes,
        // separated by a space.
        assertTrue(saved, saved.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // a tap opens the whole text in the composer
        AppRun.tap(rowWith(box.findViewById(R.id.recycler_view), text));
        // The composer opened from the row must hold exactly the original text, topic marks and
        // ampersand included.
        assertEquals(text, editBox(AppRun.start(AppRun.nextStarted())).getAccessory().getSendContent());

        // signed in again, the draft is sent whole from the box and leaves it
        setUser("1001", StandInApplication.server.newSession("1001"));
        AppRun.tap(box.findViewById(R.id.draft_send));
        assertEquals(text, newestStatusWith("This will fail").get("text").getAsString());
        assertTrue(AppRun.until(() -> AppRun.draftCount(host) == 0));
    }

    @Test
    public void draftsSavedOnLeavingAreEditedDeletedAndClearedInTheBox() throws Exception {
        loginAlice();
        // the Drafts row of the Me tab counts the drafts
        ((FragmentTabsView) host.findViewById(com.sina.weibochaohua.R.id.main_frame_tabs)).selectTab(2);
        TextView count = AppRun.until(() -> host.findViewById(com.sina.weibochaohua.cardlist.R.id.arrow_red_point));
        for (String text : new String[]{"First draft", "Second draft"}) {
            Activity composer = openComposer(0, new Bundle());
            editBox(composer).setText(text);
            // Pressing back on a composer that holds text brings up an action sheet. Entry 0 is
            // chosen, and the count of 2 after the loop shows it saved each text.
            composer.onBackPressed();
            pickInSheet(0);
        }
        assertTrue(AppRun.until(() -> AppRun.draftCount(host) == 2));
        assertTrue(AppRun.until(() -> count.isShown() && count.getText().toString().equals("2")));
        RouterManager.getInstance().routeToPath("draftbox").go(host);
        Activity box = AppRun.start(AppRun.nextStarted());
        RecyclerView list = box.findViewById(R.id.recycler_view);
        // Both rows must be laid out as children, since rowWith only searches attached children.
        assertTrue(AppRun.until(() -> list.getChildCount() == 2));
        // a tap opens the draft in the composer
        clickRowWith(list, "First draft");
        Activity edit = AppRun.start(AppRun.nextStarted());
        assertTrue(editBox(edit).getAccessory().getSendContent().contains("First draft"));
        // a long press offers: delete this draft, clear the box
        rowWith(list, "First draft").performLongClick();
        pickInSheet(0);
        assertTrue(AppRun.until(() -> AppRun.draftCount(host) == 1 && list.getChildCount() == 1));
        assertTrue(AppRun.until(() -> count.getText().toString().equals("1")));
        rowWith(list, "Second draft").performLongClick();
        pickInSheet(1);
        assertTrue(AppRun.until(() -> AppRun.draftCount(host) == 0 && list.getChildCount() == 0));
    }

    @Test
    public void deletingTheChosenPlaceDropsItFromThePostAndTellsTheComposer() throws Exception {
        loginAlice();
        ComposerMainActivity composer = openComposer(0, new Bundle());
        ArrayList<Integer> changes = new ArrayList<>();
        ComposerLocationSelectView row = new ComposerLocationSelectView(composer);
        // The anonymous PostWeiboJob only records each accessory type it is told about. The list
        // then shows how often the row reports a change, and what it reports.
        row.setPageController(new PostWeiboJob(composer.getIntent(), composer, 0) {
            @Override
            public void onAccessoryChanged(int type) {
                changes.add(type);
            }
        });
        // a picked place (the accessory is made only from a parcel)
        Parcel in = Parcel.obtain();
        // The values are written in the order LocationAccessory.CREATOR reads them: an int, two
        // strings, then two doubles. setDataPosition(0) rewinds the parcel, so reading starts at
        // the first write.
        in.writeInt(0);
        in.writeString("P1");
        in.writeString("Cat Cafe");
        in.writeDouble(39.9);
        in.writeDouble(116.4);
        in.setDataPosition(0);
        row.bindAccessory(LocationAccessory.CREATOR.createFromParcel(in));
        in.recycle();
        TextView name = row.findViewById(R.id.tvLocationName);
        assertEquals("Cat Cafe", name.getText().toString());
        row.findViewById(R.id.imgDeleteLocation).performClick();
        assertEquals(composer.getString(R.string.location_default_msg), name.getText().toString());
        assertNull("the post carries no place", row.getAccessory());
        // Exactly one change must be reported, carrying the row's own view type.
        assertEquals(Arrays.asList(row.getViewType()), changes);
    }

    @Test
    public void aPayloadParcelledAgainWithoutItsAccessoriesKeepsItsUser() {
        // The payload makes two trips through a parcel. The second trip has an empty accessory
        // list, and the user id must survive that case as well.
        SendPayload payload = new SendPayload();
        payload.getAccessories().add(new SendWeiboAccessory());
        payload.setUserId("1001");
        SendPayload restored = reparcel(payload);
        restored.getAccessories().clear();
        SendPayload again = reparcel(restored);
        assertTrue(again.getAccessories().isEmpty());
        assertEquals("1001", again.getUserId());
    }

    /**
     * Writes the payload, rewinds the parcel to position 0, and reads a new SendPayload through
     * CREATOR. The parcel is recycled only after the read, since the result is built from its
     * bytes.
     */
    private static SendPayload reparcel(SendPayload payload) {
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SendPayload read = SendPayload.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void refusedCommentPermissionKeepsSendingOff() throws Exception {
        // the server answers allow_comment=false to a session it does not know
        login("1001", "expired");
        Bundle comment = new Bundle();
        comment.putString("comment_blog_id", "4001");
        Activity c = openComposer(1, comment);
        // the answer arrives when the picture button turns on (pic_cmt_in=1)
        assertTrue(AppRun.until(() -> c.findViewById(R.id.composer_pic_btn).isClickable()));
        editBox(c).setText("Nice");
        assertFalse(c.findViewById(R.id.composer_right_btn).isEnabled());
    }

    @Test
    public void topicAndSuperTopicPickersReturnThePickedItem() throws Exception {
        loginAlice();
        ComposerMainActivity composer = openComposer(0, new Bundle());
        AppRun.tap(composer.findViewById(R.id.composer_topic_btn));
        Intent open = AppRun.nextStarted();
        Activity picker = AppRun.start(open);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertTrue(AppRun.until(() -> AppRun.texts(list).toString().contains("Cats")));
        // Typing "run" must filter out Cats before Running is picked. The picker returns the item
        // wrapped in hash marks under "content".
        search(picker, "run");
        assertTrue(AppRun.until(() -> !AppRun.texts(list).toString().contains("Cats")));
        clickRowWith(list, "Running");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("#Running#", result.getStringExtra("content"));
        // The result is delivered to the composer against the intent that opened the picker, the
        // same way the platform would return it.
        shadowOf(composer).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(editBox(composer).getAccessory().getSendContent().contains("#Running#"));

        AppRun.tap(composer.findViewById(R.id.composer_supertopic_btn));
        Intent openSuper = AppRun.nextStarted();
        Activity superPicker = AppRun.start(openSuper);
        RecyclerView superList = superPicker.findViewById(R.id.recycler_view);
        assertTrue(AppRun.until(() -> AppRun.texts(superList).toString().contains("Cats")));
        // the last row, below the others
        clickRowWith(superList, "Music");
        Intent superResult = shadowOf(superPicker).getResultIntent();
        assertEquals("#Music#", superResult.getStringExtra("content"));
        shadowOf(composer).receiveResult(openSuper, Activity.RESULT_OK, superResult);
        assertTrue(editBox(composer).getAccessory().getSendContent().contains("#Music#"));
    }

    @Test
    public void contactPickerSuggestsUsersAndReturnsTheName() throws Exception {
        loginAlice();
        ComposerMainActivity composer = openComposer(0, new Bundle());
        AppRun.tap(composer.findViewById(R.id.composer_at_btn));
        Intent open = AppRun.nextStarted();
        Activity picker = AppRun.start(open);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        assertTrue(AppRun.until(() -> AppRun.texts(list).toString().contains("Cora")));
        // The list must not offer the signed-in user's own screen name. Searching "co" then drops
        // Bob, and the picked contact comes back as "@Cora " with a trailing space.
        assertFalse("the user is not offered herself", AppRun.texts(list).toString().contains("Alice"));
        search(picker, "co");
        assertTrue(AppRun.until(() -> !AppRun.texts(list).toString().contains("Bob")));
        clickRowWith(list, "Cora");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("@Cora ", result.getStringExtra("contact"));
        shadowOf(composer).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(editBox(composer).getAccessory().getSendContent().contains("@Cora"));
    }

    @Test
    public void galleryShowsThePicturesFromTheGivenIndexAndPages() throws Exception {
        loginAlice();
        String base = StandInApplication.server.base();
        new GalleryBuilder(host).addPicUrls(new ArrayList<>(Arrays.asList(base + "/img/a.png", base + "/img/b.png"))).setStartIndex(1).show();
        Intent open = AppRun.nextStarted();
        assertEquals("com.sina.weibochaohua.gallery.GalleryActivity", open.getComponent().getClassName());
        // Built with a controller instead of AppRun.start, so that recreate can rebuild the same
        // activity from the same intent later.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, open).setup();
        Activity gallery = controller.get();
        ViewPager pager = gallery.findViewById(com.sina.weibochaohua.gallery.R.id.pager_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        TextView note = gallery.findViewById(com.sina.weibochaohua.gallery.R.id.tv_note);
        // Start index 1 of two pictures shows as "2/2": the note is the one-based page over the
        // count. Moving to page 0 gives "1/2".
        assertEquals("2/2", note.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", note.getText().toString());
        // turned on its side, the gallery is made anew and keeps its pictures and page
        Activity turned = controller.recreate().get();
        ViewPager turnedPager = turned.findViewById(com.sina.weibochaohua.gallery.R.id.pager_gallery);
        assertEquals(2, turnedPager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) turned.findViewById(com.sina.weibochaohua.gallery.R.id.tv_note)).getText().toString());
        assertTrue("the page shows its picture", AppRun.until(() -> {
            SubsamplingScaleImageView picture = turnedPager.findViewById(com.sina.weibochaohua.gallery.R.id.siv_original);
            return picture != null && picture.hasImage();
        }));
    }

    @Test
    public void galleryDownloadSavesThePictureToTheAppFolder() throws Exception {
        loginAlice();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String base = StandInApplication.server.base();
        new GalleryBuilder(host).addPicUrls(new ArrayList<>(Arrays.asList(base + "/img/a.png", base + "/img/b.png"))).show();
        Activity gallery = AppRun.start(AppRun.nextStarted());
        View download = gallery.findViewById(com.sina.weibochaohua.gallery.R.id.iv_download);
        assertTrue(AppRun.until(() -> download.getVisibility() == View.VISIBLE));
        // the user pages to the second picture and saves that one
        ((ViewPager) gallery.findViewById(com.sina.weibochaohua.gallery.R.id.pager_gallery)).setCurrentItem(1);
        assertTrue(AppRun.until(() -> download.getVisibility() == View.VISIBLE));
        assertNotNull("the save button shows its picture", ((ImageView) download).getDrawable());
        AppRun.tap(download);
        File dir = new File(Environment.getExternalStorageDirectory(), "超话");
        // The saved file must exist, be the only file in the folder, and be non-empty.
        assertTrue(AppRun.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0));
    }

    /** The device's picture store: one picture in one album, no videos. */
    public static class OnePictureStore extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates can see it. Cases set it before
         * the first query, and camera cases point it at the new shot so later queries list that
         * file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // When a query passes no projection, only the path and id columns are returned.
            projection = projection != null ? projection : new String[]{"_data", "_id"};
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI containing "video" gets an empty cursor, so no videos are listed.
            if (uri.toString().contains("video")) {
                return cursor;
            }
            // Builds the single row column by column. The count is 1, the bucket columns name one
            // album, and the path comes from the static field. _size is read from the file when
            // the query runs, which is 0 if the file is missing. Any other column gets 1000.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "count(*)": row[i] = 1; break;
                    case "bucket_id": row[i] = 7; break;
                    case "bucket_display_name": row[i] = "Camera"; break;
                    case "_data": row[i] = path; break;
                    case "_id": row[i] = 11; break;
                    case "_size": row[i] = new File(path).length(); break;
                    case "mime_type": row[i] = "image/jpeg"; break;
                    default: row[i] = 1000; break;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Type lookup and every write operation are inert: they return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pictureChooserListsTheDevicePicturesAndReturnsThePicked() throws Exception {
        loginAlice();
        OnePictureStore.path = picture("album.jpg").getAbsolutePath();
        // "media" is the MediaStore authority, so the chooser's media queries reach
        // OnePictureStore.
        Robolectric.setupContentProvider(OnePictureStore.class, "media");
        ComposerMainActivity composer = openComposer(0, new Bundle());
        Intent open = openChooser(composer);
        Activity chooser = AppRun.start(open);
        GridView grid = chooser.findViewById(R.id.pic_gird);
        // the camera slot, then the picture
        assertTrue(AppRun.until(() -> grid.getChildCount() == 2));
        grid.getChildAt(1).findViewById(R.id.pic_select_ll).performClick();
        chooser.findViewById(R.id.composer_right_btn).performClick();
        Intent result = shadowOf(chooser).getResultIntent();
        // The chooser returns its pick as PicInfo entries under "composer_pic_select".
        // originalPath must be the store's path.
        ArrayList<PicInfo> picked = result.getParcelableArrayListExtra("composer_pic_select");
        assertEquals(OnePictureStore.path, picked.get(0).originalPath);
        shadowOf(composer).receiveResult(open, Activity.RESULT_OK, result);
        PicDynamicEditView pics = composer.findViewById(R.id.choice_pic_view);
        assertEquals(1, pics.getSelectPicList().size());
    }

    @Test
    public void aCommentTakesOnePictureSoTheFirstTapReturnsIt() throws Exception {
        loginAlice();
        OnePictureStore.path = picture("album.jpg").getAbsolutePath();
        Robolectric.setupContentProvider(OnePictureStore.class, "media");
        Bundle comment = new Bundle();
        comment.putString("comment_blog_id", "4001");
        ComposerMainActivity composer = openComposer(1, comment);
        assertTrue(AppRun.until(() -> composer.findViewById(R.id.composer_pic_btn).isClickable()));
        Activity chooser = AppRun.start(openChooser(composer));
        GridView grid = chooser.findViewById(R.id.pic_gird);
        assertTrue(AppRun.until(() -> grid.getChildCount() == 2));
        // the picture's thumbnail is drawn (loaded late, it would land in the next test's start)
        assertTrue(AppRun.until(() -> ((android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.pic_image)).getDrawable() != null));
        // In comment mode a plain item click on the picture finishes the chooser at once,
        // returning just that one picture.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertTrue(chooser.isFinishing());
        ArrayList<PicInfo> picked = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("composer_pic_select");
        assertEquals(OnePictureStore.path, picked.get(0).originalPath);
        assertEquals(1, picked.size());
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProviderAndIsReturned() throws Exception {
        // one external storage holds DCIM, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        loginAlice();
        OnePictureStore.path = picture("album.jpg").getAbsolutePath();
        Robolectric.setupContentProvider(OnePictureStore.class, "media");
        Activity chooser = AppRun.start(openChooser(openComposer(0, new Bundle())));
        GridView grid = chooser.findViewById(R.id.pic_gird);
        assertTrue(AppRun.until(() -> grid.getChildCount() == 2));
        // the camera tile shows its picture and its word
        assertTrue(AppRun.onScreen(grid.getChildAt(0).findViewById(R.id.composer_goto_camera)) && AppRun.texts(grid.getChildAt(0)).contains("Camera"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The camera is started for a result. Its output URI must come from the app's file
        // provider, not be a plain file path.
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sina.weibochaohua.fileprovider", photo.getAuthority());
        // the camera writes the file the uri names (root "external" of the paths xml); the media store then holds it
        File shot = new File(Environment.getExternalStorageDirectory(), photo.getPath().replaceFirst("^/external/", ""));
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path is pointed at the shot, so the next media query lists the new photo.
        OnePictureStore.path = shot.getPath();
        // The result carries no data: the photo exists only as the file behind EXTRA_OUTPUT.
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        View done = chooser.findViewById(R.id.composer_right_btn);
        assertTrue(AppRun.until(done::isEnabled));
        // the photo's thumbnail is drawn (loaded late, it would land in the next test's start)
        assertTrue(AppRun.until(() -> !grid.isLayoutRequested() && ((ImageView) grid.getChildAt(1).findViewById(R.id.pic_image)).getDrawable() != null));
        done.performClick();
        ArrayList<PicInfo> picked = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("composer_pic_select");
        assertEquals(OnePictureStore.path, picked.get(0).originalPath);
    }

    @Test
    public void aCommentsCameraPhotoReplacesItsOnePicture() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // This case changes the external storage directory, so roots cached by an earlier case are
        // dropped first. They are dropped again at the end so the next case starts clean.
        forgetFileProviderRoots();
        loginAlice();
        OnePictureStore.path = picture("album.jpg").getAbsolutePath();
        Robolectric.setupContentProvider(OnePictureStore.class, "media");
        Bundle comment = new Bundle();
        comment.putString("comment_blog_id", "4001");
        // common_pics preselects the album picture. The camera shot must then take its place
        // rather than be added.
        comment.putString("common_pics", OnePictureStore.path);
        ComposerMainActivity composer = openComposer(1, comment);
        assertTrue(AppRun.until(() -> composer.findViewById(R.id.composer_pic_btn).isClickable()));
        Activity chooser = AppRun.start(openChooser(composer));
        GridView grid = chooser.findViewById(R.id.pic_gird);
        assertTrue(AppRun.until(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1).findViewById(R.id.pic_image)).getDrawable() != null));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), photo.getPath().replaceFirst("^/external/", ""));
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        OnePictureStore.path = shot.getPath();
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        // a comment takes one picture: the photo just taken is returned in place of the earlier one
        assertTrue(AppRun.until(chooser::isFinishing));
        ArrayList<PicInfo> picked = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("composer_pic_select");
        assertEquals(1, picked.size());
        assertEquals(shot.getPath(), picked.get(0).originalPath);
        forgetFileProviderRoots();
    }

    /** The FileProvider keeps the storage roots of the first case that used it; each case has its own storage. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map on FileProvider, hence get(null). Clearing it makes the
        // next use build its roots from the current storage directory.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The composer's picture button, with storage access allowed: the chooser's intent. */
    private Intent openChooser(ComposerMainActivity composer) throws Exception {
        // The click leads to a storage permission request. The grant is then applied and the
        // result delivered by hand with request code 1002, after which the chooser's intent is the
        // next one started.
        composer.findViewById(R.id.composer_pic_btn).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        composer.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return AppRun.nextStarted();
    }

    private File picture(String name) throws Exception {
        // Writes a 40x30 JPEG at quality 90 into the app's cache directory, overwriting any file
        // of the same name. Its bytes are what the gallery save is compared against.
        File pic = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return pic;
    }

    private static void clickRowWith(RecyclerView list, String text) {
        AppRun.tap(rowWith(list, text));
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only attached children are searched, so a row that is not laid out is not found. The
        // error message lists every text of the list to show what was there.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in " + AppRun.texts(list));
    }

    /** Types into a picker's search bar and submits. */
    private static void search(Activity picker, String text) {
        EditText edit = picker.findViewById(com.sina.weibochaohua.foundation.R.id.search_text_edit);
        // typing searches; the contact search starts after a short typing pause
        edit.setText(text);
        // Advancing the main looper 200 ms lets the delayed contact search run before the caller
        // starts polling the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps an entry of the action sheet on screen. */
    private static void pickInSheet(int item) {
        // Uses the most recent dialog, which must be the sheet. Its content's first child holds
        // the entries in order, and item is the index of the entry to tap.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(item).performClick();
    }
}
