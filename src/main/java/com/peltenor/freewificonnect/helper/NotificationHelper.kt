/*
 * Posts or removes the single app notification that reports how many free Wi-Fi networks are
 * nearby. showNotification must pass three checks before it builds anything: the user setting, a
 * quiet period after the user last swiped the notification away, and a non-zero count. Tapping the
 * notification opens the home activity, and dismissing it sends a broadcast to
 * NotificationCancelledReceiver.
 */
package com.peltenor.freewificonnect.helper

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.WifiHomeActivity
import com.peltenor.freewificonnect.application.SharedPref
import com.peltenor.freewificonnect.common.IntentExtras
import com.peltenor.freewificonnect.receiver.NotificationCancelledReceiver

object NotificationHelper {


  /**
   * Three hours in milliseconds, 10,800,000. After a swipe at time T, no notification is shown
   * before T + 10,800,000.
   */
  private const val NOTIFICATION_CANCEL_TIMEOUT: Long = 3 * 60 * 60 * 1000L
  /**
   * Fixed id, so each notify replaces the earlier notification and cancelNotification can remove
   * it.
   */
  private const val NOTIFICATION_ID = 0

  fun cancelNotification(context: Context) {
    NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
  }

  fun showNotification(context: Context, wifiCount: Int) {
    if (!SharedPref.isShowNotification(context)) {
      return
    }

    val lastSwipeTime = SharedPref.getLastNotiSwipedTime(context)
    if (System.currentTimeMillis() < lastSwipeTime + NOTIFICATION_CANCEL_TIMEOUT) {
      return
    }

    if (wifiCount == 0) {
      return
    }

    val intent = Intent(context, WifiHomeActivity::class.java)

    val openTypeFreeWifi = wifiCount > 0
    intent.putExtra(IntentExtras.EXTRA_TARGET_SCREEN_FREE, openTypeFreeWifi)

    val contentIntent = PendingIntent.getActivity(
        context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    // Fires when the user dismisses the notification; the receiver it targets is the one tied to
    // the swipe-time check above.
    val deleteIntent = PendingIntent.getBroadcast(context, 0, Intent(context,
        NotificationCancelledReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)

    val builder = NotificationCompat.Builder(context)
        .setContentTitle(context.getString(R.string.free_wifi_available_text, wifiCount))
        .setContentText(context.getString(R.string.notification_content_title))
        .setSmallIcon(R.drawable.ic_launcher)

    val bigTextStyle = NotificationCompat.BigTextStyle()
    bigTextStyle.setBigContentTitle(
        context.getString(R.string.notification_content_title))

    // Only-alert-once stops updates under the same id from alerting again, and auto-cancel clears
    // the notification when it is tapped.
    val notification = builder.setStyle(bigTextStyle)
        .setLargeIcon(
            BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))
        .setContentIntent(contentIntent)
        .setDeleteIntent(deleteIntent)
        .setOnlyAlertOnce(true)
        .setSound(null)
        .setAutoCancel(true)
        .build()
    // Set after build, so it replaces the builder's defaults with vibration only.
    notification.defaults = Notification.DEFAULT_VIBRATE

    NotificationManagerCompat.from(context).notify(null, NOTIFICATION_ID, notification)
  }
}
