/*
 * Outcome codes for network requests, covering success, connection states, timeouts, cancellation
 * and error kinds.
 */
package com.melleren.meefon.http;

public enum ResultCode
{
    Unkown, Ok, NotConnected, Connecting, Connected, ConnectFail, ResponseTimeOut, HttpException, HttpMsgErr, CmdCancel, NotSupported, UrlErr, PostDataErr, NeedRequest, CmdPending, ResError;

    private ResultCode()
    {
    }
}
