/* Stand-in for Fresco's ResizeOptions: the size that an image is decoded down to. */
package com.facebook.imagepipeline.common;

public class ResizeOptions {

    public final int width;
    public final int height;

    /**
     * No check here; Fresco's constructor rejects a width or height that is not above zero.
     */
    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
