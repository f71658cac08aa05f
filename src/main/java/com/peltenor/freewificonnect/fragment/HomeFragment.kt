/*
 * Shows a two-column grid of tool shortcuts and, when the device is online and the user is not
 * pro, a native ad. The adapter is created once in onCreate and given a click listener. It reports
 * the tapped position, and processClick maps that position through the companion constants to an
 * activity or settings screen and logs an analytics event. The constants must keep the same order
 * as the adapter's image and string arrays, because position is the only link between them. The ad
 * view is also created once, re-attached to each new layout and rendered on every resume.
 */
package com.peltenor.freewificonnect.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.activity.SettingsActivity
import com.peltenor.freewificonnect.activity.WifiHomeActivity
import com.peltenor.freewificonnect.activity.toolbox.BonjourActivity
import com.peltenor.freewificonnect.activity.toolbox.NetworkScannerActivity
import com.peltenor.freewificonnect.activity.toolbox.RouterConfigurationActivity
import com.peltenor.freewificonnect.activity.toolbox.WifiHotspotActivity
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.freewificonnect.common.Utils
import com.peltenor.freewificonnect.helper.AnalyticsHelper
import com.peltenor.shared.view.CustomNativeAdvancedAdView

class HomeFragment : Fragment() {
    /**
     * Set in onCreate, which runs before onCreateView reads it.
     */
    private lateinit var mToolboxAdapter: ToolboxAdapter
    /**
     * Lives as long as the fragment instance and outlives view recreation, which is why
     * onCreateView detaches it from any old parent.
     */
    private lateinit var nativeExpressAdView: CustomNativeAdvancedAdView

    /**
     * Grid positions of the tools; each value matches an index into imageIds and stringIds.
     */
    companion object {
        const val OPEN_WIFI = 0
        const val WIFI_HOTSPOT = 1
        const val BONJOUR_BROWSER = 2
        const val NETWORK_SCANNER = 3
        const val ROUTER_CONFIGURATION = 4
        const val SETTINGS = 5
    }

    /**
     * Unknown positions return without doing anything. SETTINGS is the only tool that logs no
     * analytics event.
     */
    private fun processClick(position: Int) {
        var intent: Intent
        when (position) {
            OPEN_WIFI -> {
                intent = Intent(activity, WifiHomeActivity::class.java)
                startActivity(intent)
                AnalyticsHelper.trackEvent("toolbox", "wifi", "Clicked Open Wifi")
            }
            WIFI_HOTSPOT -> {
                // On API 26 and later the system wireless settings screen opens instead of the
                // in-app hotspot activity.
                intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_WIRELESS_SETTINGS)
                } else {
                    Intent(activity, WifiHotspotActivity::class.java)
                }
                startActivity(intent)
                AnalyticsHelper.trackEvent("toolbox", "wifi_hotspot", null)
            }
            BONJOUR_BROWSER -> {
                intent = Intent(activity, BonjourActivity::class.java)
                startActivity(intent)
                AnalyticsHelper.trackEvent("toolbox", "bonjour_browser", null)
            }
            NETWORK_SCANNER -> {
                intent = Intent(activity, NetworkScannerActivity::class.java)
                startActivity(intent)
                AnalyticsHelper.trackEvent("toolbox", "network_scanner", null)
            }
            ROUTER_CONFIGURATION -> {
                intent = Intent(activity, RouterConfigurationActivity::class.java)
                startActivity(intent)
                AnalyticsHelper.trackEvent("toolbox", "configure_router", null)
            }
            SETTINGS -> {
                intent = Intent(activity, SettingsActivity::class.java)
                startActivity(intent)
            }
            else -> return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        nativeExpressAdView = CustomNativeAdvancedAdView(requireContext())
        mToolboxAdapter = ToolboxAdapter(requireContext())
        // The parent and id arguments of the AdapterView listener are ignored; only the position
        // is used.
        mToolboxAdapter.setOnItemClickListener { _, _, position, _ -> processClick(position) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_toolbox, container, false)

        val gridView = view.findViewById<RecyclerView>(R.id.toolbox_grid)
        // Two columns, so the six tools form three rows.
        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        gridView.layoutManager = gridLayoutManager
        gridView.adapter = mToolboxAdapter

        val frameLayout = view.findViewById<ViewGroup>(R.id.ad_container)
        // The ad container is hidden when there is no connection or the user is pro.
        if (!Utils.haveNetworkConnection() || AppHelper.isPro) {
            frameLayout.visibility = View.GONE
        } else {
            frameLayout.visibility = View.VISIBLE
            // A view can have only one parent. After the view is recreated, the ad view may still
            // sit in the previous layout's container, and addView would throw
            // IllegalStateException unless it is removed first.
            if (nativeExpressAdView.parent != null) {
                val parent = nativeExpressAdView.parent as ViewGroup
                parent.removeView(nativeExpressAdView)
            }
            frameLayout.addView(nativeExpressAdView)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, whether or not the ad container was shown.
        AppHelper.renderAdView(requireContext(), nativeExpressAdView)
    }

    /**
     * Fixed adapter with one item per entry in imageIds. stringIds must be at least as long, or
     * binding the last positions would go out of bounds.
     */
    class ToolboxAdapter(context: Context) : RecyclerView.Adapter<ViewHolder>() {
        private var onItemClickListener: AdapterView.OnItemClickListener? = null
        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        private val imageIds = intArrayOf(
                R.drawable.ic_wifi,
                R.drawable.ic_wifi_hotspot,
                R.drawable.ic_bonjour_browser,
                R.drawable.ic_network_scanner,
                R.drawable.ic_router_configuration,
                R.drawable.ic_settings_tab
        )
        private val stringIds = intArrayOf(
                R.string.tool_title_find_wifi,
                R.string.tool_hotspot_title,
                R.string.bonjour_browser,
                R.string.network_scanner,
                R.string.router_configuration_text,
                R.string.setting_title
        )

        override fun getItemCount(): Int {
            return imageIds.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is ToolboxItemHolder) {
                holder.toolName.setText(stringIds[position])
                holder.toolImg.setImageResource(imageIds[position])
                // The click listener is replaced on every bind of a recycled view. It reads
                // absoluteAdapterPosition at click time, not the position it was bound with.
                holder.itemView.setOnClickListener { v ->
                    if (onItemClickListener != null) {
                        // The parent argument is null, and getItemId returns NO_ID because stable
                        // ids are not enabled.
                        onItemClickListener!!.onItemClick(null, v, holder.absoluteAdapterPosition, getItemId(holder.absoluteAdapterPosition))
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.toolbox_grid_item, parent, false)
            return ToolboxItemHolder(view)
        }

        /**
         * Passing null clears the listener, after which clicks are ignored.
         */
        fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener?) {
            this.onItemClickListener = onItemClickListener
        }

        /**
         * Looks up the icon and title views once per holder, so binding does not search the layout
         * again.
         */
        class ToolboxItemHolder(view: View) : ViewHolder(view) {
            var toolImg: ImageView = view.findViewById(R.id.tool_img)
            var toolName: TextView = view.findViewById(R.id.tool_name)
        }
    }
}
