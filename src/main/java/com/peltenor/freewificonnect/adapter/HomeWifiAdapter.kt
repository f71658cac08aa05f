/*
 * Flattens the sections of the Wi-Fi home screen into one RecyclerView list and renders each entry
 * with a holder chosen by its ItemType. setData copies the sections out of a KeyType map into
 * dataModels in a fixed order. getItemViewType exposes each entry's ItemType ordinal,
 * onCreateViewHolder maps that ordinal to a layout and holder, and onBindViewHolder casts the
 * entry's untyped item to what that holder needs. Taps on category headers and error views go to
 * HomeWifiInteractionListener with the entry's tag. setData only replaces the list, and this class
 * makes no notify call.
 */
package com.peltenor.freewificonnect.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.adapter.datamodel.AdapterDataModel
import com.peltenor.freewificonnect.adapter.datamodel.ItemType
import com.peltenor.freewificonnect.adapter.holders.WifiListItemHolder
import com.peltenor.freewificonnect.adapter.holders.home.CategoryHeaderHolder
import com.peltenor.freewificonnect.adapter.holders.home.ErrorViewHolder
import com.peltenor.freewificonnect.adapter.holders.home.LocationGuideHolder
import com.peltenor.freewificonnect.adapter.holders.home.ProgressViewHolder
import com.peltenor.freewificonnect.adapter.holders.home.WifiLocationViewHolder
import com.peltenor.freewificonnect.dao.WifiModel

class HomeWifiAdapter(
    private val activity: Activity,
    private val listener: HomeWifiInteractionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat list in display order, so adapter positions index straight into it.
     */
    private val dataModels: MutableList<AdapterDataModel> = mutableListOf()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)

    override fun getItemCount(): Int = dataModels.size

    /**
     * The view type is the ItemType ordinal, matched against the same ordinals in
     * onCreateViewHolder, so both sides stay consistent if ItemType is reordered.
     */
    override fun getItemViewType(position: Int): Int = dataModels[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = dataModels[position]

        when (holder) {
            is WifiLocationViewHolder -> {
                // HEADER entries carry a Pair of optional location text and an optional current
                // WifiModel; a null second element renders with no current network.
                val data = dataModel.item as Pair<*, *>
                val locationInfo = data.first as String?
                val currentWifi = if (data.second != null) data.second as WifiModel else null

                holder.render(activity, currentWifi, locationInfo)
            }
            is LocationGuideHolder -> {
                holder.render(activity, null)
            }
            is WifiListItemHolder -> {
                holder.render(activity, dataModel.item as WifiModel)
            }
            is CategoryHeaderHolder -> {
                // CATEGORY_HEADER and ERROR_VIEW entries carry a Pair of a required title and
                // optional second text, and their click callback passes the entry's tag, not its
                // position.
                val data = dataModel.item as Pair<*, *>
                holder.render(
                    data.first as String,
                    data.second as String?
                ) { listener.onItemClicked(dataModel.tag) }
            }
            is ProgressViewHolder -> {
                // PROGRESS_VIEW entries carry a plain String.
                holder.render(dataModel.item as String)
            }
            is ErrorViewHolder -> {
                val data = dataModel.item as Pair<*, *>
                holder.render(
                    data.first as String,
                    data.second as String?
                ) { listener.onItemClicked(dataModel.tag) }
            }
        }
        // Every row's view gets the entry's tag, whatever its holder type.
        holder.itemView.tag = dataModel.tag
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch inflates its layout without attaching it to the parent, as RecyclerView
        // expects; any other ordinal throws IllegalArgumentException.
        return when (viewType) {
            ItemType.HEADER.ordinal -> {
                val view = layoutInflater.inflate(R.layout.wifi_location_view, parent, false)
                WifiLocationViewHolder(view)
            }
            ItemType.LOCATION_DISABLED.ordinal -> {
                val view = layoutInflater.inflate(R.layout.location_disabled_layout, parent, false)
                LocationGuideHolder(view)
            }
            ItemType.ITEM.ordinal -> {
                val view = layoutInflater.inflate(R.layout.new_wifi_list_item, parent, false)
                WifiListItemHolder(view)
            }
            ItemType.CATEGORY_HEADER.ordinal -> {
                val view = layoutInflater.inflate(R.layout.wifi_category_header_layout, parent, false)
                CategoryHeaderHolder(view)
            }
            ItemType.ERROR_VIEW.ordinal -> {
                val view = layoutInflater.inflate(R.layout.err_view_layout, parent, false)
                ErrorViewHolder(view)
            }
            ItemType.PROGRESS_VIEW.ordinal -> {
                val view = layoutInflater.inflate(R.layout.progress_view_layout, parent, false)
                ProgressViewHolder(view)
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The order is HEADER, then scanned category and its items, then downloaded category and its
     * items, then OTHER. An items list is added only when its category key exists, and getValue
     * throws NoSuchElementException if a category is present without its items key. Missing keys
     * are skipped, so an empty map leaves the list empty. E.g. {HEADER:[h],
     * DOWNLOADED_WIFI_CATEGORY:[c], DOWNLOADED_WIFI_ITEMS:[a,b]} yields h, c, a, b.
     */
    fun setData(data: Map<KeyType, List<AdapterDataModel>>) {
        dataModels.clear()
        
        data[KeyType.HEADER]?.let { dataModels.addAll(it) }
        
        data[KeyType.SCANNED_WIFI_CATEGORY]?.let { categories ->
            dataModels.addAll(categories)
            dataModels.addAll(data.getValue(KeyType.SCANNED_WIFI_ITEMS))
        }
        
        data[KeyType.DOWNLOADED_WIFI_CATEGORY]?.let { categories ->
            dataModels.addAll(categories)
            dataModels.addAll(data.getValue(KeyType.DOWNLOADED_WIFI_ITEMS))
        }
        
        data[KeyType.OTHER]?.let { dataModels.addAll(it) }
    }
}
