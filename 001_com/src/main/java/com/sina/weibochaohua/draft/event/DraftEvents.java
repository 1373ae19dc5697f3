/*
 * Keeps one process-wide list of weak listener references and passes each draft type code to the
 * listeners still alive. register and unregister drop cleared references while they walk the list.
 * post copies the live listeners under the lock and then calls them outside it: inline when
 * already on the main thread, otherwise queued on the main Handler.
 */
package com.sina.weibochaohua.draft.event;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibochaohua.draft.error.ErrorListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands draft changes (the DraftOperation type codes) to the views that show the draft state.
 * Listeners are held weakly, so a view that goes away needs no unregister; registering the same
 * listener twice keeps one entry. Listeners are called on the main thread.
 */
public class DraftEvents {

    private static final DraftEvents INSTANCE = new DraftEvents();

    /**
     * Guarded by this object's monitor; every read and write of it, including the scan in post,
     * happens inside synchronized.
     */
    private final List<WeakReference<ErrorListener>> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DraftEvents() {
    }

    public static DraftEvents getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ErrorListener listener) {
        if (listener == null) return;
        Iterator<WeakReference<ErrorListener>> it = listeners.iterator();
        while (it.hasNext()) {
            ErrorListener l = it.next().get();
            if (l == null) {
                // A listener that was garbage-collected is pruned here, during the scan for a
                // duplicate.
                it.remove();
            } else if (l == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void unregister(ErrorListener listener) {
        Iterator<WeakReference<ErrorListener>> it = listeners.iterator();
        while (it.hasNext()) {
            ErrorListener l = it.next().get();
            if (l == null || l == listener) {
                it.remove();
            }
        }
    }

    public void post(final int type) {
        // The snapshot is taken under the lock, so a listener may register or unregister from
        // inside onError without a ConcurrentModificationException. Its strong references also
        // keep each listener alive until it has been called.
        final List<ErrorListener> targets = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<ErrorListener> ref : listeners) {
                ErrorListener l = ref.get();
                if (l != null) targets.add(l);
            }
        }
        // Nothing is queued when no listener is alive.
        if (targets.isEmpty()) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (ErrorListener l : targets) {
                    l.onError(type);
                }
            }
        };
        // On the main thread the listeners run before post returns. From any other thread they run
        // later, in registration order, on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
