/*
 * Turns a Bundle of post parameters into the request body that HttpEngine writes, choosing the
 * form from an entity_type short stored in that same Bundle. Plain strings, a stream built from
 * the Bundle and raw byte arrays become InputStream bodies; everything else becomes a
 * MultipartParams of file, byte and text parts. For the two octet-stream types it also sets
 * Content-type in the header map the caller passes in, so that map must be the one later sent with
 * the request.
 */
package com.sina.weibo.net.body;

import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.engine.EntityStreams;
import com.sina.weibo.net.engine.HttpRequest;
import com.sina.weibo.net.engine.body.BytesBody;
import com.sina.weibo.net.engine.body.FileBody;
import com.sina.weibo.net.engine.body.MultipartParams;
import com.sina.weibo.net.engine.body.TextBody;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class RequestBodyFactory {

    /**
     * Returns null when either argument is null. The postParams Bundle is changed in place:
     * entity_type is removed so it is not sent as a parameter.
     */
    public static HttpRequest.RequestBody<?> create(Bundle postParams, Map<String, String> requestHeader)
            throws WeiboIOException {
        HttpRequest.RequestBody<?> rt = null;
        if ((postParams != null) && (requestHeader != null)) {
            // getShort yields 0 for a missing key, so a Bundle without entity_type falls through
            // to the multipart branch. For example, entity_type 1 gives a string body, while 0 or
            // 2 gives a multipart body.
            short entityType = postParams.getShort("entity_type");
            postParams.remove("entity_type");
            if (entityType == 1) {
                rt = stringBody(postParams);
            } else if (entityType == 3) {
                rt = streamBody(postParams);
            } else if (entityType == 5) {
                requestHeader.put("Content-type",
                        "application/octet-stream");
                rt = bytesBody(postParams);
            } else if (entityType == 4) {
                requestHeader.put("Content-type",
                        "application/octet-stream");
                rt = bytesBody(postParams);
            } else {
                rt = multipartBody(postParams);
            }
        }
        return rt;
    }

    private static HttpRequest.RequestBody<InputStream> stringBody(Bundle params) {
        // Only the STRING_ENTITY value is used; any other keys in the Bundle are ignored.
        String postContent = params.getString("STRING_ENTITY");
        InputStream is = EntityStreams.fromString(postContent);
        HttpRequest.RequestBody<InputStream> requestBody = new HttpRequest.RequestBody<InputStream>();
        requestBody.setBody(is);
        return requestBody;
    }

    public static HttpRequest.RequestBody<InputStream> streamBody(Bundle params) {
        // The whole remaining Bundle goes to EntityStreams.fromBundle to build the stream.
        InputStream is = EntityStreams.fromBundle(params);
        HttpRequest.RequestBody<InputStream> requestBody = new HttpRequest.RequestBody<InputStream>();
        requestBody.setBody(is);
        return requestBody;
    }

    // Uses the first byte array value found in the params as the body.
    private static HttpRequest.RequestBody<InputStream> bytesBody(Bundle params) {
        // Stays null, and so does the returned body, when no value is a byte array; with several
        // arrays the pick depends on the Bundle's key iteration order.
        HttpRequest.RequestBody<InputStream> requestBody = null;
        Iterator<String> iterator = params.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object paramsObj = params.get(key);
            if ((paramsObj != null) && ((paramsObj instanceof byte[]))) {
                byte[] bytesParams = (byte[]) paramsObj;
                InputStream is = new ByteArrayInputStream(bytesParams);
                requestBody = new HttpRequest.RequestBody<InputStream>();
                requestBody.setBody(is);
                break;
            }
        }
        return requestBody;
    }

    /**
     * Each key becomes a part. The two file-name keys hold a nested Bundle of part name to file
     * path, byte arrays become byte parts, and any other value becomes UTF-8 text. The body is
     * returned even if it ends up with no parts.
     */
    public static HttpRequest.RequestBody<?> multipartBody(Bundle params) throws WeiboIOException {
        HttpRequest.RequestBody<MultipartParams> requestBody = new HttpRequest.RequestBody<MultipartParams>();
        MultipartParams multiPartBody = new MultipartParams();
        requestBody.setBody(multiPartBody);
        Iterator<String> iterator = params.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("TYPE_FILE_NAME".equals(key) ||
                    "GZIP_FILE_NAME".equals(key)) {
                Object fileNames = params.get(key);
                if ((fileNames != null) &&
                        ((fileNames instanceof Bundle))) {
                    Bundle pathBundle = (Bundle) fileNames;
                    Iterator<String> fileKeyIterator = pathBundle.keySet().iterator();

                    while (fileKeyIterator.hasNext()) {
                        String uploadFileKey = fileKeyIterator.next();

                        File file = new File(pathBundle.getString(uploadFileKey));
                        // Paths whose file does not exist are skipped without error, so the
                        // request still goes out without that part.
                        if (file.exists()) {
                            FileBody fileBody;

                            // TYPE_FILE_NAME files are labelled image/jpeg and GZIP_FILE_NAME
                            // files application/zip, whatever their actual content.
                            if ("TYPE_FILE_NAME".equals(key)) {
                                fileBody = new FileBody(file, "image/jpeg");
                            } else {
                                fileBody = new FileBody(file, "application/zip");
                            }
                            multiPartBody.addPart(uploadFileKey, fileBody);
                        }
                    }
                }
            } else {
                Object objValue = params.get(key);
                if ((objValue != null) && ((objValue instanceof byte[]))) {
                    byte[] bytesValue = (byte[]) objValue;
                    BytesBody body = new BytesBody(bytesValue);
                    multiPartBody.addPart(key, body);
                } else {
                    try {
                        Object value = params.get(key);
                        // A null value is sent as an empty text part rather than dropped.
                        if (value == null) {
                            value = "";
                        }

                        TextBody textBody = new TextBody(String.valueOf(value),
                                "UTF-8");
                        // Only text part names are URL-encoded, so key "a b" becomes "a+b"; file
                        // and byte part names are used as given.
                        multiPartBody.addPart(URLEncoder.encode(key, "UTF-8"),
                                textBody);
                    } catch (Exception e) {
                        // An encoding failure is rethrown as WeiboIOException and stops building
                        // the body.
                        throw new WeiboIOException(e);
                    }
                }
            }
        }

        return requestBody;
    }
}
