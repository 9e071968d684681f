/* Stand-in for Fresco's ImagePipeline (the type that Fresco.getImagePipeline() returns; not named by the app):
 * fetchDecodedImage, isInDiskCache, pause/resume/isPaused/clearCaches.
 * Loads on background threads: http(s) through HttpURLConnection (kept in the main disk cache), file:// or a plain
 * path, res://, content:// through the ContentResolver, asset://; decodes with BitmapFactory (a GIF gives its
 * first frame); decoded bitmaps stay in a small memory LruCache. */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImagePipeline {

    private final Context context;
    private final boolean downsampleEnabled;
    private final FileCache mainCache;
    private final FileCache smallCache;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "fresco-stand-in");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<Runnable> pausedWork = new ArrayList<Runnable>();
    private boolean paused;

    public ImagePipeline(Context context, boolean downsampleEnabled, FileCache mainCache, FileCache smallCache) {
        this.context = context;
        this.downsampleEnabled = downsampleEnabled;
        this.mainCache = mainCache;
        this.smallCache = smallCache;
        memoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 << 20)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request, Object callerContext) {
        final SimpleDataSource<CloseableReference<CloseableImage>> dataSource =
                new SimpleDataSource<CloseableReference<CloseableImage>>();
        // The key holds only the URI and resize size, so requests that differ in autoRotate share
        // one bitmap; Fresco's bitmap cache key also covers rotation and the postprocessor.
        final String memoryKey = request.sourceUri + (request.resizeOptions == null ? ""
                : "#" + request.resizeOptions.width + "x" + request.resizeOptions.height);
        Bitmap cached = memoryCache.get(memoryKey);
        if (cached != null) {
            dataSource.setResult(CloseableReference.of(new CloseableStaticBitmap(cached)));
            return dataSource;
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (dataSource.isClosed()) {
                    return;
                }
                try {
                    // The request's postprocessor is never applied here; Fresco runs it on the
                    // decoded image before handing the result out.
                    Bitmap bitmap = decode(load(request.sourceUri), request);
                    memoryCache.put(memoryKey, bitmap);
                    dataSource.setResult(CloseableReference.of(
                            new CloseableStaticBitmap(bitmap)));
                } catch (Throwable t) {
                    dataSource.setFailure(t);
                }
            }
        };
        synchronized (this) {
            if (paused) {
                pausedWork.add(work);
                return dataSource;
            }
        }
        executor.execute(work);
        return dataSource;
    }

    /** Answers at once whether the main disk cache holds the image. */
    public DataSource<Boolean> isInDiskCache(Uri uri) {
        SimpleDataSource<Boolean> dataSource = new SimpleDataSource<Boolean>();
        // Only the main cache is consulted; Fresco's isInDiskCache checks the small-image cache as
        // well when the main one misses.
        dataSource.setResult(uri != null && mainCache.hasKey(new CacheKey(uri.toString())));
        return dataSource;
    }

    /** Work submitted while paused waits until resume(); images in memory are still handed out. */
    public synchronized void pause() {
        paused = true;
    }

    public void resume() {
        List<Runnable> work;
        synchronized (this) {
            paused = false;
            work = new ArrayList<Runnable>(pausedWork);
            pausedWork.clear();
        }
        for (Runnable r : work) {
            executor.execute(r);
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /** Empties the memory cache and both disk caches. */
    public void clearCaches() {
        memoryCache.evictAll();
        mainCache.clearAll();
        smallCache.clearAll();
    }

    private byte[] load(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            CacheKey key = new CacheKey(uri.toString());
            FileBinaryResource entry = (FileBinaryResource) mainCache.getResource(key);
            if (entry != null) {
                return read(new FileInputStream(entry.getFile()));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
                }
                byte[] bytes = read(conn.getInputStream());
                mainCache.insert(key, bytes);
                return bytes;
            } finally {
                conn.disconnect();
            }
        } else if ("res".equals(scheme)) {
            return read(context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment())));
        } else if ("content".equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("no content for " + uri);
            }
            return read(in);
        } else if ("asset".equals(scheme)) {
            return read(context.getAssets().open(uri.getPath().substring(1)));
        } else if (scheme == null || "file".equals(scheme)) {
            if (uri.getPath() == null || uri.getPath().isEmpty()) {
                throw new IOException("empty uri");
            }
            return read(new FileInputStream(new File(uri.getPath())));
        }
        throw new IOException("unsupported uri " + uri);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private Bitmap decode(byte[] bytes, ImageRequest request) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With downsampling off, the resize options are ignored entirely; Fresco still resizes
        // JPEG images to them in that case.
        if (downsampleEnabled && request.resizeOptions != null
                && request.resizeOptions.width > 0 && request.resizeOptions.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= request.resizeOptions.width
                    && options.outHeight / (sample * 2) >= request.resizeOptions.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + request.sourceUri);
        }
        if (request.autoRotate) {
            int orientation = new ExifInterface(new ByteArrayInputStream(bytes))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }
}
