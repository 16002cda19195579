/*
 * Runs when BlowPublisher's tip toast finishes and refreshes the screen that owns the publisher. A
 * HomeView finishes its refresh, a MeeTraceView refreshes its list footer, and any other view is
 * left untouched.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.gui.findfreind.MeeTraceView;
import com.melleren.meefon.widget.DoneCallback;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowPublisher

final class RefreshCallback
    implements DoneCallback
{

    final BlowPublisher publisher;

    RefreshCallback(BlowPublisher blowpublisher)
    {
        publisher = blowpublisher;
    }

    @Override
    public final void onDone()
    {
        if(publisher.view instanceof HomeView)
            ((HomeView)publisher.view).finishRefresh();
        else
        if(publisher.view instanceof MeeTraceView)
            ((MeeTraceView)publisher.view).refreshListFooter();
    }
}
