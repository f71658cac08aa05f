/*
 * Shows a loading row: render makes the SmoothProgressBar visible and sets the message text.
 * Nothing in this holder hides the bar again.
 */
package com.peltenor.freewificonnect.adapter.holders.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val progressTitle = itemView.findViewById<TextView>(R.id.tv_progress_message)
    private val loader = itemView.findViewById<SmoothProgressBar>(R.id.loader)

    fun render(message: String) {
        loader.visibility = View.VISIBLE
        progressTitle.text = message
    }
}
