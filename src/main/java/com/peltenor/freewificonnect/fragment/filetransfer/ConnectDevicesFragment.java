/*
 * Drives a Wi-Fi Direct connection to a chosen peer. onCreate starts peer discovery and registers
 * p2pReceiver, which keeps peers and peersAdapter in step and stores this device's P2P MAC
 * address. On each connection change the receiver asks for connection info, and once a group is
 * formed it runs a HandshakeTask: the owner runs it without an address, the client with the
 * owner's address. The resulting IpLocatedEvent arrives in onIpLocated, which picks the peer and
 * swaps in FileSharingFragment on the back stack; disconnect leaves the group and pops back here.
 */
package com.peltenor.freewificonnect.fragment.filetransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.asynctask.network.HandshakeTask;
import com.peltenor.freewificonnect.events.network.IpLocatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Lists the Wi-Fi Direct peers and connects to the one tapped. Once the group is formed the
 * HandshakeTask learns the peer's address, and the sharing screen of that peer replaces this one.
 */
public class ConnectDevicesFragment extends Fragment {

    public static final String TAG = ConnectDevicesFragment.class.getSimpleName();

    /**
     * Implemented by the host activity; the sharing screen disconnects through it.
     */
    public interface DeviceActionListener {
        void cancelDisconnect();
    }

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    /**
     * peers and peersAdapter share positions: row i of the list view is peers.get(i), and the
     * click handler relies on this.
     */
    private ArrayList<WifiP2pDevice> peers = new ArrayList<>();
    private ArrayAdapter<String> peersAdapter;
    /**
     * Set when a row is tapped and cleared after disconnect. It is the fallback device in
     * onIpLocated when the handshake MAC matches no peer.
     */
    private WifiP2pDevice connectingDevice;
    /**
     * The tapped row's position, handed on to FileSharingFragment; it stays null when no row was
     * tapped on this device.
     */
    private PointF startLocation;

    private BroadcastReceiver p2pReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(intent.getAction())) {
                WifiP2pDevice thisDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                // Stores this device's own P2P MAC address in SharedPref each time the system
                // reports that it changed.
                SharedPref.setP2pMacAddress(thisDevice.deviceAddress);
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction())) {
                WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                // Both lists are rebuilt from the whole device list in one pass, so each row
                // position still matches its WifiP2pDevice.
                peers.clear();
                peers.addAll(deviceList.getDeviceList());
                peersAdapter.clear();
                for (WifiP2pDevice peer : peers) {
                    peersAdapter.add(peer.deviceName);
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())) {
                // The info comes back asynchronously on the main looper given to the channel; a
                // broadcast with no formed group, such as after removeGroup, starts no handshake.
                manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo info) {
                        // The group owner waits for the client's address; the client knows the owner's.
                        if (info != null && info.groupFormed) {
                            if (info.isGroupOwner) {
                                new HandshakeTask().execute();
                            } else {
                                new HandshakeTask(info.groupOwnerAddress.getHostAddress()).execute();
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here rather than in onCreateView because the receiver registered
        // below can fill it before the view exists.
        peersAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        manager = (WifiP2pManager) requireContext().getSystemService(Context.WIFI_P2P_SERVICE);
        // Channel callbacks run on the main looper, and no listener is told if the channel is
        // lost.
        channel = manager.initialize(requireContext(), requireContext().getMainLooper(), null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // The receiver and bus registration last from onCreate to onDestroy, so they stay active
        // while FileSharingFragment replaces this one on the back stack.
        requireContext().registerReceiver(p2pReceiver, intentFilter);
        EventBus.getDefault().register(this);

        // No listener is given, so the outcome of starting discovery is not seen here; peers
        // arrive through WIFI_P2P_PEERS_CHANGED_ACTION.
        manager.discoverPeers(channel, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect_devices, container, false);
        ListView peersListview = (ListView) rootView.findViewById(R.id.peers_listview);
        peersListview.setAdapter(peersAdapter);
        peersListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connectingDevice = peers.get(position);
                startLocation = new PointF(view.getX(), view.getY());

                WifiP2pConfig config = new WifiP2pConfig();
                config.deviceAddress = connectingDevice.deviceAddress;
                // No listener is given; the result of the connect shows up as a
                // WIFI_P2P_CONNECTION_CHANGED_ACTION broadcast handled by p2pReceiver.
                manager.connect(channel, config, null);
            }
        });
        return rootView;
    }

    /**
     * As a sticky subscriber it also gets an event posted before it registered, and the MAIN
     * thread mode lets it commit the fragment transaction directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIpLocated(IpLocatedEvent ipLocatedEvent) {
        // Removing the sticky event keeps it from being delivered again to a later registration.
        EventBus.getDefault().removeStickyEvent(ipLocatedEvent);

        // A peer that connected to this device is found by the MAC it sent in the handshake.
        WifiP2pDevice device = connectingDevice;
        // The MAC is compared without regard to case and the last match wins; String.valueOf keeps
        // a null MAC from throwing. On the owner side, where nothing was tapped, only a match
        // yields a device.
        for (WifiP2pDevice peer : peers) {
            if (peer.deviceAddress.equalsIgnoreCase(String.valueOf(ipLocatedEvent.getMac()))) {
                device = peer;
            }
        }
        // Without a matched or tapped device, or without an IP address, the screen stays as it is.
        if (device != null && ipLocatedEvent.getIp() != null) {
            // Replacing inside this fragment's own container, with a back stack entry, lets
            // disconnect's popBackStack bring this list back.
            getParentFragmentManager().beginTransaction()
                    .replace(getId(), FileSharingFragment.newInstance(device, startLocation, ipLocatedEvent.getIp()))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Leaves the Wi-Fi Direct group and comes back to the list of peers.
     */
    public void disconnect() {
        // On success connectingDevice is cleared, so a later handshake cannot fall back to the old
        // peer; on failure the sharing screen stays.
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                connectingDevice = null;
                getParentFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(int reason) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        requireContext().unregisterReceiver(p2pReceiver);
    }
}
