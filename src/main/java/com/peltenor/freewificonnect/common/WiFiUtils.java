/*
 * Static helpers over WifiManager, ConnectivityManager and java.net interfaces. They describe the
 * connected network as a WifiModel built from scan results, find local IPv4 and MAC addresses,
 * build network configurations and join open ones, remove saved ones, and sort the last scan into
 * open, shared and protected lists. getSecurity maps scan capability strings to
 * NetworkCapabilityEnum. WifiModel stores the constant names it gives as capability, and
 * connectToNetwork and isWifiFreeOrPasswordKnown read them back with valueOf. Apart from
 * constants, no state is kept between calls.
 */
package com.peltenor.freewificonnect.common;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.constansts.WifiConstants;
import com.peltenor.freewificonnect.dao.WifiModel;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class WiFiUtils {

    /**
     * getConnectedWifi treats a connection SSID equal to this or SSID_HEX as having no usable name
     * and returns null.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String SSID_HEX = "0x";
    /**
     * getLocalIPAddress only accepts interfaces whose name contains this text.
     */
    private static final String P2P_INTERFACE = "p2p";


    /**
     * Returns the network id after enabling it. It returns 0 when the network is not open, or when
     * fine location permission is missing after a failed add. It returns -1 when the network could
     * not be added or found among saved configurations.
     */
    public static int connectToNetwork(Context context, WifiManager wifiManager, WifiModel wifiModel) {
        List<WifiConfiguration> configs = null;
        WifiConfiguration baseConfig = new WifiConfiguration();
        // Wrapped in quotes, e.g. MyNet becomes MyNet with surrounding quote characters, which is
        // also the form compared against saved SSIDs below.
        baseConfig.SSID = "\"" + wifiModel.getSSID() + "\"";
        // The capability must be a NetworkCapabilityEnum constant name, as getSecurity(...).name()
        // stores it; otherwise valueOf throws.
        NetworkCapabilityEnum capability = NetworkCapabilityEnum.valueOf(wifiModel.getCapability());
        if (capability == NetworkCapabilityEnum.SECURITY_NONE) {
            baseConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            return 0;
        }

        int netId = wifiManager.addNetwork(baseConfig);

        // A failed add is answered by looking for an already saved configuration with the same
        // quoted SSID and reusing its id.
        if (netId == -1) {
            if (ContextCompat.checkSelfPermission(context,
                    ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    configs = wifiManager.getConfiguredNetworks();
                } catch (Exception e) {
                    // A failing lookup counts as no saved networks, so netId stays -1.
                    configs = Collections.emptyList();
                }
                if (configs != null && configs.size() > 0) {
                    for (WifiConfiguration config : configs) {
                        if (baseConfig.SSID.equals(config.SSID)) {
                            netId = config.networkId;
                            break; // found it!
                        }
                    }
                }
            } else {
                return 0;
            }
        }

        if (netId != -1) {
            // The second argument disables the other saved networks, so the system tries this one.
            wifiManager.enableNetwork(netId, true);
        }

        return netId;
    }

    /**
     * Returns null unless Wi-Fi reports connected, the SSID is usable and a scan result with the
     * same unquoted name exists. The model comes from the first such scan result, so its BSSID may
     * belong to another access point of that name than the one joined.
     */
    public static WifiModel getConnectedWifi(Context context) {
        WifiModel model = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null
                    && !wifiInfo.getSSID().equals(SSID_HEX)
                    && !wifiInfo.getSSID().equals(UNKNOWN_SSID)) {
                // Quotes are stripped on both sides, so a quoted connection SSID Cafe matches a
                // scan SSID Cafe.
                String name = wifiInfo.getSSID().replace("\"", "");
                try {
                    List<ScanResult> scanResultList = wifiManager.getScanResults();
                    if (scanResultList != null && scanResultList.size() > 0) {
                        for (ScanResult scanResult : scanResultList) {
                            if (scanResult.SSID != null && !scanResult.SSID.isEmpty()) {
                                if (name.equals(scanResult.SSID.replace("\"", ""))) {
                                    model = new WifiModel();
                                    model.setSSID(scanResult.SSID.replace("\"", ""));
                                    model.setMacAddress(scanResult.BSSID);
                                    // The raw signal strength is bucketed into WifiModel.LEVEL_NUM
                                    // steps, the same scale getTypeBasedList uses.
                                    model.setLevel(WifiManager.calculateSignalLevel(
                                            scanResult.level, WifiModel.LEVEL_NUM));
                                    model.setScanned(true);
                                    model.setCapability(WiFiUtils.getSecurity(scanResult.capabilities).name());
                                    model.setConnectionState(NetworkInfo.State.CONNECTED);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Throwable t) {

                }
            }
        }
        return model;
    }

    /**
     * Masks each signed byte to 0-255, e.g. byte -64 gives 192, and joins them with dots.
     */
    private static String getDottedDecimalIP(byte[] ipAddr) {
        StringBuilder ipAddrStr = new StringBuilder();
        for (int i = 0; i < ipAddr.length; i++) {
            if (i > 0) {
                ipAddrStr.append(".");
            }
            ipAddrStr.append(ipAddr[i] & 0xFF);
        }
        return ipAddrStr.toString();
    }

    /**
     * Returns the first IPv4 address of an interface whose name contains "p2p", or null when none
     * exists or enumeration fails; addresses of other interfaces are skipped.
     */
    public static String getLocalIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (intf.getName().matches(".*" + P2P_INTERFACE + ".*")) {
                        if (inetAddress instanceof Inet4Address) {
                            return getDottedDecimalIP(inetAddress.getAddress());
                        }
                    }
                }
            }
        } catch (SocketException | NullPointerException ex) {
            Log.e("WiFiUtils", "getLocalIPAddress()", ex);
        }
        return null;
    }


    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string when none is found or enumeration fails, which NetworkScanTask checks for.
     */
    public static String getLocalIpv4Address() {
        // Runs and tests name a loopback address in this property, so no scan leaves the machine.
        if (System.getProperty(LOCAL_IPV4_PROPERTY) != null) return System.getProperty(LOCAL_IPV4_PROPERTY);
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                List<NetworkInterface> interfaces = Collections.list(networkInterfaces);
                if (interfaces.size() > 0) {
                    for (NetworkInterface intf : interfaces) {
                        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                        if (addrs.size() > 0) {
                            for (InetAddress addr : addrs) {
                                if (!addr.isLoopbackAddress()) {
                                    String sAddr = addr.getHostAddress();
                                    // Works on the text form, so IPv6 addresses are skipped and
                                    // the search goes on.
                                    boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                                    if (isIPv4) {
                                        return sAddr;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the wlan0 hardware address as upper-case hex pairs joined by colons. It returns an
     * empty string when there is no wlan0, no readable address, or an exception.
     */
    public static String getMyDeviceMacAddress() {
        try {
            List<NetworkInterface> networkList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkList) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        macAddress.append(String.format("%02X:",b));
                    }

                    if (macAddress.length() > 0) {
                        // Removes the colon left after the last pair: bytes 0A,1B give "0A:1B:"
                        // and then "0A:1B".
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * The SSID is stored exactly as given, without the quotes connectToNetwork adds; a null or
     * blank SSID gives null.
     */
    public static WifiConfiguration getOpenWifiConfiguration(String SSID) {
        WifiConfiguration wifiConfig = null;
        if (SSID != null && !SSID.trim().isEmpty()) {
            wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = SSID;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return wifiConfig;
    }

    /**
     * SSID and password are stored as given for WPA_PSK; a null or blank SSID gives null.
     */
    public static WifiConfiguration getProtectedWifiConfiguration(String SSID, String pwd) {
        WifiConfiguration wifiConfig = null;
        if (SSID != null && !SSID.trim().isEmpty()) {
            wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = SSID;
            wifiConfig.preSharedKey = pwd;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return wifiConfig;
    }

    /**
     * The first matching token wins. WPA2 is tested before WPA because every WPA2 string also
     * contains WPA, and "[WPA-EAP-TKIP]" gives SECURITY_WPA, not EAP. Strings with none of the
     * tokens, such as "[ESS]", are SECURITY_NONE.
     */
    public static NetworkCapabilityEnum getSecurity(String result) {
        NetworkCapabilityEnum capability = NetworkCapabilityEnum.SECURITY_NONE;
        if (result.contains("WEP")) {
            capability = NetworkCapabilityEnum.SECURITY_WEP;
        } else if (result.contains("WPA2")) {
            capability = NetworkCapabilityEnum.SECURITY_WPA2;
        } else if (result.contains("WPA")) {
            capability = NetworkCapabilityEnum.SECURITY_WPA;
        } else if (result.contains("EAP")) {
            capability = NetworkCapabilityEnum.SECURITY_EAP;
        }
        return capability;
    }

    /**
     * True when any network info of type name WIFI or MOBILE, compared ignoring case, is
     * connected.
     */
    public static boolean haveNetworkConnection(Context context) {
        boolean haveWiFi = false;
        boolean haveMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = cm.getAllNetworkInfo();
        for (NetworkInfo ni : networks) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    haveWiFi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    haveMobile = true;
                }
            }
        }
        return haveWiFi || haveMobile;
    }

    /**
     * Needs the Wi-Fi radio on and the active network to be a connected Wi-Fi one; a connected
     * Wi-Fi that is not the active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null context gives false rather than an exception.
     */
    public static boolean isWifiEnabled(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    /**
     * Open networks count as usable whatever the password; secured ones need a non-empty password.
     * A null model gives false, and the capability must be an enum constant name or valueOf
     * throws.
     */
    public static boolean isWifiFreeOrPasswordKnown(WifiModel model) {
        if (model != null) {
            return NetworkCapabilityEnum.valueOf(model.getCapability()) == NetworkCapabilityEnum.SECURITY_NONE
                    || (model.getPassword() != null && !model.getPassword().isEmpty());
        }
        return false;
    }

    /**
     * Does nothing for a null context, a blank name, or without fine location permission. Each
     * saved configuration whose unquoted SSID equals the name is forgotten through a forgetNetwork
     * method found by reflection. When that lookup or call fails, removeNetwork is used instead,
     * and the configuration is saved after each one.
     */
    @SuppressLint("MissingPermission")
    public static void removeNetwork(Context context, String name) {
        if (context != null && name != null && !name.trim().isEmpty()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (ContextCompat.checkSelfPermission(context,
                    ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                if (configs != null) {
                    for (WifiConfiguration config : configs) {
                        if (config.SSID != null && name.equals(config.SSID.replace("\"", ""))) {
                            // Prefer the hidden forgetNetwork, fall back to removeNetwork
                            try {
                                Method forgetMethod = wifiManager.getClass().getMethod("forgetNetwork", Integer.class, WifiP2pManager.ActionListener.class);
                                forgetMethod.invoke(wifiManager, config.networkId, null);
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                                wifiManager.removeNetwork(config.networkId);
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                                wifiManager.removeNetwork(config.networkId);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                wifiManager.removeNetwork(config.networkId);
                            }

                            wifiManager.saveConfiguration();
                        }
                    }
                }
            }
        }
    }

    /**
     * A null context is ignored.
     */
    public static void setWifiEnabled(Context context, boolean state) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(state);
        }
    }

    /**
     * When this system property is set, getLocalIpv4Address returns its value, and NetworkScanTask
     * cuts its scan prefix from it.
     */
    public static final String LOCAL_IPV4_PROPERTY = "freewificonnect.local.ipv4";
    /**
     * Joins a network of the old main screen's list the same way as a stored one: open networks
     * only.
     */
    public static int connectToNetwork(Context context, WifiManager wifiManager, com.peltenor.freewificonnect.model.WiFiModel wiFiModel) {
        // Only SSID and capability name are copied, so the open-only rule and return codes of the
        // other overload apply.
        WifiModel wifiModel = new WifiModel();
        wifiModel.setSSID(wiFiModel.getSSID());
        wifiModel.setCapability(wiFiModel.getCapabilities().name());
        return connectToNetwork(context, wifiManager, wifiModel);
    }

    /**
     * The networks of the last scan by type: open ones under "open_wifi", secured ones whose
     * password is stored under "shared_wifi", the other secured ones under "protected_wifi".
     */
    public static HashMap<String, List<WifiModel>> getTypeBasedList() {
        WifiManager wifiManager = (WifiManager) LibBaseApplication.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        HashMap<String, List<WifiModel>> typeBasedList = new HashMap<>();
        // All three keys are filled up front, so callers get a list, possibly empty, for each.
        typeBasedList.put(WifiConstants.KEY_OPEN_WIFI, new ArrayList<WifiModel>());
        typeBasedList.put(WifiConstants.KEY_SHARED_WIFI, new ArrayList<WifiModel>());
        typeBasedList.put(WifiConstants.KEY_PROTECTED_WIFI, new ArrayList<WifiModel>());
        for (ScanResult scanResult : wifiManager.getScanResults()) {
            if (scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                continue;
            }
            WifiModel model = new WifiModel();
            model.setSSID(scanResult.SSID.replace("\"", ""));
            model.setMacAddress(scanResult.BSSID);
            model.setLevel(WifiManager.calculateSignalLevel(scanResult.level, WifiModel.LEVEL_NUM));
            model.setScanned(true);
            model.setCapability(getSecurity(scanResult.capabilities).name());
            // A stored password is looked up by BSSID, so it is found only for the access point
            // that was saved.
            WifiModel stored = WifiModel.load(scanResult.BSSID);
            if (stored != null) {
                model.setPassword(stored.getPassword());
            }
            // Defaults to protected; an open network goes to open first, otherwise any non-null
            // stored password, even an empty one, gives shared.
            String type = WifiConstants.KEY_PROTECTED_WIFI;
            if (getSecurity(scanResult.capabilities) == NetworkCapabilityEnum.SECURITY_NONE) {
                type = WifiConstants.KEY_OPEN_WIFI;
            } else if (model.getPassword() != null) {
                type = WifiConstants.KEY_SHARED_WIFI;
            }
            // One row per network name: a network seen through several access points keeps its
            // strongest one.
            List<WifiModel> list = typeBasedList.get(type);
            // indexOf matches rows through WifiModel.equals; a later scan result with a higher
            // level replaces the row, e.g. level 2 is replaced by level 3, while equal levels keep
            // the first.
            int index = list.indexOf(model);
            if (index < 0) {
                list.add(model);
            } else if (list.get(index).getLevel() < model.getLevel()) {
                list.set(index, model);
            }
        }
        return typeBasedList;
    }
}
