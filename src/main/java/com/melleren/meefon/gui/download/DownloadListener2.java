package com.melleren.meefon.gui.download;

public interface DownloadListener2 {
    /**
     * Receives each download state change with current and total sizes and a message.
     */
    void onDownloadEvent(DownloadState state,int currentSize, int totalSize, String msg);
}
