package com.peltenor.freewificonnect.activity.toolbox;

import android.os.Bundle;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.fragment.filetransfer.ConnectDevicesFragment;

/**
 * File sharing over Wi-Fi Direct: the list of peers first, then the sharing screen of the
 * connected peer. The transfer notification of FileTransferService opens it.
 */
public class FileTransferActivity extends BaseActivity implements ConnectDevicesFragment.DeviceActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        setupToolbar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.file_transfer_container, new ConnectDevicesFragment(), ConnectDevicesFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void cancelDisconnect() {
        ((ConnectDevicesFragment) getSupportFragmentManager().findFragmentByTag(ConnectDevicesFragment.TAG)).disconnect();
    }
}
