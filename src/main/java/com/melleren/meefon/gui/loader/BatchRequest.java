/*
 * Batch request for multi-part items: its round limit counts pairs, not items, and it registers
 * only after a page was sent.
 */
package com.melleren.meefon.gui.loader;

public final class BatchRequest extends Request 
{
	public ResultCallback callback;
	
	@Override
	public final void load()
	{
		int count = 0; 
		for(int i=0; i<items.size(); i++)
		{
			RequestItem item = (RequestItem)items.get(i);
			count += item.getPairCount();
		}
		
		maxPages = count/RequestManager.PAGE_SIZE + 3;
		if(manager.sendItems(this))
		{
			manager.addRequest(this);
		}
	}
}
