/*
 * Scans the subnet of the phone's IPv4 address, gets vendor names for the MACs found, and turns
 * each responder into an enabled NetworkDeviceModel tagged with the current SSID. A responder
 * whose MAC already has a stored record is merged with it. Every responder that has a MAC is
 * saved, and GetDevicesFromDbTask reads these records on its next run. onPostExecute caches the
 * list in SharedPref and posts DevicesDiscoveredEvent, the same ending GetDevicesFromDbTask has.
 */
package com.peltenor.freewificonnect.asynctask.network;

import android.os.AsyncTask;

import org.greenrobot.eventbus.EventBus;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.communication.MacAddressMapper;
import com.peltenor.freewificonnect.dao.NetworkDevice;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.events.network.DevicesDiscoveredEvent;
import com.peltenor.freewificonnect.helper.StringUtils;
import com.peltenor.freewificonnect.model.network.Device;
import com.peltenor.freewificonnect.model.network.NetworkDeviceModel;
import com.peltenor.freewificonnect.network.Pinger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkScanTask extends AsyncTask<Void, Void, List<NetworkDeviceModel>> {
    @Override
    public List<NetworkDeviceModel> doInBackground(Void... voids) {
        String myIp = WiFiUtils.getLocalIpv4Address();

        // getLocalIpv4Address returns an empty string when it finds no address; without a dot no
        // subnet prefix can be cut, so an empty list is returned.
        if (myIp == null || myIp.trim().isEmpty() || !myIp.contains(".")) {
            return new ArrayList<>();
        }

        String baseIp = myIp.substring(0, myIp.lastIndexOf("."));
        List<Device> networkDeviceList = Pinger.getDevicesOnNetwork(baseIp);

        List<String> macList = new ArrayList<>();

        for (Device device : networkDeviceList) {
            macList.add(device.getMacAddress());
        }

        // One vendor lookup for all MACs, done before the loop; entries are read with the MAC
        // upper-cased.
        Map<String, String> vendorsByMac = MacAddressMapper.getMacAddressMap(macList);

        WifiModel wifiModel = WiFiUtils.getConnectedWifi(LibBaseApplication.getAppContext());
        String wifiName;
        if (wifiModel != null) {
            wifiName = wifiModel.getSSID();
        } else {
            wifiName = null;
        }

        if (wifiName == null) {
            wifiName = LibBaseApplication.getAppContext().getString(R.string.title_unknown_wifi_name);
        }

        List<NetworkDeviceModel> devicesToSendModel = new ArrayList<>();

        // Add devices to database
        for (Device device : networkDeviceList) {
            NetworkDevice localNetworkDevice = new NetworkDevice(device);

            // Check if we already have this device
            NetworkDevice networkDevice = NetworkDevice.loadByMacAddress(device.getMacAddress());
            // For a known MAC, the object returned by mergeNetworkDevice replaces the fresh one.
            if (networkDevice != null) {
                // merge network device
                localNetworkDevice = networkDevice.mergeNetworkDevice(localNetworkDevice);
            }
            localNetworkDevice.setWifiName(wifiName);
            // The responder whose IP equals this phone's gets the "my phone" label.
            if (myIp.equals(localNetworkDevice.getIpAddress())) {
                localNetworkDevice.setDeviceName(LibBaseApplication.getAppContext().getString(R.string.my_phone_text));
            }

            // A vendor is filled in only when none is set; a MAC missing from the map sets a null
            // vendor.
            if (!StringUtils.isNonEmpty(localNetworkDevice.getVendorName()) && localNetworkDevice.getMacAddress() != null) {
                localNetworkDevice.setVendorName(vendorsByMac.get(localNetworkDevice.getMacAddress().toUpperCase()));
            }

            NetworkDeviceModel deviceModel = new NetworkDeviceModel(localNetworkDevice);
            deviceModel.setEnabled(true);
            // Responders without a MAC still reach the UI, though they are not saved below.
            devicesToSendModel.add(deviceModel);

            if (localNetworkDevice.getMacAddress() != null) { // means that we have information about this device, so we can save it
                localNetworkDevice.insert();
            }
        }

        return devicesToSendModel;
    }

    @Override
    public void onPostExecute(List<NetworkDeviceModel> networkDeviceList) {
        super.onPostExecute(networkDeviceList);

        // Cached under the first device's wifi name; all entries carry the same SSID set in the
        // loop.
        if (networkDeviceList != null && networkDeviceList.size() > 0) {
            SharedPref.INSTANCE.addDevicesToMap(networkDeviceList.get(0).getWifiName(),
                    networkDeviceList);
        }
        EventBus.getDefault().post(new DevicesDiscoveredEvent());
    }
}
