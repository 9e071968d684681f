package com.obnoro.llb.imageloader;

import android.graphics.Bitmap;

/**
 * Result types of ImageLoader.
 */
public final class ImageLoadResults {

    /**
     * Holds nested types only and is never instantiated.
     */
    private ImageLoadResults() {
    }

    /**
     * One load: the url and type code asked for, and the bitmap once loaded (null on failure).
     */
    public static class ImageLoadRequest {

        /**
         * volatile because the loader's thread writes it and listeners may read it from another
         * thread.
         */
        public volatile Bitmap bitmap;
        private final String url;
        private final int type;

        public ImageLoadRequest(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }
    }
}
