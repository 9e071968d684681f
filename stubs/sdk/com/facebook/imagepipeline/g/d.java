/* Stand-in for Fresco's CloseableImage under its obfuscated name (com.facebook.imagepipeline.g.d). */
package com.facebook.imagepipeline.g;

import com.facebook.imagepipeline.image.CloseableImage;

public abstract class d extends CloseableImage {
}
