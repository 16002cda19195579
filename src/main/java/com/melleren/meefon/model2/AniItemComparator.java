/*
 * Orders BaseMessage items by descending sequence, so AniListStore's lists put higher sort ids
 * first; compare never reads the owner field.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.model.BaseMessage;

import java.util.Comparator;

final class AniItemComparator implements Comparator {
	private AniItemComparator(final AniListStore owner){
		this.owner = owner;
	}

	AniItemComparator(final AniListStore owner, byte unused){
		this(owner);
	}
	
	final AniListStore owner;
	
	@Override
	public final int compare(Object o1, Object o2) {
		BaseMessage message1 = (BaseMessage)o1;
		BaseMessage message2 = (BaseMessage)o2;
		return message2.getSequence() - message1.getSequence();
	}
}
