package com.sina.weibochaohua.foundation.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the system screens that pick, take and crop a photo; each answers to onActivityResult
 * with the given request code.
 */
public final class PhotoUtils {

    private static final int AVATAR_SIZE = 640;

    private PhotoUtils() {
    }

    /** Lets the user pick a picture; the chosen one comes back as the result's data. */
    public static void pickFromGallery(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, requestCode);
    }

    /** Takes a photo with the camera and writes it to output. */
    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The camera app writes the photo into output, so it needs write access to that uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, requestCode);
    }

    /** Crops a picture picked from the gallery to a square written to output. */
    public static void cropGalleryImage(Activity activity, Uri source, Uri output, int requestCode) {
        start(activity, cropIntent(source, output), requestCode);
    }

    /** Crops a photo just taken to a square written to output. */
    public static void cropCameraImage(Activity activity, Uri source, Uri output, int requestCode) {
        start(activity, cropIntent(source, output), requestCode);
    }

    /**
     * Square 1:1 crop scaled to a 640x640 JPEG. With return-data false, the image comes back only
     * through output, not as a bitmap extra in the result.
     */
    private static Intent cropIntent(Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        // The crop app reads source and writes output, so it gets both grants.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * When no app handles the intent, the failure is swallowed and onActivityResult is never
     * called for this request code.
     */
    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // no app on the device handles this
        }
    }
}
