/*
 * Supplies account suggestions for MeefonLoginView. Rows come from the suggestions list, which
 * this class only reads and which starts null. The accounts list passed to the constructor is kept
 * alongside it.
 */
package com.melleren.meefon.gui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

final class MeefonAccountAdapter extends BaseAdapter implements Filterable {

	final MeefonLoginView view;
	List accounts;
	List suggestions;
	private EmailSuggestFilter2 filter;
	private Context context;

	public MeefonAccountAdapter(MeefonLoginView view, Context context, List accounts) {
		this.view = view;
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public final int getCount() {
		// Returns zero rows while suggestions is null. getView relies on this count because it
		// reads the list without a null check.
		return this.suggestions == null ? 0 : this.suggestions.size();
	}

	@Override
	public final Filter getFilter() {
		// The filter is created on the first request and reused after that.
		if (this.filter == null)
			this.filter = new EmailSuggestFilter2(this);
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
		LoginFieldHolder holder;
		if (convertView == null) {
			// Inflates from the MeefonLoginView rather than the stored context, and caches the
			// label in a LoginFieldHolder tag.
			convertView = LayoutInflater.from(view).inflate(android.R.layout.test_list_item, parent, false);
			holder = new LoginFieldHolder(view);
			holder.label = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else{
			holder = (LoginFieldHolder) convertView.getTag();
		}
		holder.label.setText((CharSequence)this.suggestions.get(position));
		return convertView;
	}
}
