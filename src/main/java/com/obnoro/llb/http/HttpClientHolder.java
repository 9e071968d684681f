/*
 * Keeps one shared, lazily created HttpClient and replaces it when connectivity is gained or the
 * network type changes, so new requests get proxy and timeout settings for the current network.
 * The singleton registers itself as a background connectivity listener when it is first built.
 * getHttpClient and reset are both synchronized on the holder, so a caller never sees a
 * half-finished swap.
 */
package com.obnoro.llb.http;

import com.obnoro.llb.posts.EventBus;
import com.obnoro.llb.posts.NetworkChangeNotifier.ConnectivityListener;
import com.velraria.utils.LogUtils;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * http客户端监听类 HttpClient管理类
 */
public class HttpClientHolder implements ConnectivityListener {
	private static final String TAG = HttpClientHolder.class.getSimpleName();

	private DefaultHttpClient httpClient;
	private static HttpClientHolder instance;

	private HttpClientHolder() {
		EventBus.getInstance().addBackgroundListener(this);
	}

	public static synchronized HttpClientHolder getInstance() {
		if (instance == null) {
			instance = new HttpClientHolder();
		}
		return instance;
	}

	/**
	 * 获取http客户端
	 * @return
	 */
	public synchronized DefaultHttpClient getHttpClient() {

		if (httpClient == null) {
			httpClient = HttpClientFactory.createHttpClient();
		}

		return httpClient;
	}

	/**
	 * 关闭之前的http客户端，重新创建一个
	 * 使用条件--->当网络连接或发生改变的时候
	 */
	private synchronized void reset() {
		// Shutting down the old manager closes its pooled connections, so callers still holding
		// the old client lose them; errors here are ignored so that a new client is always
		// created.
		if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Throwable t) {
			}
			httpClient = null;
		}

		httpClient = HttpClientFactory.createHttpClient();
		LogUtils.d(TAG, "reset, mHttpClient=" + httpClient);
	}

	/**
	 * 网络情况监听--->当有网络连接情况下
	 */
	@Override
	public void onConnected(NetworkType type) {
		LogUtils.d(TAG, "onConnected, begin reset");

		reset();
	}

	/**
	 * 网络情况监听--->当没有网络连接情况下
	 */
	@Override
	public void onDisconnected(NetworkType type) {
	}

	/**
	 * 网络情况监听--->当网络类型发生改变的时候
	 */
	@Override
	public void onChanged(NetworkType oldType, NetworkType newType) {
		LogUtils.d(TAG, "onConnectivityChanged, begin reset");

		reset();
	}
}
