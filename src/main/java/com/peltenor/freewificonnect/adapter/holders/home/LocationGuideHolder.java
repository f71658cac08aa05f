/*
 * Binds a home-list row that guides the user to turn on location: the views are looked up once at
 * construction, so render only attaches the caller's listener.
 */
package com.peltenor.freewificonnect.adapter.holders.home;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;

public class LocationGuideHolder extends RecyclerView.ViewHolder {

    TextView tvGuide;
    TextView turnOnBtn;

    public LocationGuideHolder(View itemView) {
        super(itemView);

        tvGuide = (TextView) itemView.findViewById(R.id.tvGuide);
        // If the inflated layout lacks this id, the field stays null and render then throws.
        turnOnBtn = (TextView) itemView.findViewById(R.id.turn_on_location_btn);
    }
    /**
     * The caller owns the button action. Context is unused and tvGuide is left as inflated.
     */
    public void render(Context context, View.OnClickListener turnOnBtnClickListener){
        turnOnBtn.setOnClickListener(turnOnBtnClickListener);
    }

}
