package com.peltenor.freewificonnect.events.filetransfer;

import com.peltenor.freewificonnect.model.filetransfer.SharedFile;

/**
 * Posted by FileTransferService when the transfer of a file has stopped before it was complete.
 */
public class TransferCancelledEvent {

    private SharedFile sharedFile;

    public TransferCancelledEvent(SharedFile sharedFile) {
        this.sharedFile = sharedFile;
    }

    public SharedFile getSharedFile() {
        return sharedFile;
    }
}
