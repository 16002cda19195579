/*
 * Reports the result of a Weibo picture upload started by shareToThirdParty to the publisher's
 * CommandHandler, tagged with the target code. Success calls handleCommand, an API error calls
 * handleCommandWithArg with its status code, and an I/O failure calls handleFlag. Each callback is
 * skipped when no listener is set.
 */
package com.melleren.meefon.gui.home;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowPublisher

final class WeiboUploadListener
    implements RequestListener
{

    final BlowPublisher publisher;
    private final Integer type;

    WeiboUploadListener(BlowPublisher blowpublisher, Integer integer)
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
            // Passing the status code lets the handler distinguish API errors from the I/O path,
            // which reports only the code.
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
