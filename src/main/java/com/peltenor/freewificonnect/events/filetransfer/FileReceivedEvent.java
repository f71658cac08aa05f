package com.peltenor.freewificonnect.events.filetransfer;

import com.peltenor.freewificonnect.model.filetransfer.SharedFile;

/**
 * Posted by FileTransferService when a file starts to arrive from the peer.
 */
public class FileReceivedEvent {

    private SharedFile sharedFile;

    public FileReceivedEvent(SharedFile sharedFile) {
        this.sharedFile = sharedFile;
    }

    public SharedFile getSharedFile() {
        return sharedFile;
    }
}
