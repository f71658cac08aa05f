/*
 * Stand-in for android-maps-utils (not served: its POM needs play-services-maps 18.2.0): a small
 * working replacement of its marker collections and its distance-based clustering.
 */
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

/** Something placed on the map at a position (Java callers read it through getPosition()). */
interface ClusterItem {
    val position: LatLng
}
