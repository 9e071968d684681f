/* Stand-in for Fresco's RequestListener (com.facebook.imagepipeline.k.a_2). The app only hands it on (always null),
 * so it has no members; requests carry it. */
package com.facebook.imagepipeline.k;

public interface a_2 {
}
