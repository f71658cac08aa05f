/*
 * Stand-in for Google Maps (play-services-maps needs Google Play services, which the build host and
 * Robolectric lack): a plain map that is ready at once and keeps its markers and camera in memory.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws each marker as an image in the map's view, placed by the camera's projection. Tapping a
 * marker calls the marker click listener and, unless it consumed the tap, shows the marker's info
 * window; tapping the info window calls the info window click listener. Camera moves are reported
 * to the camera change listener from the main looper, as the real map reports them once a move
 * ends.
 */
public class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        ImageView markerView = new ImageView(mapView.getContext());
        (options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker()).applyTo(markerView);
        markerView.setTag(marker);
        markerView.setOnClickListener(view -> onMarkerTapped(marker));
        mapView.addView(markerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markerViews.put(marker, markerView);
        place(markerView, options.getPosition());
        return marker;
    }

    /** Called by {@link Marker#remove()}. */
    public void removeMarker(Marker marker) {
        View markerView = markerViews.remove(marker);
        if (markerView != null) {
            mapView.removeView(markerView);
        }
        if (infoWindow != null && infoWindow.getTag() == marker) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
    }

    /** Called by {@link Marker#showInfoWindow()}. */
    public void showInfoWindow(Marker marker) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
        View contents = null;
        if (infoWindowAdapter != null) {
            contents = infoWindowAdapter.getInfoWindow(marker);
            if (contents == null) {
                contents = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (contents == null && marker.getTitle() != null) {
            android.widget.TextView title = new android.widget.TextView(mapView.getContext());
            title.setText(marker.getTitle());
            contents = title;
        }
        if (contents == null) {
            return;
        }
        // An adapter may hand back the same view each time.
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        contents.setTag(marker);
        contents.setOnClickListener(view -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mapView.addView(contents, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = contents;
        place(contents, marker.getPosition());
    }

    private void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    private void place(View view, LatLng position) {
        Point point = getProjection().toScreenLocation(position);
        view.setTranslationX(point.x);
        view.setTranslationY(point.y);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            place(entry.getValue(), entry.getKey().getPosition());
        }
        CameraPosition moved = cameraPosition;
        mainHandler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(moved);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
