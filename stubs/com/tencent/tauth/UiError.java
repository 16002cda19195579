// Stand-in for the Tencent Open SDK (com.tencent.tauth.UiError), which cannot be had here.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
