/*
 * Wraps a DoneCallback in a Runnable so it can be posted for later; run does nothing while no
 * callback has been set.
 */
package com.melleren.meefon.widget;

final class CallbackRunnable implements Runnable
{
	private DoneCallback callback = null;
	
    CallbackRunnable() {
	}

	/*** public methods ***/
    public final void setCallback(DoneCallback callback)
    {
    	this.callback = callback;
    }
    
	@Override
	public final void run()
	{
		if (null != callback)
		{
			callback.onDone();
		}
	}
}
