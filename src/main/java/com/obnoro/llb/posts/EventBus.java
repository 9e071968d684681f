package com.obnoro.llb.posts;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.posts.NetworkChangeNotifier.ConnectivityListener;

/**
 * One process-wide front for the three background notifiers: low memory, storage mounted or
 * removed, and network changes. The storage and network receivers are registered when the
 * instance is made.
 */
public class EventBus {

    private static EventBus instance;

    private final LowMemoryNotifier lowMemoryNotifier = new LowMemoryNotifier();
    private final StorageWatcher storageWatcher = new StorageWatcher();
    private final NetworkChangeNotifier networkNotifier = new NetworkChangeNotifier();

    /** The last network type seen, to tell a change from a first connect. */
    private NetworkType networkType = NetworkType.UN_DETECT;

    /**
     * Both receivers register against the application instance, so the application must exist
     * before the first getInstance call.
     */
    private EventBus() {
        storageWatcher.init(PaoMoApplication.getInstance());
        networkNotifier.init(PaoMoApplication.getInstance());
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void onLowMemory() {
        lowMemoryNotifier.onLowMemory();
    }

    public void setMediaMounted(boolean mounted) {
        if (mounted) {
            storageWatcher.notifyStorageMounted();
        } else {
            storageWatcher.notifyStorageRemoved();
        }
    }

    /** Network-change listener. */
    public void addBackgroundListener(ConnectivityListener listener) {
        networkNotifier.addListener(listener);
    }

    public void removeBackgroundListener(ConnectivityListener listener) {
        networkNotifier.removeListener(listener);
    }

    /**
     * Called with the current network type after a connectivity broadcast: a connect, a
     * disconnect (NO_NETWORK) or a change of type goes to the listeners; the same type again does
     * not.
     */
    public synchronized void onNetworkTypeChanged(NetworkType current) {
        // The new type is stored before the compare. A repeat of the same type is dropped, and the
        // next call compares against this one.
        NetworkType previous = networkType;
        networkType = current;
        if (current == previous) {
            return;
        }
        // A disconnect reports the type that was lost, not NO_NETWORK.
        if (current == NetworkType.NO_NETWORK) {
            networkNotifier.dispatchDisconnected(previous);
        } else if (previous == NetworkType.NO_NETWORK || previous == NetworkType.UN_DETECT) {
            networkNotifier.dispatchConnected(current);
        } else {
            networkNotifier.dispatchChanged(previous, current);
        }
    }
}
