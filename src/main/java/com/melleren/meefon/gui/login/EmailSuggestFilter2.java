/*
 * Builds the suggestion list for the account adapter's autocomplete from the adapter's accounts
 * list and hands it back through the adapter's suggestions field. performFiltering reads the typed
 * text from the adapter's view and gives no results for digits-only text. Otherwise it splits the
 * constraint at its first "@" to match entries. publishResults then stores the list and notifies
 * the adapter.
 */
package com.melleren.meefon.gui.login;

import android.widget.Filter;

import com.melleren.meefon.widget.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class EmailSuggestFilter2 extends Filter {

	final MeefonAccountAdapter adapter;

	EmailSuggestFilter2(MeefonAccountAdapter accountAdapter) {
		this.adapter = accountAdapter;
	}

	/**
	 * The byte argument is unused; this only delegates to the one-argument constructor.
	 */
	EmailSuggestFilter2(MeefonAccountAdapter accountAdapter, byte b) {
		this(accountAdapter);
	}

	@Override
	protected final Filter.FilterResults performFiltering(CharSequence input_sequence) {
		Filter.FilterResults filterResults = new Filter.FilterResults();
		String input = this.adapter.view.auTView2.getText().toString().trim();

		// Digits-only text yields empty results (values null, count 0), so publishResults sets
		// suggestions to null and invalidates the adapter.
		if (AppUtils.isDigitsOnly(input) == true) {
			return filterResults;
		}

		if (this.adapter.suggestions == null) {
			this.adapter.suggestions = new ArrayList<String>();
		}
		if (input_sequence != null && input_sequence.length() != 0) {

			String origin_sequence = input_sequence.toString().toLowerCase();
			int total_count = this.adapter.accounts.size();
			List<String> matched_suggestions = new ArrayList<String>();

			String prefix = "";
			String sub = origin_sequence;
			int index_at = origin_sequence.indexOf("@");

			if (index_at != -1) {
				// find the suffix and the prefix
				prefix = origin_sequence.substring(index_at);

				if (index_at > 0) {
					sub = origin_sequence.substring(0, index_at);
				} else {
					sub = "";
				}
			}

			for (int i = 0; i < total_count; i++) {

				String origin_suggestion = ((String) this.adapter.accounts.get(i)).toLowerCase();

				if (origin_suggestion.startsWith(prefix)) {
					matched_suggestions.add(sub + origin_suggestion);
				} else if (index_at <= 0) {
					matched_suggestions.add(sub + origin_suggestion);
				}

			}

			filterResults.values = matched_suggestions;
			filterResults.count = matched_suggestions.size();
			return filterResults;
		}

		// An empty constraint returns a copy of all accounts as they are, without lowercasing or a
		// sub prefix.
		List<String> suggestion_list = new ArrayList<String>(this.adapter.accounts);
		filterResults.values = suggestion_list;
		filterResults.count = suggestion_list.size();

		return filterResults;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence charSequence, Filter.FilterResults results) {
		this.adapter.suggestions = ((List<String>) results.values);

		if (results.count > 0) {
			this.adapter.notifyDataSetChanged();
		} else {
			this.adapter.notifyDataSetInvalidated();
		}
	}
}
