/*
 * Maps the radio group's choice to BlowerView.objType: 1 when the friend button is checked and 0
 * for any other id, including -1 for a cleared group.
 */
package com.melleren.meefon.gui.home;

import android.widget.RadioGroup;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowerView

final class ChannelCheckListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    final BlowerView view;

    ChannelCheckListener(BlowerView blowerview)
    {
        view = blowerview;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        if(i == view.friendRadio.getId())
            view.objType = 1;
        else
            view.objType = 0;
    }
}
