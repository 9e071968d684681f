/*
 * Loads a bitmap for an image URL, using a file in the cache directory when one exists and
 * otherwise downloading, decoding and saving it as PNG. A cache hit is decoded on the caller's
 * thread and returned, after onImageSaved reports the cached path. A miss returns null at once and
 * does the work on a new thread. That thread reports onImageLoaded and then onImageSaved, or
 * onFailure, on itself, not on the UI thread.
 */
package com.obnoro.llb.http2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velraria.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    /**
     * @Description: 如果本地有缓存就从缓存加载，如果没有先加载，然后缓存
     */
    public Bitmap loadImage(final ImageView view, final String url, final ImageLoadListener listener) {
        String imageName = url.substring(url.lastIndexOf("/") + 1);
        boolean isExits = false;
        Bitmap bitmap = null;

        // listFiles returns null when the directory does not exist yet, which skips the lookup and
        // goes straight to the download.
        File[] files = new File(FileUtils.getCacheDirectory()).listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (imageName.equals(files[i].getName())) {
                    isExits = true;
                    break;
                }
            }
            if (isExits) {
                if (listener != null) {
                    // Paths are joined by plain concatenation, so getCacheDirectory is expected to
                    // end with a separator.
                    listener.onImageSaved(FileUtils.getCacheDirectory() + imageName);
                }
                // decodeFile returns null for a file it cannot decode, and that null is returned
                // as it is.
                bitmap = BitmapFactory.decodeFile(FileUtils.getCacheDirectory() + imageName);
                return bitmap;
            }
        }
        // Each cache miss starts its own thread, so two calls for the same URL download it twice.
        new Thread() {
            @Override
            public void run() {
                // openUrlStream gives null on any connection error, including an HTTP error
                // status, and that is reported as onFailure.
                InputStream is = openUrlStream(url);
                if (null == is) {
                    if (listener != null) {
                        listener.onFailure(url);
                    }
                } else {
                    final Bitmap bm;
                    try {
                        // The finally block closes the stream even if decoding throws.
                        bm = BitmapFactory.decodeStream(is);
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == bm) {
                        if (listener != null) {
                            listener.onFailure(url);
                        }
                    } else {
                        // onImageLoaded fires before saving, so the caller can show the bitmap
                        // even if caching fails afterwards.
                        if (listener != null) {
                            listener.onImageLoaded(view, bm);
                        }

                        File file = new File(FileUtils
                                .getCacheDirectory());
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        String path = "";
                        if (url.lastIndexOf(".") > 0) {
                            // 有后缀的
                            path = FileUtils.getCacheDirectory() + url.substring(url.lastIndexOf("/") + 1);
                        } else {
                            // 无后缀的，产生.png文件
                            String temp = url.substring(0, url.lastIndexOf("/"));
                            path = FileUtils.getCacheDirectory() + temp.substring(temp.lastIndexOf("/") + 1) + ".png";
                        }

                        File cache = new File(path);
                        // If the file cannot be created, the thread ends with onFailure only when
                        // a listener exists. Without a listener it goes on to the write attempt.
                        if (!cache.exists()) {
                            try {
                                cache.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFailure(url);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFailure(url);
                                    return;
                                }
                            }
                        }

                        try {
                            FileOutputStream fos = new FileOutputStream(cache);
                            // The bitmap is re-encoded as PNG whatever its original format. PNG is
                            // lossless, so the quality value of 100 has no effect.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            if (listener != null) {
                                listener.onImageSaved(cache.getAbsolutePath());
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(url);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(url);
                            }
                        }
                    }
                }
            }
        }.start();
        return null;
    }

    /**
     * Opens a connection with 30-second connect and read timeouts and returns its input stream, or
     * logs any exception and returns null. The caller must close the stream.
     */
    public static InputStream openUrlStream(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            is = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Calls made from the download thread run on that thread. Only the cache-hit onImageSaved runs
     * on the caller's thread.
     */
    public interface ImageLoadListener {
        public void onImageLoaded(ImageView view, Bitmap bm);

        public void onImageSaved(String savedPath);

        public void onFailure(String url);
    }
}
