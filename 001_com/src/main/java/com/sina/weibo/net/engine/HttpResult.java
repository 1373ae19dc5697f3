/*
 * Record of a single exchange that HttpEngine.execute fills in and RequestResult reads: what was
 * sent, what came back, timestamps in milliseconds since the epoch and any failure. Which of
 * responseStr, responseByteArray and responseStream is set depends on the request's force flags
 * and the response Content-Type.
 */
package com.sina.weibo.net.engine;

import android.os.Bundle;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResult {

    public String requestUrl;
    public String requestMethod;
    /**
     * Counts only body payload bytes; for multipart this excludes boundaries and part headers.
     */
    public long requestPostContentLength;
    public long requestTotalLength;
    public Map<String, List<String>> requestHeader;
    public Bundle requestGetParams;
    public Map<String, String> requestPostParams;
    
    public int responseStatusCode;
    public Map<String, List<String>> responseHeader;
    public String responseStr;
    public byte[] responseByteArray;
    public InputStream responseStream;
    public long responseContentLength;
    public long responseTotalLength;

    public long requestTime;
    public long responseTime;
    public long finishTime;
    /**
     * Holds a Throwable rather than an Exception because execute also stores OutOfMemoryError
     * here.
     */
    public Throwable exception;


    @Override
    public String toString() {
        // responseByteArray is printed as an array reference rather than its contents, and
        // responseStream and responseTotalLength are not printed.
        return "HttpResult [requestUrl=" + requestUrl + ", requestMethod=" + requestMethod + ", requestPostContentLength=" + requestPostContentLength + ", requestTotalLength=" + requestTotalLength + ", requestHeader=" + requestHeader
                + ", requestGetParams=" + requestGetParams + ", requestPostParams=" + requestPostParams + ", responseStatusCode=" + responseStatusCode + ", responseHeader=" + responseHeader
                + ", responseStr=" + responseStr + ", responseByteArray=" + responseByteArray + ", responseContentLength=" + responseContentLength
                + ", requestTime=" + requestTime + ", responseTime=" + responseTime + ", finishTime=" + finishTime + ", exception="
                + exception + "]";
    }
    
    

}
