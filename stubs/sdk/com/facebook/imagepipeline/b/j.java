/* Stand-in for Fresco's DefaultCacheKeyFactory (com.facebook.imagepipeline.b.j): xC() = getInstance,
 * c(request, callerContext) = getEncodedCacheKey, a key made from the request's source URI. */
package com.facebook.imagepipeline.b;

import com.facebook.b.a.d;
import com.facebook.imagepipeline.k.c_2;

public class j {

    private static final j INSTANCE = new j();

    public static j xC() {
        return INSTANCE;
    }

    public d c(c_2 request, Object callerContext) {
        return new d(request.sourceUri.toString());
    }
}
