/*
 * Stand-in for android-maps-utils (not served: its POM needs play-services-maps 18.2.0): a small
 * working replacement of its marker collections and its distance-based clustering.
 */
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps markers in named collections, each with its own click listeners and info window adapter,
 * and routes the map's marker events to the collection that holds the marker.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {
    private final GoogleMap map;
    private final Map<Marker, Collection> collectionOfMarker = new HashMap<>();

    /**
     * This stub only stores the map, so the map's marker events reach this manager only if the
     * caller sets it as the map's marker click listener, info window click listener and info
     * window adapter. The android-maps-utils manager registers itself for these on the main thread
     * when it is built.
     */
    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection collection = collectionOfMarker.get(marker);
        if (collection != null && collection.infoWindowAdapter != null) {
            return collection.infoWindowAdapter.getInfoWindow(marker);
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection collection = collectionOfMarker.get(marker);
        if (collection != null && collection.infoWindowAdapter != null) {
            return collection.infoWindowAdapter.getInfoContents(marker);
        }
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Collection collection = collectionOfMarker.get(marker);
        return collection != null && collection.markerClickListener != null
                && collection.markerClickListener.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Collection collection = collectionOfMarker.get(marker);
        if (collection != null && collection.infoWindowClickListener != null) {
            collection.infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public class Collection {
        private final Set<Marker> markers = new LinkedHashSet<>();
        private GoogleMap.OnMarkerClickListener markerClickListener;
        private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
        private GoogleMap.InfoWindowAdapter infoWindowAdapter;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            collectionOfMarker.put(marker, this);
            return marker;
        }

        public boolean remove(Marker marker) {
            if (!markers.remove(marker)) {
                return false;
            }
            collectionOfMarker.remove(marker);
            marker.remove();
            return true;
        }

        public void clear() {
            for (Marker marker : markers) {
                collectionOfMarker.remove(marker);
                marker.remove();
            }
            markers.clear();
        }

        public java.util.Collection<Marker> getMarkers() {
            return java.util.Collections.unmodifiableCollection(markers);
        }

        public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            markerClickListener = listener;
        }

        public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }
    }
}
