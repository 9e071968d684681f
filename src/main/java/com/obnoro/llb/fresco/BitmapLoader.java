/*
 * Reads images back out of Fresco's main disk cache, decodes GIF files, and fetches bitmaps
 * through the Fresco pipeline for callers. The static lookups build the same encoded cache key
 * from the URL with a null caller context and query the main file cache; getBitmap and getFile
 * touch the cache entry only after isInDiskCache reports the key present. Both GIF helpers read
 * the whole file into memory before handing the bytes to GifImage. loadBitmap runs through
 * downloadBitmap, which copies each decoded bitmap on the UI thread, passes the copy to a
 * single-thread executor, and that task posts onSuccess back to the main handler.
 */
package com.obnoro.llb.fresco;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.animated.gif.GifFrame;
import com.facebook.animated.gif.GifImage;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnoro.llb.posts.EventBus;
import com.velraria.utils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 *
 * Gif and Image loader
 *
 */

public class BitmapLoader {

    /**
     * Created lazily by getInstance; only loadBitmap needs an instance, the cache and GIF helpers
     * are static.
     */
    private static BitmapLoader instance;

    public static final float DEFAULT_SCALE = 5.0f;

    /**
     * One worker thread, so delivery tasks from downloadBitmap run one at a time in the order they
     * were submitted.
     */
    private java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static BitmapLoader getInstance() {

        if (instance == null) {
            instance = new BitmapLoader();
        }

        return instance;
    }

    /**
     * Returns null for an empty URL, a URL with no cache entry, an entry that is not file-backed,
     * a missing or zero-length file, a file BitmapFactory cannot decode, or an OutOfMemoryError
     * during decoding.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(url) && isInDiskCache(Uri.parse(url))) {
            ImageRequest requestBuilder = ImageRequest
                    .fromUri(Uri.parse(url));
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                    requestBuilder, null);
            BinaryResource cachedImage = ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(cacheKey);
            if (cachedImage != null && cachedImage instanceof FileBinaryResource) {
                File file = ((FileBinaryResource) cachedImage).getFile();
                if (file.exists() && file.isFile() && file.length() > 0) {
                    try {
                        // Decodes at full size with no sampling options, so a large cached image
                        // can exhaust memory; that case is reported to EventBus.onLowMemory and
                        // null is returned.
                        bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (OutOfMemoryError e) {
                        EventBus.getInstance().onLowMemory();
                        e.printStackTrace();
                    }
                }

            }

        }
        return bmp;
    }

    /**
     * Returns null for an empty URL or an absent key; unlike getBitmap it does not check that the
     * file exists or has any bytes.
     */
    public static File getFile(String url) {
        File file = null;
        if (!TextUtils.isEmpty(url) && isInDiskCache(Uri.parse(url))) {
            ImageRequest requestBuilder = ImageRequest
                    .fromUri(Uri.parse(url));
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                    requestBuilder, null);
            file = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(cacheKey))
                    .getFile();
        }
        return file;
    }

    /**
     * 判断文件是否已缓存
     */
    public static boolean isInDiskCache(Uri uri) {
        // A null URI answers false without touching the pipeline.
        if (uri == null) {
            return false;
        }

        ImageRequest requestBuilder = ImageRequest.fromUri(uri);

        // A null caller context gives the same key that getBitmap and getFile build, so they look
        // up the entry this method checked.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                requestBuilder, null);

        return ImagePipelineFactory.getInstance().getMainFileCache()
                .hasKey(cacheKey);
    }

    /**
     * Renders only frame 0 into a new ARGB_8888 bitmap sized to that frame. Returns null when the
     * file cannot be read, the GIF cannot be parsed or has no frame, or any exception is thrown.
     * The native frame and image are disposed in finally, so only the returned Bitmap outlives the
     * call.
     */
    public static Bitmap decodeGifFrame(String path) {

        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        GifImage gifImage = null;
        GifFrame frame = null;
        try {
            InputStream is = new BufferedInputStream(
                    new FileInputStream(path));
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // GifImage.create needs the whole file as one array, so the file is read in 4096-byte
            // chunks until read returns -1; a 10,000-byte file arrives as 4096, 4096 and 1808
            // bytes.
            while (true) {
                int count = is.read(buffer);

                if (count == -1) {
                    break;
                }
                baos.write(buffer, 0, count);
            }
            is.close();

            gifImage = GifImage.create(
                    baos.toByteArray());

            if (gifImage != null) {
                frame = gifImage.getFrame(0);
            }
            if (frame != null) {
                bitmap = Bitmap.createBitmap(frame.getWidth(),
                        frame.getHeight(), Bitmap.Config.ARGB_8888);
                frame.renderFrame(frame.getWidth(),
                        frame.getHeight(), bitmap);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (baos != null) {
                baos.reset();
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Disposed after rendering, because the bitmap already holds its own copy of the
            // pixels.
            if (frame != null) {
                frame.dispose();
            }

            if (gifImage != null) {
                gifImage.dispose();
            }

        }
        return bitmap;
    }

    /**
     * Same whole-file read as decodeGifFrame, but the GifImage is returned undisposed and its
     * release is left to the caller. Only file and I/O exceptions are caught here; an exception
     * from GifImage.create reaches the caller.
     */
    public static GifImage decodeGifImage(String path) {
        GifImage gifImage = null;
        ByteArrayOutputStream baos = null;
        try {
            InputStream input = new BufferedInputStream(
                    new FileInputStream(path));
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                baos.write(buffer, 0, n);
            }
            input.close();
            gifImage = GifImage.create(
                    baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                baos.reset();
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return gifImage;
    }


    /**
     * An empty URL returns without calling the callback at all. An exception while building or
     * subscribing the request is reported through onFailure on the calling thread.
     */
    public final void loadBitmap(String imgUrl,
                                 BitmapCallback<Bitmap> callback) {
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                downloadBitmap(Uri.parse(imgUrl), callback);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(Uri.parse(imgUrl), e);
            }
        }
    }

    private void downloadBitmap(final Uri uri, final BitmapCallback<Bitmap> callback) throws Exception {
        ImageRequest requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri).build();

        // Subscriber callbacks run on UiThreadImmediateExecutorService, which runs them on the UI
        // thread, directly when already there.
        ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(
                requestBuilder, null).subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@NonNull Bitmap bitmap) {

                        // Only a copy made here, before the pipeline releases its bitmap, is
                        // delivered, so the callback never holds the pipeline's own bitmap.
                        if (callback != null && bitmap != null
                                && !bitmap.isRecycled()) {
                            final Bitmap bitmapResult = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                            // The copy goes to the single worker thread, which posts onSuccess to
                            // the main handler, so the callback receives it on the main thread
                            // once the queued task has run.
                            submitTask(new Callable<Bitmap>() {
                                @Override
                                public Bitmap call() throws Exception {
                                    return copyBitmap();
                                }

                                public Bitmap copyBitmap() throws Exception {
                                    // Bitmap.copy returns null when the config cannot be copied;
                                    // then nothing is delivered and the callback receives neither
                                    // success nor failure.
                                    if (bitmapResult != null && !bitmapResult.isRecycled()) {
                                        deliverResult(bitmapResult, uri, callback);
                                    }
                                    return bitmapResult;
                                }
                            });
                        }

                    }

                    // Cancellation is passed on after the base class has handled it.
                    @Override
                    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        super.onCancellation(dataSource);
                        if (callback != null) {
                            callback.onCancel(uri);
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        if (callback != null) {
                            // The failure cause is null when no data source is given, so onFailure
                            // can receive a null throwable.
                            Throwable e = dataSource != null ? dataSource
                                    .getFailureCause() : null;
                            callback.onFailure(uri, e);
                        }
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }

    private <T> Future<T> submitTask(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * Posts to the main handler so onSuccess always runs on the main thread, whatever thread
     * submitted the result.
     */
    private <T> void deliverResult(final T result, final Uri uri,
                                   final BitmapCallback<T> callback) {
        ThreadUtils.getMainHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(uri, result);
                    }
                }
        );
    }


    /**
     * Callbacks for loadBitmap: onSuccess gets a bitmap copy that the receiver owns, onFailure may
     * get a null throwable, and onCancel reports a cancelled request.
     */
    public interface BitmapCallback<T> {

        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable throwable);

        void onCancel(Uri uri);
    }

}
