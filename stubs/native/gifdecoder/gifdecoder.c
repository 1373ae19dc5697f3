/*
 * Stand-in for the native side of the gif decoder library "gifdecoder" that
 * com.sina.gifdecoder.GifDecoder loads (outside code, not served). It is a small GIF decoder of
 * its own: it reads the whole file, decodes every frame (LZW, local/global colour tables,
 * transparency, disposal), composes them into RGBA canvases and copies one per call into the
 * caller's ARGB_8888 bitmap.
 *
 * JNI entry points (class com.sina.gifdecoder.GifDecoder):
 *   long nativeLoadGifFile(String filename, int[] screenDims, int size)
 *       decodes at most `size` frames (size <= 0: all), writes width/height into screenDims and
 *       returns a handle; failures throw com.sina.gifdecoder.GifIOException(int code) with the
 *       GifError codes (500 open failed, 501 incomplete data, 1002 out of memory, 1500 null path).
 *   long nativeUpdateFrame(long handle, Bitmap bitmap)
 *       draws the next frame into the bitmap and returns its delay in ms; the lowest bit is set
 *       when the last frame was drawn (one loop completed).
 *   void nativeRecycle(long handle)
 *
 * Build for Android with the NDK (links jnigraphics). On a desktop JVM (Robolectric) the library
 * cannot be used: Bitmap there is not backed by libjnigraphics.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifdef __ANDROID__
#include <android/bitmap.h>
#else
#include "android_bitmap_host.h"
#endif

enum {
    ERR_OPEN_FAILED = 500,
    ERR_INCOMPLETE = 501,
    ERR_NO_MEMORY = 1002,
    ERR_FILEPATH_NULL = 1500,
    ERR_BITMAP_INFO = 1501,
    ERR_NOT_RGBA = 1502,
    ERR_LOCK_PIXELS = 1503,
    ERR_SCREEN_DIMS = 1504
};

typedef struct {
    int width;
    int height;
    int count;
    int current;
    uint32_t **frames; /* RGBA canvases, width*height each */
    int *delays;       /* ms */
} Gif;

typedef struct {
    const uint8_t *data;
    size_t size;
    size_t pos;
} Reader;

static int rd_byte(Reader *r) {
    return r->pos < r->size ? r->data[r->pos++] : -1;
}

static int rd_u16(Reader *r) {
    int lo = rd_byte(r), hi = rd_byte(r);
    return (lo < 0 || hi < 0) ? -1 : (lo | (hi << 8));
}

static void throw_gif(JNIEnv *env, int code) {
    jclass cls = (*env)->FindClass(env, "com/sina/gifdecoder/GifIOException");
    if (cls == NULL) {
        return;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
    jobject ex = ctor ? (*env)->NewObject(env, cls, ctor, (jint) code) : NULL;
    if (ex != NULL) {
        (*env)->Throw(env, (jthrowable) ex);
    }
}

static void gif_free(Gif *g) {
    if (g == NULL) {
        return;
    }
    for (int i = 0; i < g->count; i++) {
        free(g->frames[i]);
    }
    free(g->frames);
    free(g->delays);
    free(g);
}

/* Reads the sub-blocks of an image's LZW data into one buffer. */
static uint8_t *read_sub_blocks(Reader *r, size_t *out_len) {
    size_t cap = 4096, len = 0;
    uint8_t *buf = malloc(cap);
    if (buf == NULL) {
        return NULL;
    }
    for (;;) {
        int n = rd_byte(r);
        if (n <= 0) {
            break;
        }
        if (r->pos + n > r->size) {
            free(buf);
            return NULL;
        }
        if (len + n > cap) {
            while (len + n > cap) cap *= 2;
            uint8_t *nb = realloc(buf, cap);
            if (nb == NULL) {
                free(buf);
                return NULL;
            }
            buf = nb;
        }
        memcpy(buf + len, r->data + r->pos, n);
        r->pos += n;
        len += n;
    }
    *out_len = len;
    return buf;
}

/* LZW decode into colour indexes; returns the number of pixels written. */
static size_t lzw_decode(const uint8_t *in, size_t in_len, int min_code, uint8_t *out, size_t out_len) {
    int clear = 1 << min_code, end = clear + 1;
    int code_size = min_code + 1, next = clear + 2;
    uint16_t prefix[4096];
    uint8_t suffix[4096];
    uint8_t stack[4097];
    int old = -1, first = 0;
    uint32_t bits = 0;
    int nbits = 0;
    size_t ip = 0, op = 0;
    for (int i = 0; i < clear; i++) {
        prefix[i] = 0;
        suffix[i] = (uint8_t) i;
    }
    while (op < out_len) {
        while (nbits < code_size) {
            if (ip >= in_len) {
                return op;
            }
            bits |= (uint32_t) in[ip++] << nbits;
            nbits += 8;
        }
        int code = bits & ((1 << code_size) - 1);
        bits >>= code_size;
        nbits -= code_size;
        if (code == clear) {
            code_size = min_code + 1;
            next = clear + 2;
            old = -1;
            continue;
        }
        if (code == end) {
            break;
        }
        if (old == -1) {
            out[op++] = suffix[code];
            old = first = code;
            continue;
        }
        int in_code = code, sp = 0;
        if (code >= next) {
            stack[sp++] = (uint8_t) first;
            code = old;
        }
        while (code >= clear) {
            stack[sp++] = suffix[code];
            code = prefix[code];
        }
        first = suffix[code];
        stack[sp++] = (uint8_t) first;
        if (next < 4096) {
            prefix[next] = (uint16_t) old;
            suffix[next] = (uint8_t) first;
            next++;
            if (next == (1 << code_size) && code_size < 12) {
                code_size++;
            }
        }
        old = in_code;
        while (sp > 0 && op < out_len) {
            out[op++] = stack[--sp];
        }
    }
    return op;
}

static int read_palette(Reader *r, int n, uint32_t *pal) {
    for (int i = 0; i < n; i++) {
        int cr = rd_byte(r), cg = rd_byte(r), cb = rd_byte(r);
        if (cb < 0) {
            return -1;
        }
        /* RGBA_8888 in memory order: r, g, b, a */
        pal[i] = (uint32_t) cr | ((uint32_t) cg << 8) | ((uint32_t) cb << 16) | 0xFF000000u;
    }
    return 0;
}

/* Decodes the file; *err gets a GifError code on failure. */
static Gif *gif_decode(const uint8_t *data, size_t size, int max_frames, int *err) {
    Reader r = {data, size, 0};
    if (size < 13 || memcmp(data, "GIF", 3) != 0) {
        *err = ERR_OPEN_FAILED;
        return NULL;
    }
    r.pos = 6;
    Gif *g = calloc(1, sizeof(Gif));
    if (g == NULL) {
        *err = ERR_NO_MEMORY;
        return NULL;
    }
    g->width = rd_u16(&r);
    g->height = rd_u16(&r);
    int flags = rd_byte(&r);
    int bg_index = rd_byte(&r);
    rd_byte(&r); /* aspect ratio */
    if (g->width <= 0 || g->height <= 0) {
        free(g);
        *err = ERR_OPEN_FAILED;
        return NULL;
    }
    uint32_t global_pal[256];
    int global_n = 0;
    if (flags & 0x80) {
        global_n = 2 << (flags & 7);
        if (read_palette(&r, global_n, global_pal) < 0) {
            free(g);
            *err = ERR_INCOMPLETE;
            return NULL;
        }
    }
    (void) bg_index;
    size_t pixels = (size_t) g->width * g->height;
    uint32_t *canvas = calloc(pixels, 4);
    uint32_t *saved = calloc(pixels, 4);
    uint8_t *indexes = NULL;
    int cap = 8;
    g->frames = malloc(sizeof(uint32_t *) * cap);
    g->delays = malloc(sizeof(int) * cap);
    if (canvas == NULL || saved == NULL || g->frames == NULL || g->delays == NULL) {
        free(canvas);
        free(saved);
        gif_free(g);
        *err = ERR_NO_MEMORY;
        return NULL;
    }
    int delay = 100, transparent = -1, disposal = 0;
    int prev_disposal = 0, px = 0, py = 0, pw = 0, ph = 0;
    *err = 0;
    for (;;) {
        int block = rd_byte(&r);
        if (block < 0 || block == 0x3B) {
            break;
        }
        if (block == 0x21) {
            int label = rd_byte(&r);
            if (label == 0xF9) {
                rd_byte(&r); /* block size 4 */
                int gflags = rd_byte(&r);
                delay = rd_u16(&r) * 10;
                int t = rd_byte(&r);
                transparent = (gflags & 1) ? t : -1;
                disposal = (gflags >> 2) & 7;
                rd_byte(&r); /* terminator */
            } else {
                size_t skip_len;
                free(read_sub_blocks(&r, &skip_len));
            }
            continue;
        }
        if (block != 0x2C) {
            *err = ERR_INCOMPLETE;
            break;
        }
        /* apply the previous frame's disposal */
        if (prev_disposal == 2) {
            for (int y = py; y < py + ph && y < g->height; y++)
                for (int x = px; x < px + pw && x < g->width; x++)
                    canvas[(size_t) y * g->width + x] = 0;
        } else if (prev_disposal == 3) {
            memcpy(canvas, saved, pixels * 4);
        }
        int ix = rd_u16(&r), iy = rd_u16(&r), iw = rd_u16(&r), ih = rd_u16(&r);
        int iflags = rd_byte(&r);
        if (ih < 0 || iflags < 0) {
            *err = ERR_INCOMPLETE;
            break;
        }
        uint32_t local_pal[256];
        uint32_t *pal = global_pal;
        if (iflags & 0x80) {
            if (read_palette(&r, 2 << (iflags & 7), local_pal) < 0) {
                *err = ERR_INCOMPLETE;
                break;
            }
            pal = local_pal;
        }
        int min_code = rd_byte(&r);
        size_t lzw_len = 0;
        uint8_t *lzw = read_sub_blocks(&r, &lzw_len);
        if (lzw == NULL || min_code < 2 || min_code > 11) {
            free(lzw);
            *err = ERR_INCOMPLETE;
            break;
        }
        free(indexes);
        indexes = calloc((size_t) iw * ih + 1, 1);
        if (indexes == NULL) {
            free(lzw);
            *err = ERR_NO_MEMORY;
            break;
        }
        lzw_decode(lzw, lzw_len, min_code, indexes, (size_t) iw * ih);
        free(lzw);
        if (disposal == 3) {
            memcpy(saved, canvas, pixels * 4);
        }
        int interlaced = iflags & 0x40;
        static const int starts[4] = {0, 4, 2, 1}, steps[4] = {8, 8, 4, 2};
        int row = 0;
        for (int pass = 0; pass < (interlaced ? 4 : 1); pass++) {
            for (int y = interlaced ? starts[pass] : 0; y < ih; y += interlaced ? steps[pass] : 1) {
                for (int x = 0; x < iw; x++) {
                    int idx = indexes[(size_t) row * iw + x];
                    int cx = ix + x, cy = iy + y;
                    if (idx != transparent && cx < g->width && cy < g->height) {
                        canvas[(size_t) cy * g->width + cx] = pal[idx];
                    }
                }
                row++;
            }
        }
        if (g->count == cap) {
            cap *= 2;
            uint32_t **nf = realloc(g->frames, sizeof(uint32_t *) * cap);
            int *nd = realloc(g->delays, sizeof(int) * cap);
            if (nf == NULL || nd == NULL) {
                *err = ERR_NO_MEMORY;
                break;
            }
            g->frames = nf;
            g->delays = nd;
        }
        uint32_t *frame = malloc(pixels * 4);
        if (frame == NULL) {
            *err = ERR_NO_MEMORY;
            break;
        }
        memcpy(frame, canvas, pixels * 4);
        g->frames[g->count] = frame;
        g->delays[g->count] = delay;
        g->count++;
        prev_disposal = disposal;
        px = ix; py = iy; pw = iw; ph = ih;
        delay = 100;
        transparent = -1;
        disposal = 0;
        if (max_frames > 0 && g->count >= max_frames) {
            break;
        }
    }
    free(indexes);
    free(canvas);
    free(saved);
    if (g->count == 0) {
        if (*err == 0) {
            *err = ERR_INCOMPLETE;
        }
        gif_free(g);
        return NULL;
    }
    *err = 0; /* frames decoded before a broken block are kept */
    return g;
}

JNIEXPORT jlong JNICALL
Java_com_sina_gifdecoder_GifDecoder_nativeLoadGifFile(JNIEnv *env, jobject thiz, jstring filename,
                                                      jintArray screenDims, jint size) {
    (void) thiz;
    if (filename == NULL) {
        throw_gif(env, ERR_FILEPATH_NULL);
        return 0;
    }
    if (screenDims == NULL || (*env)->GetArrayLength(env, screenDims) < 2) {
        throw_gif(env, ERR_SCREEN_DIMS);
        return 0;
    }
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (path) {
        (*env)->ReleaseStringUTFChars(env, filename, path);
    }
    if (f == NULL) {
        throw_gif(env, ERR_OPEN_FAILED);
        return 0;
    }
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    uint8_t *data = len > 0 ? malloc((size_t) len) : NULL;
    if (data == NULL || fread(data, 1, (size_t) len, f) != (size_t) len) {
        fclose(f);
        free(data);
        throw_gif(env, len > 0 ? ERR_NO_MEMORY : ERR_OPEN_FAILED);
        return 0;
    }
    fclose(f);
    int err = 0;
    Gif *g = gif_decode(data, (size_t) len, size, &err);
    free(data);
    if (g == NULL) {
        throw_gif(env, err);
        return 0;
    }
    jint dims[2] = {g->width, g->height};
    (*env)->SetIntArrayRegion(env, screenDims, 0, 2, dims);
    return (jlong) (intptr_t) g;
}

JNIEXPORT jlong JNICALL
Java_com_sina_gifdecoder_GifDecoder_nativeUpdateFrame(JNIEnv *env, jobject thiz, jlong handle, jobject bitmap) {
    (void) thiz;
    Gif *g = (Gif *) (intptr_t) handle;
    if (g == NULL || g->count == 0) {
        return 1;
    }
    AndroidBitmapInfo info;
    if (AndroidBitmap_getInfo(env, bitmap, &info) < 0) {
        throw_gif(env, ERR_BITMAP_INFO);
        return 0;
    }
    if (info.format != ANDROID_BITMAP_FORMAT_RGBA_8888) {
        throw_gif(env, ERR_NOT_RGBA);
        return 0;
    }
    void *pixels = NULL;
    if (AndroidBitmap_lockPixels(env, bitmap, &pixels) < 0 || pixels == NULL) {
        throw_gif(env, ERR_LOCK_PIXELS);
        return 0;
    }
    const uint32_t *frame = g->frames[g->current];
    int rows = (int) info.height < g->height ? (int) info.height : g->height;
    int cols = (int) info.width < g->width ? (int) info.width : g->width;
    for (int y = 0; y < rows; y++) {
        memcpy((uint8_t *) pixels + (size_t) y * info.stride, frame + (size_t) y * g->width, (size_t) cols * 4);
    }
    AndroidBitmap_unlockPixels(env, bitmap);
    int delay = g->delays[g->current];
    int last = g->current == g->count - 1;
    g->current = last ? 0 : g->current + 1;
    /* the lowest bit flags that the last frame was drawn */
    return (jlong) ((delay & ~1) | (last ? 1 : 0));
}

JNIEXPORT void JNICALL
Java_com_sina_gifdecoder_GifDecoder_nativeRecycle(JNIEnv *env, jobject thiz, jlong handle) {
    (void) env;
    (void) thiz;
    gif_free((Gif *) (intptr_t) handle);
}
