/*
 * Shows a network's known devices in two steps. The background part loads the devices stored for
 * the connected SSID and publishes them as progress, which onProgressUpdate posts as
 * LastDiscoveredDevices on the UI thread. It then pings only those stored IPs. It returns the
 * responders that have a stored record for their MAC, enabled and in IP order. onPostExecute
 * caches that list in SharedPref, posts DevicesDiscoveredEvent and starts a NetworkScanTask.
 */
package com.peltenor.freewificonnect.asynctask.network;

import android.os.AsyncTask;

import org.greenrobot.eventbus.EventBus;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.dao.NetworkDevice;
import com.peltenor.freewificonnect.dao.WifiModel;
import com.peltenor.freewificonnect.events.network.DevicesDiscoveredEvent;
import com.peltenor.freewificonnect.events.network.LastDiscoveredDevices;
import com.peltenor.freewificonnect.model.network.Device;
import com.peltenor.freewificonnect.model.network.NetworkDeviceModel;
import com.peltenor.freewificonnect.network.Pinger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class gets latest devices from local db, send this tentative to UI then does
 * a network discover and then send results again.
 */

public class GetDevicesFromDbTask extends AsyncTask<Void, List<NetworkDeviceModel>, List<NetworkDeviceModel>> {

    private static int compareByIpAddress(Device s1, Device s2) {
        return s1.getIpAddress().compareTo(s2.getIpAddress());
    }

    @Override
    public List<NetworkDeviceModel> doInBackground(Void... params) {
        // Stays null when no Wi-Fi is connected or the stored list is null; onPostExecute checks
        // for that.
        List<NetworkDeviceModel> result = null;

        WifiModel wifiModel = WiFiUtils.getConnectedWifi(LibBaseApplication.getAppContext());
        if (wifiModel != null) {
            String wifiName = wifiModel.getSSID();
            if (wifiName == null) {
                // Same fallback name NetworkScanTask tags devices with, so devices saved on an
                // unnamed network are found again.
                wifiName = LibBaseApplication.getAppContext().getString(R.string.title_unknown_wifi_name);
            }

            ArrayList<String> ipList = new ArrayList<>();
            List<NetworkDeviceModel> storedDeviceModels = new ArrayList<>();
            List<NetworkDevice> devicesDiscovered = NetworkDevice.getDevicesByWifiName(wifiName);
            if (devicesDiscovered != null) {
                for (NetworkDevice networkDevice : devicesDiscovered) {
                    storedDeviceModels.add(new NetworkDeviceModel(networkDevice));
                }
                // Sent before pinging, so the UI gets the stored list at once; the pinged result
                // comes later through onPostExecute.
                publishProgress(storedDeviceModels);

                for (NetworkDevice dev : devicesDiscovered) {
                    ipList.add(dev.getIpAddress());
                }

                List<Device> devicesList = Pinger.getDevicesOnNetwork(ipList);
                result = new ArrayList<>();
                Collections.sort(devicesList, GetDevicesFromDbTask::compareByIpAddress);

                for (Device device : devicesList) {
                    // Responders without a stored record for their MAC are dropped; the model is
                    // built from the stored record, not the ping response.
                    NetworkDevice networkDevice = NetworkDevice.loadByMacAddress(device.getMacAddress());
                    if (networkDevice != null) {
                        NetworkDeviceModel deviceModel = new NetworkDeviceModel(networkDevice);
                        deviceModel.setEnabled(true);
                        result.add(deviceModel);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(List<NetworkDeviceModel> devices) {
        super.onPostExecute(devices);

        // An empty or null result skips the cache update, but the event below is still posted.
        if (devices != null && devices.size() > 0) {
            SharedPref.INSTANCE.addDevicesToMap(devices.get(0).getWifiName(),
                    devices);
        }
        EventBus.getDefault().post(new DevicesDiscoveredEvent());

        NetworkScanTask networkScanTask = new NetworkScanTask();
        // Runs on the thread pool executor rather than the default serial one, so it need not wait
        // behind other AsyncTasks.
        networkScanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onProgressUpdate(List<NetworkDeviceModel>... values) {
        super.onProgressUpdate(values);
        if (values != null && values.length > 0) {
            EventBus.getDefault().post(new LastDiscoveredDevices(values[0]));
        }
    }
}
