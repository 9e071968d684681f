package com.obnoro.llb.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnoro.llb.http.core.LoginStateChecker;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.DialogPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 协议请求发送类: POSTs a serialized protomodle.Request to the gateway that DialogPrefs holds
 * (HTTP_SERVER_URL, switched by setServerEnvironment) on a background thread, and hands the
 * answer bytes or an error text to the callback on the main thread.
 * One shared instance: setRequestData/setData/send(bytes) store the bytes that the next
 * send(callback)/execute(callback) on the same thread takes (one slot per thread, so callers on
 * other threads can't swap each other's requests between the two calls).
 */
public class RequestSender {

    public static final String SHOP_66BA_YOUZAN = DialogPrefs.SHOP_66BA_YOUZAN;

    private static RequestSender instance;

    /**
     * There is one slot per thread. A value set on one thread is seen only by a send on that same
     * thread, and a thread that never set one sends null.
     */
    private final ThreadLocal<byte[]> requestData = new ThreadLocal<byte[]>();

    public static synchronized RequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void setRequestData(byte[] data) {
        this.requestData.set(data);
    }

    public void setData(byte[] data) {
        setRequestData(data);
    }

    public void send(byte[] data) {
        setRequestData(data);
    }

    public void execute(LoginStateChecker.DataCallback callback) {
        send(callback);
    }

    /**
     * 发送最近一次设置的请求数据; the bytes are taken now, so a later setRequestData does not
     * change a request already on its way.
     */
    public void send(final LoginStateChecker.DataCallback callback) {
        // The slot is read here on the caller's thread. The background thread has its own slot,
        // which is empty.
        final byte[] data = requestData.get();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] result = null;
                String error = null;
                try {
                    result = post(DialogPrefs.getTestConfig().getHTTP_SERVER_URL(), data);
                } catch (Exception e) {
                    // Some exceptions have no message. Falling back to toString keeps error
                    // non-null, so deliver reports a failure and not a null result.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                deliver(callback, result, error);
            }
        });
    }

    private byte[] post(String url, byte[] data) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        // Null data is posted as an empty body.
        ByteArrayEntity entity = new ByteArrayEntity(data == null ? new byte[0] : data);
        entity.setContentType("application/octet-stream");
        httpPost.setEntity(entity);
        HttpResponse response = HttpClientHolder.getInstance().getHttpClient().execute(httpPost);
        int status = response.getStatusLine().getStatusCode();
        if (status != 200) {
            // The body of a non-200 answer is consumed before throwing, so its connection is
            // released.
            EntityUtils.consumeQuietly(response.getEntity());
            throw new Exception("http status " + status);
        }
        // A success always yields a non-null array. It is empty when the response has no entity.
        return response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
    }

    private void deliver(final LoginStateChecker.DataCallback callback, final byte[] result,
            final String error) {
        // Without a callback the answer is dropped.
        if (callback == null) {
            return;
        }
        // Exactly one of onError and onDataReceived runs, and it runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onDataReceived(result);
                }
            }
        });
    }
}
