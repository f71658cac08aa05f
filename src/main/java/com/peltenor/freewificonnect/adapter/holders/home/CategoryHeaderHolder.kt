/*
 * Shows a category title and an optional subtitle that runs onClick when tapped. The subtitle text
 * is cleared first so a reused row never shows an old one.
 */
package com.peltenor.freewificonnect.adapter.holders.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R

class CategoryHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvCategoryName = itemView.findViewById<TextView>(R.id.tv_title)
    private val tvAction = itemView.findViewById<TextView>(R.id.tv_sub_title)

    fun render(title: String, subtitle: String? = null, onClick: () -> Unit) {
        tvCategoryName.text = title
        tvAction.text = ""
        subtitle?.let {
            tvAction.text = subtitle
            tvAction.setOnClickListener { onClick.invoke() }
        }
    }
}
