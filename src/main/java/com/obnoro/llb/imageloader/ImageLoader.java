/*
 * Fetches bitmaps through the Fresco image pipeline, processes them by type code and keeps the
 * results in a memory cache limited by bytes. getBitmap answers from the cache or registers its
 * listener under a key made of type and url. Only the first request for a key starts a pipeline
 * fetch, and later callers join its listener list. The fetch callbacks put the processed copy in
 * the cache, then take the key's listeners out of pending under its lock and report success,
 * failure or cancellation once to each.
 */
package com.obnoro.llb.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;
import com.velraria.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bitmap loader of the cache image views, keyed by url and type code (CacheImageView.ImageType
 * getCode). Images come through the Fresco pipeline (network with its disk cache, or a local
 * path); type 1 is decoded at icon size; 10 is cut round, 11 blurred and 12 turned gray. Results
 * stay in a memory cache, so a later getBitmap answers at once.
 */
public class ImageLoader {

    /**
     * Decode width and height in pixels requested for type 1.
     */
    private static final int ICON_SIZE = 200;

    private static ImageLoader instance;

    /**
     * The limit in bytes is the smaller of a sixteenth of the heap and 16 MiB. Example: a 512 MiB
     * heap gives 16 MiB; a 128 MiB heap gives 8 MiB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 << 20)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entries are weighed in bitmap bytes, to match the byte limit.
            return value.getByteCount();
        }
    };

    /** Listeners of the loads in flight, by key. */
    private final Map<String, List<ImageLoadListener>> pending = new HashMap<String, List<ImageLoadListener>>();

    /** Whether the last getBitmap on this thread left a load running. */
    private final ThreadLocal<Boolean> loading = new ThreadLocal<Boolean>();

    /**
     * Created lazily under the class lock, so all threads share one instance and one cache.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the bitmap if it is in memory. Otherwise starts (or joins) its load and returns null;
     * listener, which may be null, then hears the result.
     */
    public Bitmap getBitmap(String url, int type, ImageLoadListener listener) {
        // Reset first, so every early return leaves isLoading false for this call.
        loading.set(false);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The type is part of the key, so one url shown round and gray is cached and fetched
        // separately. Example: type 10 and url "x" give "10#x".
        final String key = type + "#" + url;
        Bitmap bitmap = cache.get(key);
        // A recycled bitmap still in the cache counts as a miss and is loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        final ImageLoadRequest request = new ImageLoadRequest(url, type);
        boolean start;
        synchronized (pending) {
            List<ImageLoadListener> listeners = pending.get(key);
            // Only the first caller for a key starts the fetch. Later callers join its list, and
            // the same listener is added only once.
            start = listeners == null;
            if (start) {
                listeners = new ArrayList<ImageLoadListener>();
                pending.put(key, listeners);
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Set to true even when this call only joined a load started earlier.
        loading.set(true);
        if (listener != null) {
            listener.onRequestStarted(request);
        }
        if (start) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setAutoRotateEnabled(true);
            // Only type 1 asks the pipeline for a smaller decode; every other type decodes at full
            // size.
            if (type == 1) {
                builder.setResizeOptions(new ResizeOptions(ICON_SIZE, ICON_SIZE));
            }
            // The callbacks run on whatever thread delivers the result, so listeners must cope
            // with being called off the main thread.
            Fresco.getImagePipeline().fetchDecodedImage(builder.build(), null).subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap loaded) {
                    // process copies the bitmap, because the subscriber's bitmap is valid only
                    // during this callback.
                    request.bitmap = loaded != null ? process(loaded, request.getType()) : null;
                    if (request.bitmap != null) {
                        cache.put(key, request.bitmap);
                    }
                    // The cache is filled before the listeners hear of success, so a listener that
                    // calls getBitmap again gets the bitmap at once.
                    finish(key, request, request.bitmap != null);
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    finish(key, request, false);
                }

                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    List<ImageLoadListener> listeners;
                    synchronized (pending) {
                        // Removing the key means that a later getBitmap starts a fresh fetch.
                        listeners = pending.remove(key);
                    }
                    for (ImageLoadListener l : listeners) {
                        l.onRequestCancelled(request);
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
        return null;
    }

    /** Whether the last getBitmap call on this thread returned null because its image is loading. */
    public boolean isLoading() {
        return Boolean.TRUE.equals(loading.get());
    }

    private void finish(String key, ImageLoadRequest request, boolean success) {
        List<ImageLoadListener> listeners;
        synchronized (pending) {
            // The key is removed before anyone is notified, so a listener can start a new load of
            // the same key from inside its callback.
            listeners = pending.remove(key);
        }
        for (ImageLoadListener l : listeners) {
            if (success) {
                l.onThumbnailRequestCompleted(request);
            } else {
                l.onRequestFailed(request);
            }
        }
    }

    /** A copy for the type: the pipeline's bitmap stays with its own cache. */
    private static Bitmap process(Bitmap bitmap, int type) {
        // A mutable ARGB_8888 copy owned by this loader; each branch returns it or a bitmap made
        // from it.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Type codes other than 10, 11 and 12 (1 included) get the plain copy.
        if (type == 10) {
            return BitmapUtils.toCircleRecycling(copy);
        } else if (type == 11) {
            return BitmapUtils.blurBitmap(copy, 8, 8);
        } else if (type == 12) {
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // For gray, the copy is drawn through a zero-saturation color matrix into a new
            // bitmap, then recycled because only the gray bitmap is kept.
            Bitmap gray = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(gray).drawBitmap(copy, 0, 0, paint);
            copy.recycle();
            return gray;
        }
        return copy;
    }
}
