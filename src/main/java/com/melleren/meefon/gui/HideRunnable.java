/*
 * Deferred task that calls ListMenuView.finishHide on the menu view held by its
 * ListMenuAnimListener.
 */
package com.melleren.meefon.gui;

final class HideRunnable implements Runnable
{
    final ListMenuAnimListener owner;
    
    HideRunnable(ListMenuAnimListener listmenuanimlistener)
    {
        owner = listmenuanimlistener;
    }

    @Override
    public final void run()
    {
        ListMenuView.finishHide(owner.menuView);
    }
}
