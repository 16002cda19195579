/*
 * On a tap in the picture grid, records the index and sets picSelectionChanged so that
 * ItemSelectListener will schedule a preview. It then focuses the grid from touch so that
 * setSelection can hold a selection in touch mode.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.AdapterView;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowerView

final class ItemClickListener2
    implements AdapterView.OnItemClickListener
{

    final BlowerView blowerView;

    ItemClickListener2(BlowerView blowerview)
    {
        blowerView = blowerview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        blowerView.selectedPicIndex = i;
        blowerView.picSelectionChanged = true;
        blowerView.picGrid.requestFocusFromTouch();
        blowerView.picGrid.setSelection(i);
    }
}
