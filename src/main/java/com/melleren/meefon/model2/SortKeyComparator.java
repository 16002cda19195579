/*
 * Orders Result objects by ascending result code using only the two codes, so codes 3 and 7 give
 * -4 and 3 sorts first.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.model.Result;

import java.util.Comparator;

final class SortKeyComparator implements Comparator {
	
	private SortKeyComparator(final AniListTable table){
		this.table = table;
	}

	SortKeyComparator(final AniListTable table, byte unused){
		this(table);
	}
	
	final AniListTable table;
	
	@Override
	public final int compare(Object o1, Object o2) {
		Result message1 = (Result)o1;
		Result message2 = (Result)o2;
		return message1.getResultCode() - message2.getResultCode();
	}
}
