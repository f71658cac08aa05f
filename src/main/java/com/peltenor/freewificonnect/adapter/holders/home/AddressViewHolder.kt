/*
 * Binds a home-list row: sets its title, and when submit is tapped, passes the three text fields'
 * current contents to a callback.
 */
package com.peltenor.freewificonnect.adapter.holders.home

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.R

class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up on each bind, and the new click listener replaces any earlier one, so a
     * recycled row calls only the latest callback.
     */
    fun render(title: String, setAddress: (country: String, city: String, locality: String) -> Unit) {
        val addressCountry = itemView.findViewById<EditText>(R.id.et_country)
        val addressCity = itemView.findViewById<EditText>(R.id.et_city)
        val addressLocality = itemView.findViewById<EditText>(R.id.et_locality)
        val addressTitle = itemView.findViewById<TextView>(R.id.tv_title)

        addressTitle.text = title
        // Fields are read at tap time, so edits made after render are included.
        itemView.findViewById<Button>(R.id.btn_submit).setOnClickListener {
            setAddress(
                addressCountry.text.toString(),
                addressCity.text.toString(),
                addressLocality.text.toString()
            )
        }
    }
}
