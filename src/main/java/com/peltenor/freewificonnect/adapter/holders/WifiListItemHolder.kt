/*
 * Binds one WifiModel to a list row. The row shows the network name, then either an approximate
 * distance in miles or a signal-strength image, then an icon for the security and stored password.
 * A click opens the detail screen. A null model leaves every view as it was from the previous
 * bind.
 */
package com.peltenor.freewificonnect.adapter.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.application.LibBaseApplication
import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.WifiDetailActivity
import com.peltenor.freewificonnect.common.LocationUtils
import com.peltenor.freewificonnect.common.Utils
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum
import com.peltenor.freewificonnect.dao.WifiModel
import com.peltenor.freewificonnect.enums.DistanceUnit
import com.peltenor.freewificonnect.helper.AnalyticsHelper

class WifiListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivWifiIcon = itemView.findViewById<ImageView>(R.id.img_wifi_icon)
    private val tvWifiName = itemView.findViewById<TextView>(R.id.tv_wifi_name)
    private val ivWifiStrength = itemView.findViewById<ImageView>(R.id.iv_wifi_strength)
    private val tvDistance = itemView.findViewById<TextView>(R.id.tv_distance)

    fun render(context: Context, wiFiModel: WifiModel?) {
        wiFiModel?.run {
            tvWifiName.text = ssid
            // Distance replaces the strength image only for unscanned networks with a known
            // latitude. Every other case shows the strength image.
            if (!isScanned && latitude != null) {
                ivWifiStrength.visibility = View.GONE
                tvDistance.visibility = View.VISIBLE
            } else {
                ivWifiStrength.visibility = View.VISIBLE
                tvDistance.visibility = View.GONE
            }
            // With no latitude, a warning image is set first. For scanned networks the signal
            // drawable set below overwrites it when that drawable is found.
            if (latitude == null) {
                ivWifiStrength.setImageResource(R.drawable.ic_warning)
            } else {
                tvDistance.text = "~" + LocationUtils.getFormattedDistance(
                    distance,
                    DistanceUnit.Miles,
                    LibBaseApplication.getAppContext()
                )
            }
            if (isScanned) {
                var drawableName = Utils.getNameFromResId(R.drawable.ic_wifi_signal_1)
                // Integer math maps level into 1..4 when level runs from 0 to LEVEL_NUM. For
                // example, level 0 gives 0 + 1 = 1, and level equal to LEVEL_NUM gives 3 + 1 = 4.
                val level =
                    wiFiModel.level * 3 / WifiModel.LEVEL_NUM + 1 //Should be great than 0
                // capability must be the exact name of a NetworkCapabilityEnum constant, or
                // valueOf throws. Open networks drop any "lock_" part so an unlocked variant is
                // looked up.
                if (NetworkCapabilityEnum.valueOf(wiFiModel.capability) == NetworkCapabilityEnum.SECURITY_NONE) {
                    drawableName = drawableName.replace("lock_", "")
                }
                // Every "1" character in the name is replaced, not just the first one.
                drawableName = drawableName.replace("1", "" + level)
                // If no drawable has the built name, the image set earlier stays in place.
                Utils.getDrawableByName(drawableName)?.let {
                    ivWifiStrength.setImageDrawable(it)
                }
            }
            if (NetworkCapabilityEnum.valueOf(capability) == NetworkCapabilityEnum.SECURITY_NONE) {
                ivWifiIcon.setImageResource(R.drawable.ic_wifi_open)
            } else {
                // A secured network shows the locked icon when no password is stored (null or
                // empty), and the shared icon when one is.
                ivWifiIcon.setImageResource(if (password == null || password?.isEmpty() == true) R.drawable.ic_wifi_locked else R.drawable.ic_wifi_shared)
            }
            // The listener is replaced on every bind, so a reused row never keeps a previous
            // model's click. Taps do nothing for networks without a latitude.
            itemView.setOnClickListener {
                if (wiFiModel.latitude != null) {
                    context.startActivity(WifiDetailActivity.getIntent(context, wiFiModel))
                    AnalyticsHelper.trackEvent("wifi", "view_detail", null)
                }
            }
        }
    }
}
