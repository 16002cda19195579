/*
 * Completes BaseView startup when onCreate had to bind MainService. On connect it hands the
 * service to the shared UiController, marks the view ready, initializes and clears the session,
 * then runs the view's loadData and onResume; disconnection is ignored.
 */
package com.melleren.meefon.gui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melleren.meefon.LocalBinder;
import com.melleren.meefon.MainService;

final class BaseViewServiceConnection implements ServiceConnection
{
    final BaseView view;

    BaseViewServiceConnection(BaseView view)
    {
        this.view = view;
    }

    @Override
    public final void onServiceConnected(ComponentName classname,
            IBinder service)
    {
        MainService binder = ((LocalBinder) service).getService();
        view.session.setMainService(binder);
        view.sessionReady = true;
        view.session.initialize(view);
        view.session.clearData();

        view.loadData(view.launchParam);
        view.onResume();
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname)
    {
    }
}
