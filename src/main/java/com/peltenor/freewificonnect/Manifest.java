/*
 * Permission names kept as string constants in a nested permission class, so code refers to each
 * one by a field instead of a literal.
 */
package com.peltenor.freewificonnect;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.peltenor.freewificonnect.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String MAPS_RECEIVE="info.androidhive.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
