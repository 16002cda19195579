/*
 * Selection callback that acts only when the second index is -1, calling closeAll with its
 * controller's pendingExitCode and exitConfirmed plus view; view starts null and must be set
 * first.
 */
package com.melleren.meefon.gui;

import com.melleren.meefon.widget.SelectListener;

final class ViewClickCallback implements SelectListener
{
    final UiController manager;
    public BaseView view;

    private ViewClickCallback(UiController uicontroller)
    {
        manager = uicontroller;
        view = null;
    }

    ViewClickCallback(UiController uicontroller, byte marker)
    {
        this(uicontroller);
    }

    @Override
    public final void select(int i, int j)
    {
        switch(j)
        {
        case -1: 
            manager.closeAll(manager.pendingExitCode, manager.exitConfirmed, view);
            break;
        default:
            break;
        }
    }
}
