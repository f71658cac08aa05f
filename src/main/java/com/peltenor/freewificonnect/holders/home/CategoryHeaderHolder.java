/*
 * Shows the home list's category header, which is always set to the free-Wi-Fi tab title.
 */
package com.peltenor.freewificonnect.holders.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;

public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

    private TextView tvCategoryName;
    public CategoryHeaderHolder(View itemView) {
        super(itemView);
        // The root view itself must be a TextView; any other layout root throws ClassCastException
        // here.
        this.tvCategoryName = (TextView) itemView;
    }

    /**
     * context is unused; every bind sets the same string resource.
     */
    public void render(Context context) {
        tvCategoryName.setText(R.string.tab_title_free_wifi);
    }
}
