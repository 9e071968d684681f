/*
 * Builds a pooled Apache DefaultHttpClient that is tuned to the device's current network.
 * createHttpClient puts pool limits and connection options into one parameter set. It registers
 * the http scheme on port 80 and the https scheme on port 443, wraps them in a thread-safe
 * connection manager, and then applies proxy, timeouts, retry handler and keep-alive strategy to
 * the new client, in that order. configureProxy and configureTimeouts are public and read live
 * connectivity state, so calling them on an existing client updates its parameters without
 * rebuilding the pool.
 */
package com.obnoro.llb.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * http连接 创建工厂类
 */
public class HttpClientFactory {

    //http连接的参数设置
    final static int maxTotalConnections = 100;
    /**
     * Half of the 100-connection total, so two routes (host, port and proxy combinations) at their
     * cap fill the whole pool.
     */
    final static int maxConnectionsPerRoute = 50;
    /**
     * Milliseconds a caller waits for a free pooled connection before the manager gives up; unlike
     * the timeouts below, this value is not in seconds.
     */
    final static int poolTimeoutMillis = 1000;
    /**
     * The *Seconds values are multiplied by 1000 in configureTimeouts before being stored, because
     * the HttpClient timeout parameters are in milliseconds.
     */
    final static int connectTimeoutDefaultSeconds = 10;
    final static int socketTimeoutDefaultSeconds = 30;
    /**
     * Per-socket buffer size in bytes (8 KB).
     */
    final static int socketBufferSize = 8192;
    final static int connectTimeout2GSeconds = 15;
    final static int fallbackConnectTimeoutSeconds = 10;
    final static int connectTimeoutWifiSeconds = 5;
    final static int socketTimeout2GSeconds = 45;
    final static int socketTimeout3GSeconds = 40;
    final static int fallbackSocketTimeoutSeconds = 30;

    /**
	 * 创建http客户端对象
	 * @return
	 */
    public static DefaultHttpClient createHttpClient() {

        // The same params object is handed to both the connection manager and the client
        // constructor.
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(params, maxTotalConnections);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(maxConnectionsPerRoute);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        ConnManagerParams.setTimeout(params, poolTimeoutMillis);

        // With Expect: 100-continue off, request bodies are sent at once instead of waiting for
        // the server's go-ahead.
        HttpProtocolParams.setUseExpectContinue(params, false);
        // With stale checking off, reusing a pooled connection skips the extra liveness check; a
        // connection the server already closed then fails with an I/O error such as
        // NoHttpResponseException, which the retry handler below retries.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        HttpConnectionParams.setSocketBufferSize(params, socketBufferSize);

        SchemeRegistry schemeReg = new SchemeRegistry();
        schemeReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The thread-safe manager lets one client serve several threads at once, bounded by the
        // limits set above.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeReg);

        DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);

        // Proxy and timeouts reflect the network state at creation time; a client kept across
        // network changes keeps the old values unless these methods are called again.
        configureProxy(httpClient);

        configureTimeouts(httpClient);

        installRetryHandler(httpClient);

        // Anything thrown while installing the keep-alive strategy is swallowed, so a usable
        // client is still returned.
        try {
            installKeepAliveStrategy(httpClient);
        } catch (Throwable t) {
        }

        return httpClient;
    }

    /**
     * 配置 proxy代理
     * @param client
     */
    public static void configureProxy(HttpClient client) {
        // -1 means the check did not run: if the permission check throws, permission stays -1,
        // which differs from PERMISSION_GRANTED (0), and the client's proxy setting is left
        // untouched.
        int permission = -1;
        try {
            permission = PaoMoApplication.getInstance().checkCallingOrSelfPermission(
                    "android.permission.ACCESS_NETWORK_STATE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (permission == PackageManager.PERMISSION_GRANTED) {
            String proxyHost = null;
            int proxyPort = -1;
            ConnectivityManager connManager = (ConnectivityManager) PaoMoApplication
                    .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

            // 无活动网络时也按移动网络处理
            int type = ConnectivityManager.TYPE_MOBILE;
            // Any error while reading the active network keeps type at TYPE_MOBILE, so the system
            // default proxy is still consulted.
            try {
                NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                type = activeNetwork == null ? ConnectivityManager.TYPE_MOBILE : activeNetwork
                        .getType();
            } catch (Throwable t) {
            }
            // Only mobile networks use the system default proxy; Wi-Fi and other types leave
            // proxyHost null.
            if (type == ConnectivityManager.TYPE_MOBILE) {
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getDefaultPort();
            }

            // Both host and port must be present, since Proxy.getDefaultPort gives -1 when no
            // proxy is set. For example, on Wi-Fi proxyHost stays null, so DEFAULT_PROXY is reset
            // to null and requests go direct even if an earlier call had set a proxy.
            if (proxyHost != null && proxyPort != -1) {
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            } else {
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
            }
        }
    }

    /**
     * Picks connect and read timeouts by network class, checked in the order Wi-Fi, 3G, 2G, then
     * everything else. For example, on 2G it stores 15000 ms connect and 45000 ms read; Wi-Fi gets
     * the shortest connect timeout, 5 s, and unknown networks get 10 s and 30 s.
     */
    public static void configureTimeouts(HttpClient client) {
        int connectTimeOut = connectTimeoutDefaultSeconds;
        int readTimeOut = socketTimeoutDefaultSeconds;
        if (NetworkUtils.isWifi()) {
            connectTimeOut = connectTimeoutWifiSeconds;
            readTimeOut = socketTimeoutDefaultSeconds;
        } else if (NetworkUtils.is3G()) {
            connectTimeOut = connectTimeoutDefaultSeconds;
            readTimeOut = socketTimeout3GSeconds;
        } else if (NetworkUtils.is2G()) {
            connectTimeOut = connectTimeout2GSeconds;
            readTimeOut = socketTimeout2GSeconds;
        } else {
            connectTimeOut = fallbackConnectTimeoutSeconds;
            readTimeOut = fallbackSocketTimeoutSeconds;
        }

        // These settings go onto the client's own parameters under the standard connection-timeout
        // and socket-timeout keys.
        client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                connectTimeOut * 1000);
        client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, readTimeOut * 1000);

    }

    /**
     * HttpClient passes executionCount starting at 1, so with maxRetryCount 3 a request runs at
     * most three times. Failures with no server response, and ClientProtocolException failures,
     * are always retried within that limit. Any other I/O failure is retried only for requests
     * without a body, such as GET; a request carrying a body, such as POST, could repeat its
     * effect if resent.
     */
    private static void installRetryHandler(DefaultHttpClient httpClient) {
        httpClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount,
                    HttpContext context) {
                if (executionCount >= maxRetryCount) {

                    return false;
                }
                if (exception instanceof NoHttpResponseException) {

                    return true;
                }
                if (exception instanceof ClientProtocolException) {

                    return true;
                }
                // The request for the current attempt is read from the execution context that
                // HttpClient fills in; a request that is not an HttpEntityEnclosingRequest counts
                // as idempotent.
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                return idempotent;
            }
        });
    }

    /**
     * Uses the server's Keep-Alive timeout when the response gives one. When the parent strategy
     * returns -1 (no timeout given, meaning keep the connection indefinitely), the connection
     * stays reusable for 30000 ms instead.
     */
    private static void installKeepAliveStrategy(DefaultHttpClient httpClient) {
        httpClient.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy() {
            @Override
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                long keepAlive = super.getKeepAliveDuration(response, context);
                if (keepAlive == -1) {
                    keepAlive = 30000;
                }
                return keepAlive;
            }
        });
    }

    /**
     * Daemon thread that, every 5 s until shutdown, closes expired pooled connections and those
     * idle for more than 30 s. As a daemon it does not keep the process alive.
     */
    static class IdleConnectionMonitor extends Thread {
        private final ClientConnectionManager connectionManager;
        private volatile boolean stopped;

        public IdleConnectionMonitor(ClientConnectionManager connection_manager) {
            this.connectionManager = connection_manager;
            setDaemon(true);
        }

        @Override
        public void run() {
            // An interrupt ends the thread quietly.
            try {
                while (!stopped) {
                    // wait(5000) under the object's lock both paces the loop and lets shutdown's
                    // notifyAll wake it early. After waking, the thread still runs one cleanup
                    // pass before the loop sees stopped and exits.
                    synchronized (this) {
                        wait(5000);
                        connectionManager.closeExpiredConnections();
                        connectionManager.closeIdleConnections(30, TimeUnit.SECONDS);
                    }
                }
            } catch (InterruptedException ex) {
            }
        }

        /**
         * The flag is volatile and set before notifyAll, so the woken thread sees stopped as true
         * on its next loop check.
         */
        public void shutdown() {
            stopped = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /**
     * The retry handler reads this static field on every failure, so changing it affects every
     * client built here, including ones that already exist.
     */
    private static int maxRetryCount = 3;

}
