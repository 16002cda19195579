/*
 * Holds one named item of a request: the views or objects that asked for it, its media types, its
 * grid size and, for grids larger than one cell, the set of (sign, flag) pairs still awaited.
 * Batch replies remove pairs one by one until the item is complete.
 */
package com.melleren.meefon.gui.loader;

import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.MediaKind;
import com.melleren.meefon.model.ByteFlagPair;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class RequestItem
{
	public String name;
	public List owners;
	public ImageType kind;
	public MediaKind audioType;
	public byte rows;
	public byte cols;
	/**
	 * Null for single-cell items; then addPair does nothing and getPairCount returns 0.
	 */
	private List pairs;
	
	public RequestItem()
	{
		name = ""; owners = new LinkedList();
		kind = ImageType.Unkown_Type; audioType = MediaKind.AudioFile_Unkown;
		rows = cols = 0;
		pairs = null;
	}
	
	public final List getPairs()
	{
		return this.pairs;
	}
	
	public final void initPairs(byte rowCount, byte colCount)
	{
		// Created only when rows*cols exceeds 1, e.g. for a 2x2 grid but not for 1x1, and only
		// once.
		if(rowCount*colCount > 1 && this.pairs == null)
		{
			this.pairs = new LinkedList();
		}
	}
	
	public final int getPairCount()
	{
		return (pairs != null) ? pairs.size() : 0;
	}
	
	public final void addPair(byte sign, byte flag)
	{
		if(pairs != null)
		{
			boolean found = false;
			for(Iterator it=this.pairs.iterator(); it.hasNext();)
			{
				ByteFlagPair pair = (ByteFlagPair)it.next();
				if(pair.getFirst() == sign && pair.getSecond() == flag)
				{
					found = true;
					break;
				}
			}
			
			if(!found)
			{
				ByteFlagPair pair = new ByteFlagPair(sign, flag);
				pairs.add(pair);
			}
		}
	}
	
	public final boolean removePair(byte sign, byte flag)
	{
		if(this.pairs != null)
		{
			for(Iterator it=this.pairs.iterator(); it.hasNext();)
			{
				ByteFlagPair pair = (ByteFlagPair)it.next();
				if(pair.getFirst() == sign && pair.getSecond() == flag)
				{
					this.pairs.remove(pair);
					break;
				}
			}
			// True means nothing is left to await: either the list is now empty or there never was
			// one, so a single-cell item completes on its first reply.
			return pairs.size() <= 0;
		}
		return true;
	}
}
