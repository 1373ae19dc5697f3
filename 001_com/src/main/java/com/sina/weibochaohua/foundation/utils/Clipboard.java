/*
 * Sets and reads plain text on the system clipboard through the app context's ClipboardManager.
 * With no app context, copying does nothing and getText returns null.
 */
package com.sina.weibochaohua.foundation.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sina.weibo.wcfc.util.CommonUtils;

/**
 * Reads and writes the system clipboard's plain text.
 */
public final class Clipboard {

    private Clipboard() {
    }

    private static ClipboardManager manager() {
        Context context = CommonUtils.getAppContext();
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(CharSequence text) {
        ClipboardManager cm = manager();
        if (cm != null) {
            // Replaces whatever clip was there before.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The clipboard's first item as text, or null when it is empty. */
    public static CharSequence getText() {
        ClipboardManager cm = manager();
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read. Its getText may itself be null when that item holds a URI
        // or an intent rather than text.
        return clip.getItemAt(0).getText();
    }
}
