package com.melleren.meefon.gui.loader;

public final class ListRequest extends Request
{
	public ListCallback listener;
	
	@Override
	public final void load()
	{
		maxPages = items.size()/RequestManager.PAGE_SIZE + 3;			// a few extra rounds beyond the page count
		if(manager.sendItemIds(this, 1))
		{
			manager.addRequest(this);
		}
	}
}
