/*
 * Binds the home screen's top row: the currently connected network, if any, and an image of the
 * current location. With a connection it shows the name, a share button for secured networks and a
 * tap into details. Without one it shows a placeholder icon. A non-blank image URL is loaded with
 * Picasso and also hides that placeholder.
 */
package com.peltenor.freewificonnect.adapter.holders.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.WifiDetailActivity
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.fragment.ShareDialogFragment
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.squareup.picasso.Picasso

class WifiLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val currentLocationImg = itemView.findViewById<ImageView>(R.id.current_location_img)
    private val connectedWifiLl = itemView.findViewById<LinearLayout>(R.id.connected_wifi_container)
    private val wifiShareBtn = itemView.findViewById<ImageView>(R.id.btn_share_wifi)
    private val tvWifiName = itemView.findViewById<TextView>(R.id.tv_wifi_name)
    private val ivWifiStrength = itemView.findViewById<ImageView>(R.id.iv_wifi_strength)
    private val wifiIconHolder = itemView.findViewById<ImageView>(R.id.no_connected_wifi_img)

    fun render(context: Context, connectedWifi: WifiModel?, locationImgUrl: String?) {

        connectedWifi?.run {
            connectedWifiLl.visibility = View.VISIBLE
            wifiIconHolder.visibility = View.GONE
            tvWifiName.text = connectedWifi.ssid
            ivWifiStrength.visibility = View.VISIBLE
            // Clears any row-wide listener so only the inner container and the share button react
            // to taps.
            itemView.setOnClickListener(null)
            // capability must name a NetworkCapabilityEnum constant, or valueOf throws. Open
            // networks have no share button.
            if (NetworkCapabilityEnum.valueOf(capability) == NetworkCapabilityEnum.SECURITY_NONE) {
                wifiShareBtn.visibility = View.GONE
            } else {
                wifiShareBtn.visibility = View.VISIBLE
                // context must be an AppCompatActivity, or the cast throws on tap. The lookup and
                // the show both use the tag "dialog", which is what makes the check work.
                wifiShareBtn.setOnClickListener { v ->
                    val activity = context as AppCompatActivity
                    // Only one share dialog at a time
                    if (activity.supportFragmentManager.findFragmentByTag("dialog") == null) {
                        ShareDialogFragment().apply {
                            setWifiModel(connectedWifi)
                            show(activity.supportFragmentManager, "dialog")
                        }
                    }
                    // This is tracked on every tap, including when a dialog is already showing.
                    AnalyticsHelper.trackEvent("home_screen", "share", "clicked")
                }
            }
            connectedWifiLl.setOnClickListener {
                // Networks without a known latitude ignore the tap instead of opening details.
                if (connectedWifi.latitude == null) return@setOnClickListener
                context.startActivity(WifiDetailActivity.getIntent(context, connectedWifi))
                AnalyticsHelper.trackEvent("home_screen", "current_wifi", "clicked")
            }
        } ?: run {
            // This runs only when connectedWifi is null. Otherwise the run block ends in
            // setOnClickListener, which returns Unit, never null.
            wifiIconHolder.visibility = View.VISIBLE
            connectedWifiLl.visibility = View.GONE
            wifiShareBtn.visibility = View.GONE
        }

        locationImgUrl?.run {
            // Strings made only of characters up to the space character count as blank and skip
            // loading. The untrimmed URL is the one passed to Picasso.
            if (trim { it <= ' ' }.isNotEmpty()) {
                Picasso.get()
                    .load(locationImgUrl)
                    .into(currentLocationImg)
                // A loaded location image hides the placeholder even when no network is connected.
                wifiIconHolder.visibility = View.GONE
            }
        }
    }
}
