package com.peltenor.freewificonnect.callables;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.concurrent.Callable;

/**
 * Returns the newest last known location of the enabled providers, or null. Without the location
 * permission the call throws, which fails its task.
 */
public class LocationFetchCallable implements Callable<Location> {

    private final Context mContext;

    public LocationFetchCallable(Context context) {
        mContext = context;
    }

    @Override
    public Location call() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
