/*
 * Static helpers for the soft keyboard and for converting dp to pixels. Showing focuses the view
 * and asks the input method to open after an optional delay; hiding asks it to close for the
 * view's window.
 */
package com.sina.weibochaohua.composer.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility to deal with keyboard
 */
public class KeyboardUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 3 dp at density 1.5 gives 4.5, which is returned as 4.
        int px = (int) (dp * density);
        return px;
    }

    public static void showKeyboard(View et) {
        showKeyboardDelayed(et, 0);
    }


    public static void showKeyboardDelayed(final View editText, long delay) {
        try {
            //获取焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            // A Handler made here binds to the calling thread's Looper; on a thread without one
            // the constructor throws, and the outer catch prints the error.
            Handler handler = new Handler();
            // Focus is requested at once, while showSoftInput waits for delay milliseconds; with 0
            // it still runs on a later pass of the message loop.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager inputManager = (InputMethodManager)
                                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                    }catch (Exception ignore){}
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(View editText) {
        try {
            InputMethodManager inputManager=(InputMethodManager)editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The input method is addressed through the view's window token, so the view must be
            // attached to a window for the hide to reach it.
            inputManager.hideSoftInputFromWindow(
                    editText.getWindowToken(),0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
