/*
 * Persists the last known location, city and a cache timestamp in SharedPreferences, with each
 * group in its own private preferences file. Coordinates are scaled by one million and stored as
 * ints, so each setter and its getter must be used as a pair to undo the scaling. Every setter
 * commits synchronously before it returns.
 */
package com.velraria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppConfig {

    private static String LAT_PREFS_NAME = "lat";
    private static String LONG_PREFS_NAME = "long";
    private static String LATITUDE = "latitude";
    private static String LONGITUDE = "longitude";

    private static String CITY = "city";
    private static String LOCATION_CITY_KEY = "location_city";

    private static String CURRENT_TIME_PREFS_NAME = "currentTime";
    private static String PUT_TIME_KEY = "putTime";

    public static String SHAREURL = "http://m.appsite.example/";

    public static void setLatitude(Context context, double lat){
        // The cast truncates toward zero and keeps six decimal places; 31.5 is stored as 31500000
        // and read back as 31.5.
        int mLatitude = (int)(lat * 1e6);
        SharedPreferences preferences = context.getSharedPreferences(LAT_PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(LATITUDE, mLatitude);
        editor.commit();
    }

    /**获取上次获得当前位置的纬度*/
    public static double getLatitude(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LAT_PREFS_NAME, Context.MODE_PRIVATE);
        // With nothing stored, the default 0 yields 0.0, so an unset location reads as latitude
        // zero.
        int mLatitude = preferences.getInt(LATITUDE, 0);
        return (double)mLatitude / 1e6;
    }

    /**设置当前经度*/
    public static void setLongitude(Context context, double longt){
        // Uses the same scaling as latitude but in the separate "long" file; 121.25 becomes
        // 121250000, which is well inside int range for the full ±180 span.
        int mLongitude = (int)(longt * 1e6);
        SharedPreferences preferences = context.getSharedPreferences(LONG_PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(LONGITUDE, mLongitude);
        editor.commit();
    }

    /**获取上次获得当前位置的经度*/
    public static double getLongitude(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LONG_PREFS_NAME, Context.MODE_PRIVATE);
        int mLongitude = preferences.getInt(LONGITUDE, 0);
        return (double)mLongitude / 1e6;
    }
    /**设置所在城市*/
    public static void setLocationCity(Context context, String city) {
        SharedPreferences preferences = context.getSharedPreferences(CITY, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(LOCATION_CITY_KEY, city);
        editor.commit();
    }
    /**获取所在城市*/
    public static String getLocationCity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CITY, Context.MODE_PRIVATE);
        // Returns an empty string until a city has been saved.
        return preferences.getString(LOCATION_CITY_KEY,"");
    }

    /**设置存入时间*/
    public static void setPutTime(Context context, long cTime) {
        SharedPreferences preferences = context.getSharedPreferences(CURRENT_TIME_PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(PUT_TIME_KEY, cTime);
        editor.commit();
    }
    /**获取存入时间*/
    public static long getPutTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CURRENT_TIME_PREFS_NAME, Context.MODE_PRIVATE);
        // Zero means no time has been recorded yet.
        return preferences.getLong(PUT_TIME_KEY, 0);
    }

    /**刷新老乡缓存：记下本次存入时间*/
    public static void refreshHometownCache(Context context) {
        // Both refresh methods write the same put-time key, so calling either one resets the
        // single timestamp that getPutTime reports for both caches.
        setPutTime(context, System.currentTimeMillis());
    }

    /**刷新区域缓存：记下本次存入时间*/
    public static void refreshDistrictCache(Context context) {
        setPutTime(context, System.currentTimeMillis());
    }
}
