/*
 * Static wrappers around Intent extra getters that return null, or the given default, when the
 * intent is null or the read throws anything, so a bad extra cannot crash the caller.
 */
package com.velraria.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public abstract class IntentUtils {

	public static String getStringExtra(Intent intent, String name) {
		String result = null;
		if(intent != null) {
			try {
				result = intent.getStringExtra(name);
			} catch (Throwable e) {}
		}

		return result;
	}

	/**
	 * Returns null when unparcelling fails. The failure is logged only for a RuntimeException
	 * whose text contains "ClassNotFound"; every other Throwable is dropped silently.
	 */
	public static Bundle getExtras(Intent intent) {
		Bundle result = null;
		if(intent != null) {
			try {
				Bundle extras = intent.getExtras();
				if(extras != null) {
					extras.get("TEST");//为了避免bundle未反序列化的异常被抛出.
				}
				result = extras;
			} catch (Throwable e) {
				boolean isFilter = true;
				if(e instanceof RuntimeException) {
					if(!TextUtils.isEmpty(e.toString()) && e.toString().indexOf("ClassNotFound") >= 0) {
						isFilter = false;
					}
				}
				if(!isFilter) {
					Log.w("IntentCommonUtils", "get intent extras fail." + e);
				}
			}
		}

		return result;
	}

	public static Serializable getSerializableExtra(Intent intent, String name) {
		Serializable result = null;
		if(intent != null) {
			try {
				result = intent.getSerializableExtra(name);
			} catch (Throwable e) {}
		}

		return result;
	}
	
	/**
	 * The default comes back both for a missing key and for a failed read.
	 */
	public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
		boolean result = defaultValue;
		if (intent != null) {
			try {
				result = intent.getBooleanExtra(name, defaultValue);
			} catch (Throwable e) {}
		}

		return result;
	}
	
	public static int getIntExtra(Intent intent, String name, int defaultValue) {
		int result = defaultValue;
		if(intent != null) {
			try {
				result = intent.getIntExtra(name, defaultValue);
			} catch (Throwable e) {}
		}

		return result;
	}
}
