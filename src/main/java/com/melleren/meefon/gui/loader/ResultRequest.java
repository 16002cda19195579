/*
 * Single-image request: sends up to twenty names in mode 0 and registers only if any were sent.
 */
package com.melleren.meefon.gui.loader;

public final class ResultRequest extends Request
{
	public ResultCallback callback;
	
	@Override
	public final void load()
	{
		maxPages = items.size()/RequestManager.PAGE_SIZE + 3;
		if(manager.sendItemIds(this, 0))
		{
			manager.addRequest(this);
		}
	}
}
