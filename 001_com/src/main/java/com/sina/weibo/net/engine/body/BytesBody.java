/*
 * Multipart part that serves a byte array as binary octet-stream data, with no charset and no file
 * name.
 */
package com.sina.weibo.net.engine.body;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A multipart part holding raw bytes.
 */
public class BytesBody implements PartBody {
    private final byte[] data;

    public BytesBody(byte[] data) {
        this.data = data;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public InputStream openStream() {
        // Each call returns a new stream from the start, so the part can be read more than once. A
        // null array reads as empty; the array is held, not copied.
        return new ByteArrayInputStream(data == null ? new byte[0] : data);
    }

    @Override
    public String getCharset() {
        return null;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public String getFileName() {
        return null;
    }
}
