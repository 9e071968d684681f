/* Stand-in for Fresco's CloseableReference: a handle on a pipeline result. The bitmap itself stays with the memory
 * cache, so closing only ends this handle. */
package com.facebook.common.references;

public class CloseableReference<T> {

    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    /** A handle on the value; the pipeline hands out each result in one. */
    public static <T> CloseableReference<T> of(T value) {
        return new CloseableReference<T>(value);
    }

    /** The value, or null once closed. */
    public synchronized T get() {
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
