/*
 * Database entity for a device seen on a Wi-Fi network, with lookups and an insert-or-update keyed
 * by MAC address and Wi-Fi name. Each static helper and insert() opens a fresh session from the
 * DaoHelper singleton, so objects loaded through different calls are not shared.
 * mergeNetworkDevice decides which fields win when a stored row is updated.
 */
package com.peltenor.freewificonnect.dao;

import com.peltenor.freewificonnect.helper.StringUtils;
import com.peltenor.freewificonnect.model.network.Device;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NetworkDevice {

    /**
     * Primary key. It stays null in objects built from a Device or with the no-argument
     * constructor.
     */
    private Long id;
    private String macAddress;
    private String deviceName;
    private String deviceAssignedName;
    private String ipAddress;
    private String vendorName;
    private String wifiName;

    public NetworkDevice() {
    }

    public NetworkDevice(Long id) {
        this.id = id;
    }

    public NetworkDevice(Long id, String macAddress, String deviceName, String deviceAssignedName, String ipAddress, String vendorName, String wifiName) {
        this.id = id;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.deviceAssignedName = deviceAssignedName;
        this.ipAddress = ipAddress;
        this.vendorName = vendorName;
        this.wifiName = wifiName;
    }

    /**
     * Copies only MAC, IP and device name; a null device leaves every field null.
     */
    public NetworkDevice(Device device) {
        if (device != null) {
            this.macAddress = device.getMacAddress();
            this.ipAddress = device.getIpAddress();
            this.deviceName = device.getDeviceName();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAssignedName() {
        return deviceAssignedName;
    }

    public void setDeviceAssignedName(String deviceAssignedName) {
        this.deviceAssignedName = deviceAssignedName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Returns null, not an empty list, when the name is null or empty, so callers must check for
     * null.
     */
    public static List<NetworkDevice> getDevicesByWifiName(final String wifiName) {
        if (StringUtils.isNonEmpty(wifiName)) {
            DaoSession daoSession = DaoHelper.getInstance().getDaoMaster().newSession();
            NetworkDeviceDao deviceDao = daoSession.getNetworkDeviceDao();
            QueryBuilder<NetworkDevice> qb = deviceDao.queryBuilder();
            qb.where(NetworkDeviceDao.Properties.WifiName.eq(wifiName));
            Query<NetworkDevice> query = qb.build();
            return query.list();
        } else {
            return null;
        }
    }

    /**
     * insert() keys rows on MAC plus Wi-Fi name, so one MAC can have rows on several networks;
     * this returns the first row the query yields, or null.
     */
    public static NetworkDevice loadByMacAddress(final String macAddress) {
        if (StringUtils.isNonEmpty(macAddress)) {
            DaoSession daoSession = DaoHelper.getInstance().getDaoMaster().newSession();
            NetworkDeviceDao deviceDao = daoSession.getNetworkDeviceDao();
            QueryBuilder<NetworkDevice> qb = deviceDao.queryBuilder();
            qb.where(NetworkDeviceDao.Properties.MacAddress.eq(macAddress));
            Query<NetworkDevice> query = qb.build();
            List<NetworkDevice> deviceList = query.list();
            if (deviceList != null && deviceList.size()  > 0) {
                return deviceList.get(0);
            }
        }
        return null;
    }

    /**
     * Insert or update keyed by MAC plus Wi-Fi name. It does nothing unless both are non-empty. It
     * locks on the class, so two instances saving the same device cannot both insert a row.
     */
    public void insert() {
        synchronized (NetworkDevice.class) {
            if (StringUtils.isNonEmpty(macAddress) && StringUtils.isNonEmpty(wifiName)) {
                DaoSession daoSession = DaoHelper.getInstance().getDaoMaster().newSession();
                NetworkDeviceDao deviceDao = daoSession.getNetworkDeviceDao();

                QueryBuilder<NetworkDevice> qb = deviceDao.queryBuilder();
                // Both conditions must match, so the same MAC on another network counts as a
                // separate device.
                qb.where(NetworkDeviceDao.Properties.MacAddress.eq(macAddress), NetworkDeviceDao.Properties.WifiName.eq(wifiName));
                Query<NetworkDevice> query = qb.build();
                List<NetworkDevice> deviceList = query.list();
                if (StringUtils.isNonEmpty(this.ipAddress)) {
                    // Other devices on the same wifi that still claim this IP are stale; drop them.
                    qb = deviceDao.queryBuilder();
                    qb.where(NetworkDeviceDao.Properties.MacAddress.notEq(macAddress), NetworkDeviceDao.Properties.WifiName.eq(wifiName),
                            NetworkDeviceDao.Properties.IpAddress.eq(ipAddress));
                    query = qb.build();
                    List<NetworkDevice> deviceListWithIp = query.list();
                    if (deviceListWithIp != null && deviceListWithIp.size() > 0) {
                        for (NetworkDevice networkDevice : deviceListWithIp) {
                            deviceDao.delete(networkDevice);
                        }
                    }
                }
                // A failing update or insert ends the method without rethrowing anything.
                try {
                    if (deviceList != null && deviceList.size() > 0) {
                        NetworkDevice networkDevice = deviceList.get(0);
                        // The merge keeps the stored id and MAC, so the update targets the
                        // existing row while this object's non-null fields replace the stored
                        // ones.
                        networkDevice = networkDevice.mergeNetworkDevice(this);
                        deviceDao.update(networkDevice);
                    } else {
                        deviceDao.insert(this);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Builds a new object and changes neither input; a field from snapData wins whenever it is
     * non-null, and an empty string counts as set. Example: stored {deviceName "tv", vendorName
     * "X"} merged with snap {deviceName null, vendorName "Y"} gives deviceName "tv" and vendorName
     * "Y". A null snapData returns this same object.
     */
    public NetworkDevice mergeNetworkDevice(NetworkDevice snapData) {
        if (snapData != null) {
            NetworkDevice mergedData = new NetworkDevice(this.id);
            mergedData.setMacAddress(this.macAddress);
            mergedData.setDeviceName(snapData.getDeviceName() != null ? snapData.getDeviceName() : this.deviceName);
            mergedData.setDeviceAssignedName(snapData.getDeviceAssignedName() != null ? snapData.getDeviceAssignedName() : this.deviceAssignedName);
            mergedData.setVendorName(snapData.getVendorName() != null ? snapData.getVendorName() : this.vendorName);
            mergedData.setIpAddress(snapData.getIpAddress() != null ? snapData.getIpAddress() : this.ipAddress);
            mergedData.setWifiName(snapData.getWifiName() != null ? snapData.getWifiName() : this.wifiName);
            return mergedData;
        } else {
            return this;
        }
    }

}
