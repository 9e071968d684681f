/* Stand-in for Fresco's DefaultCacheKeyFactory (com.facebook.imagepipeline.b.j): xC() = getInstance,
 * c(request, callerContext) = getEncodedCacheKey, a key made from the request's source URI. */
package com.facebook.imagepipeline.b;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class j {

    private static final j INSTANCE = new j();

    public static j xC() {
        return INSTANCE;
    }

    public CacheKey c(ImageRequest request, Object callerContext) {
        return new CacheKey(request.sourceUri.toString());
    }
}
