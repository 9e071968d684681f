/* Stand-in for Fresco's Postprocessor (com.facebook.imagepipeline.k.e). The app only hands it on (no caller makes
 * one), so it has no members; requests carry it. */
package com.facebook.imagepipeline.k;

public interface e {
}
