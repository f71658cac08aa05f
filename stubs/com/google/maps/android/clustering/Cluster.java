/*
 * Stand-in for android-maps-utils (not served: its POM needs play-services-maps 18.2.0): a small
 * working replacement of its marker collections and its distance-based clustering.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
