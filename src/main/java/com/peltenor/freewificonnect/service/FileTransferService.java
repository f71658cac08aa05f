/*
 * Moves files between two devices over TCP on one fixed port, acting as both receiver and sender.
 * A listener thread accepts one connection at a time and reads framed files into a folder on
 * external storage. It reopens the listener for as long as the service is alive. Files queued
 * through addFileForSharing are sent one sender thread at a time to the address given at bind.
 * Each frame is a one-byte header length, a header of name, extension and size, then the raw
 * bytes. An end marker follows a frame only when another file comes next. Volatile flags carry
 * cancel requests and the busy state between threads, and the busy state also decides when the
 * completion notification appears.
 */
package com.peltenor.freewificonnect.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.util.Log;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.toolbox.FileTransferActivity;
import com.peltenor.freewificonnect.application.ApplicationLifecycleManager;
import com.peltenor.freewificonnect.constansts.WifiConstants;
import com.peltenor.freewificonnect.events.filetransfer.FileReceivedEvent;
import com.peltenor.freewificonnect.events.filetransfer.TransferCancelledEvent;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.model.filetransfer.SharedFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Service for file transfer
 */
public class FileTransferService extends Service {


    /**
     * The same id serves the notification and its pending intent request code, so each completed
     * transfer replaces the previous notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private String TAG = FileTransferService.class.getSimpleName();
    public static final String FOLDER_NAME = "FreeWifiConnect";

    /**
     * A name containing this text splits into more than three parts, and the receiver does not
     * treat that header as a file.
     */
    final String FILE_INFO_SEPARATOR = "::;;::";
    final String FILE_ENDING_SEPARATOR = "##EOF##";

    /**
     * Kept as a field so onDestroy can close it and unblock a pending accept.
     */
    ServerSocket receiverSocket;
    public static final String P2P_IP = "p2pIp";
    /**
     * Set in onBind, so sending needs a bound client first.
     */
    String p2pIp = null;
    /** Address this device's listeners (files, handshake) bind: null is every interface; tests set loopback */
    public static InetAddress receiverAddress = null;
    IBinder mBinder = new ServiceBinder();
    /**
     * The head of the queue is the file being sent. It is removed only after it has been written
     * or when sending fails.
     */
    volatile Queue<SharedFile> filesToBeShared = new ConcurrentLinkedQueue<>();
    volatile boolean isAlive = true;
    volatile boolean cancelSending = false;
    volatile boolean cancelReceiving = false;
    /**
     * Read and set under the service lock together with the queue, so a new sender thread starts
     * only when this flag is false.
     */
    volatile boolean isFileSendingInProgress = false;
    volatile boolean isFileReceivingInProgress = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initFileReceiver();
        createDirIfNotExists(FOLDER_NAME);
    }


    /**
     * initialize thread for receiving files
     */
    private void initFileReceiver() {
        // Each call serves one connection on a new thread, and receiverTask calls this again to
        // keep listening.
        new Thread(receiverTask).start();
    }

    Runnable receiverTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Uses a backlog of 50; with a null address the socket binds every interface.
                receiverSocket = new ServerSocket(WifiConstants.FILE_TRANSFER_PORT, 50, receiverAddress);
                Log.d(TAG, "Server: Socket opened");

                // Blocks until a sender connects or until onDestroy closes the socket, which
                // throws.
                Socket client = receiverSocket.accept();
                Log.d(TAG, "Server: connection done");

                processIncomingFiles(client);

                client.close();
                receiverSocket.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after success and after any exception, so the listener reopens until isAlive
            // is cleared.
            if (isAlive) {
                initFileReceiver();
            }

        }
    };


    /**
     * Process the incoming files
     * @param client The connected socket
     */
    private void processIncomingFiles(Socket client) {
        if (client.isConnected()) {
            isFileReceivingInProgress = true;
            SharedFile sharedFile = null;
            try {
                BufferedInputStream bis = new BufferedInputStream(client.getInputStream());
                // Means another file is expected on this connection. It turns false at end of
                // stream or when no end marker follows a file.
                boolean fileCompleted = true;
                while (fileCompleted) {
                    // The length fits one byte, 0 to 255. A value of -1 means the sender closed,
                    // and a zero length is skipped.
                    int fileInfoLength = bis.read();
                    if (fileInfoLength < 0) {
                        // connection closed by the sender
                        fileCompleted = false;
                        isFileReceivingInProgress = false;
                    } else if (fileInfoLength > 0) {
                        byte[] infoBytes = new byte[fileInfoLength];
                        // readFully waits for the whole header, because a single read may return
                        // fewer bytes.
                        new DataInputStream(bis).readFully(infoBytes);

                        String fileInfo = new String(infoBytes, Charset.forName("utf-8")).trim();
                        if (fileInfo != null && !fileInfo.trim().isEmpty()) {
                            String[] infos = fileInfo.split(FILE_INFO_SEPARATOR);
                            if (infos != null && infos.length == 3) {
                                // Each part must stay a single path component. If not, the
                                // exception reaches the catch, which posts a cancel event.
                                if (!isSingleNameComponent(infos[0]) || !isSingleNameComponent(infos[1])) {
                                    throw new IOException("Invalid file name");
                                }
                                sharedFile = new SharedFile();
                                sharedFile.setFileName(infos[0]);
                                sharedFile.setFileExtension(infos[1]);
                                // A size that is not a number throws NumberFormatException, which
                                // is handled in the same catch.
                                sharedFile.setFileSize(Long.valueOf(infos[2]));
                                sharedFile.setFileStatus(SharedFile.FileStatus.RECEIVING);
                                sharedFile.setTransferPercent(0);

                                // Posted before any bytes arrive. The same SharedFile object then
                                // has its percent and status updated in place.
                                EventBus.getDefault().post(new FileReceivedEvent(sharedFile));


                                // getFileName reserves a free name by creating an empty file, so a
                                // second a.txt is saved as a_1.txt.
                                String finalFileName = getFileName(sharedFile.getFileName(), sharedFile.getFileExtension());
                                File fileToSave = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME, finalFileName + (sharedFile.getFileExtension().isEmpty() ? "" : "." + sharedFile.getFileExtension()));
                                FileOutputStream fos = new FileOutputStream(fileToSave);

                                int len = 0;
                                long fileSize = sharedFile.getFileSize();
                                int tempBuffSize = 16384;
                                // The buffer is at most 16384 bytes and never larger than what
                                // remains, so reads cannot take bytes of the next frame. For 40000
                                // bytes the reads are 16384, 16384, then 7232 into a shrunk
                                // buffer. A zero-size file skips the loop.
                                byte[] buffer = new byte[fileSize < tempBuffSize ? (int) fileSize : tempBuffSize];
                                long remainingFileSize = fileSize;

                                while (remainingFileSize > 0) {
                                    len = bis.read(buffer);
                                    fos.write(buffer, 0, len);
                                    remainingFileSize -= len;
                                    if (remainingFileSize < buffer.length) {
                                        buffer = new byte[(int) remainingFileSize];
                                    }

                                    // Computed in long arithmetic, so 30000 of 40000 bytes gives
                                    // 75.
                                    sharedFile.setTransferPercent((int) ((sharedFile.getFileSize() - remainingFileSize) * 100 / sharedFile.getFileSize()));

                                    // Checked after each chunk. The flag is reset first so the
                                    // next transfer is not cancelled as well.
                                    if (cancelReceiving) {
                                        cancelReceiving = false;
                                        fos.close();
                                        client.close();
                                        throw new IOException("Error");
                                    }
                                }
                                fos.close();

                                sharedFile.setTransferPercent(100);
                                sharedFile.setFileStatus(SharedFile.FileStatus.COMPLETED);

                                AnalyticsHelper.trackEvent("share_files", "file_received", null);
                                // Loops because reads can be short. If the sender closed instead
                                // of sending a marker, fewer bytes arrive or none.
                                byte[] fileEndingBytes = new byte[FILE_ENDING_SEPARATOR.getBytes(Charset.forName("utf-8")).length];
                                int count = 0, read;
                                while (count < fileEndingBytes.length && (read = bis.read(fileEndingBytes, count, fileEndingBytes.length - count)) > 0) {
                                    count += read;
                                }
                                String fileOver = new String(fileEndingBytes, Charset.forName("utf-8"));
                                // Only an exact marker keeps the loop reading. Anything else ends
                                // this connection and may show the notification.
                                if (count > 0 && fileOver != null && fileOver.equals(FILE_ENDING_SEPARATOR)) {
                                    fileCompleted = true;
                                } else {
                                    fileCompleted = false;
                                    isFileReceivingInProgress = false;
                                    showTransferCompletedNotification();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // sharedFile is the last parsed header, or null if the failure came before any
                // header.
                EventBus.getDefault().post(new TransferCancelledEvent(sharedFile));
                isFileReceivingInProgress = false;
            }
        }
    }

    private void startSharingFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the socket on every path, including the break and any
                // exception.
                try (Socket clientSocket = new Socket()) {
                    // Binding null lets the system pick a local address and an ephemeral port.
                    clientSocket.bind(null);
                    // Gives up after 5 seconds, and the catch then drops the head file as
                    // cancelled.
                    clientSocket.connect((new InetSocketAddress(p2pIp, WifiConstants.FILE_TRANSFER_PORT)), 5000);

                    BufferedOutputStream bos = new BufferedOutputStream(clientSocket.getOutputStream());
                    // peek rather than poll, so the file stays queued and counted while it is
                    // sent.
                    while (filesToBeShared.peek() != null) {
                        SharedFile sharedFile = filesToBeShared.peek();

                        File fileToSend = new File(sharedFile.getFilePath());
                        // The size is read from disk at send time and overrides any value the
                        // caller set.
                        sharedFile.setFileSize(fileToSend.length());

                        String fileInfo = sharedFile.getFileName() + FILE_INFO_SEPARATOR + sharedFile.getFileExtension() + FILE_INFO_SEPARATOR + sharedFile.getFileSize();

                        byte[] infoBytes = fileInfo.getBytes(Charset.forName("utf-8"));
                        if (infoBytes.length > 255) {
                            // its length does not fit the one byte that announces it
                            throw new IOException("File name too long");
                        }
                        // write(int) sends only the low byte, which is why the header is capped at
                        // 255 bytes.
                        bos.write(infoBytes.length);
                        bos.flush();
                        bos.write(infoBytes);
                        bos.flush();

                        FileInputStream fis = new FileInputStream(fileToSend);

                        int len = 0;
                        long fileSize = sharedFile.getFileSize();
                        int tempBuffSize = 16384;
                        // Uses the same buffer sizing as the receiver, so exactly fileSize bytes
                        // go out before the marker.
                        byte[] buffer = new byte[fileSize < tempBuffSize ? (int) fileSize : tempBuffSize];
                        sharedFile.setFileStatus(SharedFile.FileStatus.SENDING);
                        while (fileSize > 0) {
                            len = fis.read(buffer);
                            if (len < 0) {
                                throw new IOException("File ended early");
                            }
                            bos.write(buffer, 0, len);
                            fileSize -= len;
                            if (fileSize < buffer.length) {
                                buffer = new byte[(int) fileSize];
                            }

                            sharedFile.setTransferPercent((int) ((sharedFile.getFileSize() - fileSize) * 100 / sharedFile.getFileSize()));

                            // The flag is reset before throwing. The catch then polls the head,
                            // which is this file.
                            if (cancelSending) {
                                cancelSending = false;
                                fis.close();
                                clientSocket.close();
                                throw new IOException("Error");
                            }
                        }
                        fis.close();

                        sharedFile.setFileStatus(SharedFile.FileStatus.COMPLETED);

                        bos.flush();

                        // Removed only now that the file is fully written.
                        filesToBeShared.poll();

                        AnalyticsHelper.trackEvent("share_files", "file_sent", null);

                        // Decided under addFileForSharing's lock: a file added meanwhile is sent here or by a new thread
                        synchronized (FileTransferService.this) {
                            // If addFileForSharing ran meanwhile, its file is seen here and goes
                            // out on this connection.
                            isFileSendingInProgress = filesToBeShared.peek() != null;
                        }
                        // The marker goes out only when more files are queued. Otherwise closing
                        // the stream ends the receiver's loop.
                        if (isFileSendingInProgress) {
                            byte[] fileEndingMsgBytes = FILE_ENDING_SEPARATOR.getBytes(Charset.forName("utf-8"));
                            bos.write(fileEndingMsgBytes);
                            bos.flush();
                        } else {
                            // Called after the flag is cleared, so the notification can show if
                            // nothing is being received.
                            showTransferCompletedNotification();
                            bos.close();
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Drops the failed or cancelled head file, or returns null if the queue is
                    // already empty.
                    SharedFile sharedFile = filesToBeShared.poll();
                    EventBus.getDefault().post(new TransferCancelledEvent(sharedFile));
                    synchronized (FileTransferService.this) {
                        // Remaining files get a new connection on a new thread. The flag stays
                        // true so addFileForSharing does not start another one.
                        if (filesToBeShared.size() > 0) {
                            isFileSendingInProgress = true;
                            startSharingFiles();
                        } else {
                            isFileSendingInProgress = false;
                        }
                    }
                }

            }
        }).start();
    }


    /**
     * Show notification when transfer is completed
     */
    private void showTransferCompletedNotification() {
        // Notifies only when both directions are idle and the app is in the background.
        if (!isFileSendingInProgress && !isFileReceivingInProgress && !ApplicationLifecycleManager.isAppInForeground()) {
            Intent notificationIntent = new Intent(FileTransferService.this, FileTransferActivity.class);

            // FLAG_UPDATE_CURRENT reuses any existing pending intent with this one's data, and
            // FLAG_IMMUTABLE stops receivers from altering it.
            PendingIntent pendingIntent = PendingIntent.getActivity(FileTransferService.this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder b = new NotificationCompat.Builder(this);

            b.setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.file_transfer_completed_text))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(true).setSound(null)
                    .setAutoCancel(true);

            Notification notification;
            // Before Jelly Bean the builder offers only getNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = b.build();
            } else {
                notification = b.getNotification();
            }
            // Vibration is the only default, on top of the null sound set above.
            notification.defaults = Notification.DEFAULT_VIBRATE;
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(FileTransferService.this);
            managerCompat.notify(NOTIFICATION_ID, notification);
        }
    }


    /**
     * Add file to the queue
     * @param sharedFile The file to be shared
     */
    public synchronized void addFileForSharing(SharedFile sharedFile) {
        // Queued before the check so that a running sender picks it up. That sender rechecks the
        // queue under this same lock.
        filesToBeShared.add(sharedFile);
        Log.d("FileTransfer", "isFileSendingInProgress" + isFileSendingInProgress);
        if (!isFileSendingInProgress) {
            isFileSendingInProgress = true;
            startSharingFiles();
        }
    }

    /**
     * Cancel the file transfer
     * @param sharedFile The file which transfer need to be cancelled
     */
    public void cancelTransfer(SharedFile sharedFile) {
        if (sharedFile != null) {
            // A waiting file is simply dropped from the queue. Active transfers only raise a flag
            // that the loop reads after its next chunk. Other statuses do nothing.
            if (sharedFile.getFileStatus() == SharedFile.FileStatus.WAITING) {
                filesToBeShared.remove(sharedFile);
            } else if (sharedFile.getFileStatus() == SharedFile.FileStatus.SENDING) {
                // The sender's catch takes the cancelled file off the queue.
                cancelSending = true;
            } else if (sharedFile.getFileStatus() == SharedFile.FileStatus.RECEIVING) {
                // Applies to whichever file is being received at the time, since the flag is
                // shared.
                cancelReceiving = true;
            }
        }

    }

    /**
     * Get the count of files in the queue
     * @return the number of files waiting to be sent
     */
    public int getFileSendingCount() {
        // Includes the file currently being sent, which stays at the head until it is done.
        return filesToBeShared.size();
    }

    /**
     * Private method to generate the unique file name
     * @param fileName the name of the file to be checked
     * @param fileExt The extension of the  of the file
     * @return The unique file name
     * @throws IOException if the file cannot be created
     */
    private String getFileName(String fileName, String fileExt) throws IOException {
        // Tries name, then name_1, name_2 and so on until a name does not exist yet.
        boolean isUnique = false;
        String newFileName = fileName;
        int count = 0;
        while (!isUnique) {
            if (count > 0) {
                newFileName = fileName + "_" + count;
            }

            File file = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME, newFileName + (fileExt.isEmpty() ? "" : "." + fileExt));
            if (!file.exists()) {
                try {
                    // Creating the empty file reserves the name before the caller opens it for
                    // writing.
                    file.createNewFile();
                    isUnique = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                count++;
            }
        }

        return newFileName;
    }

    /**
     * Checks that a received name part contains no directory separator
     * @param name the name part to be checked
     * @return true if the name part stays a single path component
     */
    private boolean isSingleNameComponent(String name) {
        // Rejects '/', the platform separator and NUL.
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Creates the directory if not exists already
     * @param path the directory path relative to the external storage
     * @return false if the directory could not be created
     */
    public boolean createDirIfNotExists(String path) {
        boolean ret = true;
        // Resolved against the external storage root, the same base the receiver saves to.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating folder");
                ret = false;
            }
        }
        return ret;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the peer address for later sender threads, and the same binder object
        // is returned every time.
        p2pIp = intent.getStringExtra(P2P_IP);
        return mBinder;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the socket is closed, so the receiver thread, woken by the close, does
        // not reopen it.
        isAlive = false;
        // Null if the listener thread has not opened its socket yet.
        if (receiverSocket != null) {
            try {
                receiverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Service binder class
     */
    public class ServiceBinder extends Binder {
        /**
         * Get service instance.
         *
         * @return service instance
         */
        public FileTransferService getService() {
            // Lets a bound client in the same process call the service's methods directly.
            return FileTransferService.this;
        }
    }
}
