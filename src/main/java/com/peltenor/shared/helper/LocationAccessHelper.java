package com.peltenor.shared.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the device location through the framework's LocationManager. Callbacks arrive on the main
 * looper, so listeners may set LiveData values.
 */
public class LocationAccessHelper {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static LocationAccessHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, LocationManager> listeners = new HashMap<>();

    public static synchronized LocationAccessHelper getInstance() {
        if (instance == null) {
            instance = new LocationAccessHelper();
        }
        return instance;
    }

    /**
     * Gives the listener the newest last known location, or else the first update of an enabled
     * provider; with no provider on or no location permission it gets onProviderDisabled.
     */
    public synchronized void getLocationAsync(Context context, final LocationListener listener) {
        final LocationManager locationManager =
                (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        listeners.put(listener, locationManager);
        try {
            Location lastKnown = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
            if (lastKnown != null) {
                final Location found = lastKnown;
                mainHandler.post(() -> {
                    if (isRegistered(listener)) {
                        listener.onLocationChanged(found);
                    }
                });
                return;
            }
            boolean requested = false;
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (requested) {
                return;
            }
        } catch (SecurityException e) {
            // No location permission: reported like a disabled provider below.
        }
        mainHandler.post(() -> {
            if (isRegistered(listener)) {
                listener.onProviderDisabled(LocationManager.GPS_PROVIDER);
            }
        });
    }

    public synchronized void unregisterForLocationUpdates(LocationListener listener) {
        LocationManager locationManager = listeners.remove(listener);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private synchronized boolean isRegistered(LocationListener listener) {
        return listeners.containsKey(listener);
    }
}
