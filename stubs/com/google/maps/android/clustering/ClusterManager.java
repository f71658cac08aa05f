/*
 * Stand-in for android-maps-utils (not served: its POM needs play-services-maps 18.2.0): a small
 * working replacement of its marker collections and its distance-based clustering.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups the added items by distance at the camera's zoom and hands the groups to the renderer.
 * Items are grouped again by cluster(), which the camera change listener calls whenever the zoom
 * changes. Unlike the library, grouping runs at once on the calling thread.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /** Items closer than this many pixels on screen (at 256 px per world at zoom 0) are grouped. */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private CameraPosition previousCameraPosition;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        clusterMarkers = markerManager.newCollection();
        markers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setRenderer(DefaultClusterRenderer<T> newRenderer) {
        renderer.setOnClusterClickListener(null);
        renderer.setOnClusterItemClickListener(null);
        clusterMarkers.clear();
        markers.clear();
        renderer.onRemove();
        renderer = newRenderer;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        renderer.setOnClusterInfoWindowClickListener(onClusterInfoWindowClickListener);
        renderer.setOnClusterItemClickListener(onClusterItemClickListener);
        renderer.setOnClusterItemInfoWindowClickListener(onClusterItemInfoWindowClickListener);
        cluster();
    }

    public void addItem(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    public void cluster() {
        renderer.onClustersChanged(groupItems(map.getCameraPosition().zoom));
    }

    /**
     * Each item not yet grouped starts a group holding every other ungrouped item inside the square
     * of MAX_DISTANCE_AT_ZOOM screen pixels centred on it.
     */
    private Set<Cluster<T>> groupItems(float zoom) {
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int) zoom) / 256;
        List<T> ungrouped;
        synchronized (items) {
            ungrouped = new ArrayList<>(items);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!ungrouped.isEmpty()) {
            T first = ungrouped.remove(0);
            double[] centre = worldPoint(first.getPosition());
            List<T> grouped = new ArrayList<>();
            grouped.add(first);
            for (int i = ungrouped.size() - 1; i >= 0; i--) {
                double[] point = worldPoint(ungrouped.get(i).getPosition());
                // An item joins the first group, in insertion order, whose square holds it, and it
                // stays there. The library's distance-based algorithm instead moves an item to a
                // nearer group centre when a later candidate is closer. So here, group membership
                // depends on the order in which items were added.
                if (Math.abs(point[0] - centre[0]) <= span / 2 && Math.abs(point[1] - centre[1]) <= span / 2) {
                    grouped.add(ungrouped.remove(i));
                }
            }
            clusters.add(new StaticCluster<>(first.getPosition(), grouped));
        }
        return clusters;
    }

    /** Web Mercator position in the unit square. */
    private static double[] worldPoint(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[]{(position.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        onClusterInfoWindowClickListener = listener;
        renderer.setOnClusterInfoWindowClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
        renderer.setOnClusterItemInfoWindowClickListener(listener);
    }

    /** Groups again only when the zoom changed; a pan keeps the groups. */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        CameraPosition position = map.getCameraPosition();
        if (previousCameraPosition != null && previousCameraPosition.zoom == position.zoom) {
            return;
        }
        previousCameraPosition = position;
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        StaticCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
