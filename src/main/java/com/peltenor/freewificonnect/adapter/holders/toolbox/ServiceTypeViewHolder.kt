/*
 * Holds one list row's two text views, looked up once when the holder is created, and fills them
 * on each bind.
 */
package com.peltenor.freewificonnect.adapter.holders.toolbox

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R

class ServiceTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val serviceTypeName: TextView = itemView.findViewById(R.id.service_type_name)
    private val subServiceCount: TextView = itemView.findViewById(R.id.sub_service_count)

    /**
     * Each bind overwrites all three values, so a recycled row keeps nothing from its last item,
     * and a null tag clears the old one.
     */
    fun render(serviceType: String, count: String, tag: String?) {
        serviceTypeName.text = serviceType
        subServiceCount.text = count
        itemView.tag = tag
    }
}
