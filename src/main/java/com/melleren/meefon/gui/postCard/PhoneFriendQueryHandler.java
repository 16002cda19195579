/*
 * Receives the contact query results asynchronously and turns each row into an entry of text,
 * number and extra, taken from columns 1 to 3. Entries already in the selected set are flagged.
 * All entries are added to both the displayed and full friend lists, and the list adapter is
 * refreshed. A section index is then built from the first-letter key of each entry's extra.
 */
package com.melleren.meefon.gui.postCard;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.melleren.meefon.model.KeyValueEntry;

final class PhoneFriendQueryHandler extends AsyncQueryHandler {
	final SelectPhoneFriendView view;

	public PhoneFriendQueryHandler(SelectPhoneFriendView view,
			ContentResolver cr) {
		super(cr);
		this.view = view;
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie,
			Cursor cursor) {
		// A null or empty cursor leaves every list and the section index unchanged.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			if (cursor != null)
				cursor.close();
			return;
		}
		cursor.moveToFirst();
		int i = 0;
		while (i < cursor.getCount()) {
			KeyValueEntry entry = new KeyValueEntry();
			cursor.moveToPosition(i);
			String text = cursor.getString(1);
			String number = cursor.getString(2);
			String extra = cursor.getString(3);
			// strip the China country code from stored numbers
			if (number.startsWith("+86")) {
				entry.setText(text);
				entry.setValue(number.substring(3));
				entry.setExtra(extra);
			} else {
				entry.setText(text);
				entry.setValue(number);
				entry.setExtra(extra);
			}
			if (this.view.selectedFriends.contains(entry))
				entry.setFlag(true);
			this.view.displayedFriends.add(entry);
			++i;
		}
		this.view.allFriends.addAll(this.view.displayedFriends);
		cursor.close();
		this.view.friendAdapter.notifyDataSetChanged();
		// Only the first position of each run of equal keys gets a title. Keys A, A, B give titles
		// A, null, B, and the map sends A to 0 and B to 2.
		String[] titles = new String[this.view.displayedFriends.size()];
		this.view.sectionTitles = titles;
		int j = 0;
		while (j < this.view.displayedFriends.size()) {
			String key = SelectPhoneFriendView
					.getFirstLetter(((KeyValueEntry) this.view.displayedFriends
							.get(j)).getExtra());
			String previousKey;
			if (j-1 >= 0) {
				previousKey = SelectPhoneFriendView
						.getFirstLetter(((KeyValueEntry) this.view.displayedFriends
								.get(j-1)).getExtra());
			} else {
				// A single space as the previous key makes the first entry start a section unless
				// its own key is also a space.
				previousKey = " ";
			}
			if (!previousKey.equals(key)) {
				String sectionKey = SelectPhoneFriendView
						.getFirstLetter(((KeyValueEntry) this.view.displayedFriends
								.get(j)).getExtra());
				this.view.sectionMap.put(sectionKey, j);
				this.view.sectionTitles[j] = sectionKey;
			}
			++j;
		}
	}
}
