/*
 * Holds one network's SSID, BSSID, connection state, signal level, capability, configured flag,
 * network id and password behind getters and setters. compareTo puts connected or connecting
 * networks first and orders the rest by signal strength, strongest first. equals and hashCode use
 * only the SSID, so two models with the same SSID but different BSSIDs count as duplicates in sets
 * and maps.
 */
package com.peltenor.freewificonnect.model;

import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;

public class WiFiModel implements Comparable<WiFiModel> {

    private String mSSID = null;
    private String mBSSID = null;
    private NetworkInfo.State mConnectionState;
    private int mLevel;
    private NetworkCapabilityEnum mCapabilities = null;
    private boolean mConfigured = false;
    /**
     * Stays 0 until setNetworkId is called.
     */
    private int mNetworkId;
    private String mPassword = null;

    public String getSSID() {
        return mSSID;
    }

    public void setSSID(String SSID) {
        this.mSSID = SSID;
    }

    public String getBSSID() {
        return mBSSID;
    }

    public void setBSSID(String bSSID) {
        this.mBSSID = bSSID;
    }

    public NetworkInfo.State getConnectionState() {
        return mConnectionState;
    }

    /**
     * Despite the name, this stores any NetworkInfo.State, not just a connected flag.
     */
    public void setConnected(NetworkInfo.State connectionState) {
        this.mConnectionState = connectionState;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public NetworkCapabilityEnum getCapabilities() {
        return mCapabilities;
    }

    public void setCapabilities(NetworkCapabilityEnum capabilities) {
        this.mCapabilities = capabilities;
    }

    @Override
    public int compareTo(WiFiModel o) {
        int compare = 0;
        // The receiver's own connected or connecting state wins before the other's state is
        // checked.
        if (NetworkInfo.State.CONNECTED == getConnectionState() || NetworkInfo.State.CONNECTING == getConnectionState()) {
            compare = -99999;
        } else if (NetworkInfo.State.CONNECTED == o.getConnectionState() || NetworkInfo.State.CONNECTING == o.getConnectionState()) {
            compare = 99999;
        } else {
            // The arguments are reversed so that stronger signals sort first. For example, with
            // this at -50 and o at -70, o is the weaker first argument, the result is negative,
            // and this comes first.
            compare = WifiManager.compareSignalLevel(o.getLevel(), getLevel());
        }
        return compare;
    }

    @Override
    public boolean equals(Object o) {
        boolean returnValue = false;
        if (o instanceof WiFiModel) {
            WiFiModel model = (WiFiModel) o;
            // A null SSID on either side gives false, even when a model is compared with itself.
            if (mSSID != null && model.getSSID() != null) {
                returnValue = mSSID.equals(model.getSSID());
            }
        } else {
            // For anything that is not a WiFiModel, including null, this falls back to identity,
            // which gives false.
            returnValue = super.equals(o);
        }
        return returnValue;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the SSID is null, so the SSID must be set before the
        // model goes into a hash-based collection.
        return mSSID.hashCode();
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    public void setNetworkId(int networkId) {
        mNetworkId = networkId;
    }

    public boolean isConfigured() {
        return mConfigured;
    }

    public void setConfigured(boolean configured) {
        mConfigured = configured;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }
}
