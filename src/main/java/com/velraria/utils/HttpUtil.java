/*
 * Sends one blocking HTTP GET or POST built from a Bundle of parameters and returns the body text
 * in an HttpResult. request checks connectivity and copies the parameters. For GET it appends the
 * encodeUrl query to the URL; for POST it builds a multipart/form-data body from encodeMultipart
 * text parts, then one file part per byte[] value, all split by BOUNDARY. After execution any
 * status but 200 throws, and readResponseBody reads the entity, unzipping gzip. Each call creates
 * its own DefaultHttpClient, so calls share only the constants.
 */
package com.velraria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.obnoro.settings.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Must match between the Content-Type header and every part delimiter; both are built from
     * this one constant, so changing it keeps them in step.
     */
    private static final String BOUNDARY = "----HttpUtilFormBoundary7e3a91c4d05b";

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;

    /**
     * Blocks on the network, so call it off the main thread. It throws on no connection, on a
     * non-200 status, or from the client. byteSize becomes HttpResult.contentLength: for GET it is
     * the encoded query length in characters, for POST the full body length in bytes.
     */
    public static HttpResult request(Context context, String url, String method, Bundle params)
            throws MalformedURLException, IOException, Exception {
        // The check runs only when a context and a ConnectivityManager exist; otherwise the
        // request goes ahead untested. With no active or available network it shows a toast and
        // throws before any client is created.
        if(context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if(netInfo == null || !netInfo.isAvailable()) {
                    Log.e(TAG, "network unavalible...");

                    ToastUtils.showShortToast(R.string.no_network_disconnected);

                    throw new Exception("network unavaliable exception..");
                }
            }
        }

        int byteSize = 0;

        Bundle newParams = null;
        if(params != null) {
            // Copy so that adding the "method" field below leaves the caller's Bundle unchanged.
            newParams = new Bundle(params);
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest request = null;
        if (method.equals("GET")) {
            String encodeParams = encodeUrl(newParams);
            byteSize += encodeParams.length();

            if (url.indexOf("?") == -1 && encodeParams.length() > 0) {
                url += "?";
            } else if(encodeParams.length() > 0) {
                url += "&";
            }
            url += encodeParams;
            Log.d(TAG, "request url = " + url);
            request = new HttpGet(url);
            request.addHeader("Accept-Encoding", "gzip");
        } else if (method.equals("POST")) {
            request = new HttpPost(url);
            request.addHeader("Accept-Encoding", "gzip");

            // A POST with no parameters is sent with no entity and no multipart Content-Type.
            if (newParams != null && !newParams.isEmpty()) {
                Bundle files = new Bundle();
                String baseString = null;

                // Collect byte[] values as file parts; they stay in newParams but encodeMultipart
                // skips them, so each is sent once.
                Iterator<String> keys = newParams.keySet().iterator();
                String key;
                Object mParam;
                while(keys.hasNext()) {
                    key = keys.next();
                    mParam = newParams.get(key);
                    if(mParam instanceof byte[]) {
                        files.putByteArray(key, (byte[]) mParam);
                    }
                }

                // Adds a "method" text field holding "POST" unless the caller supplied one.
                if(!newParams.containsKey("method")) {
                    newParams.putString("method", method);
                }
                request.setHeader("Connection", "Keep-Alive");
                request.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Text parts go first, then file parts, and the closing "--BOUNDARY--" line must
                // come after all of them. getBytes() uses the platform default charset.
                baseString = encodeMultipart(newParams);
                bos.write(baseString.getBytes());

                if (!files.isEmpty()) {
                    keys = files.keySet().iterator();
                    while(keys.hasNext()) {
                        key = keys.next();
                        // Each byte[] becomes a part whose field name and filename are both the
                        // Bundle key, typed content/unknown, with the raw bytes followed by CRLF.
                        baseString = "--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key + "\"\r\n";
                        bos.write(baseString.getBytes());
                        baseString = "Content-Type: content/unknown\r\n\r\n";                          
                        bos.write(baseString.getBytes());
                        bos.write(files.getByteArray(key));
                        bos.write("\r\n".getBytes());
                    }
                }

                bos.write(("--" + BOUNDARY + "--\r\n").getBytes());

                byte[] postBody = bos.toByteArray();
                byteSize += postBody.length;

                bos.close();

                ByteArrayEntity formEntity = new ByteArrayEntity(postBody);
                ((HttpPost) request).setEntity(formEntity);
            }
        }

        HttpResponse response = httpClient.execute(request);

        int statusCode = response.getStatusLine().getStatusCode();

        // Only exactly 200 counts as success; any other final status, such as 201 or 204, throws
        // here.
        if (statusCode != 200) {
            Log.d(TAG, "Http response error." + " status code : " + statusCode);
            throw new Exception("Http response exception.. status code : " + statusCode);
        }

        String responseBody = readResponseBody(response);

        return new HttpResult(responseBody, byteSize);
    }

    /**
     * Builds a query string from String and String[] values, skipping other types and null values,
     * with "&" between pairs; a null bundle gives "". Array items are joined by commas that are
     * themselves encoded: {"a":"x y","ids":["1","2"]} gives "a=x+y&ids=1%2C2", in the Bundle's key
     * order.
     */
    public static String encodeUrl(Bundle parameters) {
        if(parameters == null) {
            return "";
        }

        int j;

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        String key;
        Object mParam;
        for (Iterator<String> iter = parameters.keySet().iterator(); iter.hasNext();) {
            key = iter.next();
            mParam = parameters.get(key);
            if (mParam instanceof String || mParam instanceof String[]) {
                if (mParam instanceof String[]) {
                    String[] array = parameters.getStringArray(key);
                    if(array != null) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append("&");
                        }

                        sb.append(URLEncoder.encode(key) + "=");

                        for (j = 0; j < array.length; j++) {
                            if (j == 0) {
                                sb.append(URLEncoder.encode(array[j]));
                            } else {
                                sb.append(URLEncoder.encode("," + array[j]));
                            }
                        }
                    }
                } else {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }

                    sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Writes one boundary-prefixed Content-Disposition block per String value, with each value
     * followed by CRLF.
     * Other value types are skipped, and a null bundle gives "".
     */
    public static String encodeMultipart(Bundle parameters) {
        if(parameters == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String mKey;
        String mValue;
        Object mParam;
        for (Iterator<String> iter = parameters.keySet().iterator(); iter.hasNext();) {
            mKey = iter.next();
            mParam = parameters.get(mKey);
            // Only String values become parts; a null value fails instanceof and is skipped. Names
            // and values are inserted as they are, with no escaping of quotes or CRLF.
            if(mParam instanceof String) {
                mValue = (String) mParam;
                sb.append("--" + BOUNDARY + "\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + mKey + "\"\r\n\r\n" + mValue);
                sb.append("\r\n");
            }
        }

        return sb.toString();
    }

    /**
     * Reads the whole entity into memory and decodes it with the platform default charset. Any
     * exception while reading, including a null entity, is printed and swallowed, so a failed read
     * returns "" instead of throwing.
     */
    public static String readResponseBody(HttpResponse response) throws IllegalStateException, IOException {
        HttpEntity entity = response.getEntity();
        InputStream contentStream = null;
        ByteArrayOutputStream contentBos = null;
        String responseBody = null;
        try {
            contentStream = entity.getContent();
            contentBos = new ByteArrayOutputStream();

            Header header = response.getFirstHeader("Content-Encoding");
            // Unzip when Content-Encoding mentions gzip in any letter case, matching the
            // Accept-Encoding header that request sends.
            if(header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                contentStream = new GZIPInputStream(contentStream);
            }

            byte[] sbBuffer = new byte[512];
            int tLength;
            while((tLength = contentStream.read(sbBuffer)) != -1) {
                contentBos.write(sbBuffer, 0, tLength);            
            }

            responseBody = new String(contentBos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(contentStream != null) {
                    contentStream.close();
                }

                if(contentBos != null) {
                    contentBos.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return responseBody == null ? "" : responseBody;
    }

    /**
     * Return value of request, which fills only body and contentLength, leaving statusCode 0,
     * exception null and errorCode -1.
     */
    public static class HttpResult {
        public String body;
        public int statusCode;
        public Exception exception;
        public int errorCode = -1;
        public int contentLength;

        public HttpResult() {
        }

        public HttpResult(String body, int contentLength) {
            this.body = body;
            this.contentLength = contentLength;
        }
    }
}
