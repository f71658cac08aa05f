/*
 * Stand-in for Google Maps (play-services-maps needs Google Play services, which the build host and
 * Robolectric lack): a plain map that is ready at once and keeps its markers and camera in memory.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** The view a map draws into. Its map is ready as soon as the view exists. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
    }

    /** Hands the map to the callback from the main looper, as the real view does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }
}
