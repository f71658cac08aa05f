/*
 * BaseAdapter over the caller's own list, not a copy, so rows follow changes to that list when the
 * ListView refreshes. getView reuses recycled rows and fills in the file name with its extension
 * and the status text from getStatusText. It shows a cancel button for any file that is not
 * completed. After the user confirms, the button posts a CancelTransferEvent for that file on the
 * default EventBus, where subscribers carry out the cancellation.
 */
package com.peltenor.freewificonnect.adapter.filetransfer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peltenor.freewificonnect.R;
import com.peltenor.freewificonnect.events.filetransfer.CancelTransferEvent;
import com.peltenor.freewificonnect.model.filetransfer.SharedFile;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Rows of the files sent to and received from the peer. A file that is not complete has a cancel
 * button, which posts a CancelTransferEvent once the user confirms.
 */
public class SharedFilesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SharedFile> sharedFiles;

    public SharedFilesAdapter(Context context, ArrayList<SharedFile> sharedFiles) {
        this.context = context;
        this.sharedFiles = sharedFiles;
    }

    @Override
    public int getCount() {
        return sharedFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return sharedFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; recycled rows keep the views but need every field set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shared_file, parent, false);
        }
        final SharedFile sharedFile = sharedFiles.get(position);
        // Example: name "photo" with extension "jpg" shows as "photo.jpg", and with a null or
        // empty extension it shows as "photo".
        final String name = sharedFile.getFileExtension() == null || sharedFile.getFileExtension().isEmpty()
                ? sharedFile.getFileName() : sharedFile.getFileName() + "." + sharedFile.getFileExtension();
        ((TextView) convertView.findViewById(R.id.shared_file_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.shared_file_status)).setText(getStatusText(sharedFile));

        Button cancelBtn = (Button) convertView.findViewById(R.id.cancel_transfer_btn);
        // Visibility is set on every bind because a recycled row may still hold the state of a
        // completed file.
        cancelBtn.setVisibility(sharedFile.getFileStatus() == SharedFile.FileStatus.COMPLETED ? View.GONE : View.VISIBLE);
        // The new listener replaces the old one and captures this row's file, so a recycled button
        // never cancels the file it showed before.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.cancel_transfer_text, name))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Posted only on Yes; No just dismisses the dialog.
                                EventBus.getDefault().post(new CancelTransferEvent(sharedFile));
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
        return convertView;
    }

    /**
     * A received file has no local path in the model, a sent file always has one.
     */
    private String getStatusText(SharedFile sharedFile) {
        switch (sharedFile.getFileStatus()) {
            case SENDING:
                // The transfer percent fills the format argument of the string resource.
                return context.getString(R.string.file_sending_text, sharedFile.getTransferPercent());
            case RECEIVING:
                return context.getString(R.string.file_receiving_text, sharedFile.getTransferPercent());
            case COMPLETED:
                return context.getString(sharedFile.getFilePath() == null ? R.string.file_received_text : R.string.file_sent_text);
            default:
                // Any other status shows the waiting text.
                return context.getString(R.string.file_waiting_text);
        }
    }
}
