/*
 * Wraps an ad row's view for a RecyclerView and binds no data to it.
 */
package com.peltenor.freewificonnect.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
