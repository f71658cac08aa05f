/*
 * Drives the Wi-Fi home screen by keeping an ordered map from list-section keys to adapter rows,
 * and pushes the whole map to the view after each change. A refresh checks the location setting
 * and the fine-location permission. Once permission is granted, it starts a Wi-Fi scan and either
 * finds the location or reuses a known one, which then triggers a server download and a local load
 * of stored networks near that point. Scan results and stored results are deduplicated against
 * each other in whichever order they arrive. Two LiveData values hold the last location and the
 * place image URL; start must register their observers before they can feed the list, and
 * releaseView detaches them.
 */
package com.peltenor.freewificonnect.presenter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.peltenor.application.LibBaseApplication
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.WifiMapActivity
import com.peltenor.freewificonnect.adapter.KeyType
import com.peltenor.freewificonnect.adapter.KeyType.DOWNLOADED_WIFI_CATEGORY
import com.peltenor.freewificonnect.adapter.KeyType.DOWNLOADED_WIFI_ITEMS
import com.peltenor.freewificonnect.adapter.KeyType.HEADER
import com.peltenor.freewificonnect.adapter.KeyType.OTHER
import com.peltenor.freewificonnect.adapter.KeyType.SCANNED_WIFI_CATEGORY
import com.peltenor.freewificonnect.adapter.KeyType.SCANNED_WIFI_ITEMS
import com.peltenor.freewificonnect.adapter.datamodel.AdapterDataModel
import com.peltenor.freewificonnect.adapter.datamodel.ItemType
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.common.LocationUtils
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.communication.AddressManager
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.extensions.LOGGER_TAG
import com.peltenor.freewificonnect.extensions.observeOnce
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.helper.WifiScanner
import com.peltenor.freewificonnect.interfaces.OnActivityResultListener
import com.peltenor.freewificonnect.interfaces.OnWifiScanResultsListener
import com.peltenor.freewificonnect.repository.IWifiHomeRepository
import com.peltenor.permissions.activity.PermissionActivity
import com.peltenor.permissions.listener.PermissionListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The presenter registers itself as the scanner's result listener and the permission helper's
 * listener, so both kinds of callback arrive on this same instance and share its map.
 */
@Suppress("BlockingMethodCallInNonBlockingContext")
class WifiHomePresenter(
    private val activity: PermissionActivity,
    private val repo: IWifiHomeRepository,
    override var view: WifiHomeContract.View? = null
) : WifiHomeContract.Presenter, OnWifiScanResultsListener, PermissionListener,
    OnActivityResultListener {

    private val appContext = activity.applicationContext
    private val scanner = WifiScanner(appContext)

    /**
     * Null until handleLocationSuccess posts a fix; findLocation, viewOnMapClicked and the header
     * all read the last posted value from here.
     */
    private val locationData = MutableLiveData<Location?>()
    /**
     * A posted location rebuilds the downloaded-Wi-Fi section through showWifi, so showWifi runs
     * after a fix arrives through this observer, not by a direct call.
     */
    private val locationObserver = Observer<Location?> { location ->
        if (location == null) {
            handleLocationFailure()
        } else
            showWifi(location)
    }

    private val placeImgUrlData = MutableLiveData<String?>()
    /**
     * When the place image URL arrives, or fails as null, the header row is rebuilt so it shows
     * the image or goes without one.
     */
    private val placeImgUrlObserver = Observer<String?> {
        handleHeaderUpdate()
        view?.updateData(wifiMap)
    }


    /**
     * Iteration order is the order in which each key was first put since the last clear; replacing
     * a key's value keeps its position, so after a refresh the header comes first.
     */
    private val wifiMap = LinkedHashMap<KeyType, List<AdapterDataModel>>()

    /**
     * observeForever keeps each observer until removeObserver is called, so releaseView must undo
     * this. The header is built at once, before any location or image URL exists.
     */
    override fun start() {
        locationData.observeForever(locationObserver)
        placeImgUrlData.observeForever(placeImgUrlObserver)
        handleHeaderUpdate()
    }

    override fun onActivityDestroyed() {
        scanner.stopScanning()
    }

    /**
     * Every activity result triggers a full refresh, whatever its code or data. This includes
     * returning from the location settings, the Wi-Fi panel or the map.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        onRefresh()
    }

    /**
     * This only detaches the listener, and scanning continues until onActivityDestroyed.
     * scanWifiInRange attaches the listener again on the next scan.
     */
    override fun onActivityStop() {
        scanner.removeWifiScanResultListener(this)
    }

    override fun onConnectionStateChanged(connected: Boolean) {
        handleHeaderUpdate()
        view?.updateData(wifiMap)
    }

    /**
     * Tags come from the error rows built in askToEnableWifi and askToEnableLocation; any other
     * tag, including null, is ignored.
     */
    override fun onItemClicked(tag: String?) {
        if (tag == TAG_ENABLE_WIFI) {
            enableWifi()
        } else if (tag == TAG_ENABLE_LOCATION) {
            enableLocation()
        }
    }

    /**
     * Denial of any request closes the screen, since the list cannot work without location
     * permission.
     */
    override fun onPermissionDenied(requestCode: Int) {
        activity.finish()
    }

    /**
     * Only the location permission code is handled. The scan starts even when the location setting
     * is off, and a location that is already known is reused instead of fetched again.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            REQUEST_ID_LOCATION_PERMISSION -> {
                scanWifiInRange()

                if (LocationUtils.isLocationEnabled()) {
                    if (locationData.value == null) {
                        findLocation()
                    } else
                        showWifi(locationData.value!!)
                } else {
                    askToEnableLocation()
                }
                if(LibBaseApplication.shouldAskForRate())
                    AppHelper.showRatingPopup(activity)
            }
        }
    }

    /**
     * Clearing the map drops every section, including an old prompt row. The spinner is stopped
     * later by askToEnableWifi, handleLocationFailure or showWifi, or right here when location is
     * off.
     */
    override fun onRefresh() {
        AnalyticsHelper.trackEvent(
            "home_screen", "pull_to_refresh", null
        )
        view?.setRefreshing(true)
        wifiMap.clear()

        handleHeaderUpdate()
        if (LocationUtils.isLocationEnabled()) {
            checkForPermission()
        } else {
            askToEnableLocation()
            view?.setRefreshing(false)

        }
    }

    /**
     * Rebuilds the scanned section and drops any downloaded row equal to a scanned one, relying on
     * AdapterDataModel equality. For example, downloaded rows A,B and scan results B,C leave
     * downloaded as A. This path never stops the spinner.
     */
    override fun onWifiScanResults(scannedWifiList: List<WifiModel>) {
        wifiMap[SCANNED_WIFI_CATEGORY] = listOf(
            AdapterDataModel(
                Pair(appContext.getString(R.string.category_scanned_wifi), null), ItemType.CATEGORY_HEADER
            )
        )

        val modelWifiList = ArrayList<AdapterDataModel>()
        scannedWifiList.forEach {
            modelWifiList.add(AdapterDataModel(it, ItemType.ITEM))
        }

        if (wifiMap.containsKey(DOWNLOADED_WIFI_ITEMS)) {
            val downloadedWifi =
                wifiMap[DOWNLOADED_WIFI_ITEMS]!!.toMutableList()
            downloadedWifi.removeAll(modelWifiList)

            wifiMap[DOWNLOADED_WIFI_ITEMS] = downloadedWifi
        }

        wifiMap[SCANNED_WIFI_ITEMS] = modelWifiList
        view?.updateData(wifiMap)
    }

    override fun onWifiStateChange(enabled: Boolean) {
        scanWifiInRange()
    }

    override fun releaseView() {
        super.releaseView()
        locationData.removeObserver(locationObserver)
        placeImgUrlData.removeObserver(placeImgUrlObserver)
    }

    /**
     * The map screen needs a coordinate, so without a stored location only a toast is shown.
     */
    override fun viewOnMapClicked() {
        if (locationData.value == null) {
            view?.showToastMessage(R.string.no_location_text)
        } else {
            val intent =
                WifiMapActivity.getIntent(activity, locationData.value!!)

            view?.startActivityForResult(intent)
        }
    }

    /**
     * Shows a waiting row, then asks the repository for one location value. A non-null result goes
     * through handleLocationSuccess and the location observer, while null shows the failure rows
     * directly.
     */
    private fun findLocation() {
        wifiMap[DOWNLOADED_WIFI_CATEGORY] = listOf(
            AdapterDataModel(
                Pair(
                    appContext.getString(R.string.category_downloaded_wifi), ""
                ), ItemType.CATEGORY_HEADER
            )
        )

        wifiMap[DOWNLOADED_WIFI_ITEMS] = listOf(
            AdapterDataModel(
                appContext.getString(R.string.location_waiting_text), ItemType.PROGRESS_VIEW
            )
        )

        view?.updateData(wifiMap)
        launch(Dispatchers.Main) {
            repo.getCurrentLocation(appContext)
                .observeOnce { location ->
                    if (location == null) {
                        handleLocationFailure()
                    } else
                        handleLocationSuccess(location)
                }
        }
    }

    /**
     * With Wi-Fi off, an error row with an enable button replaces the scan. Otherwise the listener
     * is added again before every scan, because onActivityStop may have removed it.
     */
    private fun scanWifiInRange() {
        if (!WiFiUtils.isWifiEnabled(appContext)) {
            askToEnableWifi()
            return
        }
        scanner.addOnWifiScanResultListener(this)
        scanner.startScan()
    }

    /**
     * With location off, all four Wi-Fi sections are removed, so the list holds only the header
     * and this single prompt row, whose tag routes a click to enableLocation.
     */
    private fun askToEnableLocation() {
        wifiMap.remove(DOWNLOADED_WIFI_CATEGORY)
        wifiMap.remove(DOWNLOADED_WIFI_ITEMS)
        wifiMap.remove(SCANNED_WIFI_CATEGORY)
        wifiMap.remove(SCANNED_WIFI_ITEMS)
        wifiMap[OTHER] = listOf(
            AdapterDataModel(
                Pair(
                    appContext.getString(R.string.location_guide_text),
                    appContext.getString(R.string.btn_title_enable_location)
                ), ItemType.ERROR_VIEW, TAG_ENABLE_LOCATION
            )
        )

        view?.updateData(wifiMap)
    }

    /**
     * Puts a disabled-Wi-Fi row with an enable button under the scanned heading, and stops the
     * spinner because no scan will follow.
     */
    private fun askToEnableWifi() {
        wifiMap[SCANNED_WIFI_CATEGORY] = listOf(
            AdapterDataModel(
                Pair(appContext.getString(R.string.category_scanned_wifi), null),
                ItemType.CATEGORY_HEADER
            )
        )

        wifiMap[SCANNED_WIFI_ITEMS] = listOf(
            AdapterDataModel(
                Pair(
                    appContext.getString(R.string.err_message_wifi_disabled),
                    appContext.getString(R.string.btn_title_enable_wifi)
                ), ItemType.ERROR_VIEW, TAG_ENABLE_WIFI
            )
        )
        view?.setRefreshing(false)
        view?.updateData(wifiMap)
    }

    /**
     * The helper shows the rationale or denial message as needed; the outcome comes back to
     * onPermissionGranted or onPermissionDenied with this request code.
     */
    private fun checkForPermission() {
        PermissionActivity.Permission(activity)
            .setPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .setPermissionListener(this)
            .setRationaleMessage(activity.getString(R.string.alert_message_location_rationale))
            .setPermissionDeniedMessage(activity.getString(R.string.alert_message_location_permission_denied))
            .setRequestCode(
                REQUEST_ID_LOCATION_PERMISSION
            )
            .check()
    }

    /**
     * The user's return from settings comes back through onActivityResult, which refreshes the
     * screen.
     */
    private fun enableLocation() {
        val intent =
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        view?.startActivityForResult(intent, REQUEST_ID_LOCATION)
    }

    /**
     * Below Android 10 the app toggles Wi-Fi directly. From Android 10 on it opens the
     * connectivity panel instead, and the return from the panel refreshes the screen. Any
     * exception thrown along the way becomes a toast.
     */
    private fun enableWifi() {
        val wifiManager =
            activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                wifiManager.isWifiEnabled = true
            } else {
                val intent =
                    Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                view?.startActivityForResult(intent, REQUEST_ID_WIFI)
            }
        } catch (e: Exception) {
            view?.showToastMessage(R.string.wifi_not_enabled_text)
        }
    }

    /**
     * Posting the location reaches the observer, which starts showWifi. The place image lookup is
     * capped at 5000 ms; a timeout or any error posts null, so the header still refreshes, just
     * without an image.
     */
    private fun handleLocationSuccess(location: Location) {
        locationData.postValue(location)

        launch {
            view?.runGuideAnimation()

            val placeWork = async {
                AddressManager.getPlaceImgUrlFromLatLong(
                    location.latitude,
                    location.longitude
                )
            }

            placeImgUrlData.postValue(
                try {
                    withTimeout(5000) { placeWork.await() }
                } catch (e: Exception) {
                    null
                }
            )

            Log.i(LOGGER_TAG, "Address: $locationData")
        }
    }

    /**
     * The downloaded section gets an error row under the free-Wi-Fi heading and the spinner stops.
     * The scanned section is left as it is.
     */
    private fun handleLocationFailure() {
        wifiMap[DOWNLOADED_WIFI_CATEGORY] = listOf(
            AdapterDataModel(
                Pair(appContext.getString(R.string.tab_title_free_wifi), null),
                ItemType.CATEGORY_HEADER
            )
        )

        wifiMap[DOWNLOADED_WIFI_ITEMS] = listOf(
            AdapterDataModel(
                Pair(
                    appContext.getString(R.string.err_message_failed_to_get_address), null
                ), ItemType.ERROR_VIEW
            )
        )

        view?.setRefreshing(false)
        view?.updateData(wifiMap)
    }

    /**
     * The header pairs the current image URL with the connected network, which is null when none
     * is connected. That network takes its coordinates from the last location, null if none, and
     * its password from the stored record with the same MAC address. The header is only stored
     * here; callers push the update.
     */
    private fun handleHeaderUpdate() {
        val connectedWifi = WiFiUtils.getConnectedWifi(appContext)
        connectedWifi?.apply {
            latitude = locationData.value?.latitude
            longitude = locationData.value?.longitude
            val wifiFromDb = WifiModel.load(macAddress)
            password = wifiFromDb?.password
        }

        val headerModel =
            AdapterDataModel(
                Pair(placeImgUrlData.value, connectedWifi),
                ItemType.HEADER
            )

        wifiMap[HEADER] = listOf(headerModel)
    }

    /**
     * Shows a syncing row, then tries a server download capped at 5 s, where a failure is only
     * logged. It then loads the local store with a 3 s cap, using an empty list on failure, and
     * removes entries already shown as scanned.
     */
    private fun showWifi(location: Location) {
        wifiMap[DOWNLOADED_WIFI_CATEGORY] = listOf(
            AdapterDataModel(
                Pair(
                    appContext.getString(R.string.category_downloaded_wifi), ""
                ), ItemType.CATEGORY_HEADER
            )
        )

        wifiMap[DOWNLOADED_WIFI_ITEMS] = listOf(
            AdapterDataModel(
                appContext.getString(R.string.syncing_nearby_available_wifi_text),
                ItemType.PROGRESS_VIEW
            )
        )

        view?.updateData(wifiMap)

        launch {
            /**
             * Try to download latest wifi from server
             */
            val downloadWork = async {
                repo.downloadWifi(
                    location
                )
            }
            try {
                withTimeout(5000) { downloadWork.await() }
            } catch (e: Exception) {
                Log.e(LOGGER_TAG, "Failed to download the wifi")
            }

            /**
             * load the local database
             */
            val localWifiWork = async {
                repo.loadLocalWifi(location)
            }

            val downloadedWifiList = try {
                withTimeout(3000) { localWifiWork.await() }
            } catch (e: Exception) {
                Log.e(LOGGER_TAG, "Failed to download the wifi")
                ArrayList<WifiModel>()
            }

            val wifiList = ArrayList<AdapterDataModel>()
            downloadedWifiList.forEach {
                wifiList.add(AdapterDataModel(it, ItemType.ITEM))
            }

            val uniqueWifiList = wifiList.toMutableList()

            if (wifiMap.containsKey(SCANNED_WIFI_ITEMS)) {
                uniqueWifiList.removeAll(wifiMap[SCANNED_WIFI_ITEMS]!!)
            }

            // An empty result picks its message by connectivity. With no network the row says
            // there is no internet; otherwise it says no Wi-Fi was found. For example, if stored A
            // and B are both in the scanned section, the list is empty and a message row is shown.
            if (uniqueWifiList.isNotEmpty()) {
                wifiMap[DOWNLOADED_WIFI_ITEMS] = uniqueWifiList
            } else {
                if (!WiFiUtils.haveNetworkConnection(appContext))
                    wifiMap[DOWNLOADED_WIFI_ITEMS] = listOf(
                        AdapterDataModel(
                            Pair(appContext.getString(R.string.no_internet_text), null),
                            ItemType.ERROR_VIEW
                        )
                    )
                else
                    wifiMap[DOWNLOADED_WIFI_ITEMS] = listOf(
                        AdapterDataModel(
                            Pair(appContext.getString(R.string.err_message_no_wifi_found), null),
                            ItemType.ERROR_VIEW
                        )
                    )
            }

            view?.setRefreshing(false)
            view?.updateData(wifiMap)
        }
    }

    companion object {
        /**
         * Only the permission code is checked in onPermissionGranted; the two activity request
         * codes go to the view, but onActivityResult handles every result the same way.
         */
        private const val REQUEST_ID_LOCATION_PERMISSION = 1
        private const val REQUEST_ID_WIFI = 2
        private const val REQUEST_ID_LOCATION = 3

        /**
         * These tags are attached to the enable-button error rows and matched in onItemClicked to
         * choose the action.
         */
        private const val TAG_ENABLE_WIFI = "enable_wifi"
        private const val TAG_ENABLE_LOCATION = "enable_location"
    }
}
