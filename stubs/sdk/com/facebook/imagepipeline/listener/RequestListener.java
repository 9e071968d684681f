/* Stand-in for Fresco's RequestListener. The app only hands it on (always null), so it has no members; requests
 * carry it. */
package com.facebook.imagepipeline.listener;

public interface RequestListener {
}
