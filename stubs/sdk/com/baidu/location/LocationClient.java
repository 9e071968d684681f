/* Stand-in for the Baidu location SDK (not served by any registry). start() delivers one fix, on the main thread, to
   every registered listener: the newest last known location of any Android LocationManager provider (WGS84, not
   converted to Baidu coordinates), or a fix of type TypeCriteriaException when there is none or no permission. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps a listener list and posts one delivery to the main thread per start(); calling stop()
 * before that task runs drops the fix, and calling start() twice posts two deliveries.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The stored option is never read in this stub, so scan span, coordinate type and the address
     * request have no effect, unlike the Baidu SDK, which applies them.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                List<BDLocationListener> copy;
                synchronized (LocationClient.this) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : copy) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(false)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            result.setTime(format(System.currentTimeMillis()));
            return result;
        }
        if (LocationManager.GPS_PROVIDER.equals(best.getProvider())) {
            result.setLocType(BDLocation.TypeGpsLocation);
        } else if (LocationManager.NETWORK_PROVIDER.equals(best.getProvider())) {
            result.setLocType(BDLocation.TypeNetWorkLocation);
        } else {
            result.setLocType(BDLocation.TypeCacheLocation);
        }
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setTime(format(best.getTime()));
        result.setRadius(best.getAccuracy());
        result.setSpeed(best.getSpeed());
        result.setDirection(best.getBearing());
        return result;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
