/*
 * Browses for DNS-SD services on the Wi-Fi network through JmDNS and keeps what it resolves in a
 * map keyed by service type, then by instance name. run() takes a multicast lock, binds JmDNS to
 * the phone's current Wi-Fi IP address and registers this object as the type listener. Each
 * announced type then gets this object as its service listener, and each added service triggers a
 * resolve request. Each resolution stores the event and posts REFRESH on the default EventBus. The
 * map is a plain HashMap written from JmDNS callbacks and handed out as-is by
 * getDiscoveredServices, and run() must have finished before stopDiscovery can do anything but
 * print an exception.
 */
package com.peltenor.freewificonnect.communication;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.util.Log;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.common.Utils;
import com.peltenor.freewificonnect.events.BonjourServiceEvents;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryServiceListener extends Thread implements ServiceTypeListener, ServiceListener {

    private static final String LOGGER_TAG = DiscoveryServiceListener.class.getSimpleName();
    private static final String TAG_MULTICAST_LOCK = "MulticastLock ";
    /**
     * Outer key is the service type, inner key the instance name, and the value is the latest
     * resolved event for that name.
     */
    final private Map<String, HashMap<String, ServiceEvent>> mServiceEventList = new HashMap<String, HashMap<String, ServiceEvent>>();

    /**
     * Set by run() and stays null until then; a later run() replaces it with a new instance.
     */
    private JmDNS mJmdns = null;
    /**
     * Created on the first run() only and reused by later runs and by stopDiscovery.
     */
    private MulticastLock mLock = null;

    public DiscoveryServiceListener() {

    }

    /**
     * Returns the live map itself, so later callbacks keep changing what the caller holds.
     */
    public Map<String, HashMap<String, ServiceEvent>> getDiscoveredServices() {
        return mServiceEventList;
    }

    @Override
    public void run() {

        final WifiManager wifiManager = (WifiManager) LibBaseApplication.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // Drops results from any earlier run so each discovery starts empty.
            mServiceEventList.clear();
            Log.i(LOGGER_TAG, "got wifi service");
            // WifiManager reports the IPv4 address as an int, and it is 0 when there is no Wi-Fi
            // connection; Utils converts it to the byte array that InetAddress.getByAddress
            // expects.
            final int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            Log.i(LOGGER_TAG, "got ip addr: " + ipAddress);
            final InetAddress bindingAddress = InetAddress.getByAddress(Utils.intAddrToByteAddr(ipAddress));
            Log.i(LOGGER_TAG, "bindingAddress: " + bindingAddress.toString());
            if (mLock == null) {
                mLock = wifiManager.createMulticastLock(TAG_MULTICAST_LOCK);
                Log.i(LOGGER_TAG, "lock created");
            }
            // The lock is reference counted, so each acquire needs its own release, but
            // stopDiscovery releases only once per call.
            mLock.setReferenceCounted(true);
            mLock.acquire();
            Log.i(LOGGER_TAG, "lock acquired");
            // getHostName may do a reverse lookup, and its result becomes the name JmDNS announces
            // for this host.
            mJmdns = JmDNS.create(bindingAddress, bindingAddress.getHostName());
            Log.i(LOGGER_TAG, "mJmdns init complete");


            // Only the type listener is added here; per-type service listeners follow in
            // serviceTypeAdded as types are announced.
            mJmdns.addServiceTypeListener(this);
            Log.i(LOGGER_TAG, "service listener added: ");
        } catch (IOException e) {
            Log.e(LOGGER_TAG, e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
    }


    @Override
    public void serviceAdded(ServiceEvent event) {
        Log.d(LOGGER_TAG, "serviceAdded: " + event.getType() + " name:" + event.getName());
        // Asks JmDNS to resolve the instance with a 1 ms timeout, so the call returns almost at
        // once and the result comes later through serviceResolved.
        mJmdns.requestServiceInfo(event.getType(), event.getName(), 1L);
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        Log.d(LOGGER_TAG, "serviceRemoved: " + event.getType() + " name:" + event.getName());
        // Only the name entry goes; an empty inner map for the type stays, and no REFRESH is
        // posted for removals.
        if (mServiceEventList.containsKey(event.getType()) && mServiceEventList.get(event.getType()) != null)
            mServiceEventList.get(event.getType()).remove(event.getName());
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        HashMap<String, ServiceEvent> servicesByName;
        Log.d(LOGGER_TAG, "serviceResolved:" + event.getName());
        // A new type gets a fresh inner map. A repeated name replaces the older event, so
        // resolving "Printer" of one type twice leaves one entry.
        if (mServiceEventList.containsKey(event.getType())) {
            servicesByName = mServiceEventList.get(event.getType());
        } else {
            servicesByName = new HashMap<String, ServiceEvent>();
        }
        servicesByName.put(event.getName(), event);
        mServiceEventList.put(event.getType(), servicesByName);
        // Posted after every resolution, including re-resolutions of names already stored.
        EventBus.getDefault().post(BonjourServiceEvents.REFRESH);
    }

    @Override
    public void serviceTypeAdded(ServiceEvent event) {
        // Subscribing per type is what makes serviceAdded, serviceResolved and serviceRemoved fire
        // for that type's instances.
        mJmdns.addServiceListener(event.getType(), this);
        Log.d(LOGGER_TAG, "serviceTypeAdded: " + event.getType());
    }

    public void stopDiscovery() {
        try {
            // Releases the lock before detaching the listener and closing JmDNS, which also ends
            // the per-type listeners. Any exception, including a null lock or JmDNS, is only
            // printed.
            if (mLock.isHeld()) {
                mLock.release();
            }
            mJmdns.removeServiceTypeListener(this);
            // Closing waits about two seconds for JmDNS to cancel, so it runs on its own thread.
            final JmDNS jmdns = mJmdns;
            // The instance is copied to a local, so this thread closes the current JmDNS even if a
            // later run() reassigns mJmdns.
            new Thread(() -> {
                try {
                    jmdns.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(LOGGER_TAG, "stopDiscovery called");
    }

    @Override
    public void subTypeForServiceTypeAdded(ServiceEvent event) {
        // Subtypes are only logged and never stored in the map.
        Log.d(LOGGER_TAG, "subTypeForServiceTypeAdded: " + event.getType());
    }
}
