/*
 * Background job that refills the receive handler's in-memory list of seen message ids from the
 * pushdata table and then empties that table. It reads and writes the owner's package-visible
 * dbHelper and cachedMsgIds directly. MessageReceiveHandler submits it from its constructors, so
 * the read runs off the caller's thread.
 */
package com.sina.push.service;

import android.database.Cursor;

import com.sina.push.util.PushLog;

class LoadCachedListTask implements Runnable {
    final MessageReceiveHandler owner;

    LoadCachedListTask(MessageReceiveHandler messageReceiveHandler) {
        owner = messageReceiveHandler;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            cursor = owner.dbHelper.getReadableDatabase().query(
                    "pushdata",
                    new String[]{"msgid"},
                    null,
                    null,
                    null,
                    null,
                    null);
            // Ids are appended in query order. No size cap is applied here; only later additions
            // pass through recordMsgId.
            while (cursor.moveToNext()) {
                String msgid = cursor.getString(0);
                PushLog.debug("initPushList msgid=" + msgid);
                owner.cachedMsgIds.add(msgid);
            }
            // Clearing the table after the read keeps rows from piling up, because stopDispatch
            // writes the whole in-memory list back on each stop. A failed query skips this delete.
            owner.dbHelper.getWritableDatabase().delete(
                    "pushdata", null, null);
        } catch (Exception e) {
            PushLog.errorWithThrowable("initPushList", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
