/*
 * Detects the device's connection type and caches it in a static NetworkSnapshot, together with a
 * static connected flag. Queries such as isConnected, isWifi and getNetworkType read that cache
 * and run detection lazily while it still reports UN_DETECT; refreshNetworkStatus forces a new
 * detection. Detection asks ConnectivityManager for the active network, records Wi‑Fi details from
 * WifiManager, and otherwise classifies mobile data by carrier code, telephony network type and
 * whether a default proxy is set. The airplane-mode, Wi‑Fi signal and connecting helpers query the
 * system directly and bypass the cache.
 */
package com.velraria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.NetworkSnapshot;
import com.obnoro.llb.http.NetworkType;

/**
 * 网络工具类
 */
public class NetworkUtils
{
	/**
	 * Codes returned by getNetworkType; NET_4G (5) sits after NET_UNKNOWN (4), so numeric order
	 * does not follow generation.
	 */
	public static final byte NET_2G = 1;
	public static final byte NET_3G = 2;
	public static final byte NET_WIFI = 3;
	public static final byte NET_UNKNOWN = 4;

	public static final byte NET_4G = 5;

	/**
	 * Carrier buckets returned by getCarrierCode and switched on in detectMobileNetwork.
	 */
	public static final int CARRIER_CMCC = 0;
	public static final int CARRIER_UNICOM = 1;
	public static final int CARRIER_TELECOM = 2;
	public static final int CARRIER_UNKNOWN = -1;

	/**
	 * 是否已连接网络
	 */
	private static boolean connected = true;

	/**
	 * 网络状态
	 */
	private static NetworkSnapshot networkStatus = new NetworkSnapshot();

	/**
	 * 是否忽略网络检测
	 */
	private static boolean ignoreNetworkCheck = false;

	/**
	 * 网络是否已连接
	 */
	public static boolean isConnected()
	{
		// Detection runs only while the cached snapshot still reports UN_DETECT; after that the
		// flag last set by detectNetworkStatus is returned until refreshNetworkStatus is called.
		if (networkStatus.networkType == NetworkType.UN_DETECT)
		{
			refreshNetworkStatus();
		}

		return connected;
	}

	/**
	 * 是否启用了代理
	 * 
	 * @return
	 */
	public static boolean isProxyEnabled()
	{
		String proxyHost = android.net.Proxy.getDefaultHost();
		// A null or empty default proxy host counts as no proxy; detectMobileNetwork uses this to
		// pick the WAP variant of each type.
		return (!TextUtils.isEmpty(proxyHost));
	}

	/**
	 * 网络类型
	 */
	public static int getNetworkType()
	{
		// Checks run in priority order Wi‑Fi, 4G, 3G, 2G, each reading the cached type; e.g. CTNET
		// is absent from is2G but present in is3G, so it yields NET_3G, while NO_NETWORK, UNKNOWN
		// and UNKNOW_WAP fall through to NET_UNKNOWN.
		return (isWifi() ? NET_WIFI : (is4G() ? NET_4G : (is3G() ? NET_3G : (is2G() ? NET_2G
				: NET_UNKNOWN))));
	}

	/**
	 * 是否为WIFI网络
	 * 
	 * @return
	 */
	public static boolean isWifi()
	{
		return getCurrentNetworkType() == NetworkType.WIFI;
	}

	/**
	 * 是否为2G
	 * 
	 * @return
	 */
	public static boolean is2G()
	{
		NetworkType network = getCurrentNetworkType();
		return (network == NetworkType.CMNET || network == NetworkType.CMWAP
				|| network == NetworkType.UNINET || network == NetworkType.UNIWAP);
	}

	/**
	 * 是否为3G
	 * 
	 * @return
	 */
	public static boolean is3G()
	{
		NetworkType network = getCurrentNetworkType();
		return (network == NetworkType.CTWAP || network == NetworkType.CTNET
				|| network == NetworkType.WAP3G || network == NetworkType.NET3G);
	}

	/**
	 * 是否为4G
	 * 
	 * @return
	 */
	public static boolean is4G()
	{
		NetworkType network = getCurrentNetworkType();
		return (network == NetworkType.WAP4G || network == NetworkType.NET4G);
	}

	public static NetworkSnapshot getNetworkStatus()
	{
		if (networkStatus.networkType == NetworkType.UN_DETECT)
		{
			refreshNetworkStatus();
		}

		return networkStatus;
	}

	public static NetworkType getCurrentNetworkType()
	{
		return getNetworkStatus().networkType;
	}

	public static void refreshNetworkStatus()
	{
		// Replaces the cached snapshot with a fresh one; detectNetworkStatus also updates the
		// static connected flag as a side effect.
		networkStatus = detectNetworkStatus(PaoMoApplication.getInstance());
	}

	/**
	 * 检测网络状态
	 */
	public static NetworkSnapshot detectNetworkStatus(Context context)
	{
		NetworkSnapshot status = new NetworkSnapshot();
		NetworkInfo activeNet = null;

		// If looking up the service or the active network throws, the empty catch skips the
		// no-network return and detection carries on as connected, with activeNet possibly still
		// null and so classified as mobile.
		try
		{
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null)
			{
				activeNet = connMgr.getActiveNetworkInfo();
			}

			// An absent or unavailable active network ends detection early with NO_NETWORK and
			// clears the static connected flag.
			if (activeNet == null || !activeNet.isAvailable())
			{
				connected = false;
				status.networkType = NetworkType.NO_NETWORK;
				return status;
			}
		}
		catch (Throwable e)
		{

		}

		connected = true;

		if (activeNet != null && activeNet.getType() == ConnectivityManager.TYPE_WIFI)
		{
			status.networkType = NetworkType.WIFI;
			WifiManager wifiMgr = (WifiManager) PaoMoApplication.getInstance().getSystemService(
					Context.WIFI_SERVICE);
			if (wifiMgr != null)
			{
				WifiInfo conn = null;
				try
				{
					conn = wifiMgr.getConnectionInfo();

					if (conn != null)
					{
						// proxyAddress holds the access point BSSID and extraInfo the SSID; if
						// reading them throws, both stay unset while the type remains WIFI.
						status.proxyAddress = conn.getBSSID();
						status.extraInfo = conn.getSSID();
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			status = detectMobileNetwork(context);
		}
		return status;
	}

	/**
	 * 检测移动网络的状态
	 * 
	 * @param context
	 * @return
	 */
	private static NetworkSnapshot detectMobileNetwork(Context context)
	{
		NetworkSnapshot status = new NetworkSnapshot();
		// Here the connected field records whether a proxy is set, not connectivity; true selects
		// the WAP variant and false the NET variant in every branch below.
		status.connected = isProxyEnabled();

		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tel.getNetworkOperator();
		status.networkName = operator;

		int netType = tel.getNetworkType();
		// signalStrength receives the telephony network type code, not a signal measurement.
		status.signalStrength = netType;

		// 中国移动
		switch (getCarrierCode(operator))
		{
			// Worked example: operator "46001" gives CARRIER_UNICOM, then NETWORK_TYPE_LTE with no
			// proxy gives NET4G, which getNetworkType reports as NET_4G.
			case CARRIER_CMCC:
				switch (netType)
				{
					case TelephonyManager.NETWORK_TYPE_LTE: {
						if (status.connected)
							status.networkType = NetworkType.WAP4G;
						else
							status.networkType = NetworkType.NET4G;
						break;
					}

					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP: {
						if (status.connected)
							status.networkType = NetworkType.WAP3G;
						else
							status.networkType = NetworkType.NET3G;
						break;
					}

					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE: {
						if (status.connected)
							status.networkType = NetworkType.CMWAP;
						else
							status.networkType = NetworkType.CMNET;
						break;
					}

					default: {
						if (status.connected)
							status.networkType = NetworkType.UNKNOW_WAP;
						else
							status.networkType = NetworkType.UNKNOWN;
						break;
					}
				}
				break;

			// 中国联通
			case CARRIER_UNICOM:
				switch (netType)
				{
					case TelephonyManager.NETWORK_TYPE_LTE: {
						if (status.connected)
							status.networkType = NetworkType.WAP4G;
						else
							status.networkType = NetworkType.NET4G;
						break;
					}

					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP: {
						if (status.connected)
							status.networkType = NetworkType.WAP3G;
						else
							status.networkType = NetworkType.NET3G;
						break;
					}

					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE: {
						if (status.connected)
							status.networkType = NetworkType.UNIWAP;
						else
							status.networkType = NetworkType.UNINET;
						break;
					}

					default: {
						if (status.connected)
							status.networkType = NetworkType.UNKNOW_WAP;
						else
							status.networkType = NetworkType.UNKNOWN;
						break;
					}
				}
				break;

			// 中国电信
			case CARRIER_TELECOM:
				switch (netType)
				{
					case TelephonyManager.NETWORK_TYPE_LTE: {
						if (status.connected)
							status.networkType = NetworkType.WAP4G;
						else
							status.networkType = NetworkType.NET4G;
						break;
					}

					// This carrier's 3G is recognised only from EVDO_0 and EVDO_A; any other
					// non-LTE code becomes CTWAP or CTNET, which is3G also counts as 3G.
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A: {
						if (status.connected)
							status.networkType = NetworkType.WAP3G;
						else
							status.networkType = NetworkType.NET3G;
						break;
					}

					default: {
						if (status.connected)
							status.networkType = NetworkType.CTWAP;
						else
							status.networkType = NetworkType.CTNET;
						break;
					}
				}
				break;

			default: {
				if (status.connected)
					status.networkType = NetworkType.UNKNOW_WAP;
				else
					status.networkType = NetworkType.UNKNOWN;

				break;
			}
		}

		return status;
	}

	/**
	 * 获取运营商代码
	 */
	public static int getCarrierCode(String operator)
	{
		// Exact string matches only; a null or empty operator, or any unlisted code, returns
		// CARRIER_UNKNOWN and so leads to UNKNOWN or UNKNOW_WAP whatever the radio type.
		if (!TextUtils.isEmpty(operator))
		{
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			{
				return CARRIER_CMCC;
			}
			else if (operator.equals("46001"))
			{
				return CARRIER_UNICOM;
			}
			else if (operator.equals("46003"))
			{
				return CARRIER_TELECOM;
			}
		}
		return CARRIER_UNKNOWN;
	}

	public static void setIgnoreNetworkCheck(boolean ignore)
	{
		NetworkUtils.ignoreNetworkCheck = ignore;
	}

	public static boolean isIgnoreNetworkCheck()
	{
		return NetworkUtils.ignoreNetworkCheck;
	}

	/**
	 * 飞行模式是否打开
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAirplaneModeOn(Context context)
	{
		// A missing setting reads as 0, so only a stored value of 1 reports airplane mode on.
		int airplaneMode = android.provider.Settings.System.getInt(context.getContentResolver(),
				android.provider.Settings.System.AIRPLANE_MODE_ON, 0);

		return airplaneMode == 1;
	}

	/**
	 * 获取Wifi信号的强度(0-4)
	 */
	public static int getWifiSignalLevel()
	{
		// Stays -1 when there is no WifiManager or connection info, or when reading it throws;
		// otherwise calculateSignalLevel with 5 levels maps the RSSI into 0 to 4.
		int wifiLevel = -1;
		WifiManager wifiMgr = (WifiManager) PaoMoApplication.getInstance().getSystemService(
				Context.WIFI_SERVICE);
		if (wifiMgr != null)
		{
			WifiInfo conn = null;
			try
			{
				conn = wifiMgr.getConnectionInfo();
				if (conn != null)
				{
					wifiLevel = WifiManager.calculateSignalLevel(conn.getRssi(), 5);
				}
			}
			catch (Throwable e)
			{
			}
		}

		return wifiLevel;
	}

	public static boolean isNetworkConnecting()
	{
		boolean isConnecting = false;
		ConnectivityManager cm = (ConnectivityManager) PaoMoApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A null active network gives false; otherwise the result is true for both connected and
		// still-connecting states.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
			isConnecting = ni.isConnectedOrConnecting(); // 网络连接或正在连接

		return isConnecting;

	}
}
