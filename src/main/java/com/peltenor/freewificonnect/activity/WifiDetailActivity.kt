/*
 * Shows one Wi-Fi network from intent extras and lets the user connect to it, block or unblock it,
 * and share it. The companion getIntent packs a WifiModel into extras. onCreate rebuilds that
 * model into currentWifi, binds the views, requests the map and starts the slide-up animation.
 * Every onResume then runs refreshUI, which fills the views from currentWifi and rebinds the block
 * button. The connect and block actions hand their WiFiUtils calls to CallableTask, and onSuccess
 * may later swap currentWifi for a server result.
 */
package com.peltenor.freewificonnect.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.common.LocationUtils
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.enums.DistanceUnit
import com.peltenor.freewificonnect.fragment.ShareDialogFragment
import com.peltenor.freewificonnect.fragment.WifiDetailMapFragment
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.freewificonnect.interfaces.ServerResponseListener
import com.peltenor.shared.task.CallableTask
import com.peltenor.shared.view.CustomNativeAdvancedAdView

import java.util.concurrent.Callable

/**
 * Acts as the map's ready callback and as a server listener whose list callback replaces the shown
 * network and its password label.
 */
class WifiDetailActivity : BaseActivity(), ServerResponseListener, OnMapReadyCallback {
    private lateinit var wifiDetailContainer: LinearLayout
    private lateinit var btnConnectToWifi: Button
    private lateinit var btnBlock: Button
    private lateinit var wifiNameView: TextView
    private lateinit var locationNameView: TextView
    private lateinit var authIcon: ImageView
    private lateinit var wifiStatus: TextView
    private lateinit var mapFragment: WifiDetailMapFragment
    private lateinit var container: LinearLayout
    private lateinit var adView: CustomNativeAdvancedAdView

    /**
     * Assigned in onCreate before any listener, menu or refreshUI call reads it; touching it
     * earlier throws because it is lateinit.
     */
    private lateinit var currentWifi: WifiModel
    /**
     * Only refreshUI sets this, and only to true, once both coordinates are non-null.
     */
    private var hasLocation: Boolean = false
    /**
     * Shared by the name and location labels; the map pans only when coordinates exist, but the
     * analytics event fires on every click.
     */
    private val mOnWifiInfoClickListener = View.OnClickListener {

        if (hasLocation) {
            mapFragment.moveToWifiLocation()
        }

        AnalyticsHelper.trackEvent("wifi_detail_screen", "wifi_info", "clicked")
    }

    companion object {
        private const val EXTRA_MAC_ADDRESS = "mac_address"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_PASSWORD = "password"
        private const val EXTRA_CAPABILITY = "capability"
        private const val EXTRA_CONNECTION_STATE = "connection_state"
        private const val EXTRA_LONGITUDE = "longitude"
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_DISTANCE = "distance"

        private const val EXTRA_IS_SCANNED = "is_scanned"
        private const val EXTRA_IS_BLOCKED = "is_blocked"

        /**
         * Keys written here must match the reads in onCreate; a null isBlocked is stored as false.
         */
        @JvmStatic
        fun getIntent(context: Context, wifiModel: WifiModel): Intent {

            val intent = Intent(context, WifiDetailActivity::class.java)
            with(wifiModel) {
                intent.putExtra(EXTRA_MAC_ADDRESS, macAddress)
                intent.putExtra(EXTRA_NAME, ssid)
                intent.putExtra(EXTRA_PASSWORD, password)
                intent.putExtra(EXTRA_CAPABILITY, capability)
                intent.putExtra(EXTRA_DISTANCE, distance)
                intent.putExtra(EXTRA_IS_SCANNED, isScanned)
                intent.putExtra(EXTRA_IS_BLOCKED, isBlocked == true)
                // Stored by enum name so onCreate can rebuild it with valueOf; a null state leaves
                // the extra out.
                connectionState?.let { intent.putExtra(EXTRA_CONNECTION_STATE, it.name) }
                // Longitude is written only inside this block, so both coordinate extras are
                // either present together or absent together.
                latitude?.let {
                    intent.putExtra(EXTRA_LATITUDE, it.toDouble())
                    intent.putExtra(EXTRA_LONGITUDE, longitude.toDouble())
                }

            }
            return intent
        }
    }

    /**
     * The interstitial is shown after the default back handling, and only when BaseActivity holds
     * one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        mInterstitialAd?.show(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wifi_detail)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        wifiNameView = findViewById(R.id.wifi_name)
        locationNameView = findViewById(R.id.wifi_location_name)
        wifiStatus = findViewById(R.id.wifi_capability_status)
        // Looked up through the framework fragment manager, not supportFragmentManager, so the map
        // fragment must live there.
        mapFragment = fragmentManager.findFragmentById(R.id.map_detail_fragment) as WifiDetailMapFragment
        btnConnectToWifi = findViewById(R.id.connect_btn)
        wifiDetailContainer = findViewById(R.id.wifi_detail_container)
        btnBlock = findViewById(R.id.btn_block)
        container = findViewById(R.id.container)
        authIcon = findViewById(R.id.img_auth_icon)

        val wifiModel = WifiModel()
        wifiModel.macAddress= intent.getStringExtra(EXTRA_MAC_ADDRESS)
        wifiModel.ssid=intent.getStringExtra(EXTRA_NAME)
        wifiModel.password=intent.getStringExtra(EXTRA_PASSWORD)
        wifiModel.capability=intent.getStringExtra(EXTRA_CAPABILITY)
        // A missing extra falls back to the name UNKNOWN, which is a NetworkInfo.State constant.
        wifiModel.connectionState= NetworkInfo.State.valueOf(intent.getStringExtra(EXTRA_CONNECTION_STATE) ?: "UNKNOWN")
        // Absent coordinates stay null.
        wifiModel.latitude= if (intent.hasExtra(EXTRA_LATITUDE)) intent.getDoubleExtra(EXTRA_LATITUDE, 0.0) else null
        wifiModel.longitude= if (intent.hasExtra(EXTRA_LONGITUDE)) intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0) else null
        wifiModel.isScanned= intent.getBooleanExtra(EXTRA_IS_SCANNED, false)
        wifiModel.isBlocked= intent.getBooleanExtra(EXTRA_IS_BLOCKED, false)
        // A missing distance becomes 0.0, which refreshUI shows as "right here".
        wifiModel.distance= intent.getDoubleExtra(EXTRA_DISTANCE, 0.0)

        currentWifi = wifiModel

        btnConnectToWifi.setOnClickListener(onConnectBtnClickListener)

        // onMapReady fires later and finishes map setup.
        mapFragment.getMapAsync(this)

        locationNameView.setOnClickListener(mOnWifiInfoClickListener)
        wifiNameView.setOnClickListener(mOnWifiInfoClickListener)

        //slide the Wi-Fi details container up from the bottom and shrink the map along with it
        // Each 1 is a self-relative value. X stays put, and Y runs from one full own height below
        // the resting place back to 0, so the panel starts fully hidden.
        val slideUpAnimation = object : TranslateAnimation(1, 0f, 1, 0f, 1, 1f, 1, 0f) {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                super.applyTransformation(interpolatedTime, t)
                // The map shrinks as the panel rises. With a 1000 px container and a 400 px panel,
                // the map is 1000 px at time 0, 800 px at 0.5 and 600 px at 1.
                mapFragment.getView()!!.layoutParams.height = (container.measuredHeight - interpolatedTime * wifiDetailContainer.measuredHeight).toInt()
            }
        }
        // Nothing moves for the first 500 ms, then the slide takes 300 ms.
        slideUpAnimation.setDuration(300)
        slideUpAnimation.setStartOffset(500)
        slideUpAnimation.setInterpolator(DecelerateInterpolator())
        wifiDetailContainer.startAnimation(slideUpAnimation)

        adView = findViewById(R.id.ad_view)
    }

    /**
     * Free networks are joined in the background, and networks with a known password get that
     * password copied to the clipboard. In every case the system Wi-Fi settings open afterwards,
     * including when neither condition holds.
     */
    @SuppressLint("MissingPermission")
    private val onConnectBtnClickListener =
            View.OnClickListener {
                if (WiFiUtils.isWifiFreeOrPasswordKnown(currentWifi)) {
                    // The capability string must be the exact name of a NetworkCapabilityEnum
                    // constant, or valueOf throws.
                    if (NetworkCapabilityEnum.valueOf(currentWifi.capability) == NetworkCapabilityEnum.SECURITY_NONE) {
                        // Runs the connect call off the click thread; the callable returns null
                        // because no result is used.
                        val task = CallableTask(Callable<Any?> {
                            connectToNetworkTask()
                            null
                        })
                        task.execute()
                    } else {
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(getString(R.string.clipboard_pwd_copied), currentWifi.password)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(this@WifiDetailActivity, R.string.clipboard_pwd_copied, Toast.LENGTH_LONG).show()
                    }
                }
                val settingsIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(settingsIntent)


                AnalyticsHelper.trackEvent("wifi_detail_screen", "connect", "clicked")
            }

    /**
     * Runs on every resume, so the views follow any changes made to currentWifi since the last
     * pass.
     */
    private fun refreshUI() {
        AppHelper.renderAdView(this, adView)
        // Read from the intent again rather than from currentWifi, so the extra's state wins on
        // each pass.
        val stateName = intent.getStringExtra(EXTRA_CONNECTION_STATE)

        if (currentWifi.latitude != null && currentWifi.longitude != null) {
            hasLocation = true
        }

        // An empty or missing state keeps whatever currentWifi already holds, and the catch below
        // does the same for unknown names.
        if (stateName == null || stateName.isEmpty()) {

        } else {
            try {
                currentWifi.connectionState = NetworkInfo.State.valueOf(stateName)
            } catch (e: IllegalArgumentException) {
            }

        }

        // Only scanned networks get a connect button.
        if (currentWifi.isScanned) {
            btnConnectToWifi.visibility = View.VISIBLE
        } else {
            btnConnectToWifi.visibility = View.GONE
        }

        // A null isBlocked counts as not blocked.
        if (currentWifi.isBlocked != null && currentWifi.isBlocked!!) {
            btnBlock.setText(R.string.btn_title_unblock)
        } else {
            btnBlock.setText(R.string.btn_title_block)
        }

        // Rebinding on each pass replaces the previous listener rather than adding another.
        // Blocking also forgets the network in the background, and both directions persist the
        // model with insert().
        btnBlock.setOnClickListener {
            if (currentWifi.isBlocked != null && currentWifi.isBlocked!!) {
                currentWifi.isBlocked = false
                btnBlock.setText(R.string.btn_title_block)
                AnalyticsHelper.trackEvent("wifi_detail_screen", "unblock", "clicked")
            } else {
                currentWifi.isBlocked = true
                btnBlock.setText(R.string.btn_title_unblock)
                val removeNetworkTask = CallableTask(Callable<Any?> {
                    forgetNetworkTask()
                    null
                })
                removeNetworkTask.execute()
                AnalyticsHelper.trackEvent("wifi_detail_screen", "block", "clicked")
            }
            currentWifi.insert()
        }
        if (hasLocation) {
            mapFragment.setData(currentWifi)
        }

        wifiNameView.text = currentWifi.ssid
        // Shows "right here" when the network is connected, was scanned, or has a distance of
        // exactly 0.0. Any other distance is formatted in miles.
        if (currentWifi.connectionState == NetworkInfo.State.CONNECTED || currentWifi.isScanned || currentWifi.distance == 0.0) {
            locationNameView.setText(R.string.lbl_right_here)
        } else {
            locationNameView.text = getString(R.string.lbl_distance_from_location, LocationUtils.getFormattedDistance(currentWifi.distance, DistanceUnit.Miles, applicationContext))
        }

        if (NetworkCapabilityEnum.valueOf(currentWifi.capability) == NetworkCapabilityEnum.SECURITY_NONE) {
            wifiStatus.setText(R.string.security_type_none)
            authIcon.setImageResource(R.drawable.ic_unlocked)

        } else {
            authIcon.setImageResource(R.drawable.ic_locked)
            // A password that is null or empty falls back to the generic protected label.
            if (currentWifi.password != null && currentWifi.password!!.isNotEmpty()) {
                val pwdLabel = getString(R.string.lbl_password)

                val passwordText = SpannableString(pwdLabel + ": " + currentWifi.password)
                // Only the label is bold. For the label "Password" (8 characters), indices 0 to 8
                // are bold and ": " plus the password stay plain.
                passwordText.setSpan(StyleSpan(Typeface.BOLD), 0, pwdLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                wifiStatus.setText(passwordText)
            } else {
                wifiStatus.setText(R.string.lbl_protected)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        refreshUI()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The share menu exists only for a connected network; returning false shows no menu.
        if (currentWifi.connectionState == NetworkInfo.State.CONNECTED) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_wifi_detail, menu)
            return true
        }
        return false
    }

    /**
     * Called on the CallableTask thread. Without fine-location permission it returns without
     * trying to connect.
     */
    private fun connectToNetworkTask() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (ContextCompat.checkSelfPermission(this@WifiDetailActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        WiFiUtils.connectToNetwork(this, wifiManager, currentWifi)
    }

    /**
     * Forgets the network by SSID and, like connecting, does nothing without fine-location
     * permission.
     */
    private fun forgetNetworkTask() {
        if (ContextCompat.checkSelfPermission(this@WifiDetailActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        WiFiUtils.removeNetwork(this, currentWifi.ssid)
    }

    /**
     * Map setup waits for this callback, which was requested in onCreate.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mapFragment.initilizeMap()

    }

    override fun onSuccess(`object`: Any) {

    }

    /**
     * Takes the first result as the current network, so an empty list throws. Only the password
     * label is redrawn here; the other views update on the next refreshUI.
     */
    override fun onSuccess(wifiModelsList: List<WifiModel>) {

        currentWifi = wifiModelsList[0]
        if (currentWifi.password != null && currentWifi.password!!.isNotEmpty()) {
            val pwdLabel = getString(R.string.lbl_password)

            val passwordText = SpannableString(pwdLabel + ": " + currentWifi.password)
            passwordText.setSpan(StyleSpan(Typeface.BOLD), 0, pwdLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            wifiStatus.setText(passwordText)
        } else {
            wifiStatus.setText(R.string.lbl_protected)
        }

    }

    override fun onError() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            // Any existing dialog tagged "dialog" is removed first, so a second tap does not stack
            // share dialogs.
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                supportFragmentManager.beginTransaction().remove(prev).commit()
            }
            val shareDialogFragment = ShareDialogFragment()
            shareDialogFragment.setWifiModel(currentWifi)
            shareDialogFragment.show(supportFragmentManager, "dialog")

            AnalyticsHelper.trackEvent("wifi_detail_screen", "share", "clicked")
        }

        // Every item, the up arrow included, also goes through the default handling.
        return super.onOptionsItemSelected(item)
    }
}
