/*
 * Stand-in for Google Maps (play-services-maps needs Google Play services, which the build host and
 * Robolectric lack): a plain map that is ready at once and keeps its markers and camera in memory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
