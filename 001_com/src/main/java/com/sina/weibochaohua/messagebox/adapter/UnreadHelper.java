package com.sina.weibochaohua.messagebox.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unread counts of the message box, kept in the "messagebox_unread" preferences; the app badge
 * shows their total when the app goes to the background.
 */
public class UnreadHelper {
    private static final String PREFS_NAME = "messagebox_unread";

    /**
     * Sum of every unread count stored; 0 when none is stored.
     */
    public static int getTotalUnread(Context context) {
        // A null context counts as no unread messages.
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int total = 0;
        for (Object value : prefs.getAll().values()) {
            // Values of other kinds in the same preferences are skipped; {a: 3, b: 2, c: "x"}
            // gives 5.
            if (value instanceof Integer) {
                total += (Integer) value;
            }
        }
        return total;
    }
}
