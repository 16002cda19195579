/*
 * Upload phases and outcomes reported to TransferCallback listeners.
 */
package com.melleren.meefon.gui.download;

public enum TransferState {
	UpLoadNetFail,
	UpLoadHandShakeTimeOut,
	UpLoadHandShakeFail,
	UpLoadHandShakeSuccess,
	UpLoadTimeOut,
	UpLoadFail,
	UpLoading,
	UpLoadFinished
}
