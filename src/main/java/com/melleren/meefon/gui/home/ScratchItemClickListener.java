/*
 * Handles taps on scratch grid cells for a ScratchDialogView. It records the tapped position in
 * the dialog and posts a DeferredTextTask, delayed 100 ms, for the cell's URL. It then keeps the
 * tapped cell selected.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

final class ScratchItemClickListener implements AdapterView.OnItemClickListener {
   final ScratchDialogView dialog;
   private final GridView gridView;
   
   ScratchItemClickListener(ScratchDialogView dialog, GridView gridView){
      this.dialog = dialog;
      this.gridView = gridView;
    }
   
   @Override
   public void onItemClick(final AdapterView parent, final View itemView, final int position,
         final long id) {
      // The index is stored even while the dialog is locked, so ok uses the last tapped cell.
      dialog.selectedIndex = position;
      String url = (String) ((Adapter) parent.getAdapter()).getItem(position);
       // Nothing is posted while locked or for a cell with no URL.
       if (!dialog.locked && url != null) {
          dialog.host.getSession().postRunnableDelayed(new DeferredTextTask(this, url), 100L);
       }
       // Taking focus from the touch first lets setSelection highlight the tapped cell.
       gridView.requestFocusFromTouch();
       gridView.setSelection(position);
   }
}
