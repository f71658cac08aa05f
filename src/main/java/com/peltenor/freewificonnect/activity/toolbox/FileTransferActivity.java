/*
 * Sharing screen for Wi-Fi Direct. On first creation it asks for the peer-discovery permissions
 * through PermissionActivity's Permission builder. When they are granted it adds
 * ConnectDevicesFragment under its TAG, and when they are denied it closes the screen.
 * cancelDisconnect, part of the fragment's listener interface, finds that fragment by the same tag
 * and calls its disconnect.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.fragment.filetransfer.ConnectDevicesFragment;
import com.peltenor.permissions.listener.PermissionListener;

/**
 * File sharing over Wi-Fi Direct: the list of peers first, then the sharing screen of the
 * connected peer. The transfer notification of FileTransferService opens it.
 */
public class FileTransferActivity extends BaseActivity implements ConnectDevicesFragment.DeviceActionListener {

    /**
     * Passed back to both listener callbacks to identify this request.
     */
    private static final int PEERS_PERMISSION_REQUEST_CODE = 9005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        setupToolbar();
        // After a recreation the fragment is restored by the fragment manager, so the permissions
        // are not asked for again and no second fragment is added.
        if (savedInstanceState == null) {
            // Peer discovery needs the nearby-devices permission from Android 13, location before.
            new Permission(this)
                    .setPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? new String[]{Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION}
                            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .setRequestCode(PEERS_PERMISSION_REQUEST_CODE)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.file_transfer_container, new ConnectDevicesFragment(), ConnectDevicesFragment.TAG)
                                    .commit();
                        }

                        @Override
                        public void onPermissionDenied(int requestCode) {
                            finish();
                        }
                    })
                    .check();
        }
    }

    /**
     * Only valid once the grant has added the fragment under TAG; before that findFragmentByTag
     * returns null and the cast call throws.
     */
    @Override
    public void cancelDisconnect() {
        ((ConnectDevicesFragment) getSupportFragmentManager().findFragmentByTag(ConnectDevicesFragment.TAG)).disconnect();
    }
}
