/*
 * Wraps one shared OkHttp client in static helpers for blocking GETs, asynchronous GETs, form
 * POSTs and JSON POSTs, plus a routine that resolves an image URL to a local file. Asynchronous
 * work goes through enqueueRequest or downloadFile. Their results reach an HttpCallback by a post
 * to the main-thread Handler, so callbacks run on the UI thread. Form and JSON requests carry a
 * header named "header" whose value is JSON built by buildCommonParams from account, device and
 * time data. calcImageSize probes an image's size off the main thread and then reuses a remembered
 * path, accepts a local file of matching length, or downloads; the static maps pathByUrl and
 * sizeByUrl hold what it learns between calls.
 */
package com.obnoro.llb.http2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.Terminal;
import com.obnoro.llb.model.TerminalExtra;
import com.obnoro.llb.protomodle.UniqueIdGenerator;
import com.velraria.utils.DeviceUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.HashUtil;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient2 {
    private static final String TAG = "OkHttpClientManager";

    /**
     * Built once in the constructor with 6-second connect, read and write timeouts; every OkHttp
     * request here uses it.
     */
    private OkHttpClient client;
    /**
     * Static, but it is assigned in the private constructor, so notifySuccess and notifyFailure
     * need getInstance to have run first. onPostExecute calls getInstance before notifySuccess,
     * which ensures this.
     */
    private static Handler mainHandler;
    private static HttpClient2 instance;

    /**
     * Maps an image URL to the absolute path of its local copy once that copy's size has been
     * confirmed. The shown code only ever adds entries.
     */
    private static LinkedHashMap<String, String> pathByUrl = new LinkedHashMap<String, String>();
    /**
     * Content lengths from probes that returned 200, keyed by URL. A URL found here skips the
     * network probe.
     */
    private static LinkedHashMap<String, Integer> sizeByUrl = new LinkedHashMap<String, Integer>();
    private static String currentPath = "";

    private HttpClient2() {
        client = new OkHttpClient.Builder().
                connectTimeout(6L, TimeUnit.SECONDS).
                readTimeout(6L, TimeUnit.SECONDS).
                writeTimeout(6L, TimeUnit.SECONDS).
                build();

        // Bound to the main looper, so posted callbacks run on the UI thread whichever OkHttp
        // thread completed the call.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked lazy creation: the first caller builds the client and the main handler, and
     * later calls return the same instance.
     */
    public static HttpClient2 getInstance() {
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2();
                }
            }
        }
        return instance;
    }

    /**
     * A blocking call that returns the open Response to the caller. It must be called off the main
     * thread, as Android forbids network I/O there.
     */
    private Response executeRequest(String url) throws IOException {
        Request request = new Request.Builder().url(url)
                .get()
                .build();

        return client.newCall(request).execute();
    }

    private String fetchString(String url) throws IOException {
        // Reads the whole body as text whatever the status code, so a 404 error page comes back as
        // a string, not as an exception.
        return executeRequest(url).body().string();
    }

    /**
     * A plain GET with no common header, unlike the form and JSON builders.
     */
    private void enqueueGet(String url, HttpCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        enqueueRequest(callback, request);
    }

    /**
     * buildFormRequest turns the params into a POST form body with the common header, so this
     * request is sent as a POST.
     */
    private void enqueueGetWithParams(String url, HttpCallback callback, HttpParam... params) {
        Request request = buildFormRequest(url, params);
        enqueueRequest(callback, request);
    }

    /**
     * Map entries become HttpParams in the map's iteration order. A null map sends an empty form.
     */
    private void enqueueGetWithMap(String url, Map<String, String> map, HttpCallback callback) {
        Request request = buildFormRequest(url, toParams(map));
        enqueueRequest(callback, request);
    }

    private void enqueuePostJson(String url, String jsonBody, HttpCallback callback) {
        Request request = buildJsonRequest(url, jsonBody);
        enqueueRequest(callback, request);
    }

    /**
     * The body is saved in destDir under the last URL segment, replacing any file of that name.
     * onSuccess receives the file's absolute path, not a body. A response that is not 2xx is
     * reported through onError and leaves the file as it was.
     */
    private void downloadFile(final String url, final String destDir, final HttpCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                notifyFailure(request, ex, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The body stream is opened before the status check, so the finally block
                    // closes it on the failure path too.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    File file = new File(destDir, fileNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // The path is reported only after the whole body is written and flushed. A
                    // read or write error goes to onError with the response's request.
                    notifySuccess(file.getAbsolutePath(), callback);
                } catch (IOException ex) {
                    notifyFailure(response.request(), ex, callback);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    private static String fileNameFromUrl(String url) {
        if (url != null) {
            int index = url.lastIndexOf("/");
            if (index >= 0) {
                index = index + 1;
                url = url.substring(index, url.length());
            }
            return url;
        } else
            return null;
    }

    /**
     * Posts the image change to the main thread, so a network thread can call it.
     */
    private void showImageResource(final ImageView view, final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setImageResource(resId);
            }
        });
    }

    /**
     * Both methods are invoked on the main thread through mainHandler. onSuccess receives the body
     * text, or a local file path on the download and image-size routes.
     */
    public interface HttpCallback {
        void onError(Request request, IOException e);

        void onSuccess(String responseBody);
    }

    public static Response executeSync(String url) throws IOException {
        return getInstance().executeRequest(url);
    }

    public static String getAsString(String url) throws IOException {
        return getInstance().fetchString(url);
    }

    public static void getAsync(String url, HttpCallback callback) {
        getInstance().enqueueGet(url, callback);
    }

    public static void getAsyncWithParams(String url, HttpCallback callback, HttpParam... params) {
        getInstance().enqueueGetWithParams(url, callback, params);
    }

    public static void getAsyncWithMap(String url, Map<String, String> map, HttpCallback callback) {
        getInstance().enqueueGetWithMap(url, map, callback);
    }

    public static void postJsonAsync(String url, String jsonBody, HttpCallback callback) {
        getInstance().enqueuePostJson(url, jsonBody, callback);
    }

    /**
     * Only URLs beginning with "http:" are handled. A null, empty or "https:" URL returns at once
     * and the callback is never called. Otherwise the callback later receives a local file path or
     * an error.
     */
    public static void calcImageSize(String picUrl, HttpCallback callback) {
        if (TextUtils.isEmpty(picUrl) || !picUrl.startsWith("http:")) {
            return;
        }
        new CalImageSizeTask(picUrl, callback).execute(picUrl);
    }

    /**
     * Looks up the extension in the JDK's file-name table and falls back to
     * application/octet-stream for unknown extensions.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private HttpParam[] nonNullParams(HttpParam[] params) {
        return params == null ? new HttpParam[0] : params;
    }

    private HttpParam[] toParams(Map<String, String> map) {
        if (map == null) {
            return new HttpParam[0];
        }
        // The array is sized from map.size() before iterating, so the map must not change during
        // the copy.
        HttpParam[] params = new HttpParam[map.size()];
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params[index++] = new HttpParam(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Shared by every asynchronous request except downloads. Any completed response, including 4xx
     * and 5xx, counts as success and its body text goes to onSuccess. Only transport failures and
     * body-read errors reach onError.
     */
    private void enqueueRequest(final HttpCallback callback, final Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                notifyFailure(request, ex, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    notifySuccess(response.body().string(), callback);
                } catch (IOException ex) {
                    notifyFailure(response.request(), ex, callback);
                }
            }
        });
    }

    /**
     * Drops the report when callback is null, so callers may pass no callback.
     */
    private void notifyFailure(final Request request, final IOException e, final HttpCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * Static so the image-size task can call it. It still needs mainHandler, which exists only
     * after getInstance.
     */
    private static void notifySuccess(final String body, final HttpCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }
        });
    }

    private Request buildFormRequest(String url, HttpParam... params) {
        FormBody.Builder builder = new FormBody.Builder();
        // An explicit null argument for the varargs is treated as no params.
        if (params == null) {
            params = new HttpParam[0];
        }
        for (HttpParam param : params) {
            // Params are added in array order, duplicate keys are kept, and FormBody.Builder
            // URL-encodes each key and value.
            builder.add(param.key, param.value);
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .header("header", buildCommonParams())
                .build();
        return request;
    }

    private Request buildJsonRequest(String url, String jsonBody) {
        // The caller's string is sent as given, with type application/json and the same common
        // header as form posts.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .header("header", buildCommonParams())
                .build();
        return request;
    }

    /**
     * A key/value pair for form bodies. Its fields are package-private, and buildFormRequest reads
     * them directly.
     */
    public static class HttpParam {
        String key;
        String value;

        public HttpParam() {}

        public HttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 构造公共请求参数的header
     */
    public static String buildCommonParams(){
        String jsonstr = null;
        try {
            // 请求公共参数
            LinkedHashMap<String, Object> commonParams = new LinkedHashMap<String, Object>();
            Map<String, Object> terminalInfo = new HashMap<String, Object>();
            com.google.gson.Gson gson = new com.google.gson.Gson();

            // If terminal or terminalExtra is null, the first use of it below throws, and the
            // catch turns that into a null return.
            Terminal terminal = AccountManager.getTerminalIfNoPid();
            TerminalExtra terminalExtra = AccountManager.getTerminalExtra();

            int requestId = UniqueIdGenerator.getUniqueId();
            // The server time is divided by 1000, so 1700000000123 becomes 1700000000. Any result
            // outside 1 to Integer.MAX_VALUE becomes 0, so the int cast cannot wrap.
            long timeStampLong = TimeUtils.getServerTime() / 1000;
            int timeStamp = (timeStampLong <= Integer.MAX_VALUE && timeStampLong > 0) ?
                    (int)timeStampLong : 0;

            LoginAccount loginAccount = AccountManager.getLoginAccount();
            // With no login account, uid stays 0 and token stays null. String concatenation then
            // hashes the text "null" in place of the token, and Gson leaves the null token field
            // out of the JSON by default.
            int uid = 0;
            String token = null;
            if(loginAccount != null) {
                uid = (int)loginAccount.getUin();
                token = loginAccount.getSid();
            }

            // The format is height_width_14_dpi, for example "1920_1080_14_480".
            String resolution = DeviceUtils.screenHeight + "_" + DeviceUtils.screenWidth + "_14_" + ScreenUtils.getDensityDpi(null);
            // The hash input joins the constant, timestamp, request id, uid and token in that
            // order. Changing any field or the order changes the sign.
            String sign = HashUtil.hash("SIGN_SALT_PLACEHOLDER" + timeStamp + requestId + uid + token);

            // 终端参数
            terminalInfo.put("alias", AccountManager.getAlias());
            terminalInfo.put("androidId", terminal.getAndroidId());
            terminalInfo.put("androidIdSdCard", terminal.getAndroidIdSdCard());
            terminalInfo.put("brand", AccountManager.getBrand());
            terminalInfo.put("buildNo", AccountManager.getBuildNo());
            terminalInfo.put("channelId", AccountManager.getChannelId());
            terminalInfo.put("cpuCoresNum", terminalExtra.getCpuCoresNum()+"");
            terminalInfo.put("cpuMaxFreq", terminalExtra.getCpuMaxFreq()+"");
            terminalInfo.put("cpuMinFreq", terminalExtra.getCpuMinFreq()+"");
            terminalInfo.put("cpuName", terminalExtra.getCpuName());
            terminalInfo.put("fingerprint", terminalExtra.getFingerprint());
            terminalInfo.put("imei", terminal.getImei());
            terminalInfo.put("imei2", "");
            terminalInfo.put("imsi", terminal.getImsi());
            terminalInfo.put("imsi2", "");
            terminalInfo.put("macAdress", TextUtils.isEmpty(terminal.getMacAdress()) ? "" : terminal.getMacAdress());
            terminalInfo.put("manufacturer", AccountManager.getManufacturer());
            terminalInfo.put("model", AccountManager.getModel());
            terminalInfo.put("product", AccountManager.getProduct());
            terminalInfo.put("quaVersion", "V2");
            terminalInfo.put("ramTotalSize", terminalExtra.getRamTotalSize()+"");
            terminalInfo.put("resolution", resolution);
            terminalInfo.put("rom", AccountManager.getRom());
            terminalInfo.put("romName", terminalExtra.getRomName());
            terminalInfo.put("romVersion", terminalExtra.getRomVersion());
            terminalInfo.put("rootStatus", 0+"");
            terminalInfo.put("versionCode", AccountManager.getVersionCode()+"");
            terminalInfo.put("versionName", AccountManager.getVersionName());
            terminalInfo.put("versionStatus", "OFF_V2");

            // commonParams is a LinkedHashMap, so its keys appear in the JSON in insertion order.
            // terminalInfo is a HashMap, so its key order is not fixed.
            commonParams.put("businessType", "");
            commonParams.put("clientType", "app");
            commonParams.put("clientVersion", "android");
            commonParams.put("network", NetworkUtils.getNetworkType());
            commonParams.put("nocache", "");
            commonParams.put("pageNo", "");
            commonParams.put("pageSize", "");
            commonParams.put("requestId", requestId);
            commonParams.put("requestIp", "");
            commonParams.put("requestLayer", "");
            commonParams.put("requestUserId", "");
            commonParams.put("screenHeight", DeviceUtils.screenHeight);
            commonParams.put("screenWidth", DeviceUtils.screenWidth);
            commonParams.put("sign", sign);
            commonParams.put("signature", "");
            commonParams.put("timestamp", timeStamp);
            commonParams.put("token", token);
            commonParams.put("uid", uid);
            commonParams.put("validField", "");
            commonParams.put("version", "");
            // The terminal data is nested as a JSON object, not as a string.
            commonParams.put("terminal", terminalInfo);

            jsonstr = gson.toJson(commonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonstr;
    }

    /**
     * Probes the content length on a background thread. Then, on the main thread, it picks a known
     * path, an existing file of equal length, or a fresh download into the GIF directory.
     */
    private static class CalImageSizeTask extends AsyncTask<String, Void, Integer> {
        private String url;
        private HttpCallback callback;

        CalImageSizeTask(String url, HttpCallback callback) {
            this.callback = callback;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int totalSize = 0;
            // A cached size is reused without a request. A failed probe is not cached, so the next
            // call for that URL probes again.
            if (sizeByUrl.containsKey(params[0])) {
                totalSize = sizeByUrl.get(params[0]);
            } else {
                try {
                    try {
                        URL urlConnection = new URL(params[0]);
                        HttpURLConnection connection = (HttpURLConnection) urlConnection
                                .openConnection();
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        // Only a 200 response records a size. If the server sends no length,
                        // getContentLength gives -1, which is cached and never equals a file
                        // length, so that URL is always downloaded.
                        if (connection.getResponseCode() == 200) {
                            totalSize = connection.getContentLength();
                            sizeByUrl.put(params[0], totalSize);
                        }

                        LogUtils.d(TAG, "CalImageSizeProcess.doInBackground totalSize=" + totalSize);
                    } catch (Exception e) {
                        // A probe error is logged and totalSize stays 0. An existing local file
                        // then passes the length check only if it is empty.
                        LogUtils.e(TAG, new Throwable().getStackTrace()[0].toString() + " Exception ", e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    totalSize = 0;
                }
            }

            return totalSize;
        }

        @Override
        protected void onPostExecute(Integer totalSize) {
            HttpClient2.getInstance();
            // A path confirmed earlier wins before the probed size is looked at, so the file is
            // not checked again.
            if (pathByUrl.containsKey(url)) { //是否在map里面已经存在
                currentPath = pathByUrl.get(url); //获取map里面的
                notifySuccess(currentPath, callback);
            } else {
                File file = new File(FileUtils.getGifDirectory(), fileNameFromUrl(url));
                // The local file is accepted only when its byte length equals the probed size; for
                // example, a 5120-byte file passes for a length of 5120. A match is remembered in
                // pathByUrl.
                if (file.exists() && file.length() == NumberUtils.toLong(totalSize)) {
                    currentPath = file.getAbsolutePath();  //路径
                    pathByUrl.put(url, currentPath);  //放入map
                    notifySuccess(currentPath, callback);
                } else {
                    // On a mismatch the file is downloaded again over the old copy, and the path
                    // reaches the callback through downloadFile. This route leaves pathByUrl
                    // unchanged, so the next call probes and compares again.
                    HttpClient2.getInstance().downloadFile(url, FileUtils.getGifDirectory(), callback);

                }
            }
        }
    }
}
