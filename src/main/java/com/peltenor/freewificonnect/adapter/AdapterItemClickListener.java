/*
 * Routes a clicked row back to the adapter that bound it, carrying the adapter, the row position
 * and a kind code chosen at bind time.
 */
package com.peltenor.freewificonnect.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards item clicks from RecyclerView adapters to the handler of the adapter kind
 */
public final class AdapterItemClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public AdapterItemClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The adapter is cast to match the kind, so kind 0 must come with a ServiceTypesAdapter
        // and any other kind with a SubServicesAdapter, or the click throws ClassCastException.
        switch (kind) {
            case 0:
                ((ServiceTypesAdapter) adapter).onServiceItemClicked(position, view);
                break;
            default:
                SubServicesAdapter.onSubServiceClick((SubServicesAdapter) adapter, position, view);
                break;
        }
    }
}
