/*
 * Decodes a group listing: a name, a title, a rank, and a nested list of rooms, each carrying its
 * own member entries. decodeBody reads the two strings and then hands the reader to readMembers,
 * which builds RoomInfo and IndexedEntry objects in wire order. Decoded rooms are appended to the
 * members Vector. That Vector is not cleared first, so decoding twice or calling setMembers
 * beforehand adds to whatever it holds.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.Vector;

public final class GroupResponse
extends ServerMessage {
	private String name;
	private String title;
	private Vector members = new Vector();
	private short  rank;
	private short  count;

	public GroupResponse() {
	   super();
	   expectedId = 0x60;
	}

	
	/**
	 * @param name
	 *             the name to set
	 */
	public final void setName(String name) {
	   this.name = name;
	}

	
	/**
	 * @param members
	 *             the members to set
	 */
	public final void setMembers(Vector members) {
	   this.members = members;
	}

	
	/**
	 * @param rank
	 *             the rank to set
	 */
	public final void setRank(short rank) {
	   this.rank = rank;
	}

	
	/**
	 * Each string is prefixed by a 2-byte length. The return value comes from readMembers.
	 */
	@Override
	protected final int decodeBody(ByteReader br) {
		// name
		short len = br.readShort();
		name = br.readString(len);
		// title
		len = br.readShort();
		title = br.readString(len);
		// members
		return readMembers(br);
	}
	

	/**
	 * @return the name
	 */
	public final String getName() {
	   return name;
	}
	

	/**
	 * @param s
	 *             the title to set
	 */
	public final void setTitle(String s) {
	   title = s;
	}
	
	
	/**
	 * Reads a 2-byte rank and a 2-byte room count. Each room then holds an int id, a
	 * length-prefixed name and a 2-byte entry count. Each entry holds an int index, a
	 * length-prefixed name and two ints. It always returns 0.
	 */
	public final int readMembers(ByteReader br) {
    	rank = br.readShort();
    	count = br.readShort();
    	for (int i=0; i<count; i++) {
    		RoomInfo info = new RoomInfo();
    		info.setId(br.readInt());
    		info.setName(br.readString(br.readShort()));
    		// This short is both stored as the room's capacity and used as the number of entries
    		// read, so the two always agree.
    		short n = br.readShort();
    		info.setCapacity(n);
    		Vector list = new Vector();
    		for (int j=0; j<n; j++) {
    			IndexedEntry person = new IndexedEntry();
    			person.setIndex(br.readInt());
    			person.setName(br.readString(br.readShort()));
    			person.setFirst(br.readInt());
    			person.setSecond(br.readInt());
    			list.add(person);
    		}
    		info.setMembers(list);
    		// A negative count read from the wire makes the room loop run zero times.
    		members.add(info);
    	}
    	return 0;
    }
	

	/**
	 * @return the title
	 */
	public final String getTitle() {
	   return this.title;
	}
	

	/**
	 * @return the rank
	 */
	public final short getRank() {
	   return rank;
	}
	

	/**
	 * @return the members
	 */
	public final Vector getMembers() {
	   return members;
	}

}
