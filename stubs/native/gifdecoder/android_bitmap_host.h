/*
 * Host-only declarations of the Android bitmap API (android/bitmap.h, libjnigraphics) so that the
 * gif decoder stand-in can be compiled and checked with the host gcc. The symbols exist only on
 * Android; a host build of the library cannot draw into a Bitmap.
 */
#ifndef ANDROID_BITMAP_HOST_H
#define ANDROID_BITMAP_HOST_H

#include <jni.h>
#include <stdint.h>

enum AndroidBitmapFormat {
    ANDROID_BITMAP_FORMAT_NONE = 0,
    ANDROID_BITMAP_FORMAT_RGBA_8888 = 1
};

typedef struct {
    uint32_t width;
    uint32_t height;
    uint32_t stride;
    int32_t format;
    uint32_t flags;
} AndroidBitmapInfo;

int AndroidBitmap_getInfo(JNIEnv *env, jobject jbitmap, AndroidBitmapInfo *info);
int AndroidBitmap_lockPixels(JNIEnv *env, jobject jbitmap, void **addrPtr);
int AndroidBitmap_unlockPixels(JNIEnv *env, jobject jbitmap);

#endif
