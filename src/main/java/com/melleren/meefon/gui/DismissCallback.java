/*
 * Selection callback that ignores both indices and always calls UiController.openView(3, -1, 0,
 * view); view starts null, so its creator must set it before select runs.
 */
package com.melleren.meefon.gui;

import com.melleren.meefon.widget.SelectListener;

final class DismissCallback implements SelectListener
{
    final UiController manager;
    public BaseView view;

    
    private DismissCallback(UiController uicontroller)
    {
        manager = uicontroller;
        view = null;
    }

    DismissCallback(UiController uicontroller, byte marker)
    {
        this(uicontroller);
    }

    @Override
    public final void select(int i, int j)
    {
        UiController uicontroller = manager;
        UiController.openView(3, -1, Integer.valueOf(0), view);
    }
}
