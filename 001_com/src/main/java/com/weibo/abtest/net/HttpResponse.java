/*
 * Minimal response view: a success flag and a body text whose reading may throw IOException.
 */
package com.weibo.abtest.net;

import java.io.IOException;

public interface HttpResponse {

    boolean isSuccessful();

    String getBody() throws IOException;

}
