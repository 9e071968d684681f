/* Stand-in for Fresco's CloseableImage under its real name: a decoded image handed out by the pipeline. */
package com.facebook.imagepipeline.image;

import com.facebook.imagepipeline.g.g;

/**
 * Unlike Fresco's CloseableImage, this one declares no close, isClosed or getSizeInBytes.
 */
public abstract class CloseableImage implements g {
}
