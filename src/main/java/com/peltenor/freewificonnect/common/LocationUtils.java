/*
 * Static location helpers. isLocationEnabled asks the system LocationManager, reached through the
 * application context, about the GPS and network providers. distance works out the great-circle
 * distance in kilometres and converts it to the requested unit. getFormattedDistance turns a
 * number and a unit into display text.
 */
package com.peltenor.freewificonnect.common;

import android.content.Context;
import android.location.LocationManager;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.enums.DistanceUnit;

import java.util.Locale;

public class LocationUtils {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Whether the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) LibBaseApplication.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Great-circle distance between two points, in the given unit.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, DistanceUnit unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine formula. Example: two points one degree of latitude apart on the same meridian
        // give 6371 × π/180 ≈ 111.19 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        switch (unit) {
            case Miles:
                // Kilometres to miles; 111.19 km becomes about 69.09 mi.
                return km * 0.621371;
            case Metres:
                return km * 1000;
            // Any unit other than Miles or Metres is returned in kilometres.
            default:
                return km;
        }
    }

    /**
     * A distance with one decimal and its unit's label, such as "1.5 mi".
     */
    public static String getFormattedDistance(double distance, DistanceUnit unit, Context context) {
        // The default locale sets the decimal mark, so 1.5 shows as "1,5" in locales that use a
        // comma; unit.getValue() is a string resource id for the label.
        return String.format(Locale.getDefault(), "%.1f %s", distance, context.getString(unit.getValue()));
    }
}
