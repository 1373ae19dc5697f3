/*
 * Sends HTTP requests for the push code: multipart form POSTs whose text response is returned,
 * file downloads into the external Download directory with progress callbacks, and bitmap fetches
 * that are also cached. All three go through openConnection. It refuses to connect when
 * NetworkInfo2 reports an unknown network and routes mobile traffic through the system default
 * proxy. It gives HTTPS URLs a shared, lazily created SSL socket factory. POST responses pass
 * through readResponse, which accepts only status 200 and unwraps gzip bodies.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.notification.ImageDialogBuilder;
import com.sina.push.packet.Acts;
import com.sina.push.util.PushLog;
import com.sina.push.util.PushUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * http util
 */

public final class HttpUtil {

    /**
     * Uses a 10 second connect timeout and a 30 second read timeout; the result is the response
     * body text, or null when a non-IO exception ends the attempt.
     */
    public static String post(String url, Bundle params,Context context) throws IOException {
        return doPost(url, params, null, 10000, 30000,context);
    }

    /**
     * Makes a single attempt, since retry starts at 1: an IOException drops it to 0 and is
     * rethrown, while any other exception drops it to 0 so the loop ends and null is returned. The
     * body is multipart, delimited by the same boundary string that openConnection puts in the
     * Content-Type header.
     */
    private static String doPost(String url, Bundle params, Map<String, String> heads,int connTimeOut,int readTimeout,Context context) throws IOException {
        HttpURLConnection conn = null;
        OutputStream os = null;
        String retStr = null;

        int retry = 1;
        Bundle dataparams;
        String postBody;
        // Running byte count of everything written to the body, used only for the log line after
        // flushing.
        long postDataLength = 0;
        while (retry > 0) {
            try {
            	PushLog.verbose("retry:"+ retry);
				conn = openConnection(url,true, heads,connTimeOut,readTimeout);
                os = new BufferedOutputStream(conn.getOutputStream());
                // Collects only the non-null byte array values; they are sent after the text part,
                // one file part per key.
                dataparams = new Bundle();
                for (String key : params.keySet()) {
                    Object obj = params.get(key);
                    if (obj == null) {
                        continue;
                    } else if (obj instanceof byte[]) {
                        if (params.getByteArray(key) == null) {
                            continue;
                        }
                        dataparams.putByteArray(key, params.getByteArray(key));
                    }
                }
                // Opening boundary, followed by the text part that PushUtils.buildFormData builds
                // from the whole params bundle.
                os.write(("--" + "7cd4a6d158c" + "\r\n").getBytes());
             // text params
                postBody = PushUtils.buildFormData(params, "7cd4a6d158c");
				PushLog.verbose("postbody:" + postBody);
                os.write(postBody.getBytes("UTF-8"));
                // This delimiter closes the text part and opens the next one; with no byte values
                // the body ends here.
                os.write(("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes());
                postDataLength += ("--" + "7cd4a6d158c" + "\r\n").getBytes().length;
                postDataLength += postBody.getBytes("UTF-8").length;
                postDataLength += ("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes().length;
                if (!dataparams.isEmpty()) {
                    for (String key : dataparams.keySet()) {
						PushLog.verbose("byte key:" + key);
                        // Each byte part uses its key as both the field name and the file name.
                        os.write((
                                "Content-Disposition: form-data;"
                                        + "name=\"" + key + "\";"
                                        + "filename=\"" + key + "\""
                                        + (true ? "\r\n" : "")
                        ).getBytes());
                        os.write("Content-Type: multipart/form-data\r\n\r\n".getBytes());
                        os.write(dataparams.getByteArray(key));

						PushLog.verbose("byte len:" + dataparams.getByteArray(key).length);

						PushUtils.logHexDump("zq", dataparams.getByteArray(key));

                        // Every byte part is followed by a fresh boundary line, matching the
                        // lengths added to postDataLength just below.
                        os.write(("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes());

                        postDataLength += (
                                "Content-Disposition: form-data;"
                                        + "name=\"" + key + "\";"
                                        + "filename=\"" + key + "\""
                                        + (true ? "\r\n" : "")
                        ).getBytes().length;
                        postDataLength += "Content-Type: multipart/form-data\r\n\r\n".getBytes().length;
                        postDataLength += dataparams.getByteArray(key).length;
                        postDataLength += ("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes().length;
                    }
                }

                // Pushes any buffered bytes into the chunked stream before the response is
                // requested.
                os.flush();

				PushLog.verbose("post postDataLength:" + postDataLength);

                retStr = readResponse(conn,context);

				PushLog.verbose("post respone:" + retStr);

                break;

            } catch (IOException e) {
                PushLog.error("post io ex:" + e.getMessage());
                --retry;
                if (retry <= 0) {
                    throw e;
                }

            } catch (Exception e) {
                PushLog.error("post io ex:" + e.getMessage());
                --retry;

            } finally {
                // Runs after success and failure alike, so each attempt releases its stream and
                // connection.
                try {
                    if (os != null) os.close();
                } catch (Exception e) {
                	PushLog.error("post err : " + e.toString());
                }
                if (conn != null)
                    conn.disconnect();
            }

        }

        return retStr;

    }

    private static HttpURLConnection openConnection(String url, boolean isPost, Map<String, String> heads,int connTimeOut,int readTimeouts)
            throws IOException {

        // Parsing first means a malformed URL fails with MalformedURLException, an IOException,
        // before the network check.
        URL requestUrl = new URL(url);

        // Fails fast without opening a socket when the network type is unknown.
        if (NetworkInfo2.netType == NetworkInfo2.ConnectionState.UNKNOW) {
            throw new IOException("NoSignalException");
        }

        // setup
        Proxy proxy = getProxy();

        HttpURLConnection conn = (proxy == null) ? (HttpURLConnection) requestUrl
                .openConnection()
                : (HttpURLConnection) requestUrl.openConnection(proxy);
        // Only HTTPS connections get the shared socket factory; plain HTTP uses the connection as
        // opened.
        if ("https".equalsIgnoreCase(requestUrl.getProtocol())) {
        	HttpsURLConnection cons = (HttpsURLConnection) conn ;
        	cons.setSSLSocketFactory(getSslSocketFactory());
        }

        PushLog.info("url : " + url);

        if (isPost) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // A chunk length of 0 selects the default chunk size, so the body streams without a
            // known total length.
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + "7cd4a6d158c");
        }
        conn.setConnectTimeout(connTimeOut);
        conn.setReadTimeout(readTimeouts);
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        if (NetworkInfo2.proxyAuth != null) {
            conn.setRequestProperty("Proxy-Authorization", NetworkInfo2.proxyAuth);
        }
        conn.setRequestProperty("Transfer-Encoding", "chunked");

        // Caller headers are set last, so they replace any default header of the same name.
        if (heads != null && !heads.isEmpty()) {
            for (String key : heads.keySet()) {
                conn.setRequestProperty(key, heads.get(key));
            }
        }
        return conn;
    }

    /**
     * Shared by all HTTPS connections and created on first use by getSslSocketFactory.
     */
    private static SSLSocketFactory sslSocketFactory;

	static SSLSocketFactory getSslSocketFactory() {
		if (sslSocketFactory == null) {
            try {
				sslSocketFactory = SSLContext.getDefault().getSocketFactory();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				// Falls back to the platform default factory when the default SSLContext is
				// unavailable.
				sslSocketFactory = (SSLSocketFactory)SSLSocketFactory .getDefault();
			}
        }
		return sslSocketFactory;
	}

    private static String readResponse(HttpURLConnection conn,Context context) throws IOException {
        InputStream inputStream = null;
        String result = "";
        try {
            int responseCode = conn.getResponseCode();
            // Any status other than 200 becomes an IOException carrying the code, which doPost
            // rethrows to its caller.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            } else {
                throw new IOException("responseCode : " + responseCode);
            }
            String headField = conn.getHeaderField("Content-Encoding");
            // Case-insensitive substring match, so values such as "GZIP" or "x-gzip" are also
            // unwrapped.
            if (!TextUtils.isEmpty(headField) && headField.toLowerCase().indexOf("gzip") > -1) {
                inputStream = new GZIPInputStream(inputStream);
            }
            result = PushUtils.readStream(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    public static void download(Acts act, ImageDialogBuilder.DownloadListener listener) throws IOException{
        InputStream is = null;
        FileOutputStream fout = null;
        HttpURLConnection conn = null;
        try {
            // The act arguments must hold the file URL at index 0 and the target file name at
            // index 1.
            String fileUrl = act.getArgs().get(0);
            String fileName = act.getArgs().get(1);
            // The listener learns the name before connecting, even if the download later fails.
            listener.onNameChanged(fileName);
            // Plain GET with a 10 second connect and a 3 minute read timeout, suited to large
            // files.
            conn = openConnection(fileUrl, false, null,10000,180000);
            int responseCode = conn.getResponseCode();
            // A non-200 status returns quietly: no exception and no onDownloaded call.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String contentLenHeadField = conn.getHeaderField("Content-Length");
                // Without a Content-Length header the size is 0, so the percentage stays 0 and
                // onProgress is never called.
                long fileSize = TextUtils.isEmpty(contentLenHeadField) ? 0 : Long.parseLong(contentLenHeadField);
                PushLog.info("download filesize:" + fileSize);
                File downloadDir = new File(Environment
                        .getExternalStorageDirectory().toString()
                        + "/Download");
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                File apkFile = new File(downloadDir, fileName);
                String downloadDirPath = downloadDir.getCanonicalPath() + File.separator;
                // Rejects names that resolve outside the Download directory; for example
                // "../x.apk" canonicalises to the parent folder and fails the prefix test.
                if (!apkFile.getCanonicalPath().startsWith(downloadDirPath)) {
                    throw new IOException("invalid file name : " + fileName);
                }
                is = conn.getInputStream();
                fout = new FileOutputStream(apkFile);
                int len = 0;
                int downLen = 0;

                byte[] b = new byte[1024];
                int oldPercent = 0;
                while (-1 != (len = is.read(b, 0, b.length))) {
                    fout.write(b, 0, len);
                    // Flushing each 1 KB chunk keeps the file on disk in step with the reported
                    // progress.
                    fout.flush();
                    downLen += len;
                    // 进度变化超过5%或超过95%时才通知
                    int precent = fileSize > 0 ? (int) ((downLen * 100L) / fileSize) : 0;
                    // Notifies only on a jump of more than 5 points since the last report, e.g. 0
                    // then 6 then 12, and on every chunk once past 95.
                    if (precent - oldPercent > 5 || precent > 95) {
                        oldPercent = precent;
                        listener.onProgress(precent);
                    }
                }
                // Called only after the whole stream has been copied into the file.
                listener.onDownloaded(Uri.fromFile(apkFile));
            }
        } finally {
            // 关闭数据流
            if (is != null) {
                is.close();
            }
            if (fout != null) {
                fout.close();
            }
            if(conn != null){
            	conn.disconnect();
            }
        }
    }

    public static Bitmap downloadBitmap(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Bitmap bitmap = null;
            Map<String, String> heads = new HashMap<String, String>();
            heads.put("Connection", "Keep-Alive");
            // Timeouts of 0 mean the connect and read never time out.
            HttpURLConnection conn = openConnection(url, false, heads,0,0);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Lets the platform reclaim the decoded pixel memory under pressure on older
                // Android versions.
                options.inPurgeable = true;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (bitmap != null) {
                    // Only a successfully decoded bitmap is cached; a null decode falls through
                    // and returns null.
                    PushUtils.saveBitmapToCache(url, bitmap);
                    return bitmap;
                }
            }
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure, including network and HTTP errors, ends in null rather than an exception.
        return null;
    }

    private static Proxy getProxy() {
        Proxy proxy = null;
        // Wi-Fi connections always go direct.
        if (NetworkInfo2.netType == NetworkInfo2.ConnectionState.WIFI) {
            proxy = null;
        } else if (NetworkInfo2.netType == NetworkInfo2.ConnectionState.MOBILE) {
            // On mobile data, uses the system default proxy when one is configured.
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (TextUtils.isEmpty(host)) {
                proxy = null;
            } else {
                if (port <= 0) {
                    // Port 80 stands in when the system reports no valid port.
                    port = 80;
                }
                host = host.toLowerCase(Locale.ENGLISH);
                InetSocketAddress inetAddress = new InetSocketAddress(host, port);
                proxy = new Proxy(Proxy.Type.HTTP, inetAddress);
            }
        }
        // Any other network state gets no proxy; the unknown state never reaches here because
        // openConnection rejects it first.
        return proxy;
    }

}
