/*
 * Splits clicks into single and double taps. Each tap records its uptime in a two-slot history; a
 * second tap within the system double-tap timeout fires onDoubleTap at once, otherwise a delayed
 * main-thread task fires onSingleTap after the timeout unless a second tap has cleared the pending
 * flag.
 */
package com.sina.weibochaohua.video.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 双击检测器
 */

public class DoubleTapDetector {
    /**
     * Shared by all detectors and bound to the main looper, so onSingleTap runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private long[] tapTimes = new long[2];
    private boolean pending;
    private TapListener listener;

    public DoubleTapDetector(TapListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("listener can't be null!");
        }
        listener = clickListener;
    }

    /**
     * 设置双击监听
     */
    public void attachTo(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public void onTap() {
        // Shifts the history so slot 0 holds the previous tap; the initial zero makes the first
        // tap a single tap. Example with a 300 ms timeout: taps at 1000 and 1200 ms give 1000 >=
        // 900, a double tap. A third tap at 1350 also counts as double, since only the last two
        // times are compared.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if (tapTimes[0] >= tapTimes[tapTimes.length - 1] - ViewConfiguration.getDoubleTapTimeout()) {
            pending = false;
            listener.onDoubleTap();
        } else {
            pending = true;
            // 如果系统默认双击时间内没有触发双击事件，说明这次是单击事件
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pending) {
                        pending = false;
                        listener.onSingleTap();
                    }
                }
            }, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    public interface TapListener {
        /**
         * 单击事件
         */
        void onSingleTap();

        /**
         * 双击事件
         */
        void onDoubleTap();
    }
}
