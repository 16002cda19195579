/*
 * Tracks the loader requests that are in flight, sends their pages to the request sender and
 * routes replies back to the requesting view. A request gets its id and kind from a create method,
 * sends its first page in load and is stored through addRequest only if that page went out. In
 * onMessage each answered item is bound and reported if the view is visible, otherwise only
 * stored, and is removed from the request. When a reply closes a page, the next page is sent until
 * items run out or page reaches maxPages; then the leftovers are reported as failures and the
 * request is dropped.
 */
package com.melleren.meefon.gui.loader;

import android.os.Message;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.DataPhase;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model.DetailReply;
import com.melleren.meefon.model.FlagResultMsg;
import com.melleren.meefon.model.Profile;
import com.melleren.meefon.model.RecordData;
import com.melleren.meefon.model2.ImageBinder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public final class RequestManager implements ResultListener
{
	/**
	 * Page limit: twenty names for result and list requests, or about twenty pairs for batch
	 * requests, since sendItems stops only after the item that reaches it.
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * Requests with a page in flight, looked up by requestId.
	 */
	private List requests = new LinkedList();
	private int nextId = 0;
	
	/**
	 * Returns right after removing the match, so the iterator is not used again; returns null if
	 * no item has that exact name.
	 */
	private static RequestItem removeItemByName(String audioFile, List items)
	{
		for(Iterator it=items.iterator(); it.hasNext();)
		{
			RequestItem item = (RequestItem)it.next();
			if(item.name.compareTo(audioFile) == 0)
			{
				items.remove(item);
				return item;
			}
		}
		return null;
	}
		
	private Request findRequest(int flags)
	{
		for(Iterator it=requests.iterator(); it.hasNext();)
		{
			Request req = (Request)it.next();
			if(flags == req.requestId)
			{
				return req;
			}
		}
		return null;
	}
	
	/**
	 * Detaches the manager and the kind-specific callback (0 result, 1 list, anything else batch),
	 * so the request no longer references the view.
	 */
	private static void clearRequestCallback(Request req)
	{
		if(req != null)
		{
			req.manager = null;
			if(req.kind == 0)
			{
				((ResultRequest)req).callback = null;
			}
			else if(1 == req.kind)
			{
				((ListRequest)req).listener = null;
			}
			else
			{
				((BatchRequest)req).callback = null;
			}
		}
	}
	
	/**
	 * Reports each remaining result or list item as failed, with a null binder for result
	 * callbacks, and empties the list; the callbacks must still be set, so callers run this before
	 * clearRequestCallback.
	 */
	private static void failItems(Request req)
	{
		List items = req.items;
		
		while(items.size() > 0)
		{
			RequestItem item = (RequestItem)items.get(0);
			items.remove(0);
			if(req.kind == 0)
			{
				((ResultRequest)req).callback.onResult(null, req.mode, item.name, item.owners);
			}
			else
			{
				((ListRequest)req).listener.onLoaded(req.mode, item.name, item.owners);
			}
		}
	}
	
	/**
	 * Reports one failure per remaining pair of each batch item, or one for a single-cell item;
	 * e.g. an item with 3 pairs left yields 3 failure callbacks.
	 */
	private static void failBatchItems(Request req)
	{
		List items = req.items;
		
		while(items.size() > 0)
		{
			RequestItem item = (RequestItem)items.get(0);
			items.remove(0);
			if(2 == req.kind)
			{
				List pairs = item.getPairs();
				if(pairs != null)
				{
					for(int j=0; j<pairs.size(); j++)
					{
						((BatchRequest)req).callback.onResultWithStatus(LoadResult.Failed, null, item.name, item.owners);
					}
				}
				else
				{
					((BatchRequest)req).callback.onResultWithStatus(LoadResult.Failed, null, item.name, item.owners);
				}
			}
		}
	}
	
	public final Request createResultRequest(int imgType, ResultCallback callback)
	{
		Request req = new ResultRequest();
		((ResultRequest)req).callback = callback;
		req.mode = imgType;
		req.requestId = this.nextId;
		// kind drives every cast in this class: 0 ResultRequest, 1 ListRequest, 2 BatchRequest.
		req.kind = 0;
		req.manager = this;
		
		this.nextId++;
		// Ids cycle from 0 to 255: after 255 the next request gets 0.
		if(this.nextId > 255)
		{
			this.nextId = 0;
		}
		
		return req;
	}
	
	public final Request createListRequest(ListCallback listener)
	{
		Request req = new ListRequest();
		((ListRequest)req).listener = listener;
		req.mode = 1;
		req.requestId = this.nextId;
		req.kind = 1;
		req.manager = this;
		
		this.nextId++;
		if(this.nextId > 255)
		{
			this.nextId = 0;
		}
		
		return req;
	}
	
	public final Request createBatchRequest(ResultCallback callback)
	{
		Request req = new BatchRequest();
		((BatchRequest)req).callback = callback;
		req.mode = 0;
		req.requestId = this.nextId;
		req.kind = 2;
		req.manager = this;
		
		this.nextId++;
		if(this.nextId > 255)
		{
			this.nextId = 0;
		}
		
		return req;
	}
	
	/**
	 * Drops the owner's requests without failure callbacks and asks the business layer to cancel
	 * them; reqKind 0 matches all kinds, 1 matches result and list requests, 2 matches batch
	 * requests.
	 */
	public final void cancelRequests(BaseView owner, int reqKind)
	{
		int i = 0; 
		// The index advances only when nothing was removed, because a removal shifts the next
		// request into position i.
		while(i < requests.size())
		{
			Request req = (Request)requests.get(i);
			if(req.kind == 0)
			{
				ResultRequest resReq = (ResultRequest)req;
				if(resReq.callback == owner && (reqKind == 0 || 1 == reqKind))
				{
					clearRequestCallback(resReq);
					requests.remove(i);
					// The id is combined with 0x400000 exactly as when its pages were sent.
					UiController.getInstance().getBusinessLayer().cancelRequest(91, req.requestId | 0x400000, true);
				}
				else
				{
					i++;
				}
			}
			else if(1 == req.kind)
			{
				ListRequest listReq = (ListRequest)req;
				if(listReq.listener == owner && (reqKind == 0 || 1 == reqKind))
				{
					clearRequestCallback(listReq);
					requests.remove(i);
					UiController.getInstance().getBusinessLayer().cancelRequest(91, req.requestId | 0x400000, true);
				}
				else
				{
					i++;
				}
			}
			else
			{
				BatchRequest batReq = (BatchRequest)req;
				if(batReq.callback == owner && (reqKind == 0 || 2 == reqKind))
				{
					clearRequestCallback(batReq);
					requests.remove(i);
					UiController.getInstance().getBusinessLayer().cancelRequest(161, req.requestId | 0x400000, true);
				}
				else
				{
					i++;
				}
			}
		}
	}
	
	@Override
	public final void onLayoutChanged(DataPhase phase, int defHeight,int softNegHeight, int smallHeight, int largeHeight) 
	{
	}
	
	@Override
	public final void onTextChanged(ErrorType errCls, int result, int param, int id,String message) 
	{
		// Only codes 91 and 161, the ones this class passes to cancelRequest, concern loader
		// requests; param is looked up as the request id.
		if(result != 91 && result != 161)
			return;
		
		Request req = findRequest(param);
		if(req != null)
		{
			// Failures go out first, while the callbacks are still attached; the request is then
			// detached and forgotten.
			if(0 == req.kind || 1 == req.kind)
			{
				failItems(req);
			}
			else
			{
				failBatchItems(req);
			}
			clearRequestCallback(req);
			requests.remove(req);
		}
	}

	/**
	 * Builds one Profile per item from the front of the list until the pair count reaches
	 * PAGE_SIZE; e.g. items with 8, 8 and 8 pairs all go out, because the third raises the count
	 * to 24. Single-cell items add 0 pairs. Returns false for an empty list, and then nothing is
	 * sent.
	 */
	public final boolean sendItems(Request req)
	{
		int count = 0;
		List batch = new LinkedList(); 
		for(Iterator it=req.items.iterator(); it.hasNext();)
		{
			RequestItem item = (RequestItem)it.next();
			Profile PersonObject = new Profile();
			PersonObject.setName(item.name);
			PersonObject.setLevel(item.rows);
			PersonObject.setStatus(item.cols);
			PersonObject.setItems(item.getPairs());
			batch.add(PersonObject);
			count += item.getPairCount();
			if(count >= PAGE_SIZE)
			{
				break;
			}
		}
		
		boolean result = false;
		if(batch.size() > 0)
		{
			UiController.getInstance().getRequestSender().queryDetails(
					batch, 
					req.requestId | 0x400000, this);
			
			result = true; 
		}
		return result;
	}
	
	/**
	 * Sends at most the first PAGE_SIZE names in the given mode; returns false for an empty list,
	 * and then nothing is sent.
	 */
	public final boolean sendItemIds(Request req, int imgMode)
	{
		Vector nameVector = new Vector();
		List items = req.items;
		for(int i=0, count=items.size(); i<count; i++)
		{
			if(i >= PAGE_SIZE)
			{
				break;
			}
			RequestItem item = (RequestItem)items.get(i);
			nameVector.add(item.name);
		}
		
		boolean result = false;
		if(nameVector.size() > 0)
		{
			UiController.getInstance().getRequestSender().queryByNames(
					nameVector, 
					(byte)imgMode, 
					req.requestId | 0x400000, this);
			
			result = true;
		}
		return result;
	}
	
	@Override
	public final void onMessage(Message message)
	{
		// Only messages whose top byte of what is 0 are handled here.
		byte msgKind = (byte)(message.what >> 24 & 0xFF);
		if(msgKind != 0)
		{
			return;
		}
		switch(message.arg1)
		{
		case 92:
		{
			FlagResultMsg rsp = (FlagResultMsg)message.obj;
			if(rsp != null)
			{
				Request req = findRequest(rsp.getUnsignedFlags());
				if(req != null)
				{
					// A reply with empty data delivers no item, but the page check below still
					// runs.
					if(rsp.getInfo().getData().length > 0)
					{
						if(req.kind == 0)
						{
							ResultRequest resReq = (ResultRequest)req;
							RequestItem item = removeItemByName(rsp.getInfo().getName(), req.items);
							BaseView cb = (BaseView)resReq.callback;
							// The callback is cast to BaseView; a null callback or an unknown name
							// drops the reply, and a hidden view gets no callback, only the stored
							// image.
							if(cb != null && item != null)
							{
								if(cb.isVisible())
								{
									ImageBinder binder = UiController.getInstance().getBusinessLayer().getSettings().bindImage(item.kind, rsp.getInfo().getName(), rsp.getInfo().getData(), (BaseView)resReq.callback);
									resReq.callback.onResult(binder, req.mode, item.name, item.owners);
								}
								else
								{
									UiController.getInstance().getBusinessLayer().getSettings().storeImage(item.kind, rsp.getInfo().getName(), rsp.getInfo().getData());
								}
							}
						}
						else
						{
							ListRequest ctListReq = (ListRequest)req;
							RequestItem item = removeItemByName(rsp.getInfo().getName(), req.items);
							if(item != null)
							{
								UiController.getInstance().getBusinessLayer().getSettings();
								DataManager.saveFile(item.audioType, rsp.getInfo().getName(), rsp.getInfo().getData());
								ctListReq.listener.onLoaded(req.mode, item.name, item.owners);
							}
						}
					}
					
					// A verified reply closes the current page: the next page is sent while items
					// remain and page is below maxPages; otherwise the rest fail and the request
					// is dropped.
					if(rsp.isVerified())
					{
						if(req.items.size() > 0 && req.page < req.maxPages)
						{
							// For result and list requests kind equals the mode their load used, 0
							// or 1. For example, with maxPages 3 the third closed page ends the
							// request.
							sendItemIds(req, req.kind);
							req.page++;
						}
						else
						{
							failItems(req);
							clearRequestCallback(req);
							requests.remove(req);
						}
					}
				}
			}
		}
		break;
		case 162:
		{
			DetailReply rsp = (DetailReply)message.obj;
			if(rsp != null)
			{
				Request req = findRequest(rsp.getUnsignedFlags());
				if(req != null)
				{
					// Batch parts are handled only for kind 2 requests with a non-empty payload.
					if(rsp.getRecord().getPayload().length > 0 && 2 == req.kind)
					{
						BatchRequest batReq = (BatchRequest)req;
						RecordData detail = rsp.getRecord();
						RequestItem item = null;
						String key = detail.getName();
						List pairs = req.items;
						byte itemSign = detail.getKind();
						byte itemFlag = detail.getFlags();
						for(Iterator it=pairs.iterator(); it.hasNext();)
						{
							RequestItem ownItem = (RequestItem)it.next();
							if(ownItem.name.compareTo(key) == 0)
							{
								// drop the item once all of its parts have arrived
								if(ownItem.removePair(itemSign, itemFlag))
								{
									pairs.remove(ownItem);
								}
								// The item is kept after its removal so the part can still reach
								// the view.
								item = ownItem;
								break;							
							}
						}
						BaseView cb = (BaseView)batReq.callback;
						if(cb != null && item != null)
						{
							// A hidden view only gets the part stored, with no Success callback.
							if(!cb.isVisible())
							{
								UiController.getInstance().getBusinessLayer().getSettings().storePartImage(item.kind, detail.getName(), detail.getPayload(), detail.getKind(), detail.getFlags(), detail.getLevel(), detail.getScore());
							}
							else
							{
								ImageBinder binder = UiController.getInstance().getBusinessLayer().getSettings().bindPartImage(item.kind, detail.getName(), detail.getPayload(), detail.getKind(), detail.getFlags(), detail.getLevel(), detail.getScore(), (BaseView)batReq.callback);
								batReq.callback.onResultWithStatus(LoadResult.Success, binder, item.name, item.owners);
							}
						}
					}
					
					// Paging works as in the case above, but goes through sendItems and
					// failBatchItems.
					if(rsp.isSucceeded())
					{
						if(req.items.size() > 0 && req.page < req.maxPages)
						{
							sendItems(req);
							req.page++;
						}
						else
						{
							failBatchItems(req);
							clearRequestCallback(req);
							requests.remove(req);
						}
					}
				}
			}
		}
		break;
		default:
		break;
		}
	}
	
	/**
	 * load calls this only after a page was sent; a request stays stored until it completes, fails
	 * or is cancelled.
	 */
	public final void addRequest(Request req)
	{
		requests.add(req);
	}
}
