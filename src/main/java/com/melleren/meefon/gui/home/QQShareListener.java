/*
 * Receives the result of one QQ share started by BlowPublisher.shareToThirdParty and reports it to
 * the publisher's CommandHandler, keyed by the target code it was built with. Success calls
 * handleCommand with the code, and only when a listener is set. Every failure callback, whatever
 * the exception, calls handleCommandWithArg with the code and 0.
 */
package com.melleren.meefon.gui.home;

import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowPublisher

final class QQShareListener
    implements IRequestListener
{

    final BlowPublisher publisher;
    /**
     * Target code removed from the publisher's list. It is passed back as a byte so the handler
     * knows which share finished; codes 0 to 2 fit without loss.
     */
    private final Integer type;

    QQShareListener(BlowPublisher blowpublisher, Integer integer)
    {
        publisher = blowpublisher;
        type = integer;
    }

    @Override
    public final void onComplete(JSONObject jsonobject, Object obj)
    {
        if(publisher.listener != null)
        {
            byte value = type.byteValue();
            jsonobject.toString();
            publisher.listener.handleCommand(value);
        }
    }

    @Override
    public final void onConnectTimeoutException(ConnectTimeoutException connecttimeoutexception, Object obj)
    {
        byte value = type.byteValue();
        connecttimeoutexception.toString();
        // Failures here always pass 0 as the argument, whereas the Weibo listeners pass the
        // error's status code.
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onHttpStatusException(com.tencent.open.e e, Object obj)
    {
        byte value = type.byteValue();
        e.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onIOException(IOException ioexception, Object obj)
    {
        byte value = type.byteValue();
        ioexception.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onJSONException(JSONException jsonexception, Object obj)
    {
        byte value = type.byteValue();
        jsonexception.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onMalformedURLException(MalformedURLException malformedurlexception, Object obj)
    {
        byte value = type.byteValue();
        malformedurlexception.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onNetworkUnavailableException(com.tencent.open.h h, Object obj)
    {
        byte value = type.byteValue();
        h.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onSocketTimeoutException(SocketTimeoutException sockettimeoutexception, Object obj)
    {
        byte value = type.byteValue();
        sockettimeoutexception.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }

    @Override
    public final void onUnknowException(Exception exception, Object obj)
    {
        byte value = type.byteValue();
        exception.toString();
        publisher.listener.handleCommandWithArg(value, 0);
    }
}
