/*
 * Scans a list of files with the platform media scanner one at a time over a single connection.
 * Each completion is forwarded to an optional listener, and the connection disconnects after the
 * last path. scanFiles returns the connection, or null if creating or connecting threw.
 */
package com.sina.weibochaohua.foundation.gallery.builder;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;

public class MediaScanHelper
{
    public static MediaScannerConnection scanFiles(Context context, String[] filePaths,
                                                   String[] mimeTypes,
                                                   MediaScannerConnection.OnScanCompletedListener callback)
    {
        // The client needs the connection before connect, because its callbacks scan and
        // disconnect through it.
        final ScanClient client = new ScanClient(filePaths, mimeTypes, callback);
        MediaScannerConnection connection = null;
        try {
            // Built on the application context rather than the context passed in.
            connection = new MediaScannerConnection(context.getApplicationContext(), client);
            client.connection = connection;
            connection.connect();
        }
        catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }

    static class ScanClient implements MediaScannerConnectionClient
    {
        final String paths[];
        final String mimeTypes[];
        final OnScanCompletedListener listener;

        MediaScannerConnection connection;
        /**
         * Counts the paths already submitted; it also indexes the matching mimeTypes entry, so a
         * non-null mimeTypes must be at least as long as paths.
         */
        int index;

        ScanClient(String[] paths, String[] mimes, OnScanCompletedListener l)
        {
            this.paths = paths;
            this.mimeTypes = mimes;
            this.listener = l;
        }

        @Override
        public void onMediaScannerConnected()
        {
            scanNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri)
        {
            if (listener != null) {
                listener.onScanCompleted(path, uri);
            }

            scanNext();
        }

        /**
         * Each callback submits one path: with two paths, connecting scans path 0, the first
         * completion scans path 1 and the second sees index 2 and disconnects. An empty array
         * disconnects as soon as it connects.
         */
        void scanNext()
        {
            if (index >= paths.length) {
                connection.disconnect();
            }
            else {
                String mimeType = mimeTypes != null ? mimeTypes[index] : null;
                connection.scanFile(paths[index], mimeType);
                index++;
            }
        }
    }
}
