/*
 * Stores the app's settings as key-value pairs. Almost all of them live in the private file named
 * by WIFI_SHARED_PREF, and the auto-connect flag lives in the package's "_preferences" file. Each
 * getter opens the file and returns a fixed default when the key is absent. Each setter writes its
 * values with commit(), which blocks the calling thread until the write is on disk; the lint
 * suppression covers these calls. It also keeps, in memory only, a size-capped map from network
 * name to its last device list, plus a Wi-Fi Direct address field, and both are lost when the
 * process ends.
 */
package com.peltenor.freewificonnect.application

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.model.network.NetworkDeviceModel

@SuppressLint("ApplySharedPref")
object SharedPref {

    /**
     * These key strings are what is stored on disk. Changing a value makes existing installs read
     * the default instead of the saved setting.
     */
    private const val AUTO_TURN_OFF_TIME = "auto_turn_off_time"
    private const val SLEEP_MODE_ENABLED = "sleep_mode_enabled"
    private const val SLEEP_MODE_ACTIVATED = "sleep_mode_activated"
    private const val SHOW_NOTIFICATION = "SHOW_NOTIFICATION"
    private const val LAST_NOTIFICATION_SWIPED = "LAST_NOTIFICATION_SWIPED"
    private const val SLEEP_ON_TIME = "sleep_on_time"
    private const val SLEEP_OFF_TIME = "sleep_off_time"
    private const val HOTSPOT_NAME = "hotspot_name"
    private const val HOTSPOT_PASSWORD = "hotspot_password"
    private const val HOTSPOT_SECURITY = "hotspot_security"
    private const val WIFI_AUTO_CONNECT = "wifi_auto_connect"
    private const val KEY_COUNTRY_CODE = "country_code"
    /**
     * This file name is shared by every key here except WIFI_AUTO_CONNECT.
     */
    private const val WIFI_SHARED_PREF = "WIFI_SHARED_PREF"

    @JvmStatic
    fun getAutoTurnOffTime(context: Context): Long {
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getLong(AUTO_TURN_OFF_TIME, 0)
    }

    @JvmStatic
    fun getCountryCode(context: Context): String? {
        // Null until setCountryCode stores a value, and null again after it is given null, since
        // putString with null removes the key.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getString(KEY_COUNTRY_CODE, null)
    }

    @JvmStatic
    fun getHotspotName(context: Context): String {
        // Falls back to the device model name. The !! holds because the default is non-null, and a
        // null passed to setHotspotName removes the key, so this default comes back.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getString(HOTSPOT_NAME, Build.MODEL)!!
    }

    @JvmStatic
    fun getHotspotPassword(context: Context): String {
        // Same pattern, with the default_password string resource as the fallback.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getString(HOTSPOT_PASSWORD, context.getString(R.string.default_password))!!
    }

    @JvmStatic
    fun getHotspotSecurity(context: Context): Boolean {
        // Unsecured until setHotspotSecurity(true) is saved.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(HOTSPOT_SECURITY, false)
    }

    @JvmStatic
    fun getLastNotiSwipedTime(context: Context) : Long {
        // Wall-clock milliseconds from setCurrentTimeAsLastNotiSwipedTime, or 0 if never set,
        // which compares as older than any real time.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getLong(LAST_NOTIFICATION_SWIPED, 0)
    }

    @JvmStatic
    fun getSleepOffTime(context: Context): Long {
        // Both sleep times are 0 until set, and are returned exactly as their setters stored them.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getLong(SLEEP_OFF_TIME, 0)
    }

    @JvmStatic
    fun getSleepOnTime(context: Context): Long {
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getLong(SLEEP_ON_TIME, 0)
    }

    @JvmStatic
    fun isShowNotification(context: Context) : Boolean {
        // Defaults to true, so notifications show until the user turns them off.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(SHOW_NOTIFICATION, true)
    }

    @JvmStatic
    fun isSleepModeEnabled(context: Context): Boolean {
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(SLEEP_MODE_ENABLED, false)
    }

    @JvmStatic
    fun setAutoConnect(context: Context, autoConnect: Boolean) {
        // Written to "<package name>_preferences", the file name used by default shared
        // preferences, not to WIFI_SHARED_PREF; shouldAutoConnect reads the same file.
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean(WIFI_AUTO_CONNECT, autoConnect).commit()
    }

    @JvmStatic
    fun setAutoTurnOffTime(context: Context, time: Long) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong(AUTO_TURN_OFF_TIME, time).commit()
    }

    @JvmStatic
    fun setCountryCode(context: Context, countryCode: String?) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(KEY_COUNTRY_CODE, countryCode).commit()
    }

    @JvmStatic
    fun setCurrentTimeAsLastNotiSwipedTime(context: Context) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        // Uses the wall clock, so a change of the device time shifts any comparison against this
        // stamp.
        val time = System.currentTimeMillis()
        sharedPreferences.edit().putLong(LAST_NOTIFICATION_SWIPED, time).commit()
    }

    @JvmStatic
    fun setHotspotName(context: Context, ssid: String?) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(HOTSPOT_NAME, ssid).commit()
    }

    @JvmStatic
    fun setHotspotPassword(context: Context, password: String?) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(HOTSPOT_PASSWORD, password).commit()
    }

    @JvmStatic
    fun setHotspotSecurity(context: Context, isSecured: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(HOTSPOT_SECURITY, isSecured).commit()
    }

    @JvmStatic
    fun setShowNotification(context: Context, showNotification: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(SHOW_NOTIFICATION, showNotification).commit()
    }

    @JvmStatic
    fun setSleepModeActivated(context: Context, enabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(SLEEP_MODE_ACTIVATED, enabled).commit()
    }

    @JvmStatic
    fun setSleepOffTime(context: Context, time: Long) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong(SLEEP_OFF_TIME, time).commit()
    }

    @JvmStatic
    fun setSleepOnTime(context: Context, time: Long) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong(SLEEP_ON_TIME, time).commit()
    }

    @JvmStatic
    fun shouldAutoConnect(context: Context): Boolean {
        // Defaults to true: auto-connect is on until setAutoConnect(false) is saved.
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .getBoolean(WIFI_AUTO_CONNECT, true)
    }


    /**
     * The map keeps insertion order, so keys.first() is the network added longest ago. Replacing
     * an existing entry keeps its place in that order.
     */
    private val networkMap: LinkedHashMap<String, List<NetworkDeviceModel>> = LinkedHashMap()
    private const val NETWORK_MAP_MAX_SIZE: Int = 10

    fun addDevicesToMap(wifiName: String, devices: List<NetworkDeviceModel>) {
        // Evicts only when a new name is added to a full map. Example: with ten names A to J
        // stored, adding K removes A first. Saving new devices for J just replaces J's list, and
        // the size stays 10.
        if (networkMap.size >= NETWORK_MAP_MAX_SIZE && !networkMap.containsKey(wifiName))
            networkMap.remove(networkMap.keys.first())

        networkMap[wifiName] = devices
    }

    fun getDevices(wifiName: String): List<NetworkDeviceModel> {
        // Unknown names give an empty list rather than null.
        return if (networkMap.containsKey(wifiName)) networkMap[wifiName]!!
        else emptyList()
    }

    private const val FREE_WIFI_STATE = "free_wifi_state"
    private const val SAVED_WIFI_NET_ID = "saved_wifi_net_id"
    private const val SAVED_WIFI_SSID = "saved_wifi_ssid"
    private const val USER_PREFERENCE = "user_preference_"
    private const val LOW_BATTERY_MODE_ENABLED = "low_battery_mode_enabled"
    private const val WIFI_DISABLED_SMARTLY = "wifi_disabled_smartly"

    /**
     * Whether the free Wi-Fi feature of the old main screen is on.
     */
    @JvmStatic
    fun getFreeWiFiState(context: Context): Boolean {
        // Off by default.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(FREE_WIFI_STATE, false)
    }

    @JvmStatic
    fun saveFreeWiFiState(context: Context, enabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(FREE_WIFI_STATE, enabled).commit()
    }

    /**
     * The id of the network last joined from the old main screen, -1 when there is none.
     */
    @JvmStatic
    fun getsavedWiFiNetId(context: Context): Int {
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getInt(SAVED_WIFI_NET_ID, -1)
    }

    @JvmStatic
    fun saveWiFiNetId(context: Context, netId: Int, ssid: String?) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        // The id and the SSID go into one commit, so both are written together.
        sharedPreferences.edit().putInt(SAVED_WIFI_NET_ID, netId).putString(SAVED_WIFI_SSID, ssid).commit()
    }

    /**
     * The user's choice per network name: true when the user joined it, false when the user left it.
     */
    @JvmStatic
    fun saveUserPreference(context: Context, ssid: String?) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        // The key is the prefix plus the SSID: "Cafe" gives "user_preference_Cafe", and a null
        // SSID is concatenated as "null".
        sharedPreferences.edit().putBoolean(USER_PREFERENCE + ssid, true).commit()
    }

    @JvmStatic
    fun blockUserPreference(context: Context, ssid: String?) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        // Uses the same key as saveUserPreference, so whichever of the two calls ran last wins for
        // that SSID.
        sharedPreferences.edit().putBoolean(USER_PREFERENCE + ssid, false).commit()
    }

    @JvmStatic
    fun setSleepModeEnabled(context: Context, enabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        // This key is separate from SLEEP_MODE_ACTIVATED: it holds the user's setting, while the
        // other is written only by setSleepModeActivated.
        sharedPreferences.edit().putBoolean(SLEEP_MODE_ENABLED, enabled).commit()
    }

    @JvmStatic
    fun isSleepModeActivated(context: Context): Boolean {
        // False until setSleepModeActivated(true) is saved.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(SLEEP_MODE_ACTIVATED, false)
    }

    @JvmStatic
    fun isLowBatteryModeEnabled(context: Context): Boolean {
        // Off by default.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(LOW_BATTERY_MODE_ENABLED, false)
    }

    @JvmStatic
    fun setLowBatteryModeEnabled(context: Context, enabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(LOW_BATTERY_MODE_ENABLED, enabled).commit()
    }

    /**
     * Whether the low-battery mode turned Wi-Fi off, so that it is turned back on when the battery
     * is okay.
     */
    @JvmStatic
    fun isWifiDisabledSmartly(context: Context): Boolean {
        // False until setWifiDisabledSmartly(true) is saved; the setter below resets it.
        return context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(WIFI_DISABLED_SMARTLY, false)
    }

    @JvmStatic
    fun setWifiDisabledSmartly(context: Context, disabled: Boolean) {
        val sharedPreferences = context.getSharedPreferences(WIFI_SHARED_PREF, Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean(WIFI_DISABLED_SMARTLY, disabled).commit()
    }

    /**
     * This device's Wi-Fi Direct MAC address, known once the framework reports this device. It
     * lives in memory only.
     */
    @JvmStatic
    var p2pMacAddress: String? = null
}
