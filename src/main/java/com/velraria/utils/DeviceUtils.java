/*
 * Static helpers that read device facts from Android system services, the filesystem, /proc files
 * and child processes: screen size and density, network type, storage and memory sizes, telephony
 * and Wi-Fi identifiers, build fields, kernel version and recent tasks. In this class only init
 * writes screenWidth, screenHeight, screenDensity, highResolution and multiTouchSupported, so they
 * hold their defaults until init runs. getVersionCode, getModel and getKernelVersion keep their
 * results in static fields. Methods that need a system service but take no Context get it through
 * PaoMoApplication.getInstance(). Most failures are swallowed and become -1, 0, an empty string,
 * false or null.
 */
package com.velraria.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取设备信息。
 */
public class DeviceUtils {

	/**
	 * Values returned by getNetworkType, which uses -1 for no usable network.
	 */
	public static final int TYPE_WIFI = 0;
	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_MOBILE_2G = 2;

	/** true - if multi-touch events supported by the Android system */
	public static boolean multiTouchSupported = true;

	/**
	 * Pixel edge lengths and density scale from DisplayMetrics; all are 0 until init runs.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	/**
	 * Lazy cache filled by getModel from Build.MODEL; because the field is public, any non-empty
	 * value stored here is returned instead.
	 */
	public static String model;

	/** cached kernel version, loaded once */
	private static String kernelVersion;

	/**
	 * Starts true and init can only clear it, so it stays true if init never runs and a later init
	 * call cannot restore it.
	 */
	private static boolean highResolution = true;

    /**
     * 0 means not loaded yet; getVersionCode retries the lookup on each call while it stays 0.
     */
    static int cachedVersionCode = 0;

	/**
	 * Example: a landscape display reporting widthPixels 1920 and heightPixels 1080 gives
	 * screenWidth 1080 and screenHeight 1920, the same values as in portrait.
	 */
	public static void init(Context context) {
		// screenWidth holds the short edge, screenHeight the long edge
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = context.getResources().getDisplayMetrics().heightPixels;
			screenHeight = context.getResources().getDisplayMetrics().widthPixels;
		} else { // square or undefined orientation
			// Without a usable orientation, min and max give the short and long edge directly.
			int a = context.getResources().getDisplayMetrics().widthPixels;
			int b = context.getResources().getDisplayMetrics().heightPixels;
			screenWidth = Math.min(a, b);
			screenHeight = Math.max(a, b);
		}
		screenDensity = context.getResources().getDisplayMetrics().density;


		// Low resolution means a long edge under 800 px or a density of at most 1; e.g. 480x854 at
		// density 1.5 stays high, while 720x1280 at density 1.0 becomes low.
		if (Math.max(screenWidth, screenHeight) < 800 || screenDensity <= 1) {
			highResolution = false;
		}
		// Cleared when the SDK level from KeyboardUtils is below ECLAIR_MR1 or KeyboardUtils
		// reports no multi-touch; like highResolution it is never set back to true.
		if ((KeyboardUtils.getAndroidSDKVersion() < Build.VERSION_CODES.ECLAIR_MR1) || !KeyboardUtils.isSupportMultiTouch()) {
			multiTouchSupported = false;
		}


	}

	/**
	 * wifi: 0, mobile: 1, mobile 2G: 2, no network: -1
	 */
	public static final int getNetworkType(Context context) {
		// Returns -1 when there is no connectivity service, no active network, or the active
		// network is not available.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				return -1;
			} else {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return DeviceUtils.TYPE_WIFI;
				} else {
					// Any active network other than Wi-Fi is classified by the telephony network
					// type.
					TelephonyManager telManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					int subType = telManager.getNetworkType();
					// Only GPRS, EDGE and CDMA count as 2G; every other subtype, unknown included,
					// maps to TYPE_MOBILE.
					switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
						return DeviceUtils.TYPE_MOBILE_2G;

					default:
						return DeviceUtils.TYPE_MOBILE;
					}
				}
			}
		}
	}

	public static int getScreenSizeLevel() {
		if (highResolution) {
			return 4;
		} else {
			return 4;
		}
	}

	/**
	 * maxMemory is in bytes and both divisions truncate; e.g. 268435456 bytes gives 256.
	 */
	public static final int getMaxMemoryMb() {
		return (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
	}
	
	public static final float getMemoryLevelFactor() {
		// Heap size relative to 48 MB: a 256 MB heap gives about 5.33, a 48 MB heap gives 1.0.
		return getMaxMemoryMb() / 48.0f;
	}

	/**
	 * Free bytes are available blocks times block size; e.g. 1,000,000 blocks of 4096 bytes give
	 * 4,096,000,000. The result is -1 when the data directory does not exist.
	 */
	public static long getDataAvailableSize() {
		long result = -1;
		File file = Environment.getDataDirectory();
		if (!file.exists()) {
			result = -1;
		} else {
			StatFs stat = new StatFs(file.getPath());
			long blockSize = stat.getBlockSize();
			long avail = stat.getAvailableBlocks();
			result = avail * blockSize;
		}
		return result;
	}

	/**
	 * Same calculation as getDataAvailableSize but with the total block count.
	 */
	public static long getDataTotalSize() {
		long result = -1;
		File file = Environment.getDataDirectory();
		if (!file.exists()) {
			result = -1;
		} else {
			StatFs stat = new StatFs(file.getPath());
			long blockSize = stat.getBlockSize();
			long total = stat.getBlockCount();
			result = total * blockSize;
		}
		return result;
	}

	/**
	 * -1 when FileUtils.isSdCardAvailable() is false or the external directory does not exist.
	 */
	public static long getExternalAvailableSize() {
		long result = -1;
		if (FileUtils.isSdCardAvailable()) {
			File file = Environment.getExternalStorageDirectory();
			if (!file.exists()) {
				result = -1;
			} else {
				StatFs stat = new StatFs(file.getPath());
				long blockSize = stat.getBlockSize();
				long avail = stat.getAvailableBlocks();
				result = avail * blockSize;
			}
		}
		return result;
	}

	public static long getExternalTotalSize() {
		long result = -1;
		if (FileUtils.isSdCardAvailable()) {
			File file = Environment.getExternalStorageDirectory();
			if (!file.exists()) {
				result = -1;
			} else {
				// Here a StatFs failure is caught and leaves the result at -1; the other storage
				// methods let such exceptions propagate.
				try {
					StatFs stat = new StatFs(file.getPath());
					long blockSize = stat.getBlockSize();
					long total = stat.getBlockCount();
					result = total * blockSize;
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * If the permission check itself throws, permission stays -1 and counts as not granted, so ""
	 * is returned.
	 */
	public static String getImei() {
		int permission = -1;
		try {
			permission = PaoMoApplication.getInstance().checkCallingOrSelfPermission(
					Manifest.permission.READ_PHONE_STATE);
		} catch (Exception e) {
		}
		if (permission != PackageManager.PERMISSION_GRANTED) {
			return "";
		} else {
			String imei = "";
			try {
				TelephonyManager tm = (TelephonyManager) PaoMoApplication.getInstance()
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				// A null or empty device id is turned into "", so callers never receive null here.
				if (TextUtils.isEmpty(imei)) {
					return "";
				}
			} catch (Throwable e) {
				imei = "";
			}
			return imei;
		}
	}

	/**
	 * Returns "" without the permission, when the subscriber id is null or empty, or when the
	 * lookup throws.
	 */
	public static String getImsi() {
		if (PaoMoApplication.getInstance().checkCallingOrSelfPermission(
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		} else {
			String imsi = "";
			try {
				TelephonyManager tm = (TelephonyManager) PaoMoApplication.getInstance()
						.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = tm.getSubscriberId();
				if (TextUtils.isEmpty(imsi)) {
					return "";
				}
			} catch (Exception e) {
				imsi = "";
			}
			return imsi;
		}
	}

	/**
	 * A null array or an out-of-range index throws inside the try and yields false, as do null and
	 * empty elements.
	 */
	public static boolean isNonEmptyAt(String[] params, int index) {
		try {
			String s = params[index];
			return s != null && !TextUtils.isEmpty(s);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns getLine1Number's value as given, which may be null; "" only when the lookup throws.
	 * No permission is checked first.
	 */
	public static String getPhoneNumber(Context context) {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
			imsi = "";
		}
		return imsi;
	}

	/**
	 * "" when there is no connection info or anything is thrown; otherwise WifiInfo's value is
	 * returned as given.
	 */
	public static String getMacAddress() {
		String macAd = "";
		try {
			WifiManager wifi = (WifiManager) PaoMoApplication.getInstance().getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				macAd = info.getMacAddress();
			}
		} catch (Throwable e) {
			macAd = "";
			e.printStackTrace();
		}
		return macAd;
	}

	public static String getAndroidId() {
		return Secure.getString(
				PaoMoApplication.getInstance().getContentResolver(),
				Secure.ANDROID_ID);
	}

	/**
	 * Reads the ".aid" file in FileUtils.getAppDirectory() only when FileUtils.isSdCardReadable()
	 * is true; otherwise "".
	 */
	public static String getAid() {
		if (FileUtils.isSdCardReadable()) {
			String path = FileUtils.getAppDirectory() + "/.aid";
			return FileUtils.readFile(path);
		}
		return "";
	}

	/**
	 * Runs the command and returns the first line of its standard output; readLine blocks until a
	 * line or end of stream, and gives null at end of stream. Any exception leaves "" unless a
	 * line was already read, and the process is destroyed in every case.
	 */
	public static String execCommand(String[] command) {
		String value = "";
		Process p = null;
		try {
			ProcessBuilder builder = new ProcessBuilder(command);
            // Standard error is kept apart, so only standard output is read.
            builder.redirectErrorStream(false);
            p = builder.start();
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			DataInputStream osRes = new DataInputStream(p.getInputStream());
			if (osRes != null && os != null) {
				value = osRes.readLine();
			}
			// After reading, "exit" is written to the process's standard input before waiting for
			// it to end.
			os.writeBytes("exit\n");
			os.flush();
			p.waitFor();
		} catch (Exception e) {
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
		return value;
	}

    /**
     * A failed lookup returns 0 and is tried again on the next call.
     */
    public static int getVersionCode() {
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        try {
            PackageInfo packageInfo = PaoMoApplication.getInstance().getPackageManager().getPackageInfo(
                    PaoMoApplication.getInstance().getPackageName(), 0);
            if (packageInfo != null) {
                cachedVersionCode = packageInfo.versionCode;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionCode;
    }

	/**
	 * The method is looked up by reflection, so no direct reference to it is compiled; below
	 * HONEYCOMB or on any failure the result is false.
	 */
	public static boolean isExternalStorageEmulated() {
		if (KeyboardUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method m = Environment.class.getMethod("isExternalStorageEmulated");
				return (Boolean) m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Same reflective lookup as isExternalStorageEmulated, gated on GINGERBREAD.
	 */
	public static boolean isExternalStorageRemovable() {
		if (KeyboardUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				Method m = Environment.class.getMethod("isExternalStorageRemovable");
				return (Boolean) m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Parses the first line of /proc/meminfo as the number between ':' and the first 'k', times
	 * 1024; e.g. "MemTotal:  3907164 kB" gives 4,000,935,936. Any failure returns 0.
	 */
	public static long getTotalMemory() {
		long size = 0;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			bufferedReader = new BufferedReader(fileReader, 8192);
			String text = bufferedReader.readLine();
			if (text != null) {
				int begin = text.indexOf(':') + 1;
				int end = text.indexOf('k');
				size = Long.parseLong(text.substring(begin, end).trim()) * 1024;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}

	/**
	 * Any read or parse failure returns 0; a missing line adds 0 through parseMemInfoValue.
	 */
	public static long getFreeMemory() {
		long size = 0;
		BufferedReader bufferedReader = null;
		FileReader fileReader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			bufferedReader = new BufferedReader(fileReader, 8192);
			// Skips the first line and sums the next three, passing over a MemAvailable line, as
			// free memory; the result depends on the line order of /proc/meminfo.
			bufferedReader.readLine();
			String free = bufferedReader.readLine();
			String cache = bufferedReader.readLine();
			if (cache != null && cache.startsWith("MemAvailable")) {
				cache = bufferedReader.readLine();
			}
			String cached = bufferedReader.readLine();

			long freeSize = parseMemInfoValue(free);
			long cacheSize = parseMemInfoValue(cache);
			long cachedSize = parseMemInfoValue(cached);

			size = freeSize + cacheSize + cachedSize;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			FileUtils.close(fileReader);
			FileUtils.close(bufferedReader);
		}
		return size;
	}

	/**
	 * Null gives 0 and a non-numeric value gives 0; a line without ':' or 'k' can throw from
	 * substring, which getFreeMemory turns into 0. E.g. "Cached:  512000 kB" gives 524,288,000.
	 */
	private static long parseMemInfoValue(String memInfo) {
		long result = 0;
		if (null != memInfo) {

			int begin = memInfo.indexOf(':') + 1;
			int end = memInfo.indexOf('k');
			String value = memInfo.substring(begin, end).trim();
			try {
				result = Long.parseLong(value) * 1024;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * result[0] is total bytes and result[1] available bytes; both stay 0 when external storage is
	 * not mounted.
	 */
	public static long[] getExternalStorageStats() {
		long[] result = new long[2];
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File file = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(file.getPath());
			long blockSize = stat.getBlockSize();
			long total = stat.getBlockCount();
			long avail = stat.getAvailableBlocks();
			result[0] = total * blockSize;
			result[1] = avail * blockSize;
		}
		return result;
	}

	/**
	 * From FROYO on, CPU_ABI2 is read by reflection and appended after a comma, e.g.
	 * "armeabi-v7a,armeabi"; if it is missing or unreadable, only CPU_ABI is returned.
	 */
	public static String getCpuAbi() {
		String cpuAbi = Build.CPU_ABI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Field field = null;
            try {
                field = Build.class.getField("CPU_ABI2");
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            String cpuAb2 = null;
            if (field != null) {
                try {
                    cpuAb2 = (String) field.get(null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (cpuAb2 != null) {
                cpuAbi += "," + cpuAb2;
            }
        }
		return cpuAbi;
	}

	public static String getModel() {
		if (TextUtils.isEmpty(model)) {
			model = Build.MODEL;
		}
		return model;
	}

	/**
	 * Logs both build fields, then returns them joined by a hyphen.
	 */
	public static String getDeviceName() {
		LogUtils.d("BACKUP_TAG", "android.os.Build.MANUFACTURER = " + android.os.Build.MANUFACTURER + " android.os.Build.MODEL = " + Build.MODEL);
		return android.os.Build.MANUFACTURER + "-" + Build.MODEL;
	}
	
	public static boolean isHighResolution() {
		return highResolution;
	}

	/**
	 * Joins the output lines of /proc/version and keeps the token after "version "; e.g. "Linux
	 * version 4.14.116 (build@host) ..." gives "4.14.116". Only a non-empty result is cached;
	 * empty output or an exception leaves null, and the next call tries again.
	 */
	public static String getKernelVersion() {
		if (kernelVersion != null) {
			return kernelVersion;
		}
		Process process = null;
		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec("cat /proc/version");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
			String line = null;
			String result = "";
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			
			if (!TextUtils.isEmpty(result)) {
				int index = result.indexOf("version ");
				result = result.substring(index + "version ".length());
				result = result.substring(0, result.indexOf(" "));
				kernelVersion = result;
			}
		} catch (Exception e) {
			kernelVersion = null;
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return kernelVersion;
	}
	
    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) PaoMoApplication.getInstance()
                .getSystemService(Context.POWER_SERVICE);
        // false when the power service is unavailable.
        return pm != null && pm.isScreenOn();
    }
    
    /**
     * Returns null when GET_TASKS is not granted; callers must handle that.
     */
    public static List<RecentTaskInfo> getRecentTasks(int size) {
    	if (PaoMoApplication.getInstance().checkCallingOrSelfPermission(
                Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_GRANTED) {
    		
    		ActivityManager activityManager = (ActivityManager) PaoMoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.getRecentTasks(size, 1);
        } else {
            return null;
        }
    }
    
    /**
     * true when any recent task's base intent names a component in packageName; a null or empty
     * task list gives false.
     */
    public static boolean isPackageInRecentTasks(int size, String packageName) {
        List<RecentTaskInfo> infoList = getRecentTasks(size);
        if (infoList != null && infoList.size() > 0) {
            for (RecentTaskInfo info : infoList) {
                Intent intent = info.baseIntent;
                if (intent != null
                        && intent.getComponent().getPackageName()
                                .equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
