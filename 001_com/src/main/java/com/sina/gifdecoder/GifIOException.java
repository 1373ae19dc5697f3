package com.sina.gifdecoder;

/**
 * Thrown when a gif file cannot be decoded. The message is the formatted GifError description,
 * e.g. "GifError 500: Giflib open failed", so callers can tell a non-gif file from other failures.
 */
public class GifIOException extends RuntimeException {

    private final GifError reason;

    public GifIOException(GifError reason) {
        super(reason.getFormattedDescription());
        this.reason = reason;
    }

    /**
     * Built from a native error code.
     */
    GifIOException(int errorCode) {
        // The native code is first mapped through GifError.fromCode, so the message is that
        // error's formatted description.
        this(GifError.fromCode(errorCode));
    }

    public GifError getReason() {
        return reason;
    }
}
