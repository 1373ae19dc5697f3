package com.sina.weibochaohua.foundation.task;

/**
 * Kinds of task tips the app can show.
 */
public final class TaskTipUtils {

    /** A tip for a recognised invite code. */
    public static final int TYPE_INVITE = 1;

    private TaskTipUtils() {
    }

    /**
     * Only TYPE_INVITE is valid; the default 0 of a TaskTip whose type was never set is not.
     */
    public static boolean isValidType(int type) {
        return type == TYPE_INVITE;
    }
}
