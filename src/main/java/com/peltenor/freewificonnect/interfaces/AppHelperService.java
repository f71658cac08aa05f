/*
 * Declares two callbacks: one requests location access and one fetches data for the location.
 */
package com.peltenor.freewificonnect.interfaces;

public interface AppHelperService {

    public void requestForLocationAccess();

    public void fetchDataForLocation();
}
