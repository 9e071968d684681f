/* Stand-in for Fresco's CloseableImage: a decoded image handed out by the pipeline. */
package com.facebook.imagepipeline.image;

/**
 * Lacks the close, isClosed and size members that Fresco's CloseableImage declares.
 */
public abstract class CloseableImage implements ImageInfo {
}
