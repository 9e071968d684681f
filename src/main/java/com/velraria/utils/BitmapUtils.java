/*
 * Decodes, reshapes, caches and saves Android bitmaps. File, resource and byte decoding can first
 * read only the bounds and pick a sample size, then decode; on OutOfMemoryError the retry helpers
 * raise the sample size and try again a bounded number of times. Shape helpers draw the source
 * onto a new canvas, either masking it with SRC_IN for rounded or circular results or scaling and
 * cropping it by matrix. Blurring shrinks the image and then runs a three-pass box blur on its
 * pixel array. Four static maps, shared by every caller, cache circle and blurred resource bitmaps
 * and map keys to saved JPEG paths or to bitmaps, and the video helpers open a
 * MediaMetadataRetriever, read one frame or the rotation, and release it in a finally block.
 */
package com.velraria.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.photo.ImagePickerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    /** Image-service suffixes appended to an image URL (after its "@" part is cut off). */
    public static final String SINGLE_IMAGE_SUFFIX = "@400w_400h_0e_80q";
    public static final String MULTI_IMAGE_SUFFIX = "@200w_200h_0e_50q";
    public static final String VIDEO_COVER_SUFFIX = "@640w_360h_0e_80q";


    /**
     * Keyed by resource id and never pruned, so every bitmap returned from here is one shared
     * instance that stays referenced for the life of the process.
     */
    private static HashMap<Integer, Bitmap> circleResourceCache = new HashMap<Integer, Bitmap>();
    /**
     * Same lifetime rule as circleResourceCache, holding the blurred resource bitmaps.
     */
    private static HashMap<Integer, Bitmap> blurredResourceCache = new HashMap<Integer, Bitmap>();
    /**
     * Maps a caller's key to the cache-directory path its bitmap was saved under. It is cleared
     * whole once it holds more than 500 entries, and insertion order decides which entry a reverse
     * lookup finds first.
     */
    private static LinkedHashMap<String, String> pathKeyCache = new LinkedHashMap<String, String>();
    /**
     * Holds strong references to bitmaps by key, under the same clear-everything-past-500 rule.
     */
    private static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>();

    /**
     * 按指定宽高加载图片 使用RGB_565
     */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        // RGB_565 stores two bytes per pixel against four for ARGB_8888, and it has no alpha
        // channel.
        return loadScaledBitmap(path, maxWidth, maxHeight, Bitmap.Config.RGB_565);
    }

    /**
     * 根据宽高和decode首选项 获得一张最优的图片
     *
     * @param ReferredConfig decode首选项
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height, Bitmap.Config ReferredConfig) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = ReferredConfig;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Any exception or error that escapes the retry helper is swallowed, so the result is null
        // on every failure.
        Bitmap result = null;
        try {
            // The same options object carries inSampleSize into the retry helper, which may raise
            // it further.
            result = decodeFileWithRetry(path, options, 0);
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 算出一个inSampleSize 不超过8时取不小于它的2的幂 否则向上取8的倍数
     *
     * @return 这个返回值可直接设置到option的inSampleSize里头
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Example: a raw size of 3 becomes 4 and 5 becomes 8, while 9 becomes (9 + 7) / 8 * 8 = 16
        // and 17 becomes 24.
        int sampleSize = computeSampleSize(options, reqWidth, reqHeight);
        if (sampleSize <= 8) {
            int ceil = 1;
            while (ceil < sampleSize) {
                // 左移一位即乘2
                ceil <<= 1;
            }
            sampleSize = ceil;
        } else {
            sampleSize = (sampleSize + 7) / 8 * 8;
        }
        return sampleSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
        double w = options.outWidth;
        double h = options.outHeight;
        // height works as a pixel budget here. initialSize is the side divisor that brings w*h
        // down to about height pixels, and -1 turns it off.
        int initialSize =
                height == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / height));
        // roundedSize is the smaller of the two sides divided by width, rounded down, or 128 when
        // width is -1.
        int roundedSize =
                width == -1 ? 128 : (int) Math.min(Math.floor(w / width),
                        Math.floor(h / width));
        // When width is -1 the result is initialSize, and otherwise it is the larger of the two.
        // Example: a 4000x3000 image with width = height = 1000 gives initialSize
        // ceil(sqrt(12000)) = 110 and roundedSize 3, so the result is 110, which
        // calculateInSampleSize rounds up to 112.
        return roundedSize < initialSize ? initialSize : height == -1 && width == -1 ? 1
                : width == -1 ? initialSize : roundedSize;
    }

    /**
     * 可重试文件decode函数 有可能刚开始option的isSampleSize不匹配
     */
    public static Bitmap decodeFileWithRetry(String path, BitmapFactory.Options option,
                                             int retryCount) {
        Bitmap bitmap = null;
        try {
            // Counts 0 through 3 decode, so there are at most four attempts, and the fifth call
            // returns null.
            if (retryCount > 3) {
                return null;
            }
            bitmap = BitmapFactory.decodeFile(path, option);
        } catch (OutOfMemoryError e) {
            // This changes the caller's options. Starting at 4, two OutOfMemoryErrors make the
            // next try use 6, and the caller sees 6 afterwards.
            option.inSampleSize++;
            bitmap = decodeFileWithRetry(path, option, retryCount + 1);
        }
        return bitmap;
    }

    /**
     * 可重试资源decode函数
     */
    public static Bitmap decodeResourceWithRetry(Resources res, int resId,
                                                 BitmapFactory.Options option, int retryCount) {
        Bitmap bitmap = null;
        try {
            // Same bound as the file variant: at most four attempts, each OutOfMemoryError raising
            // inSampleSize by one.
            if (retryCount > 3) {
                return null;
            }
            bitmap = BitmapFactory.decodeResource(res, resId, option);
        } catch (OutOfMemoryError e) {
            option.inSampleSize++;
            bitmap = decodeResourceWithRetry(res, resId, option, retryCount + 1);
        }
        return bitmap;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size whose corners outside cornerRadius are
     * transparent. The input is neither changed nor recycled.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float cornerRadius) {
        /* Bitmap和画布准备 */
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing to fully transparent keeps pixels outside the rounded rect transparent after
        // compositing.
        canvas.drawARGB(0, 0, 0, 0);

        // 用color填满rect rx ry就是x,y方向的半径
        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // porter duff是内置bitmap合成模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /*
     * 根据二进制decode bitmap
     */
    public static Bitmap decodeByteArray(byte[] data) {
        Bitmap bitmap = null;
        // Null data yields null. Otherwise the decode is full size (sample size 1), which the
        // retry helper may still raise after an OutOfMemoryError.
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            bitmap = decodeBytesWithOptions(data, options);
        }
        return bitmap;
    }

    /**
     * 根据二进制字节数组和decode首选项decode
     */
    public static Bitmap decodeBytesWithOptions(byte[] bytes, BitmapFactory.Options options) {
        // A null options argument decodes with defaults instead of failing.
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        return decodeBytesWithRetry(bytes, options, 0);
    }

    /**
     * 可重试decoding,次数超过一定数量不尝试
     */
    public static Bitmap decodeBytesWithRetry(byte[] bytes, BitmapFactory.Options options,
                                              int retryTimes) {
        Bitmap bitmap = null;
        try {
            // Counts 0 through 5 decode, so there are up to six attempts here, against four in the
            // file and resource variants.
            if (retryTimes > 5)
                return null;
            // A null array throws NullPointerException at bytes.length, and the OutOfMemoryError
            // catch does not handle it.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError ooe) {
            // 加大sampling的颗粒度
            options.inSampleSize++;
            bitmap = decodeBytesWithRetry(bytes, options, retryTimes + 1);
        }
        return bitmap;
    }

    /**
     * 直接把抽象化类型转化为Bitmap drawable就是一个抽象位图
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 根据透明度信息选择位图格式
        if (null == drawable) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565 for half the memory, and anything with transparency keeps
        // alpha in ARGB_8888.
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        // A drawable without an intrinsic size reports -1, and createBitmap throws
        // IllegalArgumentException for non-positive sizes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // The drawable paints into its bounds, so they must match the bitmap before draw is
        // called.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 大图规则裁剪成某个指定尺寸
     *
     * @param m       用于缩放的矩阵
     * @param bitmap  原始尺寸的位图
     * @param width   传入参数 宽
     * @param height  传入参数 高
     * @param keep    为false且原图小于目标尺寸时只居中绘制 不缩放
     * @param recycle 是否释放原有的bitmap
     */
    public static Bitmap scaleAndCrop(Matrix m, Bitmap bitmap, int width, int height, boolean keep,
                                      boolean recycle) {
        // A negative pad means the source is smaller than the target on that axis.
        final int padX = bitmap.getWidth() - width;
        final int padY = bitmap.getHeight() - height;
        // Example: a 100x300 source into 200x200 gives padX -100 and padY 100. So dx = 0 and dy =
        // 50, from = (0,50,100,250) and to = (50,0,150,200): the middle is copied unscaled and
        // centred on a transparent canvas.
        if (!keep && (padX < 0 || padY < 0)) {
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            int dx = Math.max(0, padX / 2);
            int dy = Math.max(0, padY / 2);
            Rect from = new Rect(dx, dy, dx + Math.min(width, bitmap.getWidth()), dy
                    + Math.min(height, bitmap.getHeight()));
            int left = (width - from.width()) / 2;
            int top = (height - from.height()) / 2;
            Rect to = new Rect(left, top, width - left, height - top);
            canvas.drawBitmap(bitmap, from, to, null);
            if (recycle)
                bitmap.recycle();
            return scaledBitmap;
        } else {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            Matrix mm = null;
            // The side that is relatively shorter is scaled to match the target, leaving overflow
            // on the other axis to crop. Example: 800x400 into 200x200 compares 2.0 > 1.0, giving
            // scale 200/400 = 0.5 and a 400x200 result.
            if (bitmapWidth / bitmapHeight > (float) width / height) {
                float scale = height / bitmapHeight;
                // A scale from 0.9 through 1.0 leaves the source unscaled. Such a scale means the
                // source is at least the target size on both axes, so the crop below still fits.
                if (scale < 0.9F || scale > 1.0F) {
                    // This overwrites whatever the caller's matrix held.
                    m.setScale(scale, scale);
                    mm = m;
                }
            } else {
                float scale = width / bitmapWidth;
                if (scale < 0.9F || scale > 1.0F) {
                    m.setScale(scale, scale);
                    mm = m;
                }
            }
            Bitmap temp;
            if (null != mm) {
                // 按已算出的比例缩放 并开启滤波
                temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mm,
                        true);
            } else {
                temp = bitmap;
            }
            if (recycle && temp != bitmap) {
                bitmap.recycle();
            }
            // Half of each overflow is cut from each side. In the 400x200 example dx is 200, so
            // the crop starts at x = 100.
            int dx = Math.max(0, temp.getWidth() - width);
            int dy = Math.max(0, temp.getHeight() - height);
            final Bitmap cropped =
                    Bitmap.createBitmap(temp, dx / 2, dy / 2, width, height);
            // temp is recycled only if the crop is a new bitmap and temp is either the scaled
            // intermediate or the caller asked for recycling. createBitmap can return temp itself
            // when the crop covers all of an immutable temp.
            if (cropped != temp && (recycle || temp != bitmap)) {
                temp.recycle();
            }
            return cropped;
        }
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap, int radius, int margin) {
        return cropToCircle(bitmap, radius, margin, Bitmap.Config.ARGB_8888);
    }

    /**
     * 裁剪成圆形
     *
     * @param config 输出位图格式
     */
    public static Bitmap cropToCircle(Bitmap bitmap, int diameter, int margin, Bitmap.Config config) {
        // The output side is the smaller of the two size arguments. Callers in this class pass the
        // source width and height, so a 300x200 source becomes a 200x200 circle.
        int allWidth = Math.min(diameter, margin);
        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        float fromX = 0;
        float endX = oriWidth;
        float endY = oriHeight;
        // Portrait or square sources use their top square, and landscape ones use the centred
        // square. Example: 300x200 gives fromX 50, so the square spans x 50 to 250.
        if (oriWidth <= oriHeight) {
            endY = oriWidth;
            endX = oriWidth;
        } else {
            fromX = (oriWidth - oriHeight) / 2;
            endX = oriWidth - fromX;
            endY = oriHeight;
        }
        Bitmap output = Bitmap.createBitmap(allWidth, allWidth, config);
        Canvas canvas;
        try {
            canvas = new Canvas(output);
        } catch (Throwable t) {
            return null;
        }

        final Paint paint = new Paint();
        final Rect from = new Rect((int) fromX, 0, (int) endX, (int) endY);
        final Rect to = new Rect(0, 0, allWidth, allWidth);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // 先画出圆形区域 再用SRC_IN把位图合成进去
        canvas.drawCircle(allWidth / 2, allWidth / 2, allWidth / 2 - 1, paint);
        // If setting the mode throws NoSuchFieldError, the bitmap is drawn with no mask and the
        // result stays square.
        try {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } catch (NoSuchFieldError e) {

        }
        canvas.drawBitmap(bitmap, from, to, paint);
        return output;
    }

    /**
     * 根据资源id生成圆形缓存位图
     */
    public static Bitmap getCircleBitmapFromResource(int resId) {
        Bitmap bitmap = null;
        // A hit returns the same cached instance every time, so callers must not recycle it.
        if (circleResourceCache.containsKey(resId)) {
            bitmap = circleResourceCache.get(resId);
        } else {
            bitmap =
                    drawableToBitmap(PaoMoApplication.getInstance().getResources().getDrawable(resId));
            // A null drawable bitmap is not cached, so the next call for that id decodes again.
            if (bitmap != null) {
                Bitmap circleBitmap = BitmapUtils.toCircleBitmap(bitmap,
                        bitmap.getWidth(), bitmap.getHeight());
                if (circleBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = circleBitmap;
                circleResourceCache.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 传入一个bitmap 生成一张圆形的bitmap 并且release掉原有的bitmap
     */
    public static Bitmap toCircleRecycling(Bitmap bitmap) {
        // Null or already recycled input is returned unchanged. Otherwise the input is recycled
        // whenever a new circle bitmap replaces it.
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap circleBitmap = BitmapUtils.toCircleBitmap(bitmap, bitmap.getWidth(),
                    bitmap.getHeight());
            if (circleBitmap != bitmap) {
                bitmap.recycle();
                bitmap = circleBitmap;
            }
        }
        return bitmap;
    }

    /**
     * 根据资源 生成一张模糊效果的图
     */
    public static Bitmap getBlurredBitmapFromResource(int id) {
        Bitmap blurredBitmap = null;
        if (blurredResourceCache.containsKey(id)) {
            blurredBitmap = blurredResourceCache.get(id);
        } else {
            Bitmap sourceBitmap =
                    drawableToBitmap(PaoMoApplication.getInstance().getResources().getDrawable(id));
            if (sourceBitmap != null) {
                // The resource is shrunk by 8 and then blurred with radius 8. An 800x600 resource
                // comes back as a 100x75 blurred bitmap and is not scaled back up.
                blurredBitmap = BitmapUtils.blurBitmap(sourceBitmap, 8, 8);
                if (blurredBitmap != sourceBitmap) {
                    sourceBitmap.recycle();
                }
                blurredResourceCache.put(id, blurredBitmap);
            }
        }
        return blurredBitmap;
    }

    /**
     * Writes a quality-100 JPEG under the picture directory. It returns the written path, or an
     * empty string if saving fails.
     */
    public static String saveBitmapToExternalJpg(final Bitmap bitmap) {
        String fileName =
                FileUtils.getPicDirectory() + File.separator + FileUtils.createFileName() + ".jpg";
        final File file = new File(fileName);
        boolean success = saveBitmapToFile(bitmap, file, 100);
        if (!success) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * Same as saveBitmapToExternalJpg, but the file goes under the cache directory.
     */
    public static String saveBitmapToCacheJpg(final Bitmap bitmap) {
        String fileName =
                FileUtils.getCacheDirectory() + File.separator + FileUtils.createFileName() + ".jpg";
        final File file = new File(fileName);
        boolean success = saveBitmapToFile(bitmap, file, 100);
        if (!success) {
            fileName = "";
        }
        return fileName;
    }

    public static String saveBitmapToJpg(Bitmap bitmap) {
        return saveBitmapToJpgWithQuality(bitmap, 100);
    }

    public static String saveBitmapToJpgWithQuality(Bitmap bitmap, int quality) {
        final String filePath =
                FileUtils.getCacheDirectory() + File.separator + FileUtils.createFileName() + ".jpg";
        final File file = new File(filePath);
        boolean success = saveBitmapToFile(bitmap, file, quality);
        return success ? filePath : "";
    }

    /**
     * The key-to-path mapping is stored before the write, so it remains even when the save fails
     * and "" is returned. An empty key saves without recording any mapping.
     */
    public static String saveBitmapWithKey(Bitmap bitmap, String key, int quality) {
        final String filePath =
                FileUtils.getCacheDirectory() + File.separator + FileUtils.createFileName() + ".jpg";
        if (!TextUtils.isEmpty(key)) {
            // Past 500 entries the whole map is dropped rather than just the oldest, and the new
            // entry starts a fresh map.
            if (pathKeyCache.size() > 500) {
                pathKeyCache.clear();
            }
            pathKeyCache.put(key, filePath);
        }
        boolean success = saveBitmapToFile(bitmap, new File(filePath), quality);
        return success ? filePath : "";
    }

    public static void cacheBitmap(String key, Bitmap bitmap) {
        // A non-empty key and a non-null bitmap are both required, and the single & evaluates both
        // operands.
        if (!TextUtils.isEmpty(key) & null != bitmap) {
            if (bitmapCache.size() > 500) {
                bitmapCache.clear();
            }
            bitmapCache.put(key, bitmap);
        }
    }

    public static Bitmap getCachedBitmap(String key) {
        // Scans entries in insertion order for the key. It returns null for an empty key or a
        // miss.
        if (!TextUtils.isEmpty(key) && bitmapCache.containsKey(key)) {
            Iterator<Entry<String, Bitmap>> iterator = bitmapCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, Bitmap> entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 根据保存路径反查key 若key本身也是缓存目录下的路径则继续向上查找
     */
    public static String getCacheKeyByPath(String path) {
        String key = null;
        // The first entry in insertion order whose path equals the argument gives the key. A null
        // path matches nothing and returns null.
        if (pathKeyCache.containsValue(path)) {
            Iterator<Map.Entry<String, String>> iterator = pathKeyCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getValue().equals(path)) {
                    key = entry.getKey();
                    break;
                }
            }
        }
        // This follows chains where a key is itself a saved cache path. If K was saved to P1 and
        // P1 later to P2, looking up P2 yields P1, and the recursive lookup of P1 yields K. Keys
        // inside the temp photo directory stop the walk, and an empty recursive result keeps the
        // current key.
        if (!TextUtils.isEmpty(key) && key.startsWith(FileUtils.getCacheDirectory())
                && !key.contains(ImagePickerHelper.TEMP_PHOTO_DIR)) {
            String tmp = getCacheKeyByPath(key);
            if (!TextUtils.isEmpty(tmp)) {
                key = tmp;
            }
        }
        return key;
    }

    public static String getCachedPath(String key) {
        // Returns null when the key is absent.
        if (pathKeyCache.containsKey(key)) {
            Iterator<Entry<String, String>> iterator = pathKeyCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public static void clearPathCache() {
        pathKeyCache.clear();
    }

    public static boolean saveBitmapToFile(final Bitmap bitmap, File file, int quality) {
        boolean success = false;
        // A null bitmap returns false without touching the file.
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                // Any existing file is replaced. A missing parent directory makes createNewFile
                // throw IOException, which the catch below turns into false.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();

                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                success = false;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                // A flush or close failure overrides an earlier success and returns false.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        success = false;
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return success;
    }

    /**
     * 根据文本绘制成图片
     *
     * @param text        要绘制的文本
     * @param textColor   文本颜色
     * @param bgColor     背景颜色
     * @return 绘制效果
     */
    public static Bitmap createTextBitmap(String text, int textColor, int bgColor) {
        // The canvas is a fixed 100x100 and the text baseline starts at (25, 70), so text wider
        // than the remaining 75 pixels is clipped.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); // 使用ARGB_8888格式表示每个像素
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | 0x100 /* DEV_KERN_FLAG */);
        p.setTextSize(50f);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setColor(textColor);
        canvas.drawText(text, 25, 70, p);

        // The save and restore wrap no drawing, so they leave the pixels as drawn.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * 先按scaleFactor缩小 再按radius模糊
     */
    public static Bitmap blurBitmap(Bitmap input, float scaleFactor, float radius) {
        LogUtils.d(TAG, "blurBitmap: scaleFactor = " + scaleFactor
                + " radius = " + radius);
        Bitmap bmp = input;
        if (null == bmp) {
            return null;
        }
        long startMs = System.currentTimeMillis();
        Bitmap overlayBmp = null;
        LogUtils.d(TAG, "blurBitmap: bmp.getWidth = " + bmp.getWidth()
                + " bmp.getHeight = " + bmp.getHeight());
        // The downscaled size truncates, so 801 wide at factor 8 gives 100. A factor large enough
        // to make either side 0 makes createBitmap throw.
        overlayBmp = Bitmap.createBitmap((int) (bmp.getWidth() / scaleFactor),
                (int) (bmp.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        if (overlayBmp != null) {
            Canvas canvas = new Canvas(overlayBmp);
            // Scaling the canvas by 1/scaleFactor fits the whole input into the smaller bitmap,
            // and FILTER_BITMAP_FLAG smooths the reduction.
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bmp, 0, 0, paint);

            if (overlayBmp != null) {
                // The new bitmap is mutable, so blur works on it in place instead of copying; the
                // input is left alive.
                overlayBmp =
                        blur(overlayBmp, (int) radius, true);
            }
            LogUtils.i(TAG, "blur time: " + (System.currentTimeMillis() - startMs));
        }
        return overlayBmp;
    }

    /**
     * 生成黑白图
     */
    public static Bitmap toGrayScale(Bitmap bmpOriginal) {
        Bitmap dest = null;
        if (bmpOriginal != null) {
            int width, height;

            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            try {
                // 色彩空间使用Config.RGB_565
                Config config = Config.RGB_565;
                // RGB_565 has no alpha, so transparent areas of the source lose their
                // transparency.
                Bitmap bmpGrayScale = Bitmap.createBitmap(width, height, config);
                Canvas c = new Canvas(bmpGrayScale);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps each pixel to a luminance-weighted grey.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                c.drawBitmap(bmpOriginal, 0, 0, paint);
                dest = bmpGrayScale;
            } catch (OutOfMemoryError e) {
                LogUtils.i(TAG, "toGrayScale: " + e.getMessage());
            } catch (Exception e) {
                LogUtils.i(TAG, "toGrayScale: " + e.getMessage());
            }
        }
        return dest;
    }

    /**
     * 用MediaMetadataRetriever提取视频帧
     *
     * @param path 针对本地文件
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static Bitmap extractVideoFrame(String path) {
        // The timings measure the calling thread's CPU time, not wall-clock time.
        long beginTimes = SystemClock.currentThreadTimeMillis();
        Log.i("test", "" + SystemClock.currentThreadTimeMillis() + "ms");
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Called with no argument, getFrameAtTime returns a representative frame chosen by the
            // retriever, or null.
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // release runs on every path, including failed opens.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long usedTimes = SystemClock.currentThreadTimeMillis() - beginTimes;
        LogUtils.i("test", "" + usedTimes + "ms");
        return b;
    }

    /**
     * 针对本地和网络文件提取视频帧,并进行缩放
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap extractScaledVideoFrame(String path) {
        long beginTimes = SystemClock.currentThreadTimeMillis();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap scaledBitmap = null;

        try {
            // Any path starting with "http", including https, goes through the header-map overload
            // for network sources. A null path throws NullPointerException, which the
            // RuntimeException catch handles, returning null.
            if (path.startsWith("http")) {
                // 判定是网络资源
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            scaledBitmap = retriever.getFrameAtTime();

            if (scaledBitmap != null) {
                int originalWidth = scaledBitmap.getWidth();
                int originalHeight = scaledBitmap.getHeight();
                int maxLength = Math.max(originalWidth, originalHeight);
                // The longest side is capped at 512 and the aspect is kept. Example: 1920x1080
                // gives ratio 0.2667 and a 512x288 result, while frames already within 512 are
                // returned as decoded.
                if (maxLength > 512) {
                    float ratio = 512.0F / maxLength;
                    int finalWidth = Math.round(originalWidth * ratio);
                    int finalHeight = Math.round(originalHeight * ratio);
                    scaledBitmap =
                            android.graphics.Bitmap.createScaledBitmap(scaledBitmap, finalWidth,
                                    finalHeight, true);
                }
            }
        } catch (NumberFormatException e) {
            // Java requires the narrower NumberFormatException and IllegalArgumentException
            // catches to precede the broader RuntimeException one.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            Log.i("vp", "异常中");
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long usedTimes = SystemClock.currentThreadTimeMillis() - beginTimes;
        Log.i("vp", "" + usedTimes + "ms");
        return scaledBitmap;
    }

    /**
     * 获取视频文件或者url的旋转角度
     *
     * @return String 旋转角度
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static String getVideoRotation(String path) {
        long beginTimes = SystemClock.currentThreadTimeMillis();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String degree = null;
        try {
            if (path.startsWith("http")) {
                // 判定是网络资源
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // The rotation comes back as a decimal string such as "90". It is null when the
            // metadata is absent or opening the source fails.
            degree = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long usedTimes = SystemClock.currentThreadTimeMillis() - beginTimes;
        return degree;
    }

    /**
     * 缩放bitmap 根据一个给定的宽度
     */
    public static Bitmap scaleBitmapToWidth(Bitmap originalBitmap, int newWidth) {
        int originalW = originalBitmap.getWidth();
        int originalH = originalBitmap.getHeight();
        // Height keeps the aspect with integer division: 1000x750 scaled to width 400 gives 750 *
        // 400 / 1000 = 300.
        int newH = originalH * newWidth / originalW;
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / originalW, (float) newH / originalH);
        // The original is not recycled, and filtering smooths the resample.
        Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalW, originalH, matrix, true);
        return resizedBitmap;
    }

    /** JPEG bytes (quality 85) of the bitmap, null for null. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /** The drawable resource decoded and scaled to width x height. */
    public static Bitmap decodeResource(android.content.Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // A failed decode (null) or an exact size match is returned untouched.
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Width and height are set independently, so the aspect ratio is not kept. The unscaled
        // decode is recycled once a distinct scaled bitmap exists.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Box blur of the given radius, run three times (close to a Gaussian blur), horizontally then
     * vertically. With canReuseInBitmap the input's pixels are replaced; otherwise a copy is
     * blurred.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // A copy is made when reuse is off or the source is immutable, because setPixels needs a
        // mutable bitmap. With reuse on, the caller's bitmap itself is overwritten.
        Bitmap bitmap = canReuseInBitmap && source.isMutable()
                ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the image unblurred, which may still be a copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int arrays of w*h each are allocated, so a 100x75 bitmap needs 7,500 ints per array.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so after three passes the result is in pixels again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so edge pixels average fewer samples. With
                // radius 8, i = 0 averages 9 values and interior pixels average 17. Work per pass
                // is lines × length × (2·radius + 1) reads.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // >>> keeps alpha unsigned, while the other channels use >> and are masked to
                    // eight bits.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel mean. Each sum stays below 255 times the
                // line length, so it cannot overflow an int for any bitmap that fits in memory.
                dst[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
