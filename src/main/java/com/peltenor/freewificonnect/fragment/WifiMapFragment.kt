package com.peltenor.freewificonnect.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.RemoteException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.interfaces.OnInfoClickListener
import com.peltenor.freewificonnect.model.WifiClusterItem
import com.peltenor.freewificonnect.view.CustomClusterRenderer
import sa.a_2
import sa.c_2
import sa.d_2
import sa.e_2
import sa.f_2
import sa.g_2

class WifiMapFragment : SupportMapFragment(), c_2<WifiClusterItem>, d_2<WifiClusterItem>,
    e_2<WifiClusterItem>, f_2<WifiClusterItem> {
    private var googleMap: l6.e_2? = null
    private var clusterManager: g_2<WifiClusterItem>? = null
    private var rendered: Boolean = false
    private val models: ArrayList<WifiModel> = ArrayList()
    private var clickedMarker: WifiClusterItem? = null
    private var clickedClusters: a_2<WifiClusterItem>? = null
    private var onInfoClickListener: OnInfoClickListener? = null
    private val mOnCameraChangeListener: l6.b_2 = object : l6.b_2 {
        private var lastPosition: CameraPosition? = null

        override fun onCameraChange(cameraPosition: CameraPosition) {
            Log.i("onCameraChange", " Camera Changed to position $cameraPosition")
            // Only a position that differs from the last one seen is passed on, so repeated
            // reports of the same camera position never reach the cluster manager.
            if (lastPosition == null || lastPosition != cameraPosition) {
                lastPosition = cameraPosition

                if (clusterManager != null) {
                    clusterManager!!.onCameraChange(cameraPosition)
                }
            }
        }
    }

    private fun setDiscoveredWifi(wifiList: List<WifiModel>) {
        val clusterManager = clusterManager!!
        val wifiRenderer = object : CustomClusterRenderer<WifiClusterItem>(
            activity,
            googleMap,
            clusterManager
        ) {
            override fun shouldRenderAsCluster(cluster: a_2<WifiClusterItem>): Boolean {
                // A group is drawn as a cluster only when b() exceeds 1. Anything else is drawn as
                // individual markers.
                return cluster.b() > 1
            }
        }

        // Swap in the renderer and re-attach the listeners to it
        clusterManager.f.setOnClusterClickListener(null)
        clusterManager.f.setOnClusterItemClickListener(null)

        clusterManager.c.a()
        clusterManager.b.a()

        clusterManager.f.onRemove()
        clusterManager.f = wifiRenderer
        clusterManager.f.onAdd()

        clusterManager.f.setOnClusterClickListener(clusterManager.A)
        clusterManager.f.setOnClusterInfoWindowClickListener(clusterManager.y)
        clusterManager.f.setOnClusterItemClickListener(clusterManager.x)
        clusterManager.f.setOnClusterItemInfoWindowClickListener(clusterManager.z)

        clusterManager.a()

        for (model in wifiList) {
            // Models missing either coordinate are skipped rather than placed on the map.
            if (model.latitude != null &&
                model.longitude != null
            ) {
                val lat = model.latitude!!.toDouble()
                val lng = model.longitude!!.toDouble()
                val offsetItem = WifiClusterItem(lat, lng)
                offsetItem.setClusterName(model.ssid)
                offsetItem.setWifiModel(model)
                // The write lock is taken once per item and released in finally, so a throwing add
                // cannot leave it held.
                val writeLock = clusterManager.e.writeLock()
                writeLock.lock()
                try {
                    clusterManager.d.m(offsetItem)
                } finally {
                    writeLock.unlock()
                }
            }
        }
    }

    fun animateToLocation() {
        // Both extras must be present and hold Doubles. A missing extra casts null to Double and
        // throws, even when the map is not ready yet.
        val lat = requireActivity().intent.extras?.get("latitude") as Double
        val lng = requireActivity().intent.extras?.get("longitude") as Double

        if (googleMap != null) {
            // Zoom 14, with tilt and bearing both 0.
            val cameraPosition = CameraPosition(LatLng(lat, lng), 14f, 0f, 0f)
            googleMap!!.b(n8.b_2.p(cameraPosition))
        }
    }

    fun initilizeMap() {
        if (googleMap == null) {
            getMapAsync { instance ->
                googleMap = instance
                // Either location permission is enough. The request goes out only when neither is
                // granted, and setup stops here with googleMap already assigned.
                if (h0.c_2.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && h0.c_2.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    val permissions =
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    g0.b_2.a(requireActivity(), permissions, LOCATION_PERMISSION_REQUEST)
                    return@getMapAsync
                }
                googleMap!!.f()
                animateToLocation()
                // The first setup registers this fragment for all four click kinds twice: in the
                // manager's fields, and on its current renderer. Later calls reuse the manager and
                // run d.s() under its write lock instead.
                if (clusterManager == null) {
                    clusterManager = g_2<WifiClusterItem>(activity, googleMap)
                    clusterManager!!.A = this
                    clusterManager!!.f.setOnClusterClickListener(this)
                    clusterManager!!.y = this
                    clusterManager!!.f.setOnClusterInfoWindowClickListener(this)
                    clusterManager!!.x = this
                    clusterManager!!.f.setOnClusterItemClickListener(this)
                    clusterManager!!.z = this
                    clusterManager!!.f.setOnClusterItemInfoWindowClickListener(this)
                    clusterManager!!.c.d = ClusterInfoAdapter(activity)
                    clusterManager!!.b.d = MarkerInfoAdapter(requireContext())
                } else {
                    val writeLock = clusterManager!!.e.writeLock()
                    writeLock.lock()
                    try {
                        clusterManager!!.d.s()
                    } finally {
                        writeLock.unlock()
                    }
                }
                googleMap!!.g(mOnCameraChangeListener)

                // Register the cluster manager's listeners directly on the map delegate
                try {
                    val mapDelegate = googleMap!!.a
                    val manager = clusterManager
                    if (manager == null) {
                        val parcel = mapDelegate.zza()
                        zzc.zzg(parcel, null)
                        mapDelegate.zzc(30, parcel)
                    } else {
                        val listenerWrapper = l6.j_2(manager as l6.d_2)
                        val parcel = mapDelegate.zza()
                        zzc.zzg(parcel, listenerWrapper)
                        mapDelegate.zzc(30, parcel)
                    }
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    val mapDelegate = googleMap!!.a
                    val manager = clusterManager
                    if (manager == null) {
                        val parcel = mapDelegate.zza()
                        zzc.zzg(parcel, null)
                        mapDelegate.zzc(32, parcel)
                    } else {
                        val listenerWrapper = l6.j_2(manager as l6.c_2)
                        val parcel = mapDelegate.zza()
                        zzc.zzg(parcel, listenerWrapper)
                        mapDelegate.zzc(32, parcel)
                    }
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    val mapDelegate = googleMap!!.a
                    val markerManager = clusterManager!!.a
                    if (markerManager == null) {
                        val parcel = mapDelegate.zza()
                        zzc.zzg(parcel, null)
                        mapDelegate.zzc(33, parcel)
                    } else {
                        val listenerWrapper = l6.j_2(markerManager as l6.a_2)
                        val parcel = mapDelegate.zza()
                        zzc.zzg(parcel, listenerWrapper)
                        mapDelegate.zzc(33, parcel)
                    }
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

                // Enable the map UI settings
                try {
                    val settingsDelegate = googleMap!!.e().b as m6.f_2
                    val parcel = settingsDelegate.zza()
                    parcel.writeInt(1)
                    settingsDelegate.zzc(1, parcel)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    val settingsDelegate = googleMap!!.e().b as m6.f_2
                    val parcel = settingsDelegate.zza()
                    parcel.writeInt(1)
                    settingsDelegate.zzc(5, parcel)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                // Models are reloaded from storage on every setup. They are drawn here only if
                // setData has already delivered new items.
                models.clear()
                models.addAll(WifiModel.loadAllWithValidLocation())
                if (rendered) {
                    setDiscoveredWifi(models)
                }
            }
        }
    }

    /**
     * This only records the cluster for ClusterInfoAdapter to read, and returns false.
     */
    override fun onClusterClick(cluster: a_2<WifiClusterItem>): Boolean {
        clickedClusters = cluster
        return false
    }

    override fun onClusterInfoWindowClick(cluster: a_2<WifiClusterItem>) {
        clickedClusters = cluster
        if (onInfoClickListener != null) {
            onInfoClickListener!!.onClusterInfoClick(cluster.a())
        }
    }

    /**
     * This only records the item for MarkerInfoAdapter to read, and returns false.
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
            // Only the first result is checked, which belongs to fine location in the requested
            // array. A denial or an empty result finishes the activity.
            LOCATION_PERMISSION_REQUEST -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initilizeMap()
            } else {
                requireActivity().finish()
            }
        }
    }

    /**
     * The caller's list is changed: models already held are removed from it, matched by WifiModel
     * equality. If nothing new remains, neither state nor map changes. New items are drawn now
     * only when the map and activity exist. Otherwise rendered makes initilizeMap draw them.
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

    inner class ClusterInfoAdapter(context: Context?) : l6.a_2 {
        private var mContentView: TextView?

        override fun getInfoContents(marker: n6.e_2): View {
            // The view is always set by init. Until a cluster has been clicked, the text is left
            // as inflated.
            if (mContentView != null && clickedClusters != null) {
                val contentText = clickedClusters!!.b().toString() + " Wifi hostspots present, click to see more."
                mContentView?.text = contentText
            }
            return mContentView!!
        }

        override fun getInfoWindow(marker: n6.e_2): View? {
            return null
        }

        init {
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent, so the view takes no layout params from one.
            mContentView = inflater.inflate(R.layout.map_info_view, null) as TextView
        }
    }

    inner class MarkerInfoAdapter(context: Context) : l6.a_2 {
        private var mContentView: TextView

        override fun getInfoContents(marker: n6.e_2): View {
            // With no clicked item, the previous text and icon stay in place.
            if (clickedMarker != null) {
                val contentText = clickedMarker!!.getClusterName() + ", click to see more."
                mContentView.text = contentText
                mContentView
                    .setCompoundDrawablesWithIntrinsicBounds(
                        clickedMarker!!.getDrawableResId(),
                        0,
                        0,
                        0
                    )
            }
            return mContentView
        }

        override fun getInfoWindow(marker: n6.e_2): View? {
            return null
        }

        init {
            val inflater = LayoutInflater.from(context)
            mContentView = inflater.inflate(R.layout.map_info_view, null) as TextView
        }
    }

    companion object {
        /**
         * This must match the code checked in onRequestPermissionsResult.
         */
        const val LOCATION_PERMISSION_REQUEST = 10
    }
}
