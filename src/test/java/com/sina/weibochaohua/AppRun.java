package com.sina.weibochaohua;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;

import com.sina.weibochaohua.sdk.view.LayoutTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app's main loop in tests: waits for work on other threads and follows started screens. */
public final class AppRun {

    private AppRun() {
    }

    /** Runs the main looper until the condition holds (or 10 s pass) and returns its last value. */
    public static <T> T until(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return value;
    }

    /** Starts the activity an intent names, as the system would, and brings it to the front. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() throws Exception {
        return until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signs the seeded user in with a fresh session, as a restored login would. */
    public static void login(String uid) {
        User user = new User();
        user.setUid(uid);
        user.setGsid(StandInApplication.server.newSession(uid));
        user.setName("1001".equals(uid) ? "Alice" : uid);
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);
    }

    /** The first view of the type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView under view that shows exactly the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a user would: it must be shown with a size and lie inside its window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
            throw new AssertionError("not tappable: " + view + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]);
        }
        view.performClick();
    }

    /** Whether the stand-in server got a request for the path carrying every one of the params. */
    public static boolean requested(String path, String... params) {
        for (String r : StandInApplication.server.requests()) {
            if (!r.startsWith(path + " ")) {
                continue;
            }
            boolean all = true;
            for (String p : params) {
                all &= r.contains(p);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Every text shown under a view, in order, with the status texts that LayoutTextView draws. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof LayoutTextView ? ((LayoutTextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
