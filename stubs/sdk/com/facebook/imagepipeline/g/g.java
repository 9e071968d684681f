/* Stand-in for Fresco's ImageInfo under its obfuscated name (com.facebook.imagepipeline.g.g). */
package com.facebook.imagepipeline.g;

import com.facebook.imagepipeline.image.ImageInfo;

public interface g extends ImageInfo {
}
