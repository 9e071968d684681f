/*
 * Decodes local images, plus GIF and MP4 frames, into downscaled bitmaps on a two-thread pool and
 * delivers them through a Handler created with the loader. loadImage asks loadBitmap first, which
 * returns a bitmap at once only on an LRU cache hit. On a miss it returns null and queues a
 * decode, and the result later reaches loadImage's callback. The callback sets the bitmap only if
 * the view's tag still equals the requested path. After onRelease the cache is gone and nothing
 * more is loaded.
 */
package com.obnoro.llb.imagepicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obnoro.settings.R;
import com.obnoro.llb.fresco.BitmapLoader;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载类
 *
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * 内存缓存
     */
    private LruCache<String, Bitmap> memoryCache;

    /**
     * Two worker threads, so at most two decodes run at once and later requests wait in the pool's
     * queue.
     */
    private ExecutorService executorService = null;

    /**
     * Bound to the Looper of the thread that builds the loader, so it must be constructed on a
     * thread with a Looper. Every callback is posted here, which lets views be touched when that
     * thread is the main thread.
     */
    private Handler handler = new Handler();

    private int maxWidth; // 图片最大宽度
    private int maxHeight; // 图片最大高度

    public ImageLoader(int maxWidth, int maxHeight) {
        executorService = Executors.newFixedThreadPool(2);

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // 缓存大小为最大可用内存的1/8
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 覆盖key-value对存储对象的占用空间计算
                return (value.getRowBytes() * value.getHeight());
            }
        };
    }

    public void onRelease() {
        LogUtils.d(TAG, "--- onRelease ---");

        // Once the cache is null, loadBitmap skips both the lookup and the decode, so loadImage
        // shows only the default image.
        if (memoryCache != null) {
            memoryCache.evictAll();
            memoryCache = null;
        }
    }

    /**
     * 图片加载接口回调
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 加载bitmap
     * 
     * @param smallRate
     *            图片缩小的比率（inSampleSize）
     * @param filePath
     *            图片的文件路径
     * @param callback
     *            图片加载成功之后，回调接口
     */
    private Bitmap loadBitmap(final int smallRate, final String filePath,
            final BitmapCallback callback) {
        // Stays null for an empty path, a released cache or a cache miss. Only a cache hit returns
        // a bitmap synchronously.
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.e(TAG, "loadDrawable --- filePath is null!");
        } else {
            if (memoryCache == null) {
                // 不对图片进行缓存
            } else {
                if (memoryCache.get(filePath) != null) {
                    bitmap = memoryCache.get(filePath);
                } else {
                    // The decode runs off the calling thread, so its result travels only through
                    // the callback, never through this method's return value.
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // GIF and MP4 files get a frame from decodeThumbnail, which puts
                                // its own downscaled copy into the cache.
                                if (filePath.endsWith(".gif") || filePath.endsWith(".mp4")) {
                                    // 得到bitmap后进行压缩处理
                                    final Bitmap bitmap = decodeThumbnail(filePath, smallRate);

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onBitmapLoaded(bitmap);
                                        }
                                    });

                                } else {
                                    // 在压缩之前,首先计算原始图像的高和宽
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // A bounds-only pass reads outWidth and outHeight without
                                    // allocating pixels, so the sample size can be chosen before
                                    // the real decode.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(filePath, options);
                                    int oldWidth = options.outWidth;
                                    int oldHeight = options.outHeight;

                                    // A zero dimension means the file could not be read as an
                                    // image. No callback is posted, so the view keeps the default
                                    // image that loadImage already set.
                                    if (oldWidth != 0 && oldHeight != 0) {
                                        options.inSampleSize = smallRate;
                                        // The longer side is compared with its limit, and the base
                                        // rate is multiplied by the integer ratio. With smallRate
                                        // 4 and maxWidth 200, a 1000x600 image gives
                                        // 4*(1000/200)=20. A 300x200 image gives 4*(300/200)=4.
                                        if (oldWidth > oldHeight) {
                                            if (oldWidth > maxWidth) {
                                                options.inSampleSize = options.inSampleSize
                                                        * (oldWidth / maxWidth);
                                            }
                                        } else {
                                            if (oldHeight > maxHeight) {
                                                options.inSampleSize = options.inSampleSize
                                                        * (oldHeight / maxHeight);
                                            }
                                        }

                                        options.inJustDecodeBounds = false;
                                        final Bitmap bitmap = BitmapFactory.decodeFile(filePath,
                                                options);
                                        // Cached under the file path, so the next loadImage for
                                        // the same path returns it synchronously.
                                        memoryCache.put(filePath, bitmap);

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onBitmapLoaded(bitmap);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // A decode failure is only printed and no callback follows, so the
                                // default image stays.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        return bitmap;
    }

    /**
     * Gets a frame for a GIF or video and re-encodes it as JPEG so its size can be read from
     * memory. It then caches a copy sampled by the same rule as loadBitmap.
     */
    private Bitmap decodeThumbnail(String filePath, int smallRate) {

        Bitmap bitmap = null;

        // GIF取图片，其他（视频）先取缓存，没有则重新获取并缓存
        if (filePath.endsWith(".gif")) {
            bitmap = BitmapLoader.decodeGifFrame(filePath);

        } else {
            // Video frames go through BitmapUtils' own cache first, so each video is extracted
            // once and later calls reuse the stored frame.
            bitmap = BitmapUtils.getCachedBitmap(filePath);
            if (bitmap == null) {
                bitmap = BitmapUtils.extractVideoFrame(filePath);

                BitmapUtils.cacheBitmap(filePath, bitmap);
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Only the encoded bytes shrink here. The bitmap returned at the end is the original frame
        // either way.
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,降低质量重新压缩
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 以质量50压缩，把压缩后的数据存放到baos中

        }

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bais, null, newOpts);// 只读取宽高

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // Uses the same sampling rule as loadBitmap. A 720x1280 frame with smallRate 4 and
        // maxHeight 320 gives 4*(1280/320)=16.
        if (w != 0 && h != 0) {
            newOpts.inSampleSize = smallRate;
            if (w > h) {
                if (w > maxWidth) {
                    newOpts.inSampleSize = newOpts.inSampleSize * (w / maxWidth);
                }
            } else if (h > maxHeight) {
                newOpts.inSampleSize = newOpts.inSampleSize * (h / maxHeight);
            }

            newOpts.inJustDecodeBounds = false;

            // 重新读取图片，缩小后的图片放入缓存，返回的仍是未缩小的图片
            bais = new ByteArrayInputStream(baos.toByteArray());
            Bitmap sampledBitmap = BitmapFactory.decodeStream(bais, null, newOpts);
            memoryCache.put(filePath, sampledBitmap);

            try {
                if (bais != null) {
                    bais.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // When the JPEG bounds can't be read this returns null, which the callback turns into
            // the default image.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 加载图片到ImageView
     * 
     * @param smallRate
     *            图片缩小的比率（inSampleSize）
     * @param filePath
     *            图片的文件路径
     * @param imageView
     *            显示图片的控件，其tag应为图片的文件路径
     */
    public void loadImage(final int smallRate, final String filePath, final ImageView imageView) {
        LogUtils.d(TAG, "loadImage --- smallRate = " + smallRate + " filePath = " + filePath);

        // A null path shows the default image and never reaches the loader.
        if (filePath == null) {

            LogUtils.e(TAG, "loadImage --- filePath is null!");
            imageView.setImageResource(R.drawable.default_image_bg);
        } else {

            Bitmap bitmap = loadBitmap(smallRate, filePath, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {

                    if (imageView != null) {
                        final Object bmpPath = imageView.getTag();

                        // Drops results whose view now shows another path, as happens when a list
                        // row is recycled before its decode ends.
                        if (bmpPath != null && bmpPath.equals(filePath)) {
                            // A bitmap that was recycled in the meantime is not drawn, and the
                            // default image is shown instead.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView
                                        .setImageResource(R.drawable.default_image_bg);
                            }
                        }
                    }
                }
            });
            // On a cache miss loadBitmap returns null, so the default image shows until the
            // callback delivers the bitmap.
            if (bitmap != null) {
                if (imageView.getTag().equals(filePath)) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                imageView.setImageResource(R.drawable.default_image_bg);
            }
        }
    }
}
