package com.sina.weibo.net.engine.body;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A single part of a multipart body; implementations supply the stream, headers and optional file
 * name for that part.
 */
public interface PartBody {
    public String getContentType();
    /**
     * Open Stream to read {@link PartBody}
     */
    public InputStream openStream() throws FileNotFoundException, UnsupportedEncodingException;
    /**
     * Null means no charset is declared for the part.
     */
    public String getCharset();
    /**
     * Transfer-encoding
     */
    public String getTransferEncoding();
    /**
     * {@link PartBody} file name
     */
    public String getFileName();
}
