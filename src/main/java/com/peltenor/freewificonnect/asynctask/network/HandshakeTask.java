package com.peltenor.freewificonnect.asynctask.network;

import android.os.AsyncTask;
import android.util.Log;

import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.common.WiFiUtils;
import com.peltenor.freewificonnect.constansts.WifiConstants;
import com.peltenor.freewificonnect.events.network.IpLocatedEvent;
import com.peltenor.freewificonnect.helper.StringUtils;
import com.peltenor.freewificonnect.service.FileTransferService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;

/**
 * Swaps addresses once over port 9005 between a P2P group owner (server) and a client, then posts
 * the result as a sticky IpLocatedEvent.
 */
public class HandshakeTask extends AsyncTask<Void, Void, Void> {
    String TAG = HandshakeTask.class.getSimpleName();
    private String mac;
    private String ip;
    private String groupOwnerIp;
    private boolean isGroupOwner = true;

    /**
     * Construct handshake task.
     *
     * client need to pass group owner ip address
     */
    public HandshakeTask() {
        isGroupOwner = true;
    }


    public HandshakeTask(String groupOwnerIp) {
        super();
        this.groupOwnerIp = groupOwnerIp;
        isGroupOwner = false;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Create a server socket and wait for client connections. This
        // call blocks until a connection is accepted from a client
        if (isGroupOwner) {
            // The port must match the one the client connects to. Only one client is accepted
            // per run. Both sockets are closed whatever happens.
            try (ServerSocket serverSocket = new ServerSocket(WifiConstants.FILE_TRANSFER_PORT, 50, FileTransferService.receiverAddress);
                 Socket client = serverSocket.accept()) {
                Log.d(TAG, "Server: Socket opened");
                Log.d(TAG, "Server: connection done");
                // Reads through the string-only stream, so anything other than a String record
                // fails and is handled by the catch.
                ObjectInputStream is = createStringInputStream(client.getInputStream());
                //Get Data From Client
                String data = (String) is.readObject();
                Log.d(TAG, "server: get Data " + data);
                if (StringUtils.isNonEmpty(data)) {
                    // Expects the client's "mac,ip" text. Any input that doesn't split into
                    // exactly two parts leaves mac and ip null.
                    String[] datas = data.split(",");
                    if (datas != null && datas.length == 2) {
                        mac = datas[0];
                        ip = datas[1];
                    }
                }
                Log.d(TAG, "server: get Data done");

                //Send Data To Client
                String myMac = SharedPref.INSTANCE.getP2pMacAddress();
                // A reply is written only when this device's MAC is known; otherwise the client
                // receives nothing before the connection closes.
                if (myMac != null) {
                    ObjectOutputStream os = new ObjectOutputStream(client.getOutputStream());
                    os.writeObject(myMac);
                    Log.d(TAG, "server: set Data " + myMac);
                    is.close();
                    os.close();
                }
                serverSocket.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            /**
             * Create a client socket with the host,
             * port, and timeout information.
             */
            try (Socket socket = new Socket()) {
                // Binding to null picks an ephemeral local address and port.
                socket.bind(null);
                // Times out after 5000 ms; any failure lands in the catch with mac left null.
                socket.connect((new InetSocketAddress(groupOwnerIp,
                        WifiConstants.FILE_TRANSFER_PORT)), 5000);
                Log.d(TAG, "client: Socket opened");
                //Send Data To Server
                Log.d(TAG, "client: set Data ");
                ObjectOutputStream os = new ObjectOutputStream(socket.getOutputStream());
                // The format must match the server's split: MAC, a comma, then IP. A null MAC is
                // sent as the text "null".
                os.writeObject(SharedPref.INSTANCE.getP2pMacAddress() + "," + WiFiUtils.getLocalIPAddress());
                Log.d(TAG, "client: set Data done");
                //Get Data From Server
                ObjectInputStream is = createStringInputStream(socket.getInputStream());
                mac = (String) is.readObject();
                Log.d(TAG, "client: get Data done" + mac);
                is.close();
                os.close();
                socket.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Object stream that only reads plain string records; any record that
     * needs a class descriptor is rejected.
     */
    private static ObjectInputStream createStringInputStream(InputStream in) throws IOException {
        // Strings are serialized without a class descriptor and still read normally. Any other
        // object makes readObject throw InvalidClassException.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in stream");
            }
        };
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isGroupOwner) {
            // Posted even when the exchange failed, so mac or ip may be null. Being sticky, it
            // also reaches subscribers that register later.
            EventBus.getDefault().postSticky(new IpLocatedEvent(mac, ip));
        } else {
            // The client reports the owner's MAC together with the owner IP it was constructed
            // with.
            EventBus.getDefault().postSticky(new IpLocatedEvent(mac, groupOwnerIp));
        }
    }
}
