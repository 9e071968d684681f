/* Stand-in for Fresco's Postprocessor. The app only hands it on (no caller makes one), so it has no members;
 * requests carry it. */
package com.facebook.imagepipeline.request;

public interface Postprocessor {
}
