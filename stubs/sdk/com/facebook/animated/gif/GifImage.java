/* Stand-in for Fresco's GifImage (animated-gif): a GIF held in memory. Only the first frame is decoded
 * (BitmapFactory); the app asks for no other. */
package com.facebook.animated.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GifImage {

    private byte[] bytes;

    private GifImage(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A GifImage for the bytes; throws IllegalArgumentException if they are not an image. */
    public static GifImage create(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("not a GIF image");
        }
        return new GifImage(bytes);
    }

    public GifFrame getFrame(int index) {
        // Only index 0 is served here; Fresco's GifImage decodes any frame below getFrameCount().
        if (index != 0) {
            throw new UnsupportedOperationException("only the first frame is decoded");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap != null ? new GifFrame(bitmap) : null;
    }

    public void dispose() {
        bytes = null;
    }
}
