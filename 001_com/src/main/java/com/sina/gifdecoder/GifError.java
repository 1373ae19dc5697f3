/*
 * Maps numeric error codes to enum constants with readable descriptions. fromCode checks the
 * constants in declaration order and returns the first one whose code matches. For a code with no
 * match it returns UNKNOWN after overwriting UNKNOWN's code with the given value. Because each
 * enum constant is a single shared instance, every holder of UNKNOWN sees the most recent
 * unmatched code: fromCode(42) followed by fromCode(7) leaves both results reporting 7.
 */
package com.sina.gifdecoder;

import java.util.Locale;

public enum GifError {

    /**
     * The codes fall into groups: 0 for success, 1000s for native decoding, 500s for the gif
     * library, 1500s for the JNI layer and -1 for unknown.
     */
    NATIVE_D_GIF_SUCCESS(0, "No error"),
    NATIVE_D_GIF_ERR(1000, "Native decoding gif failed"),
    NATIVE_D_GIF_ERR_FILEPATH_NULL(1001, "Inputed filepath is null"),
    NATIVE_D_GIF_ERR_NOT_ENOUGH_MEM(1002, "No enough memory for gif decoding"),
    NATIVE_D_GIF_ERR_GENMERGEDFRAME_FAILED(1003, "Native generate merged frame failed"),
    NATIVE_D_GIF_ERR_PSAVEDIMG_SIZE_ERROR(1004, "Native psavedImage size wrong"),
    NATIVE_D_GIF_ERR_DECODE_EXT_FAILED(1005, "Native decoding extension failed"),
    LIB_D_GIF_ERR_OPEN_FAILED(500, "Giflib open failed"),
    LIB_D_GIF_ERR_INCOMPLETED_DATA(501, "Giflib get incompleted data"),
    JNI_ERR_FILEPATH_NULL(1500, "Inputed filepath is null"),
    JNI_ERR_GET_BITMAP_INFO_FAILED(1501, "Jni get bitmap info failed"),
    JNI_ERR_BITMAP_FORMAT_NOT_RGBA(1502, " Bitmap format is not rgba"),
    JNI_ERR_LOCK_BITMAP_PIXEL_FAILED(1503, "Jni lock bitmap piexl failed"),
    JNI_ERR_INVALID_SCREEN_DIMS(1504, "Bitmap size uncorrect"),
    JNI_ERR_FAILED_TO_CREATE_GIFDECODER(1505, "Failed to create gifdecoder"),
    UNKNOWN(-1, "Unknown error");

    /**
     * Not final, because fromCode rewrites it on UNKNOWN.
     */
    private int errorCode;

    public final String description;

    private GifError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Package-private. For example, fromCode(1002) returns NATIVE_D_GIF_ERR_NOT_ENOUGH_MEM, and
     * fromCode(-1) finds UNKNOWN in the loop itself.
     */
    static GifError fromCode(int errorCode) {
        for (GifError error : values())
            if (error.errorCode == errorCode)
                return error;

        GifError ret = UNKNOWN;
        ret.errorCode = errorCode;
        return ret;
    }

    /**
     * 获取错误码
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    String getFormattedDescription() {
        // Locale.US keeps the number format fixed. For example, code 1501 gives GifError 1501: Jni
        // get bitmap info failed.
        return String.format(Locale.US, "GifError %d: %s", errorCode, description);
    }
}
