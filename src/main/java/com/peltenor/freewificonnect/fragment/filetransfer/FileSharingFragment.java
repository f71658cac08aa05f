/*
 * Shows the file-sharing screen for one connected Wi-Fi Direct peer, binds to FileTransferService,
 * and keeps a local list of SharedFile entries that backs the on-screen list. Files come in three
 * ways: the gallery picker, the file picker (both returned through onActivityResult), and EventBus
 * events for received or cancelled files. Every added file goes into the local list and, once the
 * service is bound, into the service too. Files added before binding are handed over in
 * onServiceConnected. A main-thread Handler redraws the list every 500 ms while any file is not
 * COMPLETED, and refreshSendBtn disables sending once the service reports MAX_ALLOWED_FILES files
 * in progress.
 */
package com.peltenor.freewificonnect.fragment.filetransfer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.activity.toolbox.FilePickerActivity;
import com.peltenor.freewificonnect.adapter.filetransfer.SharedFilesAdapter;
import com.peltenor.freewificonnect.events.filetransfer.CancelTransferEvent;
import com.peltenor.freewificonnect.events.filetransfer.FileReceivedEvent;
import com.peltenor.freewificonnect.events.filetransfer.TransferCancelledEvent;
import com.peltenor.freewificonnect.helper.AnalyticsHelper;
import com.peltenor.freewificonnect.model.filetransfer.SharedFile;
import com.peltenor.freewificonnect.service.FileTransferService;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileSharingFragment extends Fragment {

    //variables
    int ANIMATION_TIME = 1000;
    /**
     * Upper bound on files the service may be sending at once; it gates the send button and sets
     * how many more items each picker may return.
     */
    final int MAX_ALLOWED_FILES = 10;
    /**
     * Screen point where the device icon starts its entry animation; may be null, in which case
     * the animation starts from 0.
     */
    private PointF startLocation;
    private WifiP2pDevice wifiP2pDevice;
    private ConnectDevicesFragment.DeviceActionListener deviceActionListener;
    private AlertDialog turnOffWifiSharingDialog;
    private String deviceIp;
    /**
     * True only between onResume and onPause, so event handlers restart the refresh loop only
     * while it is allowed to run.
     */
    boolean isResumed = false;
    /**
     * Created in onCreate from sharedFiles; the refresh loop redraws it through
     * notifyDataSetChanged.
     */
    private SharedFilesAdapter sharedFilesAdapter = null;

    //views
    TextView deviceName;
    LinearLayout fileStatusConatiner;
    ListView fileStatusListview;
    LinearLayout btnConatiner;

    //files section
    private FileTransferService fileTransferService = null;
    /**
     * Set in onServiceConnected and checked in onDestroy so unbindService is only called after a
     * connection was made.
     */
    private boolean mBound = false;
    /**
     * Refresh loop driven by message 0: each message redraws the list and, while a transfer is
     * unfinished, queues the next one. Callers clear pending 0 messages before sending a new one,
     * so only one chain runs at a time.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            sharedFilesAdapter.notifyDataSetChanged();
            if(isTransferInProgress()){
                // Re-posts itself every 500 ms; the chain stops once every file is COMPLETED or
                // when onPause removes the message.
                sendEmptyMessageDelayed(0, 500);
            }

            // Runs on every tick so the send button follows the service's sending count as
            // transfers finish.
            refreshSendBtn();
        }
    };


    /**
     * Local model of every file shown, whether sent or received. It is kept even before the
     * service is bound so nothing picked early is lost.
     */
    private ArrayList<SharedFile> sharedFiles = new ArrayList<>();

    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to FileTransferService, cast the IBinder and get the service instance
            FileTransferService.ServiceBinder binder = (FileTransferService.ServiceBinder) service;
            fileTransferService = binder.getService();
            mBound = true;

            //adding files that is selected before
            for (SharedFile sharedFile : sharedFiles){
                fileTransferService.addFileForSharing(sharedFile);
            }

            // refreshSendBtn does nothing while fileTransferService is null, so the button state
            // is first set correctly here.
            refreshSendBtn();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Public no-argument constructor, needed when the system recreates the fragment. Use
     * newInstance instead, because onCreate reads all three values from the arguments bundle and
     * would fail if it were null.
     */
    public FileSharingFragment() {
    }

    /**
     * Packs the peer device, the animation start point and the peer IP into the arguments.
     * wifiP2pDevice must be non-null, since onCreateView reads its deviceName; startLocation may
     * be null.
     */
    public static FileSharingFragment newInstance(WifiP2pDevice wifiP2pDevice, PointF startLocation, String deviceIp) {

        //instantiate instance
        FileSharingFragment fileSharingFragment = new FileSharingFragment();

        //saving variables in the arguments, which the system keeps when it recreates the fragment
        Bundle arguments = new Bundle();
        arguments.putParcelable("wifiP2pDevice", wifiP2pDevice);
        arguments.putParcelable("startLocation", startLocation);
        arguments.putString("deviceIp", deviceIp);
        fileSharingFragment.setArguments(arguments);

        return fileSharingFragment;
    }

    /**
     * Adds the batch to the local list. It forwards the batch to the service only if the service
     * is already bound; otherwise onServiceConnected forwards everything later. A null or empty
     * batch is ignored.
     */
    public void addFilesForSharing(ArrayList<SharedFile> sharedFiles){
        if(sharedFiles != null && sharedFiles.size() > 0){
            this.sharedFiles.addAll(sharedFiles);

            //checking if service is running
            if(this.sharedFiles.size() > 0 && fileTransferService != null) {
                // The loop variable comes from the parameter, which hides the field, so only this
                // new batch is sent to the service, not files added earlier.
                for (SharedFile sharedFile : sharedFiles) {
                    fileTransferService.addFileForSharing(sharedFile);
                }
            }
        }

    }

    /**
     * Returns true if at least one file is in any status other than COMPLETED; an empty list gives
     * false, which ends the refresh loop.
     */
    private boolean isTransferInProgress(){
        boolean shouldRefresh = false;
        for (SharedFile sharedFile : sharedFiles){
            if(sharedFile.getFileStatus() != SharedFile.FileStatus.COMPLETED){
                shouldRefresh = true;
                break;
            }
        }

        return shouldRefresh;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so this fragment must come from newInstance.
        wifiP2pDevice = getArguments().getParcelable("wifiP2pDevice");
        startLocation = getArguments().getParcelable("startLocation");
        deviceIp = getArguments().getString("deviceIp");

        //binding service
        Intent intent = new Intent(getActivity(), FileTransferService.class);
        // deviceIp comes from newInstance's arguments, since it travels to the service as the
        // "p2pIp" extra. BIND_AUTO_CREATE creates the service if it is not running.
        intent.putExtra("p2pIp", deviceIp);
        // Binding is asynchronous: fileTransferService stays null until onServiceConnected runs,
        // which is why every service call in this class is null-checked.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        sharedFilesAdapter = new SharedFilesAdapter(getActivity(), sharedFiles);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the refresh loop with one immediate tick; that tick also sets the send button for
        // the current count.
        isResumed = true;

        //starting refresher
        refreshHandler.sendEmptyMessage(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //unbinding service
        if(mBound) {
            // Called only if the connection was made, paired with the bind in onCreate.
            getActivity().unbindService(mConnection);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registration here is paired with unregister in onDetach, so the @Subscribe methods below
        // only receive events while the fragment is attached.
        super.onAttach(context);

        //bus register
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //bus unregister
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds a file reported by the service as incoming. Delivery is on the main thread, so the list
     * and handler can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileReceived(FileReceivedEvent fileReceivedEvent){
        if(fileReceivedEvent != null && fileReceivedEvent.getSharedFile() != null){
            //adding file to model
            sharedFiles.add(fileReceivedEvent.getSharedFile());

            if(isResumed){
                // Clears the pending tick before sending a new one, so an early redraw does not
                // start a second 500 ms chain. When the fragment is paused, onResume restarts the
                // loop instead.
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Handles a user's request to cancel one file: it is removed from the list and the service is
     * told to stop that transfer if bound. Removal depends on SharedFile equality, since the
     * object comes from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelEvenReceived(CancelTransferEvent cancelTransferEvent){
        if (cancelTransferEvent != null && cancelTransferEvent.getSharedFile() != null){
            //removing file from model
            sharedFiles.remove(cancelTransferEvent.getSharedFile());

            //cancel transfer event
            if(fileTransferService != null){
                fileTransferService.cancelTransfer(cancelTransferEvent.getSharedFile());
            }

            //refreshing listview
            if(isResumed){
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Handles a notice that a transfer was cancelled: it only removes the file from the list and,
     * unlike the cancel request above, does not call the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferCancelled(TransferCancelledEvent transferCancelledEvent){
        if (transferCancelledEvent != null && transferCancelledEvent.getSharedFile() != null){
            //removing file from model
            sharedFiles.remove(transferCancelledEvent.getSharedFile());

            //refreshing listview
            if(isResumed){
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the pending tick is removed, so event handlers do not restart the loop
        // while paused.
        isResumed = false;

        //stopping refresher handler
        refreshHandler.removeMessages(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is taken only if the host activity implements it; otherwise it stays null
        // and the disconnect dialog's confirm button has no effect.
        if(activity instanceof ConnectDevicesFragment.DeviceActionListener){
            deviceActionListener = (ConnectDevicesFragment.DeviceActionListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //super
        super.onCreateView(inflater, container, savedInstanceState);

        //inflate root view
        View rootView = inflater.inflate(R.layout.fragment_file_sharing, container, false);

        //binding views
        ImageView deviceImg =  (ImageView)rootView.findViewById(R.id.device_img);
        deviceName = (TextView) rootView.findViewById(R.id.device_name);
        fileStatusConatiner = (LinearLayout)rootView.findViewById(R.id.file_status_conatiner);
        fileStatusListview = (ListView)rootView.findViewById(R.id.file_status_listview);
        btnConatiner = (LinearLayout)rootView.findViewById(R.id.send_file_conatiner);
        Button disconnectBtn = (Button)rootView.findViewById(R.id.disconnect_btn);
        Button sendBtn = (Button)rootView.findViewById(R.id.send_btn);

        //animating device to meet it with connected device
        ObjectAnimator translationX = ObjectAnimator.ofFloat(deviceImg, ImageView.X, (startLocation != null) ? startLocation.x : 0, (getActivity().getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.device_icon_size)) / 2);
        translationX.setDuration(ANIMATION_TIME);

        // The end Y is twice the very_very_large_padding dimension, measured from the top of the
        // parent.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(deviceImg, ImageView.Y, (startLocation != null) ? startLocation.y : 0, getResources().getDimensionPixelSize(R.dimen.very_very_large_padding) * 2);
        translationY.setDuration(ANIMATION_TIME);

        // Scales from 62.5% to full size at the same time as the move.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(deviceImg, ImageView.SCALE_X, 0.625f, 1f);
        scaleX.setDuration(ANIMATION_TIME);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(deviceImg, ImageView.SCALE_Y, 0.625f, 1f);
        scaleY.setDuration(ANIMATION_TIME);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY );

        // Hides the file list, the buttons and the name for the length of the animation and shows
        // them again at its end.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fileStatusConatiner.setVisibility(View.GONE);
                btnConatiner.setVisibility(View.GONE);
                deviceName.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fileStatusConatiner.setVisibility(View.VISIBLE);
                btnConatiner.setVisibility(View.VISIBLE);
                deviceName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        //starting
        animatorSet.start();

        //updating views
        deviceName.setText(wifiP2pDevice.deviceName);

        //refreshing listview
        fileStatusListview.setAdapter(sharedFilesAdapter);


        //setting listeners
        disconnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTurnOffWifiSharingDialog();
            }
        });

        // Offers a gallery-or-files choice; the item order fixes the `which` values handled below.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating alertdialog
                final CharSequence[] items={getResources().getString(R.string.photo_gallery_text),
                        getResources().getString(R.string.file_manager_text)};
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.pick_from_text).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Index 0 is the photo gallery entry and 1 is the file manager
                                // entry, in the order of the items array.
                                if (which == 0){
                                    startPhotoPicker();
                                }
                                else if (which == 1){
                                    startFilePicker();
                                }
                            }
                        });

                AlertDialog alertDialog = builder.create();

                //showing dialog
                alertDialog.show();

                //dialog shown event
                AnalyticsHelper.trackEvent("share_files", "send_file", null);
            }
        });


        return rootView;
    }

    /**
     * The dialog is built once, kept in turnOffWifiSharingDialog and reused. It is not cancelable,
     * so the user must choose yes or no.
     */
    private void showTurnOffWifiSharingDialog(){
        if(turnOffWifiSharingDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage(R.string.remove_connections_text)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Disconnecting is delegated to the host activity; the analytics event
                            // is only sent when a listener exists.
                            if (deviceActionListener != null) {
                                deviceActionListener.cancelDisconnect();

                                AnalyticsHelper.trackEvent("share_files", "disconnect", null);
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            turnOffWifiSharingDialog = builder.create();
        }

        // Guards against stacking a second show call if the button is tapped while the dialog is
        // open.
        if(!turnOffWifiSharingDialog.isShowing())
            turnOffWifiSharingDialog.show();
    }

    /**
     * Enables the send area while the service's sending count is below MAX_ALLOWED_FILES. For
     * example, 9 enables it, while 10 disables it and dims it to half opacity. It does nothing
     * before the views exist or before the service is bound.
     */
    private void refreshSendBtn(){
        if (btnConatiner != null && fileTransferService != null) {
            if(fileTransferService.getFileSendingCount() < MAX_ALLOWED_FILES) {
                btnConatiner.setEnabled(true);
                btnConatiner.findViewById(R.id.send_btn).setEnabled(true);
                btnConatiner.setAlpha(1.0f);
            }
            else{
                btnConatiner.setEnabled(false);
                btnConatiner.findViewById(R.id.send_btn).setEnabled(false);
                btnConatiner.setAlpha(0.5f);
            }
        }
    }

    private void startPhotoPicker(){
        // Limits the selection to the remaining capacity. For example, with 3 files sending, up to
        // 10 - 3 = 7 photos can be chosen; with no service bound the limit is the full 10.
        FilePickerBuilder.getInstance().setMaxCount((MAX_ALLOWED_FILES - ((fileTransferService != null) ? fileTransferService.getFileSendingCount() : 0)))
                .setActivityTheme(R.style.AppTheme)
                .pickPhoto(this);

        //tracking photo picker
        AnalyticsHelper.trackEvent("share_files", "pick_photos", null);
    }

    /**
     * Opens the in-app file picker for multiple files. Its result comes back in onActivityResult
     * under request code 200.
     */
    private void startFilePicker(){
        Intent i = new Intent(getActivity(), FilePickerActivity.class);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false); // Set if you want The Create Directory option to be displayed or not
        i.putExtra("nononsense.intent.MODE", 0);
        // Same remaining-capacity limit as the photo picker, passed as an extra for
        // FilePickerActivity to read.
        i.putExtra("MAX_ALLOWED_COUNT", (MAX_ALLOWED_FILES - ((fileTransferService != null) ? fileTransferService.getFileSendingCount() : 0)));
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath()); // This is the start path, in this case Android external storage

        // Launching the files Activity.
        startActivityForResult(i, 200);

        //tracking file picker
        AnalyticsHelper.trackEvent("share_files", "pick_file", null);
    }

    /**
     * Turns picker results into WAITING SharedFile entries at 0%, adds them to the list and, if
     * bound, to the service. The send button is refreshed on every result, even a cancelled one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //super
        super.onActivityResult(requestCode, resultCode, data);

        //if files or photos were picked
        if (resultCode == Activity.RESULT_OK){

            // 200 is the code used by startFilePicker; REQUEST_CODE_PHOTO is the photo picker
            // library's code.
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        // The multi-select flag is read back from the result intent; only when it
                        // is true are the picked files collected and added.
                        boolean allowMultiSelect = data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                        if (allowMultiSelect) {
                            ArrayList<Uri> uriArrayList = new ArrayList<>();
                            // On API 16 and higher the picked URIs are read from ClipData; older
                            // versions read the path list extra instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ClipData clip = data.getClipData();
                                if (clip != null) {
                                    for (int i = 0; i < clip.getItemCount(); i++) {
                                        Uri uri = clip.getItemAt(i).getUri();
                                        uriArrayList.add(uri);
                                    }
                                }
                            } else { //For Android versions lower than 4.1
                                ArrayList<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
                                if (paths != null) {
                                    for (String path : paths) {
                                        Uri uri = Uri.parse(path);
                                        uriArrayList.add(uri);
                                    }
                                }
                            }


                            //creating dummy shared file model
                            if (uriArrayList.size() > 0) {
                                // Each URI's path is used as the file path, and the name and
                                // extension are split from it below.
                                for (Uri uri : uriArrayList) {
                                    //getting file path and name
                                    String filePath = uri.getPath();

                                    SharedFile sharedFile = new SharedFile();
                                    // The name is the text between the last "/" and the last ".",
                                    // and the extension is everything after the last ".". For
                                    // example, "/sdcard/a/report.pdf" gives name "report" and
                                    // extension "pdf".
                                    // A name without "." is kept whole, with an empty extension.
                                    int dot = filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.lastIndexOf(".") : filePath.length();
                                    sharedFile.setFileName(filePath.substring((filePath.lastIndexOf("/") + 1), dot));
                                    // Math.min keeps the start index inside the string when there
                                    // is no extension: dot equals the length, so dot + 1 would be
                                    // past the end and substring would throw.
                                    sharedFile.setFileExtension(filePath.substring(Math.min(dot + 1, filePath.length())));
                                    sharedFile.setFilePath(filePath);
                                    // Everything from the file picker is marked DOC_FILE, while
                                    // the photo branch below uses IMAGE.
                                    sharedFile.setFileType(SharedFile.FileType.DOC_FILE);
                                    sharedFile.setFileStatus(SharedFile.FileStatus.WAITING);
                                    sharedFile.setTransferPercent(0);

                                    //adding it to model list
                                    sharedFiles.add(sharedFile);

                                    //adding file to service for sharing
                                    if (fileTransferService != null) {
                                        fileTransferService.addFileForSharing(sharedFile);
                                    }
                                }

                                //track files picked
                                AnalyticsHelper.trackEvent("share_files", "files_picked", "" + uriArrayList.size());
                            }
                        } else {
                            Uri uri = data.getData();
                        }
                    }
                    break;

                case FilePickerBuilder.REQUEST_CODE_PHOTO:
                    if (data != null) {
                        // The photo picker returns plain path strings, not URIs.
                        ArrayList<String> filePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (filePaths != null && filePaths.size() > 0) {
                            for (String filePath : filePaths) {
                                SharedFile sharedFile = new SharedFile();
                                // Same name and extension split as in the file branch. A dot that
                                // appears only in a folder name is ignored: "/a.b/photo" gives
                                // name "photo" and an empty extension, because the last "." comes
                                // before the last "/".
                                int dot = filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.lastIndexOf(".") : filePath.length();
                                sharedFile.setFileName(filePath.substring((filePath.lastIndexOf("/") + 1), dot));
                                sharedFile.setFileExtension(filePath.substring(Math.min(dot + 1, filePath.length())));
                                // The stored path goes through Uri.parse(...).getPath(), unlike
                                // the file branch, which stores the URI path directly.
                                sharedFile.setFilePath(Uri.parse(filePath).getPath());
                                sharedFile.setFileType(SharedFile.FileType.IMAGE);
                                sharedFile.setFileStatus(SharedFile.FileStatus.WAITING);
                                sharedFile.setTransferPercent(0);

                                //adding it to model list
                                sharedFiles.add(sharedFile);

                                //adding file to service for sharing
                                if (fileTransferService != null) {
                                    Log.d("FileTransfer", "file added");
                                    fileTransferService.addFileForSharing(sharedFile);
                                }
                            }

                            //track photo picked
                            AnalyticsHelper.trackEvent("share_files", "photos_picked", "" + filePaths.size());
                        }
                    }

                    break;

            }
        }

        //refreshing send files button
        refreshSendBtn();

    }
}
