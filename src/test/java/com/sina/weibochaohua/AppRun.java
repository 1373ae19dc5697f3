package com.sina.weibochaohua;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.service.MainService;

import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.draft.task.DraftCallbackAdapter;
import com.sina.weibochaohua.main.SplashActivity;
import com.sina.weibochaohua.sdk.view.LayoutTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app's main loop in tests: waits for work on other threads and follows started screens. */
public final class AppRun {

    private AppRun() {
    }

    /** Runs the main looper until the condition holds (or 10 s pass) and returns its last value. */
    public static <T> T until(Callable<T> condition) throws Exception {
        return until(condition, 10000);
    }

    /** Lets the app's work on other threads and the main loop go on for a while. */
    public static void idle(long ms) throws Exception {
        until(() -> false, ms);
    }

    /** As until(condition), for a step the app takes on its own timer: waits up to ms. */
    public static <T> T until(Callable<T> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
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

    /**
     * Opens the launcher, starts the app's MainService as the system does, then leaves the app and
     * comes back, as a user does: the app's services run their syncs on coming to the front.
     */
    public static Activity launchAndComeBack() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !MainService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        splash.pause().stop();
        splash.start().resume();
        return splash.get();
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
        user.setScreen_name(user.getName());
        AppBootstrap.getInstance().getService(AccountManager.class).setCurrentUser(user);
    }

    /** Scrolls a list (a RecyclerView or a ListView) to its last row and lets it come to rest, as a fling to the end does. */
    public static void scrollToEnd(ViewGroup list) throws Exception {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        } else {
            ((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        if (list instanceof RecyclerView) {
            Method scrollState = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
            scrollState.setAccessible(true);
            scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } else {
            Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
            listener.setAccessible(true);
            ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged((AbsListView) list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /** Gives the user a 96 px avatar through the stand-in's avatar upload, a multipart POST as the fill-info upload sends. */
    public static void uploadAvatar96(String uid) {
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            HttpURLConnection http = (HttpURLConnection) new URL(StandInApplication.server.base()
                    + "/2/account/avatar_upload?gsid=" + StandInApplication.server.newSession(uid)).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream out = http.getOutputStream()) {
                out.write("--b\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n\r\n".getBytes("UTF-8"));
                out.write(png.toByteArray());
                out.write("\r\n--b--\r\n".getBytes("UTF-8"));
            }
            if (http.getResponseCode() != 200) {
                throw new IllegalStateException("avatar upload: " + http.getResponseCode());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another client's call to the stand-in server (a form POST), e.g. other users posting; returns the answer. */
    public static String call(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(StandInApplication.server.base() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** The number of drafts the app's draft store holds, as the page loads it. */
    public static int draftCount(Activity page) throws Exception {
        AtomicInteger count = new AtomicInteger(-1);
        DraftModel.loadDraftCount((PageContext) page, new DraftCallbackAdapter() {
            @Override
            public void onCount(int c) {
                count.set(c);
            }
        });
        until(() -> count.get() >= 0);
        return count.get();
    }

    /** Whether the view is drawn where a finger reaches it: shown, with a size, its centre inside its window. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        View root = view.getRootView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight();
    }

    /** Taps a view where it is drawn; a view off screen, of no size or a button with no word fails. */
    public static void tap(View view) {
        if (!onScreen(view) || view instanceof android.widget.Button && ((TextView) view).getText().length() == 0) {
            throw new AssertionError("can't tap " + view + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        view.performClick();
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

    /** How many requests for the path carrying every one of the params the stand-in server got. */
    public static int requests(String path, String... params) {
        int count = 0;
        for (String r : StandInApplication.server.requests()) {
            boolean all = r.startsWith(path + " ");
            for (String p : params) {
                all &= r.contains(p);
            }
            count += all ? 1 : 0;
        }
        return count;
    }

    /** Whether the stand-in server got a request for the path carrying every one of the params. */
    public static boolean requested(String path, String... params) {
        return requests(path, params) > 0;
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
