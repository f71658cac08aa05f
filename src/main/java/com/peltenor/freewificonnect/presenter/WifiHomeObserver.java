/*
 * Routes each change notification to one of three presenter handlers, chosen by the selector fixed
 * at construction, so one Observer class can serve several observed values. Selectors 0 and 1
 * expect a Location, and any other selector expects a String.
 */
package com.peltenor.freewificonnect.presenter;

import android.location.Location;

import androidx.lifecycle.Observer;

public final class WifiHomeObserver implements Observer {
    public final int selector;
    public final WifiHomePresenter presenter;

    public WifiHomeObserver(WifiHomePresenter presenter, int selector) {
        this.selector = selector;
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        // Each branch casts value without checking, so a value whose type does not match its
        // selector's branch throws ClassCastException.
        switch (selector) {
            case 0:
                WifiHomePresenter$findLocation$1.handleLocation(presenter, (Location) value);
                break;
            case 1:
                WifiHomePresenter.onLocationChanged(presenter, (Location) value);
                break;
            default:
                WifiHomePresenter.onPlaceImgUrlChanged(presenter, (String) value);
                break;
        }
    }
}
