/*
 * Adapts a File into a multipart part that streams its bytes from disk, with binary transfer
 * encoding, the file's own name and no charset; a null file gives a null stream and a null file
 * name.
 */
package com.sina.weibo.net.engine.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileBody implements PartBody {
    String contentType;

    File file;

    public FileBody(File file,String contentType){
        this.contentType = contentType;
        this.file = file;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        // Each call opens a new FileInputStream, and it throws FileNotFoundException when the file
        // cannot be opened.
        return file != null ? new FileInputStream(file) : null;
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
        return file != null ? file.getName() : null;
    }

}
