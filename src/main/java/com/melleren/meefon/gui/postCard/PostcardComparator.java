/*
 * Orders ExtendedMessage objects by ascending id: the result is the first id minus the second, so
 * ids 3 and 7 give -4 and id 3 sorts first.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.model.ExtendedMessage;

import java.util.Comparator;

final class PostcardComparator implements Comparator
{
	final MyPostcardView view;

	PostcardComparator(MyPostcardView postcardView)
	{
		view = postcardView;
	}

	@Override
	public final int compare(Object left, Object right)
	{
		final ExtendedMessage first = (ExtendedMessage) left;
		final ExtendedMessage second =  (ExtendedMessage) right;
		return first.getId() - second.getId();
	}
}
