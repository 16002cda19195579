/*
 * Base for loader requests: callers add named items and then call load, which subclasses implement
 * to send the first page through the manager set by RequestManager's create methods. Items are
 * merged by name, so a repeated add only contributes its (sign, flag) pair and owner to the
 * existing item. The manager removes items from the list as replies or failures are handled, so
 * the list holds what is still outstanding.
 */
package com.melleren.meefon.gui.loader;

import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.MediaKind;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Request
{
	public int kind;
	public int mode;
	/**
	 * Outstanding RequestItems in insertion order; the manager sends pages from the front and
	 * removes each item once it is answered or failed.
	 */
	public List items = new LinkedList();
	public int page = 1;
	public int maxPages = 0;
	public int requestId;
	public RequestManager manager = null;
	
	/**
	 * For an existing name only the pair and owner are added; the item type, audio type, rows and
	 * cols of later calls are ignored, so the first add fixes them.
	 */
	private RequestItem addItem(String itemKey, ImageType itemType, MediaKind audioType, Object owner, byte rows, byte cols, byte sign, byte flag)
	{
		RequestItem item = null;
		List key = this.items;
		for(Iterator it=key.iterator(); it.hasNext();)
		{
			RequestItem ownItem = (RequestItem)it.next();
			if(ownItem.name.compareTo(itemKey) == 0)
			{
				item = ownItem;
				break;
			}
		}
		
		if(item != null)
		{
			item.addPair(sign, flag);
			
			if(owner != null)
			{
				boolean found = false;
				Iterator it2=item.owners.iterator();
				do
				{
					if(!it2.hasNext())
					{
						break;
					}
					// Owners are compared by identity, so one object is listed once, while
					// distinct but equal objects are each kept.
					if(it2.next() == owner)
					{
						found = true;
						break;
					}
				}
				while(true);
				
				if(!found)
				{
					item.owners.add(owner);
				}
			}
		}
		else
		{
			item = new RequestItem();
			item.name = itemKey;
			if(owner != null)
			{
				item.owners.add(owner);			
			}
			item.kind = itemType;
			item.audioType = audioType;
			item.rows = rows;
			item.cols = cols;
			item.initPairs(rows, cols);
			item.addPair(sign, flag);
			
			key.add(item);
		}
		
		return item;
	}
	
	/**
	 * Subclasses size maxPages here and send the first page; the base does nothing.
	 */
	public void load()
	{
		
	}
	
	public final void addAudioItem(String itemKey, MediaKind audioType, Object owner)
	{
		if(itemKey != null && itemKey.length() > 0)
		{
			addItem(itemKey, ImageType.Unkown_Type, audioType, owner, (byte)1, (byte)1, (byte)0, (byte)0);
		}
	}
	
	public final void addTypedItem(String itemKey, ImageType itemType, Object owner)
	{
		if(itemKey != null && itemKey.length() > 0)
		{
			addItem(itemKey, itemType, MediaKind.AudioFile_Unkown, owner, (byte)1, (byte)1, (byte)0, (byte)0);
		}
	}
	
	public final void addFlaggedItem(String itemKey, ImageType itemType, Object owner, byte rows, byte cols, byte signCode, byte flagCode)
	{
		if(itemKey != null && itemKey.length() > 0)
		{
			// Zero or negative grid sizes drop the add without any signal.
			if(rows > 0 && cols > 0)
			{
				addItem(itemKey, itemType, MediaKind.AudioFile_Unkown, owner, rows, cols, signCode, flagCode);
			}		
		}
	}
}
