/*
 * Turns a Request into an OkHttp RequestBody, choosing one of three shapes in priority order: raw
 * bytes stored in the headers Bundle, a multipart form when file or byte parameters exist, or a
 * URL-encoded form otherwise. In both form shapes every Bundle entry is sent as a text field.
 */
package com.sina.weibo.wcff.network.okhttp;

import android.os.Bundle;

import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.network.impl.RequestImpl.FileEntry;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 构建RequestBody内容的工厂类
 * 
 */
public class RequestBodyFactory {
    private static final MediaType octetStreamType = MediaType.parse("application/octet-stream");

    /**
     * 根据请求参数构建RequestBody
     */
    public static RequestBody buildRequestBody(Request requestParams) {
        // A byte array under "body_byte_array" wins outright and is sent as
        // application/octet-stream; all other Bundle entries and file or byte parameters are then
        // ignored.
        byte[] bytes = requestParams.getHeaders().getByteArray("body_byte_array");
        RequestBody requestBody;
        if (bytes != null) {
            requestBody = fromBytes(bytes);
        } else if (hasFileOrBytes(requestParams)) {
            requestBody = buildMultipartBody(requestParams);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            Bundle postParams = requestParams.getHeaders();
            for (String key : postParams.keySet()) {
                Object objValue = postParams.get(key);
                // String.valueOf turns a null value into the text "null", so such keys are still
                // sent.
                String value = String.valueOf(objValue);
                builder.add(key, value);
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    /**
     * 构建字节数组作为RequestBody的内容体
     */
    private static RequestBody fromBytes(byte[] bytes) {
        return RequestBody.create(octetStreamType, bytes);
    }

    /**
     * 构建File文件作为RequestBody的内容体
     */
    private static RequestBody fromFile(String type, File file) {
        return RequestBody.create(MediaType.parse(type), file);
    }

    /**
     * 构建Multipart
     */
    private static RequestBody buildMultipartBody(Request param) {
        // FORM type yields multipart/form-data, which the file and byte parts below require.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Bundle postParams = param.getHeaders();
        for (String key : postParams.keySet()) {
            Object value = postParams.get(key);
            builder.addFormDataPart(key, String.valueOf(value));
        }

        Map<String, FileEntry<File>> files = param.getFileParams();
        for (String key : files.keySet()) {
            FileEntry<File> valuePart = files.get(key);
            File file = valuePart.value;
            // The entry's fileName field is passed to MediaType.parse as the content type, and the
            // part's filename is the form key itself.
            String mimeType = valuePart.fileName;
            builder.addFormDataPart(key, key, fromFile(mimeType, file));
        }
        Map<String, byte[]> byteArrays = param.getByteParams();
        for (String key : byteArrays.keySet()) {
            // Byte parts carry no filename and are typed application/octet-stream.
            builder.addFormDataPart(key, null, fromBytes(byteArrays.get(key)));
        }
        return builder.build();
    }

    /**
     * 判断是否有文件或者字节码类型的post参数
     */
    private static boolean hasFileOrBytes(Request param) {
        Map<String, FileEntry<File>> files = param.getFileParams();
        Map<String, byte[]> byteArrays = param.getByteParams();
        // When both maps are empty the caller falls through to the plain URL-encoded form body.
        return !files.isEmpty() || !byteArrays.isEmpty();
    }
}
