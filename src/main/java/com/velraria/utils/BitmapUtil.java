package com.velraria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file for a preview of a given size.
 */
public class BitmapUtil {

    /**
     * The picture at path, decoded with the largest power-of-two sample size that keeps it at least width x height
     * (1 when it is no bigger); null when it can't be read.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubling stops before either side would fall below the target. For example, 4000x3000
        // for 1000x700 gives 4, which decodes to 1000x750. A width or height of 0 or less keeps 1.
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // This must be cleared, or the second decode would also return bounds only.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
