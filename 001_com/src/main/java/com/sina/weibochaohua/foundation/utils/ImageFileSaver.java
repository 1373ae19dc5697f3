/*
 * Copies an image file into a public folder, then asks the media scanner to index the new copy.
 * copyFileToDir writes to a folder and name the caller gives, adding a numeric prefix when the
 * name is taken. saveImageToAlbum writes to a fixed folder under external storage with a timestamp
 * name. Both report success as a boolean and call scanNewFile only after the copy finishes.
 */
package com.sina.weibochaohua.foundation.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class ImageFileSaver {

    public static boolean copyFileToDir(Context context, File srcFile, String dir, String name) {
        boolean result = false;
        OutputStream fosto = null;
        InputStream fosfrom = null;
        FileOutputStream out = null;
        try {
            File filePath = new File(dir);
            if (!filePath.exists()) {
                // mkdir creates only the last folder level, so the parent of dir must already
                // exist.
                filePath.mkdir();
            }

            File dstFile = new File(filePath, name);
            // createNewFile returns false when the file already exists, so a numbered prefix is
            // added to the name until a free one is found.
            int index = 1;
            while (!dstFile.createNewFile()) {
                // With a.jpg taken, the tries run 1_a.jpg, 2_a.jpg and so on.
                dstFile = new File(filePath, index++ + "_" + name);
            }

            fosfrom = new FileInputStream(srcFile);
            fosto = new FileOutputStream(dstFile);
            byte[] bt = new byte[1024];
            int c;
            // read returns -1 at end of file, which ends the loop, and each pass writes only the c
            // bytes just read.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            // Closing here flushes the copy before the scan. The finally block closes again only
            // to cover the exception path, which file streams tolerate.
            fosfrom.close();
            fosto.close();
            scanNewFile(context, dstFile);
            // Set only after the copy and the scan both return, so any IOException leaves result
            // false.
            result = true;
        } catch (IOException e) {
        } finally {
            if (fosfrom != null) {
                try {
                    fosfrom.close();
                } catch (IOException e) {
                }
            }
            if (fosto != null) {
                try {
                    fosto.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    private static void scanNewFile(final Context context, final File dstFile) {
        // Up to KitKat, the media scanner connection is used with an empty completion callback.
        // Later versions get a MEDIA_SCANNER_SCAN_FILE broadcast for the file's URI.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context,
                    new String[]{dstFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            Uri localUri = Uri.fromFile(dstFile);
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            context.sendBroadcast(localIntent);
        }
    }

    public static boolean saveImageToAlbum(Context context, File srcFile) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            String destDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "超话";
            File destDir = new File(destDirName);
            if (!destDir.exists()) {
                destDir.mkdir();
            }

            String fileName = srcFile.getName();
            String newFileName;
            String suffix = ".jpg";
            // Keeps the extension from the last dot when it has at least four characters counting
            // the dot: pic.png keeps .png, while x.gz and names without a dot get .jpg.
            if (fileName.indexOf('.') >= 0) {
                suffix = fileName.substring(fileName.lastIndexOf('.'));
                if (suffix.length() < 4) {
                    suffix = ".jpg";
                }
            }
            newFileName = System.currentTimeMillis() + suffix;
            File dstFile = new File(destDir, newFileName);
            // If that timestamp name already exists, a fresh timestamp is taken until a free name
            // is found.
            while (!dstFile.createNewFile()) {
                newFileName = System.currentTimeMillis() + suffix;
                dstFile = new File(destDir, newFileName);
            }

            inputChannel = new FileInputStream(srcFile).getChannel();
            outputChannel = new FileOutputStream(dstFile).getChannel();

            // Copies inputChannel.size() bytes into the new, empty file, starting at its position
            // 0.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

            inputChannel.close();
            outputChannel.close();

            scanNewFile(context, dstFile);
        } catch (IOException e) {
            // Any IOException, including createNewFile failing when the folder is missing, returns
            // false after the finally block closes the open channels.
            return false;
        } finally {
            if (inputChannel != null && inputChannel.isOpen()) {
                try {
                    inputChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (outputChannel != null && outputChannel.isOpen()) {
                try {
                    outputChannel.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }
}
