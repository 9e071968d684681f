package com.velraria.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Thin wrapper of android.util.Log that takes a tag and a message. Nothing is printed or written
 * while the switch is off.
 */
public class LogUtils {

    /**
     * This tag is used only by log(); the other methods take the caller's tag.
     */
    private static final String DEFAULT_TAG = "LLB";

    /** 日志开关 */
    public static boolean isDebug = true;

    public static void v(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null", because Log does not accept a null
            // message.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Debug line followed by the stack trace of t.
     */
    public static void d(String tag, String msg, Throwable t) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    /**
     * Debug line under the default tag.
     */
    public static void log(String msg) {
        // This goes through d, so it follows the switch and logs at debug level.
        d(DEFAULT_TAG, msg);
    }

    /**
     * Appends (or, with append false, writes) the text to fileName in the external storage
     * directory.
     */
    public static void writeToFile(String content, String fileName, boolean append) {
        // The same switch as the Log calls: nothing is written while it is off.
        if (!isDebug) {
            return;
        }
        FileWriter writer = null;
        try {
            // The file is written to the root of external storage. If that is not writable, the
            // error is printed and nothing is written.
            writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), fileName), append);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
