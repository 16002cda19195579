/*
 * Reports the result of a Weibo status update started by shareToThirdParty to the publisher's
 * CommandHandler, tagged with the target code. Success goes to handleCommand, an API error goes to
 * handleCommandWithArg with the error's status code, and an I/O failure goes to handleFlag. Each
 * callback does nothing when no listener is set.
 */
package com.melleren.meefon.gui.home;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowPublisher

final class WeiboUpdateListener
    implements RequestListener
{

    final BlowPublisher publisher;
    private final Integer type;

    WeiboUpdateListener(BlowPublisher blowpublisher, Integer integer)
    {
        publisher = blowpublisher;
        type = integer;
    }

    @Override
    public final void onComplete(String s)
    {
        if(publisher.listener != null)
            publisher.listener.handleCommand(type.byteValue());
    }

    @Override
    public final void onError(WeiboException weiboexception)
    {
        if(publisher.listener != null)
        {
            byte value = type.byteValue();
            // The status code travels as the argument, so the handler can tell API errors apart.
            int statusCode = weiboexception.getStatusCode();
            weiboexception.getMessage();
            publisher.listener.handleCommandWithArg(value, statusCode);
        }
    }

    @Override
    public final void onIOException(IOException ioexception)
    {
        if(publisher.listener != null)
        {
            byte value = type.byteValue();
            ioexception.getMessage();
            publisher.listener.handleFlag(value);
        }
    }
}
