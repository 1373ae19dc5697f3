/*
 * Response callback whose check step hands each response to ApiErrorHandler.checkResponse, which
 * may throw APIException to reject it.
 */
package com.sina.weibo.wcff.network.okhttp;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.exception.ApiErrorHandler;

public class ErrorCheckingCallback<T> extends ResponseCallback {
    public ErrorCheckingCallback(PageContext context, com.sina.weibo.wcff.network.ResultCallback result) {
        super(context, result);
    }

    @Override
    protected void checkResponse(PageContext context, Response response) throws APIException {
        // Uses the inherited context field rather than the context parameter passed into this
        // method.
        ApiErrorHandler.checkResponse(this.context, response, true);
    }
}
