/*
 * Shows a Google map of Wi-Fi records that carry coordinates, grouping nearby ones into clusters
 * through a ClusterManager. initilizeMap gets the map asynchronously and checks location
 * permission. It then makes the cluster manager the map's marker, info-window and camera handler,
 * and reloads models. setData merges newly found models and draws them once the map exists; the
 * rendered flag lets a map set up later draw the stored models straight away. Click callbacks
 * record the tapped cluster or marker so the two info-window adapters can fill their text, and
 * info-window taps go to an optional OnInfoClickListener.
 */
package com.peltenor.freewificonnect.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.interfaces.OnInfoClickListener
import com.peltenor.freewificonnect.model.WifiClusterItem
import com.peltenor.freewificonnect.view.CustomClusterRenderer
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

class WifiMapFragment : SupportMapFragment(), ClusterManager.OnClusterClickListener<WifiClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<WifiClusterItem>,
    ClusterManager.OnClusterItemClickListener<WifiClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<WifiClusterItem> {
    private var googleMap: GoogleMap? = null
    private var clusterManager: ClusterManager<WifiClusterItem>? = null
    /**
     * Set only when setData has added at least one new model; from then on every map setup draws
     * the reloaded models.
     */
    private var rendered: Boolean = false
    /**
     * Models known to the fragment. Each map setup resets this to
     * WifiModel.loadAllWithValidLocation(), and setData appends to it.
     */
    private val models: ArrayList<WifiModel> = ArrayList()
    /**
     * Last tapped item and cluster. The click callbacks set these before the info window is built,
     * so the adapters read the matching target.
     */
    private var clickedMarker: WifiClusterItem? = null
    private var clickedCluster: Cluster<WifiClusterItem>? = null
    private var onInfoClickListener: OnInfoClickListener? = null
    /**
     * Forwards camera changes to the cluster manager, skipping a position equal to the last one
     * seen.
     */
    private val mOnCameraChangeListener: GoogleMap.OnCameraChangeListener = object : GoogleMap.OnCameraChangeListener {
        private var lastPosition: CameraPosition? = null

        override fun onCameraChange(cameraPosition: CameraPosition) {
            Log.i("onCameraChange", " Camera Changed to position $cameraPosition")
            if (lastPosition == null || lastPosition != cameraPosition) {
                lastPosition = cameraPosition

                if (clusterManager != null) {
                    clusterManager!!.onCameraChange(cameraPosition)
                }
            }
        }
    }

    /**
     * Needs clusterManager to be set; the !! throws otherwise. Each call installs a fresh
     * renderer, then adds items on top of those already held, so callers pass only models not yet
     * drawn.
     */
    private fun setDiscoveredWifi(wifiList: List<WifiModel>) {
        val clusterManager = clusterManager!!
        val wifiRenderer = object : CustomClusterRenderer<WifiClusterItem>(
            activity,
            googleMap,
            clusterManager
        ) {
            override fun shouldRenderAsCluster(cluster: Cluster<WifiClusterItem>): Boolean {
                // A group is drawn as a cluster only when it holds more than 1 item. Anything else is drawn as
                // individual markers.
                return cluster.size > 1
            }
        }

        // Swap in the renderer and re-attach the listeners to it
        clusterManager.setRenderer(wifiRenderer)

        for (model in wifiList) {
            // A model missing either coordinate gets no marker.
            if (model.latitude != null &&
                model.longitude != null
            ) {
                val lat = model.latitude!!.toDouble()
                val lng = model.longitude!!.toDouble()
                val clusterItem = WifiClusterItem(lat, lng)
                // The SSID becomes the text that MarkerInfoAdapter shows.
                clusterItem.clusterName = model.ssid
                clusterItem.wifiModel = model
                clusterManager.addItem(clusterItem)
            }
        }
        // Re-runs clustering so the added items appear.
        clusterManager.cluster()
    }

    /**
     * Centres the camera on the latitude and longitude extras of the hosting activity's intent.
     * Before the map is ready, the camera does not move.
     */
    fun animateToLocation() {
        val lat = requireActivity().intent.extras?.get("latitude") as Double
        val lng = requireActivity().intent.extras?.get("longitude") as Double

        if (googleMap != null) {
            // Arguments are target, zoom 14, tilt 0 and bearing 0.
            val cameraPosition = CameraPosition(LatLng(lat, lng), 14f, 0f, 0f)
            googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    /**
     * Setup runs only while googleMap is unset. After a successful setup, further calls do
     * nothing.
     */
    fun initilizeMap() {
        if (googleMap == null) {
            getMapAsync { instance ->
                // Either location permission is enough. The request goes out only when neither is
                // granted, and setup stops here with googleMap still unset, so a later call sets up
                // again.
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    val permissions =
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    requestPermissions(permissions, LOCATION_PERMISSION_REQUEST)
                    return@getMapAsync
                }
                // googleMap is assigned only after the permission check passes, so a denied check
                // leaves setup repeatable.
                googleMap = instance
                googleMap!!.isMyLocationEnabled = true
                animateToLocation()
                // The first setup registers this fragment for all four click kinds. Later calls
                // reuse the manager and clear its items instead.
                if (clusterManager == null) {
                    clusterManager = ClusterManager<WifiClusterItem>(activity, googleMap)
                    clusterManager!!.setOnClusterClickListener(this)
                    clusterManager!!.setOnClusterInfoWindowClickListener(this)
                    clusterManager!!.setOnClusterItemClickListener(this)
                    clusterManager!!.setOnClusterItemInfoWindowClickListener(this)
                    // Clusters and single markers get separate adapters. Both inflate the same
                    // layout but write different text.
                    clusterManager!!.clusterMarkerCollection.setOnInfoWindowAdapter(ClusterInfoAdapter(activity))
                    clusterManager!!.markerCollection.setOnInfoWindowAdapter(MarkerInfoAdapter(requireContext()))
                } else {
                    clusterManager!!.clearItems()
                }
                googleMap!!.setOnCameraChangeListener(mOnCameraChangeListener)

                // Register the cluster manager's listeners on the map
                googleMap!!.setOnMarkerClickListener(clusterManager)
                googleMap!!.setOnInfoWindowClickListener(clusterManager)
                // The marker manager passes each info-window request to the adapter of the
                // collection that owns the marker.
                googleMap!!.setInfoWindowAdapter(clusterManager!!.markerManager)

                // Enable the map UI settings
                googleMap!!.uiSettings.isZoomControlsEnabled = true
                googleMap!!.uiSettings.isZoomGesturesEnabled = true
                // Clearing first keeps setData's duplicate removal from comparing against stale
                // entries.
                models.clear()
                models.addAll(WifiModel.loadAllWithValidLocation())
                if (rendered) {
                    setDiscoveredWifi(models)
                }
            }
        }
    }

    /**
     * Returning false keeps the map's default marker behaviour, which shows the info window built
     * by ClusterInfoAdapter from clickedCluster.
     */
    override fun onClusterClick(cluster: Cluster<WifiClusterItem>): Boolean {
        clickedCluster = cluster
        return false
    }

    /**
     * The listener gets every item in the tapped cluster. With no listener set, only
     * clickedCluster changes.
     */
    override fun onClusterInfoWindowClick(cluster: Cluster<WifiClusterItem>) {
        clickedCluster = cluster
        if (onInfoClickListener != null) {
            onInfoClickListener!!.onClusterInfoClick(cluster.items)
        }
    }

    /**
     * Returning false lets the default info window open, so MarkerInfoAdapter reads the item just
     * stored.
     */
    override fun onClusterItemClick(item: WifiClusterItem): Boolean {
        clickedMarker = item
        return false
    }

    override fun onClusterItemInfoWindowClick(item: WifiClusterItem) {
        clickedMarker = item
        if (onInfoClickListener != null) {
            onInfoClickListener!!.onMarkerInfoClick(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Either location permission is enough, as in initilizeMap. Denying both, or an empty
            // result, finishes the activity.
            LOCATION_PERMISSION_REQUEST -> if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                // googleMap is still null here, so this call runs the full setup again.
                initilizeMap()
            } else {
                requireActivity().finish()
            }
        }
    }

    /**
     * Removes entries equal to known models from the caller's list, which is changed in place.
     * Example: models holds A and B, and setData([B, C]) leaves [C], appends C, sets rendered and
     * draws only C. If every entry is known, nothing changes and rendered stays as it was.
     */
    fun setData(wifiModels: MutableList<WifiModel>) {
        wifiModels.removeAll(this.models)
        if (wifiModels.size > 0) {
            this.models.addAll(wifiModels)
            rendered = true
            if (googleMap != null && activity != null) {
                setDiscoveredWifi(wifiModels)
            }
        }
    }

    fun setOnInfoClickListener(onMapListInfoClickListener: OnInfoClickListener?) {
        onInfoClickListener = onMapListInfoClickListener
    }

    /**
     * Builds the info window for cluster markers. The text comes from clickedCluster, not from the
     * marker passed in.
     */
    inner class ClusterInfoAdapter(context: Context?) : GoogleMap.InfoWindowAdapter {
        private var mContentView: TextView?

        override fun getInfoContents(marker: Marker): View {
            if (mContentView != null && clickedCluster != null) {
                // Example: a tapped cluster of 5 reads "5 Wifi hostspots present, click to see
                // more."
                val contentText = clickedCluster!!.size.toString() + " Wifi hostspots present, click to see more."
                mContentView?.text = contentText
            }
            return mContentView!!
        }

        /**
         * Returning null makes the map draw its default frame around getInfoContents.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        init {
            val inflater = LayoutInflater.from(context)
            mContentView = inflater.inflate(R.layout.map_info_view, null) as TextView
        }
    }

    /**
     * Builds the info window for single markers. It shows the tapped item's SSID with its
     * drawableResId as a left-hand icon.
     */
    inner class MarkerInfoAdapter(context: Context) : GoogleMap.InfoWindowAdapter {
        private var mContentView: TextView

        override fun getInfoContents(marker: Marker): View {
            if (clickedMarker != null) {
                val contentText = clickedMarker!!.clusterName + ", click to see more."
                mContentView.text = contentText
                // The arguments are left, top, right and bottom drawables; 0 means no drawable on
                // that side.
                mContentView
                    .setCompoundDrawablesWithIntrinsicBounds(
                        clickedMarker!!.drawableResId,
                        0,
                        0,
                        0
                    )
            }
            return mContentView
        }

        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        init {
            val inflater = LayoutInflater.from(context)
            mContentView = inflater.inflate(R.layout.map_info_view, null) as TextView
        }
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to handle this fragment's location
         * request.
         */
        const val LOCATION_PERMISSION_REQUEST = 10
    }
}
