/*
 * Holds one shared file's name, extension, size, path and type, together with its transfer status
 * and percent, through plain getters and setters. Only fileStatus and transferPercent are
 * volatile, so they can be updated on one thread while another reads them. fileType has a setter
 * but no getter in this class.
 */
package com.peltenor.freewificonnect.model.filetransfer;

/**
 * A file sent to or received from the connected peer, with the progress of its transfer.
 */
public class SharedFile {

    public enum FileType {
        DOC_FILE, IMAGE
    }

    public enum FileStatus {
        WAITING, SENDING, RECEIVING, COMPLETED
    }

    private String fileName;
    private String fileExtension;
    /**
     * A long, so files larger than Integer.MAX_VALUE bytes still have their exact size.
     */
    private long fileSize;
    private String filePath;
    private FileType fileType;
    /**
     * Volatile, so a status written on one thread is seen by reads on any other thread without
     * locking.
     */
    private volatile FileStatus fileStatus;
    /**
     * The setter checks no range, so keeping the value between 0 and 100 is up to the caller.
     */
    private volatile int transferPercent;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public int getTransferPercent() {
        return transferPercent;
    }

    public void setTransferPercent(int transferPercent) {
        this.transferPercent = transferPercent;
    }
}
