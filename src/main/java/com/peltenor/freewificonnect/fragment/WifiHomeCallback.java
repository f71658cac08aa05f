/*
 * Passes a received result, cast to ActivityResult, to WifiHomeFragment.forwardActivityResult
 * together with the held fragment; any other object type throws ClassCastException.
 */
package com.peltenor.freewificonnect.fragment;

import androidx.activity.result.ActivityResult;

import p2.i_2;

public final class WifiHomeCallback implements i_2, androidx.activity.result.b_2 {

    public final WifiHomeFragment fragment;

    public WifiHomeCallback(WifiHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object activityResult) {
        WifiHomeFragment.forwardActivityResult(this.fragment, (ActivityResult) activityResult);
    }
}
