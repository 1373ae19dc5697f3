/*
 * Read-only view of one request: url, parameter and header bundles, file and byte parts, login
 * requirement, the manager-selecting code and page context.
 */
package com.sina.weibo.wcff.network;

import android.os.Bundle;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.impl.RequestImpl;

import java.io.File;
import java.util.Map;

public interface Request {
    String getUrl();

    Bundle getParams();

    Bundle getHeaders();

    Map<String, RequestImpl.FileEntry<File>> getFileParams();


    Map<String, byte[]> getByteParams();

    boolean isLoginRequired();

    int getHostCode();

    PageContext getContext();
}
