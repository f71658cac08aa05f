/*
 * Stand-in for android-maps-utils (not served: its POM needs play-services-maps 18.2.0): a small
 * working replacement of its marker collections and its distance-based clustering.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws each group as one marker showing its size when shouldRenderAsCluster says so, and every
 * item of other groups as its own marker, and turns marker taps into cluster and item events.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final ClusterManager<T> clusterManager;
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterOfMarker = new HashMap<>();
    private ClusterManager.OnClusterClickListener<T> onClusterClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
    private ClusterManager.OnClusterItemClickListener<T> onClusterItemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    /**
     * The map argument is ignored here, unlike the library's renderer, which keeps it; this one
     * reaches the map only through the manager's marker collections.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.clusterManager = clusterManager;
    }

    public void onAdd() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(marker ->
                onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(itemOfMarker.get(marker)));
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(marker -> {
            if (onClusterItemInfoWindowClickListener != null) {
                onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(itemOfMarker.get(marker));
            }
        });
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(marker ->
                onClusterClickListener != null && onClusterClickListener.onClusterClick(clusterOfMarker.get(marker)));
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(marker -> {
            if (onClusterInfoWindowClickListener != null) {
                onClusterInfoWindowClickListener.onClusterInfoWindowClick(clusterOfMarker.get(marker));
            }
        });
    }

    public void onRemove() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnInfoWindowClickListener(null);
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** A cluster's marker is a circle with the number of its items. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x00, 0x99, 0xCC));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The exact count is drawn on one fixed colour. The library instead rounds sizes into
        // buckets shown as, say, "10+" or "50+" and tints the circle by bucket.
        canvas.drawText(String.valueOf(cluster.getSize()), size / 2f, size * 0.7f, paint);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every marker is removed and added again at once, with no animation. The library reuses
        // markers where it can and animates them between groupings.
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        itemOfMarker.clear();
        clusterOfMarker.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                clusterOfMarker.put(clusterManager.getClusterMarkerCollection().addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    itemOfMarker.put(clusterManager.getMarkerCollection().addMarker(options), item);
                }
            }
        }
    }

    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        onClusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
    }
}
