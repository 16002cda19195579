/*
 * Declares five error constants whose declaration order fixes their ordinals at 0 to 4.
 */
package com.melleren.meefon.gui;

public enum ErrorType {
	Err_ConnectFail, 
	Err_ResponseTimeOut, Err_Exception, Err_Err,
	Err_Cancel,
	
}
