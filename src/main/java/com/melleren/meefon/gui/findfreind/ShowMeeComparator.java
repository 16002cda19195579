package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.model.NamedValue;

import java.util.Comparator;

/**
 * Orders NamedValue items by ascending type; any other element type fails the cast.
 */
final class ShowMeeComparator implements Comparator {
	final ShowMeeView owner;
	
	private ShowMeeComparator(final ShowMeeView owner) {
		this.owner = owner;
	}
	
	// The byte parameter is unused; it only gives access to the private constructor.
	ShowMeeComparator(final ShowMeeView owner, final byte b) {
		this(owner);
	}
	
	@Override
	public final int compare(final Object o, final Object o2) {
		final NamedValue namedValue = (NamedValue)o;
		final NamedValue namedValue2 = (NamedValue)o2;
		// The subtraction gives the right sign only while the difference of the two types fits in
		// an int.
		return namedValue.getType() - namedValue2.getType();
	}
}
