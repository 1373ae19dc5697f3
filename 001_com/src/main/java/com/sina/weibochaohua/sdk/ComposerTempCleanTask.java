/*
 * Background task that empties the ".composerTem" location under the app's external files
 * directory. doInBackground runs clearTempFiles off the main thread. onPostExecute passes the
 * result through handleResult to the base task's post-execute handling, which has the callback.
 */
package com.sina.weibochaohua.sdk;

import android.content.Context;

import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.ContextBoundTask;

import java.io.File;

public class ComposerTempCleanTask extends ContextBoundTask {

    private Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        return clearTempFiles(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    public ComposerTempCleanTask(Context context, ResultCallback callback) {
        super(context, callback);
        this.context = context;
    }

    protected Boolean clearTempFiles(Object... params) {
        String filePath = context.getExternalFilesDir(null) + "/.composerTem";
        File file = new File(filePath);
        if (file.exists()) {
            // A plain file at that path is deleted. A directory is emptied, but the directory
            // itself is kept.
            if (file.isDirectory()) {
                clearDirectory(file);
            } else {
                deleteFile(file);
            }
        }

        // No status is returned, so onPostExecute hands null to handleResult.
        return null;
    }

    private void deleteFile(final File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Recurses into subdirectories and deletes only files, so the folder tree stays in place with
     * no files left in it.
     */
    private void clearDirectory(final File file) {
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.exists()) {
                if (f.isDirectory()) {
                    clearDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
    }

    protected void handleResult(Boolean result) {
        super.onPostExecute(result);
    }
}
