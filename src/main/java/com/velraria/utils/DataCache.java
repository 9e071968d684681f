/*
 * Stores strings as files in a named directory under the app cache, one file per key. Each file is
 * named by the MD5 of its key, so any key makes a valid file name. Every get call builds a new
 * instance and creates the directory if it is missing.
 */
package com.velraria.utils;

import android.content.Context;

import java.io.File;

/**
 * Small key/value text store, one file per key in a named directory under the app's cache, so
 * the last loaded data can be shown without a network.
 */
public class DataCache {

    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static DataCache get(Context context, String name) {
        return new DataCache(new File(context.getCacheDir(), name));
    }

    public void put(String key, String value) {
        FileUtils.writeStringToFile(fileOf(key).getAbsolutePath(), value);
    }

    /** The stored text, null when nothing is stored under the key. */
    public String getAsString(String key) {
        File file = fileOf(key);
        // A missing file, or a directory with that name, reads as null.
        return file.isFile() ? FileUtils.readFile(file.getAbsolutePath()) : null;
    }

    private File fileOf(String key) {
        return new File(dir, HashUtil.hash(key));
    }
}
