/*
 * Binds the accounts list held by a ForgetPasswordView to rows built from account_list_item,
 * showing each Entry's name and URL. The adapter keeps no copy of the list, so the count and the
 * items are read from view.accounts on every call.
 */
package com.melleren.meefon.gui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.Entry;

public final class AccountListAdapter extends BaseAdapter {

	final ForgetPasswordView view;
	private Context context;

	public AccountListAdapter(ForgetPasswordView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// The size comes straight from the shared list, so an empty list gives zero rows.
		return this.view.accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.view.accounts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AccountViewHolder holder = null;

		// A new row is inflated and its three text views are cached in an AccountViewHolder stored
		// as the tag. A recycled row reuses that holder instead of looking the views up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_list_item, null);

			holder = new AccountViewHolder(this);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname);
			holder.accountText = (TextView) convertView.findViewById(R.id.account);
			holder.resetPwdText = (TextView) convertView.findViewById(R.id.reset_pwd);

			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}

		holder.nicknameText.setText(((Entry) getItem(position)).getName());
		holder.accountText.setText(((Entry) getItem(position)).getUrl());
		// Each bind overwrites the tag with the current position, so a recycled row never keeps an
		// older row's index.
		holder.resetPwdText.setTag(position);
		
		return convertView;
	}
}
