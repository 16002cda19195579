/*
 * Sorts BaseMessage2 items by getSequence() from highest to lowest. For example, sequences 3 and 7
 * give 7 - 3 = 4, so 7 comes first. The stored MessageCache owner goes unused in compare.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.model.BaseMessage2;

import java.util.Comparator;

final class ReverseOrderComparator implements Comparator {

	final MessageCache owner;

	private ReverseOrderComparator(MessageCache owner) {
		this.owner = owner;
	}

	ReverseOrderComparator(MessageCache owner, byte marker) {
		this(owner);
	}

	@Override
	public final int compare(Object o1, Object o2) {
		BaseMessage2 messageA = (BaseMessage2) o1;
		BaseMessage2 messageB = (BaseMessage2) o2;
		int offsetA = messageA.getSequence();
		int offsetB = messageB.getSequence();
		return offsetB - offsetA;
	}
}
