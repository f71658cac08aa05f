/*
 * Drives the file-transfer activity end to end under Robolectric, feeding it Wi-Fi Direct
 * broadcasts and playing the remote peer over real loopback sockets. Tests either call connect(),
 * which offers a peer with offerPeer(), taps it, forms a group with formGroup() and waits for the
 * sharing fragment, or build the activity and form the group themselves. Peer-side work runs on
 * the single peerThread, either accepting on the shared peerSocket or dialing the app's listener
 * at the service's receiver address. The main looper only advances when the test idles it, so
 * waitFor polls socket and UI state while idling. setUp must bind the peer socket and set the
 * receiver address before any screen starts, and tearDown undoes both.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.peltenor.freewificonnect.activity.toolbox.FilePickerActivity;
import com.peltenor.freewificonnect.activity.toolbox.FileTransferActivity;
import com.peltenor.freewificonnect.application.SharedPref;
import com.peltenor.freewificonnect.constansts.WifiConstants;
import com.peltenor.freewificonnect.fragment.filetransfer.ConnectDevicesFragment;
import com.peltenor.freewificonnect.fragment.filetransfer.FileSharingFragment;
import com.peltenor.freewificonnect.service.FileTransferService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * File sharing over Wi-Fi Direct. The peer is a FileTransferService-compatible endpoint this test
 * runs on 127.0.0.1; this device's listeners bind 127.0.0.2. Nothing leaves loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileSharingTest.ShadowDiscoveringWifiP2pManager.class)
public class FileSharingTest {

    /**
     * Robolectric's WifiP2pManager with peer discovery, which it leaves to the framework: the
     * discovery starts, and the peers come in the framework's WIFI_P2P_PEERS_CHANGED_ACTION.
     */
    @Implements(WifiP2pManager.class)
    public static class ShadowDiscoveringWifiP2pManager extends ShadowWifiP2pManager {
        /**
         * Makes discovery succeed at once, so the only peers the app ever sees are the ones
         * offerPeer broadcasts.
         */
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            // The listener is optional in this call, so it is only notified when one was passed.
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Delimits name, extension and size in a transfer header; writeHeader joins fields with it and
     * receiveFiles splits on it.
     */
    private static final String SEPARATOR = "::;;::";
    /**
     * Reported as this device's address by offerPeer; connect expects the handshake to start with
     * it, and the group-owner test expects it sent back.
     */
    private static final String THIS_MAC = "02:00:00:00:00:01";
    /**
     * The offered peer's address, which the peer also sends as its own in each handshake.
     */
    private static final String PEER_MAC = "02:00:00:00:00:02";

    private Application app;
    /**
     * A single thread runs peer tasks strictly in submission order, so in the cancel test the
     * draining of the first connection finishes before receiveFiles accepts the second.
     */
    private final ExecutorService peerThread = Executors.newSingleThreadExecutor();
    private ServerSocket peerSocket;
    /**
     * Set by every test that builds the screen, so tearDown can run its lifecycle down.
     */
    private ActivityController<FileTransferActivity> controller;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Both peer permissions are granted up front so the activity keeps running; the permission
        // test denies them again itself.
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION);
        // Lets the activity's service binding reach a real FileTransferService instance under
        // Robolectric.
        System.setProperty("robolectric.bindRealServices", "true");
        FileTransferService.receiverAddress = InetAddress.getByName("127.0.0.2");
        // Sticky events left by an earlier test would otherwise be delivered to subscribers as
        // soon as they register.
        EventBus.getDefault().removeAllStickyEvents();
        peerSocket = new ServerSocket(WifiConstants.FILE_TRANSFER_PORT, 50, InetAddress.getByName("127.0.0.1"));
        peerSocket.setSoTimeout(10000);
    }

    @After
    public void tearDown() throws IOException {
        if (controller != null) {
            // Destroys the screen and runs whatever it posted before the sockets are closed below.
            controller.pause().stop().destroy();
            idle();
        }
        peerSocket.close();
        // Interrupts any peer task still waiting; a task blocked in accept is released by the
        // close just above.
        peerThread.shutdownNow();
        System.clearProperty("robolectric.bindRealServices");
        // The address is static, so it is cleared to keep it from leaking into other test classes.
        FileTransferService.receiverAddress = null;
    }

    @Test
    public void connectingToOfferedPeerShowsSharingScreen() throws Exception {
        FileSharingFragment sharing = connect();

        // Advances the paused main looper's clock by 1.5 s so posts delayed up to that long run
        // before the view is read.
        idleFor(1500);
        TextView deviceName = sharing.requireView().findViewById(R.id.device_name);
        assertEquals("Peer phone", deviceName.getText().toString());
        assertTrue(sharing.requireView().findViewById(R.id.send_btn).isShown());
    }

    @Test
    public void sharingScreenKeepsThePeerWhenRecreated() throws Exception {
        connect();
        controller.recreate();

        FileSharingFragment sharing = waitForSharingScreen();
        assertEquals("Peer phone", ((TextView) sharing.requireView().findViewById(R.id.device_name)).getText().toString());
        assertEquals("127.0.0.1", ReflectionHelpers.getField(sharing, "deviceIp"));
    }

    @Test
    public void groupOwnerLetsGoOfThePortWhenThePeerDropsTheHandshake() throws Exception {
        controller = Robolectric.buildActivity(FileTransferActivity.class).setup();
        idle();
        formGroup(true);

        // Connecting and closing without sending anything aborts the handshake; the test then
        // waits until the port can be bound again, proving the app released its listener.
        connectWithRetry("127.0.0.2").close();
        waitFor(FileSharingTest::listenerPortFree);
    }

    @Test
    public void groupOwnerWithoutItsMacClosesTheHandshake() throws Exception {
        controller = Robolectric.buildActivity(FileTransferActivity.class).setup();
        idle();
        // Clears the stored own address before the group forms, so the app has nothing to answer
        // the handshake with.
        SharedPref.INSTANCE.setP2pMacAddress(null);
        formGroup(true);

        Socket socket = connectWithRetry("127.0.0.2");
        new ObjectOutputStream(socket.getOutputStream()).writeObject(PEER_MAC + ",127.0.0.1");
        socket.setSoTimeout(10000);
        // A read of -1 is end of stream: the app closed the connection instead of replying.
        assertEquals(-1, socket.getInputStream().read());
    }

    @Test
    public void grantingOnlyOneOfThePeerPermissionsClosesTheScreen() {
        // With both denied, the activity asks for both, which the length check below confirms.
        shadowOf(app).denyPermissions(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(FileTransferActivity.class).setup();
        FileTransferActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // Feeds back a mixed answer, the first permission granted and the second denied.
        activity.onRequestPermissionsResult(9005, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConnectDevicesFragment.TAG));
    }

    @Test
    public void groupOwnerFindsThePeerByTheMacItSends() throws Exception {
        controller = Robolectric.buildActivity(FileTransferActivity.class).setup();
        offerPeer();
        // In this test the peer only dials out, so its own listener is closed.
        peerSocket.close();
        // Submitted before the group forms; connectWithRetry keeps trying until the app's listener
        // is up.
        Future<String> reply = peerThread.submit(() -> {
            Socket socket = connectWithRetry("127.0.0.2");
            // Sends "mac,ip" as one serialized String, the same shape connect reads from the app,
            // and expects the app's own address back.
            new ObjectOutputStream(socket.getOutputStream()).writeObject(PEER_MAC + ",127.0.0.1");
            String mac = (String) new ObjectInputStream(socket.getInputStream()).readObject();
            socket.close();
            return mac;
        });
        formGroup(true);
        FileSharingFragment sharing = waitForSharingScreen();

        assertEquals(THIS_MAC, reply.get(10, TimeUnit.SECONDS));
        // The IP must come from the handshake string, since no peer address was given otherwise.
        assertEquals("127.0.0.1", ReflectionHelpers.getField(sharing, "deviceIp"));
        assertEquals("Peer phone", ((TextView) sharing.requireView().findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void pickedFilesReachThePeerByteForByte() throws Exception {
        FileSharingFragment sharing = connect();
        File storage = Environment.getExternalStorageDirectory();
        // Seeded by size, so the content is the same on every run.
        byte[] photo = randomBytes(40000);
        byte[] readme = "read me first\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(storage, "photo.jpg").toPath(), photo);
        Files.write(new File(storage, "README").toPath(), readme);
        // Started before sending so the peer is already accepting when the app connects.
        Future<Map<String, byte[]>> delivered = peerThread.submit(this::receiveFiles);

        sendPickedFiles(sharing, "photo.jpg", "README");

        Map<String, byte[]> received = delivered.get(10, TimeUnit.SECONDS);
        // receiveFiles keeps arrival order, so this proves the files went out in the order they
        // were picked.
        assertEquals(Arrays.asList("photo.jpg", "README"), new ArrayList<>(received.keySet()));
        assertArrayEquals(photo, received.get("photo.jpg"));
        assertArrayEquals(readme, received.get("README"));
        // Row 1 is README, the second file picked.
        waitFor(() -> "Sent".equals(rowText(sharing, 1, R.id.shared_file_status)));
        assertEquals("README", rowText(sharing, 1, R.id.shared_file_name));
    }

    @Test
    public void cancellingTheFileBeingSentStillSendsTheOneWaiting() throws Exception {
        FileSharingFragment sharing = connect();
        File storage = Environment.getExternalStorageDirectory();
        byte[] notes = "after the movie\n".getBytes(StandardCharsets.UTF_8);
        // At 20,000,000 bytes the file is far larger than socket buffers, and since the peer reads
        // nothing, the app's write stalls and the file stays in Sending until cancelled.
        Files.write(new File(storage, "movie.mp4").toPath(), randomBytes(20000000));
        Files.write(new File(storage, "notes.txt").toPath(), notes);
        // The peer reads nothing of the movie until it is cancelled, then drains it and takes the rest.
        CountDownLatch cancelled = new CountDownLatch(1);
        Future<Map<String, byte[]>> delivered = peerThread.submit(() -> {
            try (Socket movie = peerSocket.accept()) {
                // Waits up to 10 s for the cancel, then reads and discards until the app closes
                // the connection.
                cancelled.await(10, TimeUnit.SECONDS);
                // read returns -1 on a normal close; a reset surfaces as the IOException caught
                // below.
                while (movie.getInputStream().read(new byte[65536]) >= 0) {
                }
            } catch (IOException e) {
                // the app closed the connection
            }
            // The waiting file arrives on a new connection.
            return receiveFiles();
        });

        sendPickedFiles(sharing, "movie.mp4", "notes.txt");
        // rowText returns null until the row exists, and String.valueOf turns that into "null" so
        // the check keeps polling.
        waitFor(() -> String.valueOf(rowText(sharing, 0, R.id.shared_file_status)).startsWith("Sending"));

        ListView list = sharing.requireView().findViewById(R.id.file_status_listview);
        // The adapter builds a fresh row view; clicking its cancel button opens the confirmation
        // dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_transfer_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The peer is only released after the cancel is confirmed and processed.
        cancelled.countDown();

        Map<String, byte[]> received = delivered.get(10, TimeUnit.SECONDS);
        // Only notes.txt appears; the movie's partial bytes were drained on the first connection
        // and never recorded.
        assertEquals(Arrays.asList("notes.txt"), new ArrayList<>(received.keySet()));
        assertArrayEquals(notes, received.get("notes.txt"));
        // Row 0 is checked, so after the cancel the notes file sits first in the list.
        waitFor(() -> "Sent".equals(rowText(sharing, 0, R.id.shared_file_status)));
    }

    @Test
    public void fileFromThePeerIsListedAsReceivedAndSaved() throws Exception {
        FileSharingFragment sharing = connect();
        byte[] notes = randomBytes(20000);

        // The peer dials the app's listener and sends a header followed by the file bytes.
        peerThread.submit(() -> {
            Socket socket = connectWithRetry("127.0.0.2");
            writeHeader(socket.getOutputStream(), "notes", "txt", notes.length);
            socket.getOutputStream().write(notes);
            socket.close();
            return null;
        });

        waitFor(() -> "Received".equals(rowText(sharing, 0, R.id.shared_file_status)));
        assertEquals("notes.txt", rowText(sharing, 0, R.id.shared_file_name));
        // The service saves incoming files in its folder under external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), FileTransferService.FOLDER_NAME + "/notes.txt");
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void fileThatCannotBeSavedEndsTheTransfer() throws Exception {
        connect();
        // After connecting the folder exists and is empty, so delete succeeds and leaves the app
        // no folder to write into.
        assertTrue(new File(Environment.getExternalStorageDirectory(), FileTransferService.FOLDER_NAME).delete());

        Socket socket = connectWithRetry("127.0.0.2");
        writeHeader(socket.getOutputStream(), "notes", "txt", 5);
        socket.setSoTimeout(10000);
        // The header announces 5 bytes that never come; end of stream shows the app closed the
        // transfer on the failed save.
        assertEquals(-1, socket.getInputStream().read());
    }

    @Test
    public void cancellingAReceivingFileClosesTheTransfer() throws Exception {
        FileSharingFragment sharing = connect();
        Socket socket = connectWithRetry("127.0.0.2");
        // Announces 10,000,000 bytes but sends 1,000, so progress is 1,000 / 10,000,000 = 0.01%
        // and the row reads "Receiving 0%".
        writeHeader(socket.getOutputStream(), "movie", "mp4", 10000000);
        socket.getOutputStream().write(randomBytes(1000));
        waitFor(() -> "Receiving 0%".equals(rowText(sharing, 0, R.id.shared_file_status)));

        ListView list = sharing.requireView().findViewById(R.id.file_status_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_transfer_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel the transfer of movie.mp4?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Cancelling a receive removes its row entirely.
        assertEquals(0, list.getAdapter().getCount());
        // The remaining announced bytes are never needed; the app closing its end is what is
        // checked.
        assertTrue(closedByApp(socket));
        // The service listens again for the next transfer.
        waitFor(() -> {
            try (ServerSocket probe = new ServerSocket(WifiConstants.FILE_TRANSFER_PORT, 50, FileTransferService.receiverAddress)) {
                return false;
            } catch (IOException e) {
                return true;
            }
        });
    }

    @Test
    public void disconnectLeavesTheGroupAndShowsThePeersAgain() throws Exception {
        connect();

        // The disconnect button lives on the activity rather than in the fragment.
        controller.get().findViewById(R.id.disconnect_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disconnect from this device?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(findSharingScreen());
        assertTrue(controller.get().findViewById(R.id.peers_listview).isShown());
        // the sharing screen let go of the transfer service, which stopped listening
        waitFor(FileSharingTest::listenerPortFree);
    }

    /**
     * Starts the screen, offers the peer through the Wi-Fi Direct broadcasts, taps it and lets the
     * group form with the peer as owner, which answers the handshake.
     */
    private FileSharingFragment connect() throws Exception {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(FileTransferActivity.class).setup();
        offerPeer();
        // Submitted before the tap so peerSocket is already accepting; it reads the app's "mac,ip"
        // and answers with the peer's address.
        Future<String> handshake = peerThread.submit(() -> {
            try (Socket socket = peerSocket.accept()) {
                String data = (String) new ObjectInputStream(socket.getInputStream()).readObject();
                new ObjectOutputStream(socket.getOutputStream()).writeObject(PEER_MAC);
                return data;
            }
        });
        ListView peers = controller.get().findViewById(R.id.peers_listview);
        // Position 0 is the only offered peer.
        shadowOf(peers).performItemClick(0);
        formGroup(false);
        FileSharingFragment sharing = waitForSharingScreen();
        assertTrue(handshake.get(10, TimeUnit.SECONDS).startsWith(THIS_MAC + ","));
        return sharing;
    }

    /** Taps Send, chooses the file picker and picks these files. */
    private void sendPickedFiles(FileSharingFragment sharing, String... names) {
        sharing.requireView().findViewById(R.id.send_btn).performClick();
        idle();
        // Item 1 of the send dialog opens the file picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Robolectric records started activities instead of launching them, so the picker is built
        // here from the recorded intent.
        ShadowActivity.IntentForResult pickerRequest = shadowOf(controller.get()).getNextStartedActivityForResult();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pickerRequest.intent).setup().get();
        for (String name : names) {
            clickItem(picker.findViewById(R.id.files_listview), name);
        }
        picker.findViewById(R.id.done_btn).performClick();
        // Hands the picker's result back to the activity as if it had returned.
        shadowOf(controller.get()).receiveResult(pickerRequest.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void offerPeer() {
        WifiP2pDevice thisDevice = new WifiP2pDevice();
        thisDevice.deviceAddress = THIS_MAC;
        // The own-device broadcast comes first so the app knows its address before any handshake
        // needs it.
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, thisDevice));
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceName = "Peer phone";
        peer.deviceAddress = PEER_MAC;
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(peer)))));
        idle();
    }

    private void formGroup(boolean groupOwner) throws Exception {
        // The connect fragment's channel is the key the shadow uses to store connection info.
        Fragment connectFragment = controller.get().getSupportFragmentManager().findFragmentByTag(ConnectDevicesFragment.TAG);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = groupOwner;
        info.groupOwnerAddress = InetAddress.getByName(groupOwner ? "127.0.0.2" : "127.0.0.1");
        WifiP2pManager manager = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
        shadowOf(manager).setConnectionInfo(ReflectionHelpers.getField(connectFragment, "channel"), info);
        // The broadcast carries no extras; the app gets the group details from the connection info
        // stored above.
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
        idle();
    }

    private FileSharingFragment waitForSharingScreen() throws InterruptedException {
        // Waits for both the fragment and its view, since tests read views right after.
        waitFor(() -> findSharingScreen() != null && findSharingScreen().getView() != null);
        return findSharingScreen();
    }

    private FileSharingFragment findSharingScreen() {
        // Returns the first sharing fragment found, or null when none is attached.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileSharingFragment) {
                return (FileSharingFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The peer's receiving side: length byte, "name::;;::ext::;;::size", the bytes, and
     * "##EOF##" when another file follows.
     */
    private Map<String, byte[]> receiveFiles() throws IOException {
        // Insertion order keeps files in arrival order for the assertions.
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (Socket socket = peerSocket.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The header length is one byte, so headers can be at most 255 bytes; -1 at end of
            // stream or 0 skips the loop.
            int length = in.read();
            while (length > 0) {
                byte[] info = new byte[length];
                in.readFully(info);
                // For README the header "README::;;::::;;::14" splits into "README", "" and "14":
                // split drops only trailing empty strings, so the empty extension keeps its place.
                String[] infos = new String(info, StandardCharsets.UTF_8).split(SEPARATOR);
                byte[] bytes = new byte[Integer.parseInt(infos[2])];
                in.readFully(bytes);
                // An empty extension means the name is used alone, with no dot.
                files.put(infos[1].isEmpty() ? infos[0] : infos[0] + "." + infos[1], bytes);
                // End of stream right after a file's bytes means it was the last one.
                if (in.read() < 0) {
                    break;
                }
                // The read just above consumed the marker's first '#', so six bytes remain.
                byte[] marker = new byte[6];
                in.readFully(marker);
                assertEquals("#EOF##", new String(marker, StandardCharsets.UTF_8));
                length = in.read();
            }
        }
        return files;
    }

    /**
     * Writes the header in the format receiveFiles reads, without a marker; write(int) sends only
     * the low 8 bits of the length.
     */
    private static void writeHeader(OutputStream out, String name, String extension, long size) throws IOException {
        byte[] info = (name + SEPARATOR + extension + SEPARATOR + size).getBytes(StandardCharsets.UTF_8);
        out.write(info.length);
        out.write(info);
        out.flush();
    }

    private static boolean closedByApp(Socket socket) throws IOException {
        socket.setSoTimeout(10000);
        try {
            // 20,000 bytes to a closed socket either fails with a reset or leaves the read below
            // at end of stream.
            socket.getOutputStream().write(randomBytes(20000));
            return socket.getInputStream().read() < 0;
        } catch (IOException e) {
            return true;
        }
    }

    private static boolean listenerPortFree() {
        // Binding succeeds only when nothing holds the port at the receiver address.
        try (ServerSocket free = new ServerSocket(WifiConstants.FILE_TRANSFER_PORT, 50, FileTransferService.receiverAddress)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Socket connectWithRetry(String host) throws Exception {
        // Fails after the 202nd attempt, at 25 ms between tries about 5 s of waiting.
        for (int attempt = 0; ; attempt++) {
            try {
                return new Socket(host, WifiConstants.FILE_TRANSFER_PORT);
            } catch (IOException e) {
                if (attempt > 200) {
                    throw e;
                }
                Thread.sleep(25);
            }
        }
    }

    private static String rowText(FileSharingFragment sharing, int position, int textId) {
        ListView list = sharing.requireView().findViewById(R.id.file_status_listview);
        // null for a missing row, so waitFor conditions keep polling instead of throwing.
        if (list.getAdapter().getCount() <= position) {
            return null;
        }
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static void clickItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by equals against the text, so the adapter's items must be the
            // file names.
            if (text.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Fails the test when the picker does not list the name.
        throw new AssertionError(text + " not listed");
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes each size's content reproducible between runs.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Every wait shares a 10 s deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Work from peer and service threads is posted to the paused main looper, and only
            // this idling lets it run.
            idleFor(100);
        }
    }

    private static void idle() {
        // Runs everything already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
