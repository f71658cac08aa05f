/*
 * Permission listener whose granted and denied callbacks both do nothing.
 */
package com.peltenor.permissions.listener;

public class NoOpPermissionListener implements PermissionListener {
    @Override
    public void onPermissionGranted(int requestCode) {}

    @Override
    public void onPermissionDenied(int requestCode) {}
}
