/*
 * Wraps a CustomNativeAdvancedAdView as a RecyclerView row. Each render passes that view and a
 * context to AppHelper.renderAdView.
 */
package com.peltenor.freewificonnect.adapter.holders

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.peltenor.freewificonnect.application.AppHelper
import com.peltenor.shared.view.CustomNativeAdvancedAdView

class AdViewHolder(private val adView: CustomNativeAdvancedAdView) : RecyclerView.ViewHolder(adView) {
    fun render(context: Context) {
        AppHelper.renderAdView(context, adView)
    }
}
