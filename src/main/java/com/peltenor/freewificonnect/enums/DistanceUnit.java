/*
 * Lists three distance units, each holding the Android string resource id that getValue returns
 * for its label.
 */
package com.peltenor.freewificonnect.enums;

import com.peltenor.freewificonnect.R;

public enum DistanceUnit {

    Kilometer(R.string.distance_unit_kilometer),
    Miles(R.string.distance_unit_miles),
    Metres(R.string.distance_unit_metres);

    private int mValue;

    DistanceUnit(int value){
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }
}
