package stubs.server;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.AppRun;
import com.sina.weibochaohua.R;
import com.sina.weibochaohua.StandInApplication;
import com.sina.weibochaohua.composer.send.SendManagerService;
import com.sina.weibochaohua.composer.view.EditBlogEditBox;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.main.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server's round trip through the real app: a posted status shows in the timeline. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Test
    public void aPostedStatusShowsInTheTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendManagerService service = Robolectric.buildService(SendManagerService.class).create().get();
        // Registering the created service's binder lets the app's bind to SendManagerService reach
        // this instance, through which the composer's send goes.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendManagerService.class), service.onBind(null));
        User user = new User();
        user.setUid("1002");
        user.setGsid(StandInApplication.server.newSession("1002"));
        user.setScreen_name("Bob");
        user.setUserType(User.TYPE_COMMON);
        // Set before the frame is built, so the frame starts with this user signed in.
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);

        Activity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        frame.findViewById(R.id.main_frame_post).performClick();
        Activity composer = AppRun.start(AppRun.nextStarted());
        ((EditBlogEditBox) composer.findViewById(R.id.composer_input_layout)).setText("Half marathon next week");
        composer.findViewById(R.id.composer_right_btn).performClick();
        // The send is not finished when the click returns, so the server's first stored status is
        // polled until its text arrives.
        assertTrue(AppRun.until(() -> StandInApplication.server.statuses().get(0).get("text").getAsString().startsWith("Half marathon")));

        // back on the home page, a pull-down refresh brings the new status
        ((PullDownView) frame.findViewById(R.id.feed_pull_down)).update();
        // The refreshed text is searched across every view in the frame's window, not one list
        // item.
        assertTrue(AppRun.until(() -> AppRun.texts(frame.getWindow().getDecorView()).toString().contains("Half marathon next week")));
    }
}
