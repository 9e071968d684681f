/* Stand-in for Fresco's CacheKey: the disk-cache key of one image, made from its source URI. */
package com.facebook.cache.common;

/**
 * A class here; in Fresco CacheKey is an interface, implemented for instance by SimpleCacheKey.
 */
public class CacheKey {

    private final String uri;

    public CacheKey(String uri) {
        this.uri = uri;
    }

    /** The key as a file name: the SHA-1 of the URI in hex. */
    public String toFileName() {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-1").digest(uri.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && ((CacheKey) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
