/*
 * Keeps low-memory listeners through weak references and calls each live one when onLowMemory
 * runs, so registering a listener does not keep it alive. addListener first purges references the
 * collector has cleared, using the shared ReferenceQueue. It then adds the listener unless the
 * same instance is already present; removeListener drops the first match. The list is a
 * ConcurrentLinkedQueue, so its iterators tolerate adds and removes during dispatch without a
 * ConcurrentModificationException.
 */
package com.obnoro.llb.posts;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LowMemoryNotifier {

    protected ConcurrentLinkedQueue<WeakReference<LowMemoryListener>> listeners = null;

    /**
     * Receives each WeakReference after its listener is collected; the queue is drained only in
     * addListener.
     */
    protected ReferenceQueue<LowMemoryListener> referenceQueue = null;

    protected LowMemoryNotifier() {
        referenceQueue = new ReferenceQueue<LowMemoryListener>();
        listeners = new ConcurrentLinkedQueue<WeakReference<LowMemoryListener>>();
    }

    /**
     * Add listener
     */
    protected void addListener(LowMemoryListener listener) {
        // Null is ignored.
        if (listener != null) {
            WeakReference<LowMemoryListener> reference;
            // Drop cleared references
            do {
                reference = (WeakReference<LowMemoryListener>) referenceQueue.poll();
                if (reference != null) {
                    listeners.remove(reference);
                }
            } while (reference != null);

            // Add to collection if not already exist
            Iterator<WeakReference<LowMemoryListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                reference = iterator.next();
                // Identity comparison: an equal but distinct listener object is added as a
                // separate entry.
                if (reference.get() == listener) {
                    return;
                }
            }

            reference = new WeakReference<LowMemoryListener>(listener, referenceQueue);
            listeners.add(reference);
        }
    }

    /**
     * Remove listener
     */
    protected void removeListener(LowMemoryListener listener) {
        if (null != listener) {
            Iterator<WeakReference<LowMemoryListener>> iterator = listeners.iterator();
            WeakReference<LowMemoryListener> reference;
            while (iterator.hasNext()) {
                reference = iterator.next();
                if (reference.get() == listener) {
                    // Removes only the first entry holding this exact instance.
                    listeners.remove(reference);
                    return;
                }
            }
        }
    }

    /**
     * Call listener
     */
    protected void onLowMemory() {
        // Cleared references are skipped. Each call is guarded, so an Exception or
        // OutOfMemoryError from one listener is printed and the remaining listeners are still
        // called.
        Iterator<WeakReference<LowMemoryListener>> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            WeakReference<LowMemoryListener> reference = iterator.next();
            LowMemoryListener listener = reference.get();
            if (null != listener) {
                try {
                    listener.onLowMemory();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Notify class interface
     */
    public interface LowMemoryListener {
        /**
         * On low memory
         */
        public void onLowMemory();
    }
}
