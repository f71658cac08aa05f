/*
 * Shows an error message with an optional action button. A null or blank actionTitle hides the
 * button. Otherwise the button shows that text, and a tap calls onClick, doing nothing when
 * onClick is null.
 */
package com.peltenor.freewificonnect.adapter.holders.home

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R

class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvErrorTitle = itemView.findViewById<TextView>(R.id.tv_error_title)
    private val btnAction = itemView.findViewById<Button>(R.id.btn_action)

    fun render(title: String, actionTitle: String? = null, onClick: (() -> Unit)? = null) {
        tvErrorTitle.text = title
        if (actionTitle.isNullOrBlank()) {
            btnAction.visibility = View.GONE
        } else {
            btnAction.visibility = View.VISIBLE
            btnAction.text = actionTitle
            btnAction.setOnClickListener { onClick?.invoke() }
        }
    }
}
