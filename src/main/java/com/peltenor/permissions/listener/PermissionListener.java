/*
 * Callback that receives the request code once permissions are granted or denied.
 */
package com.peltenor.permissions.listener;

public interface PermissionListener {
    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);
}
