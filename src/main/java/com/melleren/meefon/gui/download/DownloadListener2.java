package com.melleren.meefon.gui.download;

public interface DownloadListener2 {
    /**
     * Receives each download state change with total and current sizes and a message.
     */
    void onDownloadEvent(DownloadState state,int totalSize, int currentSize, String msg);
}
