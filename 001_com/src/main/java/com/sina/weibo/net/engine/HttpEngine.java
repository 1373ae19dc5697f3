/*
 * Runs one blocking HTTP exchange over HttpURLConnection and records everything about it in an
 * HttpResult. execute merges query parameters into the URL, opens and configures the connection,
 * and writes a POST body either as a raw stream or as multipart/form-data. It then reads the
 * response, unwrapping gzip, and uses Content-Type and the force flags to decide whether to keep
 * text, bytes or the live stream. Size estimates and timestamps are filled in along the way, and
 * any exception or OutOfMemoryError is stored in the result instead of thrown; an optional
 * callback is re-posted so its methods run on the main thread while execute runs on the calling
 * thread.
 */
package com.sina.weibo.net.engine;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.net.engine.body.MultipartParams;
import com.sina.weibo.net.engine.body.PartBody;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpEngine {

    private String appendQueryParams(String url, Bundle urlQuerys) {
        if ((urlQuerys != null) && (!urlQuerys.isEmpty())) {
            URI originalUri = URI.create(url);
            Uri.Builder uriBuilder = new Uri.Builder();

            uriBuilder.scheme(originalUri.getScheme());
            uriBuilder.encodedAuthority(originalUri.getRawAuthority());
            uriBuilder.encodedPath(originalUri.getRawPath());
            uriBuilder.encodedQuery(originalUri.getRawQuery());
            uriBuilder.encodedFragment(originalUri.getRawFragment());

            Iterator<String> iterator = urlQuerys.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = urlQuerys.get(key);
                if (value != null) {
                    uriBuilder.appendQueryParameter(key, String.valueOf(value));
                }
            }
            url = uriBuilder.build().toString();
        }
        return url;
    }

    // Estimates the request size: status line, headers and body length.
    long computeRequestLength(URL url, RequestType type, Map<String, String> header, long contentLen) {
        int urlLen = 0;
        int headerLen = 0;
        try {
            if (url != null) {
                StringBuilder statusLineBuilder = new StringBuilder();
                String path = url.getPath();
                if (path == null)
                    path = "";
                String query = url.getQuery();
                if (query == null) {
                    query = "";
                }
                statusLineBuilder.append(type.getMethod()).append(" ").append(path).append(query).append(" ").append("HTTP/1.1").append("\n");
                urlLen = statusLineBuilder.length();
            }
            if (header != null) {
                Set<Entry<String, String>> entrySet = header.entrySet();
                StringBuilder sb = new StringBuilder();
                if (entrySet != null) {
                    for (Entry<String, String> entry : entrySet) {
                        String key = entry.getKey();
                        if (key == null)
                            key = "";
                        String value = entry.getValue();
                        if (value == null) {
                            value = "";
                        }
                        sb.append(key).append(": ").append(value).append("\n");
                    }
                    headerLen = sb.length();
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and whatever lengths were already set are still
            // summed.
            e.printStackTrace();
        }
        long totalLen = urlLen + headerLen + contentLen;
        return totalLen;
    }

    /**
     * Counts each header as "name: value\n", using only the first value of a multi-valued header.
     * HttpURLConnection reports the status line under a null key, which becomes an empty name
     * here, so the status line is counted too. Returns 0 for a null map.
     */
    long computeResponseHeaderLength(Map<String, List<String>> responseHeader) {
        long responseHeaderLen = 0;
        try {
            if (responseHeader != null) {
                Set<Entry<String, List<String>>> entrySet = responseHeader.entrySet();
                StringBuilder sb = new StringBuilder();
                if (entrySet != null) {
                    for (Entry<String, List<String>> entry : entrySet) {
                        String key = entry.getKey();
                        if (key == null) {
                            key = "";
                        }
                        List<String> values = entry.getValue();
                        String value = "";
                        if ((values != null) && (values.size() > 0)) {
                            value = values.get(0);
                            if (value == null) {
                                value = "";
                            }
                        }
                        sb.append(key).append(": ").append(value).append("\n");
                    }
                }
                responseHeaderLen = sb.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseHeaderLen;
    }

    /**
     * Writes each part as a boundary line, Content-Disposition with the name and optional
     * filename, Content-Type with optional charset, Content-Transfer-Encoding, a blank line and
     * the part's bytes, then closes with --boundary--. Returns only the sum of the part payload
     * bytes, not the boundary and header lines.
     */
    long writeMultipart(DataOutputStream dos, MultipartParams mutilPartBody, String boundary) throws IOException {
        long totalLen = 0;
        String end = "\r\n";
        String mark = "--";
        Set<Entry<String, PartBody>> entrySet = mutilPartBody.getEntries();
        for (Entry<String, PartBody> entry : entrySet) {
            String name = entry.getKey();
            PartBody contentBody = entry.getValue();
            dos.writeBytes(mark + boundary + end);
            // The fixed header text uses writeBytes, which keeps only the low byte of each char,
            // while name and filename are written as UTF-8 bytes so non-ASCII names survive.
            dos.writeBytes("Content-Disposition: form-data");
            dos.write(("; name=\"" + name + "\"").getBytes("UTF-8"));

            String fileName = contentBody.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                dos.write(("; filename=\"" + fileName + "\"").getBytes("UTF-8"));
            }
            dos.writeBytes(end);

            String contentType = contentBody.getContentType();
            dos.writeBytes("Content-Type: " + contentType);
            String charset = contentBody.getCharset();
            if (!TextUtils.isEmpty(charset)) {
                dos.writeBytes(";charset:\"" + charset + "\"");
            }
            dos.writeBytes(end);
            dos.writeBytes("Content-Transfer-Encoding: " + contentBody.getTransferEncoding());
            dos.writeBytes(end);
            dos.writeBytes(end);
            // Each part's stream is opened only here and closed once it has been fully copied into
            // the connection in 16 KB chunks.
            InputStream postStream = contentBody.openStream();
            byte[] buffer = new byte[1024 * 16];
            do {
                int len = postStream.read(buffer);
                if (len == -1) {
                    break;
                }
                dos.write(buffer, 0, len);
                dos.flush();
                totalLen += len;
            } while (true);
            postStream.close();
            dos.writeBytes(end);
        }
        dos.writeBytes(mark + boundary + mark + end);
        dos.flush();
        return totalLen;
    }

    public HttpResult execute(HttpRequest httpRequest) {
        return execute(httpRequest, null);
    }

    /**
     * Does not throw for request failures: check httpResult.exception instead, and note that
     * responseStatusCode stays 0 when no response arrived. With a callback, onComplete is posted
     * from the finally block in every case.
     */
    public HttpResult execute(HttpRequest httpRequest, HttpCallback callBack) {
        HttpResult httpResult = new HttpResult();
        boolean forceString = httpRequest.forceString;
        boolean forceByteArr = httpRequest.forceByteArr;
        boolean forceInputStream = httpRequest.forceInputStream;
        boolean autoRedirect = httpRequest.autoRedirect;
        String url = httpRequest.url;
        Map<String, String> header = httpRequest.headers;
        Bundle getParams = httpRequest.getParams;
        HttpRequest.RequestBody<?> requestBody = httpRequest.requestBody;
        RequestType type = httpRequest.type;
        Proxy proxy = httpRequest.proxy;
        HttpURLConnection urlConnection = null;
        // Wrapping happens once here, so every callback call below is posted to the main looper in
        // the order it was made.
        if (callBack != null)
            callBack = new MainThreadCallback(callBack);
        try {
            // Query parameters are merged only when the Bundle has entries; the merged URL is the
            // one recorded and opened.
            if ((getParams != null) && (getParams.size() > 0)) {
                String newUrl = appendQueryParams(url, getParams);
                url = newUrl;
            }
            httpResult.requestGetParams = getParams;
            // requestTime is taken before connecting, responseTime after the status code arrives
            // and finishTime after the body is consumed; finishTime stays 0 when an exception
            // interrupts the exchange.
            httpResult.requestTime = System.currentTimeMillis();
            httpResult.requestMethod = type.getMethod();
            httpResult.requestUrl = url;
            URL requestUrl = new URL(url);
            if (callBack != null)
                callBack.onStart();
            urlConnection = openConnection(requestUrl, proxy, type.getMethod(), autoRedirect);
            if ((header != null) && (header.size() > 0)) {
                Entry<String, String> entry;
                // Headers are applied in the loop's update clause, after each entry is fetched;
                // setRequestProperty replaces an earlier value for the same name.
                for (Iterator<Entry<String, String>> iterator = header.entrySet().iterator(); iterator.hasNext(); urlConnection.setRequestProperty(entry.getKey(), entry.getValue()))
                    entry = iterator.next();
            }
            httpResult.requestHeader = urlConnection.getRequestProperties();
            // A body is written only for POST; a body on any other type is ignored.
            if (RequestType.POST.equals(type) && (requestBody != null)) {
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                long totalLen = 0;
                DataOutputStream dos = null;
                Object body = requestBody.getBody();
                // An InputStream body is copied unchanged in 16 KB chunks and then closed; its
                // Content-Type comes only from the caller's headers.
                if (body instanceof InputStream) {
                    InputStream postStream = (InputStream) body;
                    byte[] buffer = new byte[1024 * 16];
                    dos = new DataOutputStream(urlConnection.getOutputStream());
                    do {
                        int len = postStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        dos.write(buffer, 0, len);
                        dos.flush();
                        totalLen += len;
                    } while (true);
                    postStream.close();
                } else if (body instanceof MultipartParams) {
                    MultipartParams mutilPartBody = (MultipartParams) body;
                    // The boundary is a run of dashes plus the current millisecond. The header is
                    // set before getOutputStream, because request properties cannot be changed
                    // once the connection is open.
                    String boundary = "------------" + System.currentTimeMillis();

                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    dos = new DataOutputStream(urlConnection.getOutputStream());
                    long totalSize = writeMultipart(dos, mutilPartBody, boundary);
                    totalLen = totalSize;
                }
                dos.close();
                httpResult.requestPostContentLength = totalLen;
            }
            // Uses the header map passed in, not the connection's final properties, plus the
            // posted payload length.
            httpResult.requestTotalLength = computeRequestLength(requestUrl, type, header, httpResult.requestPostContentLength);
            int responseCode = urlConnection.getResponseCode();
            httpResult.responseStatusCode = responseCode;
            httpResult.responseTime = System.currentTimeMillis();
            Map<String, List<String>> responseHeader = urlConnection.getHeaderFields();
            httpResult.responseHeader = responseHeader;
            // getContentLength is -1 when the server sends no usable Content-Length; the read loop
            // below replaces it with the real count whenever the body is read.
            int responseContentLength = urlConnection.getContentLength();
            long responseHeaderLength = computeResponseHeaderLength(responseHeader);
            httpResult.responseContentLength = responseContentLength;
            // For example, a 1200-byte Content-Length with 300 characters of headers gives a
            // responseTotalLength of 1500.
            httpResult.responseTotalLength = (responseContentLength + responseHeaderLength);

            // getInputStream throws for error status codes such as 404, so those responses end up
            // in the catch with the status code already recorded.
            InputStream responseStream = urlConnection.getInputStream();
            if (responseHeader != null) {
                // Only the first Content-Encoding value is checked, case-insensitively, for gzip;
                // the GZIPInputStream constructor reads the gzip header at once, so a malformed
                // one fails here.
                List<String> list = responseHeader.get("Content-Encoding");
                if ((list != null) && (list.size() > 0)) {
                    String value = list.get(0);
                    if ((value != null) && (value.toLowerCase().indexOf("gzip") > -1)) {
                        responseStream = new GZIPInputStream(responseStream);
                    }
                }
            }
            // With forceInputStream the open stream is handed to the caller, nothing is read and
            // no progress is reported. The finally block also skips disconnecting, so the stream
            // stays usable, and the caller must close it.
            if (forceInputStream) {
                httpResult.responseStream = responseStream;
            } else if (responseStream != null) {
                String charset = "UTF-8";
                boolean shouldConvert2Str = false;
                if (responseHeader != null) {
                    List<String> contentTypes = responseHeader.get("Content-Type");
                    if ((contentTypes != null) && (contentTypes.size() > 0)) {
                        try {
                            // For example, "application/json; charset=utf-8" gives charset "utf-8"
                            // and text conversion, while "image/png" gives neither and leaves
                            // UTF-8 as the fallback charset.
                            String contentType = contentTypes.get(0).toLowerCase();
                            String target = "charset=";
                            int index = contentType.indexOf(target);
                            if (index != -1) {
                                charset = contentType.substring(index + target.length(), contentType.length()).trim();
                            }
                            shouldConvert2Str = contentType.contains(target) || contentType.contains("text") || contentType.contains("json") || contentType.contains("xml");
                        } catch (Exception e) {
                            e.printStackTrace();
                            charset = "UTF-8";
                        }
                    }
                }
                // The body is kept in memory for text-like types or when a force flag asks for it.
                // It is also read, though not stored, when only a callback wants progress;
                // otherwise it is left unread.
                boolean shouldReadStream2Memory = shouldConvert2Str || forceString || forceByteArr;
                boolean shouldCallBack = callBack != null;
                boolean shouldReadStream = shouldReadStream2Memory || shouldCallBack;
                if (shouldReadStream) {
                    byte[] buffer = new byte[1024 * 16];
                    int contentLength = 0;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    do {
                        int len = responseStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        if (shouldReadStream2Memory) {
                            byteArrayOutputStream.write(buffer, 0, len);
                        }
                        if (shouldCallBack) {
                            // Each chunk is copied because the buffer is reused on the next read
                            // while the main thread handles the post.
                            callBack.onProgress(Arrays.copyOf(buffer, len), 0, len, responseContentLength);
                        }
                        contentLength += len;
                    } while (true);
                    // The counted bytes are after gzip decoding, so they can differ from the
                    // Content-Length value stored earlier.
                    httpResult.responseContentLength = contentLength;
                    httpResult.responseTotalLength = (contentLength + responseHeaderLength);
                    if (forceByteArr) {
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        httpResult.responseByteArray = byteArray;
                    }
                    if (shouldConvert2Str || forceString) {
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // An unknown charset name makes new String throw
                        // UnsupportedEncodingException, which lands in the outer catch.
                        httpResult.responseStr = new String(byteArray, charset);
                    }
                    byteArrayOutputStream.close();
                }

            }
            httpResult.finishTime = System.currentTimeMillis();
        } catch (Exception e) {
            httpResult.exception = e;
        } catch (OutOfMemoryError e) {
            httpResult.exception = e;
        } finally {
            if ((urlConnection != null) && (!forceInputStream))
                urlConnection.disconnect();
            if (callBack != null)
                callBack.onComplete(httpResult);
        }
        return httpResult;
    }

    /**
     * Opens through the given proxy, or directly when proxy is null, and applies the method, a 30
     * s connect timeout, a 60 s read timeout and the redirect flag. Opening does not connect yet;
     * the connection is made when output or the response is first requested.
     */
    public static HttpURLConnection openConnection(URL requestUrl, Proxy proxy, String method, boolean autoRedirect) throws IOException {
        HttpURLConnection urlConnection;
        if (proxy != null)
            urlConnection = (HttpURLConnection) requestUrl.openConnection(proxy);
        else
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
        if ("https".equalsIgnoreCase(requestUrl.getProtocol())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
        }
        urlConnection.setRequestMethod(method);
        urlConnection.setDoInput(true);
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(60 * 1000);
        urlConnection.setInstanceFollowRedirects(autoRedirect);
        return urlConnection;
    }

    // Forwards every callback to the main thread.
    static class MainThreadCallback implements HttpCallback {
        /**
         * A single Handler on the main looper is shared by every wrapper. Posted calls run only
         * after the main thread gets to them, so onComplete may run after execute has already
         * returned.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        HttpCallback delegate;

        public MainThreadCallback(HttpCallback realCallBack) {
            delegate = realCallBack;
        }

        @Override
        public void onStart() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null)
                        delegate.onStart();
                }
            });
        }

        @Override
        public void onProgress(final byte[] buffer, final int offset, final int length, final int totalLength) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null)
                        delegate.onProgress(buffer, offset, length, totalLength);
                }
            });
        }

        @Override
        public void onComplete(final HttpResult result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null)
                        delegate.onComplete(result);
                }
            });
        }
    }
}
