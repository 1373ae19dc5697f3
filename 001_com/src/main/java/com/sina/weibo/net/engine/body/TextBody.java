/*
 * Wraps a string as a text/plain multipart part with 8bit transfer encoding and no file name,
 * encoding it to bytes again on each openStream call.
 */
package com.sina.weibo.net.engine.body;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class TextBody implements PartBody {
    String content;
    String charset;
    
    public TextBody(String content, String charset){
        this.content = content;
        this.charset = charset;
    }

    @Override
    public String getContentType() {
        return "text/plain";
    }

    @Override
    public InputStream openStream() throws UnsupportedEncodingException {
        // The bytes use the charset from getCharset, so an empty charset string is passed on as
        // null here.
        return new ByteArrayInputStream(content.getBytes(getCharset()));
    }

    @Override
    public String getCharset() {
        // An empty charset is reported as null, so callers see either a non-empty name or null.
        return !TextUtils.isEmpty(charset)?charset:null;
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

    @Override
    public String getFileName() {
        return null;
    }

}
