/*
 * Lists service entries in a RecyclerView and relays taps to an AdapterView.OnItemClickListener.
 * Only ItemType.ITEM entries holding a TitleSubtitleDataModel are supported: getItemViewType,
 * onCreateViewHolder and onBindViewHolder each throw IllegalArgumentException for anything else.
 * setData copies the given list into the adapter's own ArrayList and makes no notify call.
 */
package com.peltenor.freewificonnect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import com.peltenor.freewificonnect.R
import com.peltenor.freewificonnect.adapter.datamodel.AdapterDataModel
import com.peltenor.freewificonnect.adapter.datamodel.ItemType
import com.peltenor.freewificonnect.adapter.datamodel.TitleSubtitleDataModel
import com.peltenor.freewificonnect.adapter.holders.toolbox.ServiceTypeViewHolder

class ServiceTypesAdapter(
    private val context: Context,
    private val listener: AdapterView.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = ArrayList<AdapterDataModel>()
    private val layoutInflater: LayoutInflater? = LayoutInflater.from(context)

    override fun getItemCount(): Int = data.size

    /**
     * The id is the position itself, so the click passes the same index as both position and id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Maps ITEM to the single view type 0; any other ItemType throws here, before a holder is
     * created.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position].type) {
            ItemType.ITEM -> TYPE_SERVICE
            else -> throw IllegalArgumentException("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = data[position]

        when (holder) {
            is ServiceTypeViewHolder -> {
                val titleSubtitle = dataModel.item as TitleSubtitleDataModel
                holder.render(titleSubtitle.title, titleSubtitle.subtitle, dataModel.tag)
                // The click listener is set again on each bind and captures that bind's position.
                holder.itemView.setOnClickListener { onServiceItemClicked(position, it) }
            }
            else -> throw IllegalArgumentException("Invalid item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SERVICE -> {
                val view = layoutInflater!!.inflate(R.layout.service_item_layout, parent, false)!!
                ServiceTypeViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    fun onServiceItemClicked(position: Int, view: View) {
        // Adapts the RecyclerView click to the AdapterView callback with a null parent and equal
        // position and id, e.g. tapping the third row passes position 2 and id 2.
        listener.onItemClick(null, view, position, getItemId(position))
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter.
     */
    fun setData(data: List<AdapterDataModel>) {
        this.data.clear()
        this.data.addAll(data)
    }

    companion object {
        private const val TYPE_SERVICE = 0
    }
}
