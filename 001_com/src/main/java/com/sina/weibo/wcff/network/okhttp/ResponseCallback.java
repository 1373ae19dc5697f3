/*
 * Adapts OkHttp's background callback to a ResultCallback whose methods always run on the main
 * thread. Network failures become APIException. A successful response is first checked for API
 * errors, then parsed into T. The target type is read from the generic interface declared by the
 * result object's class.
 */
package com.sina.weibo.wcff.network.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.base.DefaultResponseParser;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.exception.ApiErrorHandler;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 回调里的通用错误处理
 */
public class ResponseCallback<T> implements Callback {
    /**
     * Bound to the main looper, so every ResultCallback method runs on the UI thread, not OkHttp's
     * worker thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected PageContext context;
    protected com.sina.weibo.wcff.network.ResultCallback<T> result;
    protected com.sina.weibo.wcff.network.ResponseParser<T> parser;

    public ResponseCallback(PageContext context, com.sina.weibo.wcff.network.ResultCallback<T> result) {
        this.context = context;
        this.result = result;
        parser = new DefaultResponseParser<T>();
    }

    @Override
    public void onFailure(Call call, final IOException ioException) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                APIException exception = new APIException(ioException);
                result.onFailure(exception);
            }
        });
    }

    @Override
    public void onResponse(Call call, okhttp3.Response response) {
        Response newResponse = new OkHttpResponse(response);
        try {
            checkResponse(context, newResponse);
        } catch (APIException apiException) {
            final APIException finalException = apiException;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.onFailure(finalException);
                }
            });
            return;
        }

        Object parsed;
        try {
            // getResponseType() runs inside this try, so a ClassCastException from a result class
            // without a parameterized first interface is also delivered through onFailure.
            parsed = parser.parse(newResponse, getResponseType());
        } catch (Throwable throwable) {
            final Throwable finalThrowable = throwable;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.onFailure(finalThrowable);
                }
            });
            return;
        }
        @SuppressWarnings("unchecked")
        final T finalValue = (T) parsed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                result.onSuccess(finalValue);
            }
        });
    }

    /**
     * 获取具体的泛型类型
     */
    private Type getResponseType() {
        Type[] types = result.getClass().getGenericInterfaces();
        // For an anonymous new ResultCallback<User>() {...}, the first generic interface is
        // ResultCallback<User>, and argument 0 yields User.
        ParameterizedType pType = (ParameterizedType) types[0];
        return pType.getActualTypeArguments()[0];
    }

    /**
     * 检查响应中的错误
     */
    protected void checkResponse(PageContext context, Response response) throws APIException {
        // The context parameter is not used here; the field passed in the constructor is used
        // instead.
        ApiErrorHandler.checkResponse(this.context, response, false);
    }

}
