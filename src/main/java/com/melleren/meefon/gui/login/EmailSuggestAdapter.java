/*
 * Supplies email suggestions for LoginView's account input. The suggestions list starts null and
 * is replaced in EmailSuggestFilter's publishResults. So getCount, getItem and getView only show
 * what the last filter pass produced.
 */
package com.melleren.meefon.gui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

final class EmailSuggestAdapter extends BaseAdapter implements Filterable {

	final LoginView view;
	List accounts;
	List suggestions;
	private EmailSuggestFilter filter;
	
	public EmailSuggestAdapter(LoginView view, List accounts) {
		this.view = view;
		this.accounts = accounts;
	}

	@Override
	public final int getCount() {
		// Returns zero rows until a filter pass has run, or when the last pass produced no list.
		// getView relies on this count to avoid reading a null list.
		return this.suggestions == null ? 0 : this.suggestions.size();
	}

	@Override
	public final Filter getFilter() {
		// The filter is created on the first request and reused after that.
		if (this.filter == null)
			this.filter = new EmailSuggestFilter(this);
		return this.filter;
	}

	@Override
	public final Object getItem(int position) {
		return this.suggestions == null ? null : (String) this.suggestions.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		EmailSuggestViewHolder holder;
		if (convertView == null) {
			// Uses the platform's one-line test_list_item layout and caches its text1 view in the
			// holder.
			convertView = LayoutInflater.from(view).inflate(android.R.layout.test_list_item, parent, false);
			holder = new EmailSuggestViewHolder(view);
			holder.nameText = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else{
			holder = (EmailSuggestViewHolder) convertView.getTag();
		}
		holder.nameText.setText((CharSequence)this.suggestions.get(position));
		return convertView;
	}
}
