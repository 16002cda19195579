/*
 * Turns what the user types into full address suggestions. The part before "@" is kept, and each
 * matching entry of the adapter's accounts list is appended to it.
 */
package com.melleren.meefon.gui.login;

import android.widget.Filter;

import com.melleren.meefon.widget.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class EmailSuggestFilter extends Filter {

	final EmailSuggestAdapter adapter;

	EmailSuggestFilter(EmailSuggestAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();

		// No suggestions while the account input is numeric only
		if (AppUtils.isDigitsOnly(adapter.view.accountInput.getText().toString().trim())) {
			// These results hold a null list and a count of 0, so publishResults clears
			// suggestions and invalidates the list.
			return results;
		}

		if (this.adapter.suggestions == null) {
			this.adapter.suggestions = new ArrayList();
		}

		// Empty input lists every entry unchanged.
		if ((constraint == null) || (constraint.length() == 0)) {
			ArrayList values = new ArrayList(this.adapter.accounts);

			results.values = values;
			results.count = values.size();
		} else {
			String pattern = constraint.toString().toLowerCase();
			int length = this.adapter.accounts.size();
			List values = new ArrayList();

			String host = "";
			String name = pattern;
			int index = pattern.indexOf("@");
			if (index != -1){
				host = pattern.substring(index);
				if (index > 0)
					name = pattern.substring(0, index);
				else
					name = "";
			}
			for (int i = 0; i < length; i++) {
				String host2 = ((String) this.adapter.accounts.get(i)).toLowerCase();
				if (host2.startsWith(host)) {
					values.add(name + host2);
				} else if (index <= 0) {
					values.add(name + host2);
				}
			}

			results.values = values;
			results.count = values.size();
		}

		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		this.adapter.suggestions = ((List)results.values);
		// A non-empty result refreshes the list. An empty or null result invalidates it.
		if (results.count > 0)
			this.adapter.notifyDataSetChanged();
		else
			this.adapter.notifyDataSetInvalidated();
	}

}
