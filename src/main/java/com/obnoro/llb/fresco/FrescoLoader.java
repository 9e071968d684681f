/*
 * Sizes a FrescoImageView to an image's aspect ratio and starts its load, and offers helpers for
 * the Fresco disk cache and plain bitmap fetches. With no resize point, the main loadImage learns
 * the image's width and height from the decoded cached bitmap or, when it is not cached, from an
 * asynchronous OSS image-info request. resizeView turns those into layout params and a decode
 * size, applyDisplayOptions configures the view, and then loadImage or reloadImage runs on it. Any
 * failure to learn the size falls back to a square placeholder, and the many overloads only fill
 * defaults into the ten-argument method.
 */
package com.obnoro.llb.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ListView;

import okhttp3.Request;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.fresco.listener.ImageLoadListener;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.http2.HttpClient2;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FrescoLoader {

    /**
     * With resize null and an empty URL nothing happens at all. Otherwise the load starts only
     * when forcedUpdate is set or the view's R.id.url tag equals url; a view with an unset or
     * different tag is configured but not loaded. A type other than 0 or 1 leaves the layout
     * untouched.
     */
    public static void loadImage(final FrescoImageView view,
                                 final String url,
                                 final int defaultResId,
                                 final int radius,
                                 final boolean resetView,
                                 final boolean forcedUpdate,
                                 final boolean isAnim,
                                 final Point resize,
                                 final Postprocessor postProcessor,
                                 final int type
    ) {

        if (resize == null) {
            if (!TextUtils.isEmpty(url)) {
                if (!BitmapLoader.isInDiskCache(Uri.parse(url))) {
                    // 未缓存时先向 OSS 查询图片信息以获取原始宽高
                    HttpClient2.getAsync(url.split("@")[0] + "?x-oss-process=image/info", new HttpClient2.HttpCallback() {
                        @Override
                        public void onError(Request request, IOException exception) {
                            // Fallback sizing is square: type 0 uses half the screen width (540 by
                            // 540 on a 1080-pixel screen), type 1 the full width; other types keep
                            // the current layout and only set the placeholder.
                            if (type == 0) {
                                resizeView(view, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2, type);
                            } else if (type == 1) {
                                resizeView(view, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), type);
                            }
                            view.setImageResource(R.drawable.default_image_bg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            int imageWidth = 0;
                            int imageHeight = 0;

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Each dimension is read from the "value" field of its JSON
                                // object; a missing field or a parse error leaves it at 0, which
                                // chooses the placeholder branch below.
                                if (jsonObject.has("ImageWidth")) {
                                    imageWidth = jsonObject.getJSONObject("ImageWidth").getInt("value");
                                }
                                if (jsonObject.has("ImageHeight")) {
                                    imageHeight = jsonObject.getJSONObject("ImageHeight").getInt("value");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (imageWidth == 0 || imageHeight == 0) {
                                if (type == 0) {
                                    resizeView(view, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2, type);
                                } else if (type == 1) {
                                    resizeView(view, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), type);
                                }
                                view.setImageResource(R.drawable.default_image_bg);
                            } else {
                                LogUtils.i("lx", "imageWidth" + imageWidth + "imageHeight" + imageHeight);
                                // The response arrives later, and the view may by then be bound to
                                // another URL, for example a reused list row; unless forcedUpdate
                                // is set, that stale result is dropped. An unset or non-String tag
                                // does not stop it here.
                                Object boundUrl = view.getTag(R.id.url);
                                if (!forcedUpdate && boundUrl instanceof String && !url.equals(boundUrl)) {
                                    return;
                                }
                                Point pointTmp = resizeView(view, imageWidth, imageHeight, type);
                                applyDisplayOptions(
                                        view,
                                        radius,
                                        resetView,
                                        isAnim,
                                        pointTmp,
                                        postProcessor
                                );
                                boolean isGif = false;
                                // GIF detection uses the path before '@' and is case-sensitive, so
                                // "x.gif@200w" counts as a GIF and "x.GIF" does not.
                                if (url.split("@")[0].endsWith(".gif")) {
                                    isGif = true;
                                }
                                view.setGif(isGif);
                                // Forced updates reload regardless of the tag; otherwise the load
                                // runs only if the view is still tagged with this URL.
                                if (forcedUpdate) {
                                    view.reloadImage(url, defaultResId);
                                } else if (view.getTag(R.id.url) != null && view.getTag(R.id.url) instanceof String
                                        && url.equals((String) view.getTag(R.id.url))) {
                                    view.loadImage(url, defaultResId);
                                }
                            }
                        }
                    });
                } else {
                    // The whole cached image is decoded on the calling thread just to read its
                    // size; a failed decode gives null and takes the placeholder branch.
                    Bitmap bitmap = BitmapLoader.getBitmap(url);
                    if (bitmap != null) {
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        if (imageWidth == 0 || imageHeight == 0) {
                            if (type == 0) {
                                resizeView(view, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2, type);
                            } else if (type == 1) {
                                resizeView(view, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), type);
                            }
                            view.setImageResource(R.drawable.default_image_bg);
                        } else {
                            Point pointTmp = resizeView(view, imageWidth, imageHeight, type);
                            applyDisplayOptions(
                                    view,
                                    radius,
                                    resetView,
                                    isAnim,
                                    pointTmp,
                                    postProcessor
                            );
                            boolean isGif = false;
                            if (url.split("@")[0].endsWith(".gif")) {
                                isGif = true;
                            }
                            view.setGif(isGif);
                            if (forcedUpdate) {
                                view.reloadImage(url, defaultResId);
                            } else if (view.getTag(R.id.url) != null && view.getTag(R.id.url) instanceof String
                                    && url.equals((String) view.getTag(R.id.url))) {
                                view.loadImage(url, defaultResId);
                            }
                        }
                    } else {
                        if (type == 0) {
                            resizeView(view, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2, type);
                        } else if (type == 1) {
                            resizeView(view, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth(), type);
                        }
                        view.setImageResource(R.drawable.default_image_bg);
                    }
                }

            }
        } else {
            // A caller-supplied resize skips the size lookup and leaves the view's layout params
            // as they are; the URL is not checked for empty on this path.
            applyDisplayOptions(
                    view,
                    radius,
                    resetView,
                    isAnim,
                    resize,
                    postProcessor
            );
            boolean isGif = false;
            if (url.split("@")[0].endsWith(".gif")) {
                isGif = true;
            }
            view.setGif(isGif);
            if (forcedUpdate) {
                view.reloadImage(url, defaultResId);
            } else if (view.getTag(R.id.url) != null && view.getTag(R.id.url) instanceof String
                    && url.equals((String) view.getTag(R.id.url))) {
                view.loadImage(url, defaultResId);
            }
        }
    }

    /**
     * @param imageWidth  图片的实际宽度
     * @param imageHeight 图片的实际高度
     * @param type        类型 0 按半屏宽缩放 1 按屏宽缩放
     */
    private static Point resizeView(FrescoImageView view, int imageWidth, int imageHeight, int type) {
        // Returns the decode size and sets the view's layout params to match. Type 0 fits the
        // longer side to half the screen width: on a 1080-pixel screen, 800x600 gives 540x405 and
        // 600x900 gives 360x540, and any square gives 540x540. When a landscape image is no wider
        // than half the screen, for example 300x200, the layout is 540x360 while point.x is the
        // full 1080. Type 1 uses the screen width minus 20dp. Any other type returns null, and
        // applyDisplayOptions then sets no resize.
        Point point = null;
        if (type == 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            point = new Point();
            if (imageWidth > imageHeight) {
                if (imageWidth <= ScreenUtils.getScreenWidth() / 2) {
                    point.x = ScreenUtils.getScreenWidth();
                    // Evaluated left to right as (half width times height) divided by width, so
                    // the multiplication comes first and keeps precision: 540*600/800 gives 405.
                    point.y = ScreenUtils.getScreenWidth() / 2 * imageHeight / imageWidth;
                    layoutParams.width = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.height = ScreenUtils.getScreenWidth() / 2 * imageHeight / imageWidth;
                    view.setLayoutParams(layoutParams);
                } else {
                    point.x = ScreenUtils.getScreenWidth() / 2;
                    point.y = ScreenUtils.getScreenWidth() / 2 * imageHeight / imageWidth;
                    layoutParams.width = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.height = ScreenUtils.getScreenWidth() / 2 * imageHeight / imageWidth;
                    view.setLayoutParams(layoutParams);
                }
            } else if (imageWidth < imageHeight) {
                if (imageHeight <= ScreenUtils.getScreenWidth() / 2) {
                    point.x = ScreenUtils.getScreenWidth() / 2 * imageWidth / imageHeight;
                    point.y = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.width = ScreenUtils.getScreenWidth() / 2 * imageWidth / imageHeight;
                    layoutParams.height = ScreenUtils.getScreenWidth() / 2;
                    view.setLayoutParams(layoutParams);
                } else {
                    point.y = ScreenUtils.getScreenWidth() / 2;
                    point.x = ScreenUtils.getScreenWidth() / 2 * imageWidth / imageHeight;
                    layoutParams.height = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.width = ScreenUtils.getScreenWidth() / 2 * imageWidth / imageHeight;
                    view.setLayoutParams(layoutParams);
                }
            } else {
                if (imageWidth <= ScreenUtils.getScreenWidth() / 2) {
                    point.x = ScreenUtils.getScreenWidth() / 2;
                    point.y = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.width = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.height = ScreenUtils.getScreenWidth() / 2;
                    view.setLayoutParams(layoutParams);
                } else {
                    point.x = ScreenUtils.getScreenWidth() / 2;
                    point.y = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.width = ScreenUtils.getScreenWidth() / 2;
                    layoutParams.height = ScreenUtils.getScreenWidth() / 2;
                    view.setLayoutParams(layoutParams);
                }
            }
        } else if (type == 1) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            point = new Point();
            // If 20dp is 60 pixels, a 1080-pixel screen gives 1020, and an 800x600 image then gets
            // a height of 1020*600/800 = 765.
            int width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(PaoMoApplication.getInstance(), 20);
            layoutParams.width = width;
            // Callers pass a zero width only through the fallback branches, which use screen
            // widths, so the divisor here is never 0.
            layoutParams.height = width * imageHeight / imageWidth;
            view.setLayoutParams(layoutParams);
            point.x = width;
            point.y = width * imageHeight / imageWidth;
        }
        return point;
    }

    /**
     * Sets animation, corner radius and a fade time of 300 on every call; resetView runs before
     * the post-processor and resize are applied. A null postProcessor or resize leaves the view's
     * previous setting in place, which matters when a view is reused.
     */
    private static void applyDisplayOptions(final FrescoImageView view,
                                            final int radius,
                                            final boolean resetView,
                                            final boolean isAnim,
                                            final Point resize,
                                            final Postprocessor postProcessor
    ) {
        view.setAnim(isAnim);
        view.setCornerRadius(radius);
        view.setFadeTime(300);
        if (resetView) {
            view.resetView();
        }
        if (postProcessor != null) {
            view.setPostProcessor(postProcessor);
        }
        if (resize != null) {
            view.setResize(resize);
        }
    }

    /**
     * Defaults: no corner radius, no reset, animation on, no resize (so the size is looked up),
     * type 0.
     */
    public static void loadImage(FrescoImageView view, String url, int defaultResId,
                                 boolean forcedUpdate) {
        loadImage(view, url, defaultResId, 0,
                false, forcedUpdate, true, null, null, 0);
    }

    public static void loadImage(FrescoImageView view, String url, int defaultResId, boolean forcedUpdate, Point resize) {
        loadImage(view, url, defaultResId, 0,
                false, forcedUpdate, true, resize, null, 0);
    }

    public static void loadImage(FrescoImageView view, String url, int defaultResId, int radius, boolean forcedUpdate, Point resize) {
        loadImage(view, url, defaultResId, radius,
                false, forcedUpdate, true, resize, null, 0);
    }

    public static void loadImage(FrescoImageView view, String url, int defaultResId,
                                 boolean forcedUpdate, Postprocessor postProcessor) {
        loadImage(view, url, defaultResId, 0,
                false, forcedUpdate, true, null, postProcessor, 0);
    }

    public static void loadImage(FrescoImageView view, String url, int defaultResId,
                                 boolean forcedUpdate, Point resize, Postprocessor postProcessor) {
        loadImage(view, url, defaultResId, 0,
                false, forcedUpdate, true, resize, postProcessor, 0);
    }

    public static void loadImage(FrescoImageView view, String url, int defaultResId,
                                 int radius, boolean forcedUpdate, Point resize, Postprocessor postProcessor) {
        loadImage(view, url, defaultResId, radius,
                false, forcedUpdate, true, resize, postProcessor, 0);
    }


    /**
     * Uses the default placeholder, animation off and no forced update, so the view loads only
     * when tagged with this URL.
     */
    public static void loadImage(FrescoImageView view, String url) {
        loadImage(view, url, R.drawable.default_image_bg, 0,
                false, false, false, null, null, 0);
    }

    /**
     * Same as the two-argument form, but type selects half-screen (0) or full-width (1) sizing.
     */
    public static void loadImage(FrescoImageView view, String url, int type) {
        loadImage(view, url, R.drawable.default_image_bg, 0,
                false, false, false, null, null, type);
    }

    public static void loadImage(ListView listView,FrescoImageView view, String url) {
        loadImage(view, url, R.drawable.default_image_bg, 0,
                false, false, false, null, null, 0);
    }


    /**
     * A given resize skips the size lookup and keeps the view's current layout.
     */
    public static void loadImage(FrescoImageView view, String url, Point resize) {
        loadImage(view, url, R.drawable.default_image_bg, 0,
                false, false, false, resize, null, 0);
    }

    public static void loadImage(FrescoImageView view, int defaultResId, String url, Point resize) {
        loadImage(view, url, defaultResId, 0,
                false, false, false, resize, null, 0);
    }

    public static void loadImage(FrescoImageView view, String url, int defaultResId, int radius,
                                 boolean forcedUpdate) {
        loadImage(view, url, defaultResId, radius,
                false, forcedUpdate, true, null, null, 0);
    }

    /**
     * Only resetView differs from loadImage: the view is reset before options are applied, and
     * forcing still depends on forcedUpdate.
     */
    public static void loadImageForced(FrescoImageView view, String url, int defaultResId,
                                       boolean forcedUpdate) {
        loadImage(view, url, defaultResId, 0,
                true, forcedUpdate, true, null, null, 0);
    }

    /**
     * 检测本地是否已经缓存图片。
     *
     * @param context 上下文。
     * @param uri     图片地址。
     * @return 如果已经缓存, 则为 true, 反之为 false。
     */
    public static boolean isCached(Context context, Uri uri) {
        // Reports cached when an entry exists under the request's cache key in the main disk
        // cache, where fetched images are kept. That lookup answers at once.
        ImageRequest requestBuilder = ImageRequest
                .fromUri(uri);
        // Passes the given context as the caller context, where BitmapLoader passes null.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                requestBuilder, context);
        BinaryResource cachedImage = ImagePipelineFactory
                .getInstance().getMainFileCache().getResource(cacheKey);
        return cachedImage != null;
    }

    /**
     * 获取已缓存的图片文件。
     *
     * @param context 上下文。
     * @param uri     图片地址。
     * @return 图片文件
     */
    public static File getCachedFile(Context context, Uri uri) {
        // Returns null when isCached is false; otherwise builds the key again and reads the file
        // behind the cached resource.
        File cacheFile = null;
        if (isCached(context, uri)) {
            ImageRequest requestBuilder = ImageRequest
                    .fromUri(uri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                    requestBuilder, context);
            FileBinaryResource cachedImage = (FileBinaryResource) ImagePipelineFactory
                    .getInstance().getMainFileCache().getResource(cacheKey);
            cacheFile = cachedImage.getFile();
        }
        return cacheFile;
    }

    /**
     * 加载图片
     */
    public static void loadBitmap(Context context, final String url,
                                  int width, int height,
                                  final ImageLoadListener listener) {
        // Same as fetchBitmap with no RequestListener.
        fetchBitmap(context, url, width, height, null, listener);
    }

    /**
     * 获取Bitmap
     */
    public static void fetchBitmap(Context context, final String url,
                                   int width, int height,
                                   RequestListener requestListener,
                                   final ImageLoadListener listener) {
        // A resize is requested only when both sides are nonzero; 200 by 0 decodes at full size.
        ResizeOptions resizeOption = null;
        if (0 != width && 0 != height) {
            resizeOption = new ResizeOptions(width, height);
        }
        // Progressive rendering is off, so a JPEG yields only its final decode and not partial
        // scans.
        ImageRequest requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri
                .parse(url)).setProgressiveRenderingEnabled(false).setRequestListener(requestListener).setResizeOptions(resizeOption).build();

        // CallerThreadExecutor runs the listener on whatever thread the pipeline delivers on, not
        // necessarily the main thread.
        Fresco.getImagePipeline()
                .fetchDecodedImage(requestBuilder, context).subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onFailureImpl(final DataSource<CloseableReference<CloseableImage>> arg0) {
                        listener.onLoadFailed();
                    }

                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        // BaseBitmapDataSubscriber releases this bitmap once the method returns,
                        // so a listener that keeps it beyond the callback must copy it.
                        listener.onLoadSuccess(bitmap);
                    }

                }, CallerThreadExecutor.getInstance());
    }
}
