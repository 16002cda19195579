/*
 * Runnable that ItemSelectListener posts with a delay. It shows BlowerView's preview for the
 * selected item's string.
 */
package com.melleren.meefon.gui.home;

// Referenced classes of package com.melleren.meefon.gui.home:
//            ItemSelectListener, BlowerView

final class DelayedSelectTask
    implements Runnable
{

    final ItemSelectListener selectListener;
    /**
     * Captured when the task is scheduled, so a later selection change doesn't alter what this run
     * previews.
     */
    private final String text;

    DelayedSelectTask(ItemSelectListener itemselectlistener, String s)
    {
        selectListener = itemselectlistener;
        text = s;
    }

    @Override
    public final void run()
    {
        selectListener.blowerView.showPreview(text);
    }
}
