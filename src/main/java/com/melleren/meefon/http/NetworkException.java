/*
 * IOException subtype for network failures, with or without a message.
 */
package com.melleren.meefon.http;

import java.io.IOException;

final class NetworkException
        extends IOException
{
    public NetworkException()
    {
    }

    public NetworkException(String s)
    {
        super(s);
    }
}
