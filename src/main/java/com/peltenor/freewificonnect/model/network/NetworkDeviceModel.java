/*
 * Wraps a NetworkDevice by copying its fields into a new subclass instance and adds an enabled
 * flag, which starts false.
 */
package com.peltenor.freewificonnect.model.network;

import com.peltenor.freewificonnect.dao.NetworkDevice;

public class NetworkDeviceModel extends NetworkDevice {
    private boolean enabled = false;


    public NetworkDeviceModel(NetworkDevice networkDevice) {
        // A null device is accepted: nothing is copied, and the model keeps whatever the
        // NetworkDevice constructor set.
        if(networkDevice!=null) {
            setId(networkDevice.getId());
            setMacAddress(networkDevice.getMacAddress());
            setDeviceName(networkDevice.getDeviceName());
            setDeviceAssignedName(networkDevice.getDeviceAssignedName());
            setIpAddress(networkDevice.getIpAddress());
            setVendorName(networkDevice.getVendorName());
            setWifiName(networkDevice.getWifiName());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
