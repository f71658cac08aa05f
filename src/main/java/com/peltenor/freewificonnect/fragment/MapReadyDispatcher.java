/*
 * Forwards a map-ready callback to one of two fragments chosen by mode: 0 calls
 * WifiDetailMapFragment.handleMapReady, any other value calls WifiMapFragment.onMapReady. target
 * must match that fragment type, or the cast throws ClassCastException.
 */
package com.peltenor.freewificonnect.fragment;

import l6.e_2;
import l6.h;

public final class MapReadyDispatcher implements h {
    public final int mode;
    public final Object target;
    public MapReadyDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onMapReady(e_2 googleMap){
        switch (mode){
            case 0:
                WifiDetailMapFragment.handleMapReady((WifiDetailMapFragment)this.target, googleMap);
                return;
            default:
                WifiMapFragment.onMapReady((WifiMapFragment)this.target, googleMap);
                return;
        }
    }
}
