/*
 * Holds connectivity listeners by weak reference and relays connected, changed and disconnected
 * events to each live one. init registers a NetworkMonitorReceiver for CONNECTIVITY_ACTION on the
 * application context. The dispatch methods are protected and take the network types from their
 * caller. On each add, references the collector has cleared are purged through the ReferenceQueue,
 * and a listener already present by identity is not added twice.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.receiver.NetworkMonitorReceiver;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkChangeNotifier {

    /**
     * Application context set by init; it stays null until then.
     */
    private Context mContext = null;

    protected ConcurrentLinkedQueue<WeakReference<ConnectivityListener>> listeners = null;
    protected ReferenceQueue<ConnectivityListener> referenceQueue = null;

    /**
     * One receiver instance, created with the notifier and registered by init.
     */
    private NetworkMonitorReceiver networkReceiver = new NetworkMonitorReceiver();

    protected NetworkChangeNotifier() {
        referenceQueue = new ReferenceQueue<ConnectivityListener>();
        listeners = new ConcurrentLinkedQueue<WeakReference<ConnectivityListener>>();
    }

    /**
     * Add listener
     */
    protected void addListener(ConnectivityListener listener) {
        // Null is ignored. Cleared references are dropped before the duplicate check, so dead
        // entries do not pile up.
        if (listener != null) {
            WeakReference<ConnectivityListener> reference;
            // Drop cleared references
            do {
                reference = (WeakReference<ConnectivityListener>) referenceQueue.poll();
                if (reference != null) {
                    listeners.remove(reference);
                }
            } while (reference != null);

            // Add to collection if not already exist
            Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                reference = iterator.next();
                // Identity test, so only the same instance counts as a duplicate.
                if (reference.get() == listener) {
                    return;
                }
            }

            reference = new WeakReference<ConnectivityListener>(listener, referenceQueue);
            listeners.add(reference);
        }
    }

    /**
     * Remove listener
     */
    protected void removeListener(ConnectivityListener listener) {
        // Removes only the first entry holding this exact instance.
        if (null != listener) {
            Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator();
            WeakReference<ConnectivityListener> reference;
            while (iterator.hasNext()) {
                reference = iterator.next();
                if (reference.get() == listener) {
                    listeners.remove(reference);
                    return;
                }
            }
        }
    }

    /**
     * Register network state monitor
     */
    protected void init(Context context) {
        // Registration uses the application context, so it is not tied to the activity that calls
        // init; the receiver gets no broadcasts until init has run.
        mContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Dispatch connect event
     */
    protected void dispatchConnected(NetworkType networkType) {
        // Each listener's exception is caught and printed, so one failing listener does not stop
        // the others.
        Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator();
        WeakReference<ConnectivityListener> reference;
        ConnectivityListener connectivityListener;
        while (iterator.hasNext()) {
            reference = iterator.next();
            connectivityListener = reference.get();
            if (connectivityListener != null) {
                try {
                    connectivityListener.onConnected(networkType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dispatch disconnect event
     */
    protected void dispatchDisconnected(NetworkType networkType) {
        // This loop has no try, unlike dispatchConnected, so an exception from a listener ends the
        // dispatch and reaches the caller.
        Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator();
        WeakReference<ConnectivityListener> reference;
        ConnectivityListener connectivityListener;
        while (iterator.hasNext()) {
            reference = iterator.next();
            connectivityListener = reference.get();
            if (connectivityListener != null) {
                connectivityListener.onDisconnected(networkType);
            }
        }
    }

    /**
     * Dispatch type change event
     */
    protected void dispatchChanged(NetworkType oldType, NetworkType newType) {
        // Passes both the previous and the new type. As in dispatchDisconnected, a listener's
        // exception propagates and skips the remaining listeners.
        Iterator<WeakReference<ConnectivityListener>> iterator = listeners.iterator();
        WeakReference<ConnectivityListener> reference;
        ConnectivityListener connectivityListener;
        while (iterator.hasNext()) {
            reference = iterator.next();
            connectivityListener = reference.get();
            if (connectivityListener != null) {
                connectivityListener.onChanged(oldType, newType);
            }
        }
    }

    /**
     * Network state listener
     */
    public interface ConnectivityListener {
        /**
         * Connect
         */
        public void onConnected(NetworkType networkType);

        /**
         * Type change
         */
        public void onChanged(NetworkType oldType, NetworkType newType);

        /**
         * Disconnect
         */
        public void onDisconnected(NetworkType oldType);

    }
}
