/* Stand-in for Fresco's CloseableReference under its real name: a handle on a pipeline result. The bitmap itself
 * stays with the memory cache, so closing only ends this handle. */
package com.facebook.common.references;

public class CloseableReference<T> {

    private T value;

    protected CloseableReference(T value) {
        this.value = value;
    }

    /** The value, or null once closed. */
    public synchronized T get() {
        // Null once closed here; Fresco's get throws IllegalStateException instead.
        return value;
    }

    public synchronized void close() {
        value = null;
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
