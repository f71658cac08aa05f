/*
 * Turns Wi-Fi scan results into sorted network models and schedules a daily sleep window that
 * turns Wi-Fi off. getWifiFromScanResults keeps named networks that are open or have a stored
 * password, calls insert on each, and orders them with wifiComparator. The sleep functions share
 * the stored sleep-on and sleep-off times. setupAlertsForSleepMode uses the current time to decide
 * whether to wait, enter sleep, or move both times forward a day; in every case it ends by calling
 * addAlertsForSleepMode to arm the two alarms that cancelAlertsForSleepMode removes.
 */
package com.peltenor.freewificonnect.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.common.WiFiUtils
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum
import com.peltenor.freewificonnect.constansts.WifiConstants
import com.peltenor.freewificonnect.dao.WifiModel

import java.util.Calendar
import java.util.Date

object WifiHelper {

  /**
   * Order: scanned before unscanned, connected, then connecting, then level, strongest first, then
   * open networks, then ones with a known password.
   */
  val wifiComparator = Comparator<WifiModel> { wifi1: WifiModel, wifi2: WifiModel -> compareWifiModels(wifi1, wifi2) }

  /**
   * Secured networks with no saved password are dropped, while open ones are kept. Each kept model
   * has insert called on it before sorting. Duplicates are then removed by WifiModel equality, so
   * the first, best-ranked copy wins.
   */
  fun getWifiFromScanResults(scanResults: List<ScanResult>, location: Location?): List<WifiModel> {
    // keeps the sorted order while dropping duplicates
    val result: MutableSet<WifiModel> = LinkedHashSet()
    val wifiList = scanResults.asSequence()
        .filter { it.SSID.isNullOrBlank().not() }
        .map { scanResult ->
          val scanResultSecurity = WiFiUtils.getSecurity(scanResult.capabilities)
          val wifi = WifiModel()
          wifi.setSSID(scanResult.SSID.replace("\"", ""))
          wifi.macAddress = scanResult.BSSID
          // Buckets the raw dBm reading into ranks 0 to LEVEL_NUM - 1, so level compares as a
          // small rank rather than a signal value.
          wifi.level = WifiManager.calculateSignalLevel(scanResult.level, WifiModel.LEVEL_NUM)
          wifi.isScanned = true
          wifi.capability = scanResultSecurity.name
          // Copies the password of a saved record with the same BSSID, which decides below whether
          // a secured network is kept.
          WifiModel.load(wifi.macAddress)?.apply {
            wifi.password = this.password
          }
          // Location is optional; without it, latitude and longitude keep their defaults.
          location?.apply {
            wifi.latitude = this.latitude
            wifi.longitude = this.longitude
          }
          if (WiFiUtils.getSecurity(scanResult.capabilities) != NetworkCapabilityEnum.SECURITY_NONE) {
            if (wifi.password == null) {
              return@map null
            }
          }

          wifi.insert()

          return@map wifi
        }
        .filterNotNull()
        .sortedWith(wifiComparator)

    for (wifiModel in wifiList) {
      result.add(wifiModel)
    }

    return result.toList()
  }

  /**
   * A negative result puts wifi1 first. Two unscanned models compare by distance, ascending, and
   * an unscanned model sorts after a scanned one. Scanned pairs go through the connected,
   * connecting, level, open and password tiers; each tier is used only when all earlier tiers tie.
   */
  private fun compareWifiModels(wifi1: WifiModel, wifi2: WifiModel): Int {

    if (!wifi1.isScanned && !wifi2.isScanned) {
      return wifi1.distance.compareTo(wifi2.distance)
    }

    if (!wifi1.isScanned) {
      return 1
    }

    if (!wifi2.isScanned) {
      return -1
    }

    var comp = 0

    if (NetworkInfo.State.CONNECTED == wifi1.connectionState
        && NetworkInfo.State.CONNECTED != wifi2.connectionState) {
      comp = -1
    } else if (NetworkInfo.State.CONNECTED == wifi2.connectionState
        && NetworkInfo.State.CONNECTED != wifi1.connectionState) {
      comp = 1
    } else if (NetworkInfo.State.CONNECTING == wifi1.connectionState
        && NetworkInfo.State.CONNECTING != wifi2.connectionState) {
      comp = -1
    } else if (NetworkInfo.State.CONNECTING == wifi2.connectionState
        && NetworkInfo.State.CONNECTING != wifi1.connectionState) {
      comp = 1
    }

    if (comp != 0) {
      return comp
    }

    // The operands are reversed so the higher level sorts first. With wifi1 at 3 and wifi2 at 1,
    // 1.compareTo(3) = -1, so wifi1 comes first.
    if (wifi1.level != null) comp = wifi2.level.compareTo(wifi1.level)

    if (comp != 0) {
      return comp
    }

    val wifi1Capability = NetworkCapabilityEnum.safeValueOf(wifi1.capability)
    val wifi2Capability = NetworkCapabilityEnum.safeValueOf(wifi2.capability)
    // comp is 1 when wifi1 is open, and the negation below turns it into -1, so an open network
    // sorts before a secured one. Two different secured types leave comp at 0.
    if (wifi1Capability != wifi2Capability) {
      if (wifi1Capability == NetworkCapabilityEnum.SECURITY_NONE) {
        comp = 1
      } else if (wifi2Capability == NetworkCapabilityEnum.SECURITY_NONE) {
        comp = -1
      }
    }

    if (comp != 0) {
      return comp * -1
    }

    // When exactly one side has a password, that side sorts first; when both or neither have one,
    // the models tie at 0.
    if ((wifi1.password != null && wifi2.password == null) || wifi1.password == null && wifi2.password != null) {
      return if (wifi1.password != null) {
        -1
      } else {
        1
      }
    }

    return comp
  }

  /**
   * Add alerts for sleep on and sleep off.
   *
   * @param context the context
   */
  @JvmStatic
  fun addAlertsForSleepMode(context: Context) {
    // Uses the same request codes, actions and package as cancelAlertsForSleepMode, so both refer
    // to the same PendingIntents. With FLAG_UPDATE_CURRENT and AlarmManager replacing an alarm
    // with a matching intent, calling this again re-times the alarms instead of adding new ones.
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    //sleep on
    var alarmIntent = PendingIntent.getBroadcast(context,
        WifiConstants.SLEEP_ON_BROADCAST_ID, Intent(WifiConstants.SLEEP_ON_BROADCAST).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    // Wall-clock wake-up alarm at the stored sleep-on time; a time already in the past fires right
    // away.
    alarmManager.set(AlarmManager.RTC_WAKEUP
        , SharedPref.getSleepOnTime(context), alarmIntent)

    //sleep off
    alarmIntent = PendingIntent.getBroadcast(context,
        WifiConstants.SLEEP_OFF_BROADCAST_ID, Intent(WifiConstants.SLEEP_OFF_BROADCAST).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    alarmManager.set(AlarmManager.RTC_WAKEUP
        , SharedPref.getSleepOffTime(context), alarmIntent)
  }

  /**
   * Cancel existing alerts for sleep mode.
   *
   * @param context the context
   */
  @JvmStatic
  fun cancelAlertsForSleepMode(context: Context) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    //sleep on
    var alarmIntent = PendingIntent.getBroadcast(context,
        WifiConstants.SLEEP_ON_BROADCAST_ID, Intent(WifiConstants.SLEEP_ON_BROADCAST).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    // Both the PendingIntent and its alarm are cancelled; the intent must be built exactly as in
    // addAlertsForSleepMode, or it will not match.
    alarmIntent.cancel()
    alarmManager.cancel(alarmIntent)

    //sleep off
    alarmIntent = PendingIntent.getBroadcast(context,
        WifiConstants.SLEEP_OFF_BROADCAST_ID, Intent(WifiConstants.SLEEP_OFF_BROADCAST).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    alarmIntent.cancel()
    alarmManager.cancel(alarmIntent)
  }

  /**
   * Setup alerts for sleep mode.
   *
   * @param context the context
   */
  @JvmStatic
  fun setupAlertsForSleepMode(context: Context) {
    if (!SharedPref.isSleepModeEnabled(context)) {
      return
    }

    if (System.currentTimeMillis() < SharedPref.getSleepOnTime(context)) {
      //setup alert for sleep on
      addAlertsForSleepMode(context)
    } else if (System.currentTimeMillis() >= SharedPref.getSleepOnTime(context)
        && System.currentTimeMillis() < SharedPref.getSleepOffTime(context)) {

      //turn off Wi-Fi
      if (WiFiUtils.isWifiEnabled(context)) {
        WiFiUtils.setWifiEnabled(context, false)
      }

      // Marked active even if Wi-Fi was already off.
      SharedPref.setSleepModeActivated(context, true)
      //setup alert for sleep off
      addAlertsForSleepMode(context)
    } else if (System.currentTimeMillis() >= SharedPref.getSleepOffTime(context)) {
      //sleep duration is over

      SharedPref.setSleepModeActivated(context, false)

      //setup sleep on time for next day
      val sleepOnTimeDate = Date(SharedPref.getSleepOnTime(context))
      // Example with a sleep window of 23:00 to 07:00, checked at 08:00. Sleep-on becomes today at
      // 23:00, which is still ahead, so no day is added. Sleep-off starts from that date at 07:00,
      // which is before 23:00, so it moves to tomorrow at 07:00.
      val currentDate = Date()
      currentDate.hours = sleepOnTimeDate.hours
      currentDate.minutes = sleepOnTimeDate.minutes
      currentDate.seconds = 0
      var newSleepOnTime = currentDate
      // Today's sleep-on time has already passed, so Calendar moves it one calendar day ahead,
      // handling month and year ends.
      if (System.currentTimeMillis() > currentDate.time) {
        val tempCal = Calendar.getInstance()
        tempCal.timeInMillis = currentDate.time
        tempCal.add(Calendar.DATE, 1)
        newSleepOnTime = tempCal.time
      }
      SharedPref.setSleepOnTime(context, newSleepOnTime.time)

      //setup sleep off time for next day
      val sleepOffTimeDate = Date(SharedPref.getSleepOffTime(context))
      val newSleepOffTimeDate = Date(newSleepOnTime.time)
      newSleepOffTimeDate.hours = sleepOffTimeDate.hours
      newSleepOffTimeDate.minutes = sleepOffTimeDate.minutes
      newSleepOffTimeDate.seconds = 0
      var newSleepOffTime = newSleepOffTimeDate
      // Reads back the sleep-on time just stored, so that write must come first. An off time
      // earlier than the on time means the window crosses midnight, so it ends the next day.
      if (SharedPref.getSleepOnTime(context) > newSleepOffTime.time) {
        val tempCal = Calendar.getInstance()
        tempCal.timeInMillis = newSleepOffTimeDate.time
        tempCal.add(Calendar.DATE, 1)
        newSleepOffTime = tempCal.time
      }
      SharedPref.setSleepOffTime(context, newSleepOffTime.time)

      addAlertsForSleepMode(context)
    }
  }
}
