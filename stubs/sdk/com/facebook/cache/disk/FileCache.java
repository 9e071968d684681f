/* Stand-in for Fresco's disk cache (the type that ImagePipelineFactory's getMainFileCache() and
 * getSmallImageFileCache() return; not named by the app): one directory, one file per cache key. */
package com.facebook.cache.disk;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A class over one directory here; in Fresco FileCache is an interface, implemented by
 * DiskStorageCache.
 */
public class FileCache {

    private final File dir;

    public FileCache(File dir) {
        this.dir = dir;
    }

    /** The cached entry under the key, or null when there is none. */
    public BinaryResource getResource(CacheKey key) {
        File file = new File(dir, key.toFileName());
        return file.isFile() ? new FileBinaryResource(file) : null;
    }

    public boolean hasKey(CacheKey key) {
        return new File(dir, key.toFileName()).isFile();
    }

    /** Bytes held in the cache directory. */
    public long getSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    /** Stores the bytes under the key (written to a temporary file of its own, then renamed). Used by the pipeline. */
    public void insert(CacheKey key, byte[] bytes) throws IOException {
        // Takes the bytes themselves here; Fresco's insert takes a WriterCallback that writes the
        // entry.
        dir.mkdirs();
        File tmp = File.createTempFile(key.toFileName(), ".tmp", dir);
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(new File(dir, key.toFileName()))) {
            tmp.delete();
            throw new IOException("cannot store " + key);
        }
    }

    /** Deletes every entry. */
    public void clearAll() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
