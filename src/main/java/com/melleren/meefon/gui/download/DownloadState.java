/*
 * Five constant download states, passed to DownloadListener2.onDownloadEvent along with size
 * figures.
 */
package com.melleren.meefon.gui.download;

public enum DownloadState {    
	
    DownLoadNetFail,
    DownLoadTimeOut,
    DownLoadFail,
    DownLoading,
    DownLoadFinished,
    
}
