package com.peltenor.freewificonnect.events.filetransfer;

import com.peltenor.freewificonnect.model.filetransfer.SharedFile;

/**
 * Posted when the user asks to cancel the transfer of a file.
 */
public class CancelTransferEvent {

    private SharedFile sharedFile;

    public CancelTransferEvent(SharedFile sharedFile) {
        this.sharedFile = sharedFile;
    }

    public SharedFile getSharedFile() {
        return sharedFile;
    }
}
