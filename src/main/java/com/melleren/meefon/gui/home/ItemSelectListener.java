/*
 * Records the selected picture index on every selection. Only when a tap has set
 * picSelectionChanged and the adapter item is non-null does it clear the flag and post a
 * DelayedSelectTask to preview that item. Selections without the flag only update the index.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

// Referenced classes of package com.melleren.meefon.gui.home:
//            BlowerView, DelayedSelectTask

final class ItemSelectListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    final BlowerView blowerView;

    ItemSelectListener(BlowerView blowerview)
    {
        blowerView = blowerview;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        blowerView.selectedPicIndex = i;
        Adapter adapter = adapterview.getAdapter();
        String s = (String)adapter.getItem(i);
        // Clearing the flag before posting means one tap yields one preview, even if selection
        // fires again.
        if(blowerView.picSelectionChanged && s != null)
        {
            blowerView.picSelectionChanged = false;
            // The 100 ms delay defers showPreview to a later pass of the message loop.
            blowerView.getSession().postRunnableDelayed(new DelayedSelectTask(this, s), 100L);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
