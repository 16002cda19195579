/*
 * List adapter over the owner's avatarItems, drawing each ContactInfo as an avatar cell from the
 * show_mee_item layout. The count and items are read straight from that list on every call, and an
 * item's id is its position. getView reuses recycled rows through a ShowMeeViewHolder kept in the
 * view's tag. It marks contacts whose getAge returns 1 with a VIP background, and binds the avatar
 * through the settings' media binder, falling back to a default icon.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ContactInfo;

final class ShowMeeAdapter extends BaseAdapter {
	final MeeTraceView owner;
	private Context context;
	private LayoutInflater inflater;
	
	public ShowMeeAdapter(final MeeTraceView owner, final Context context) {
		this.owner = owner;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		return this.owner.avatarItems.size();
	}
	
	@Override
	public final Object getItem(final int n) {
		return this.owner.avatarItems.get(n);
	}
	
	@Override
	public final long getItemId(final int n) {
		return n;
	}
	
	@Override
	public final View getView(final int n, View convertView, final ViewGroup viewGroup) {
		final ContactInfo contactInfo = (ContactInfo)this.owner.avatarItems.get(n);
		ShowMeeViewHolder holder;
		// A new row is inflated only when no recycled view is offered. The holder then spares the
		// two findViewById lookups on every later reuse.
		if (convertView == null) {
			holder = new ShowMeeViewHolder(this, (byte) 0);
			convertView = this.inflater.inflate(R.layout.show_mee_item, null);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_avator);
			holder.avatarBackground = (ImageView)convertView.findViewById(R.id.avator_bg);
			convertView.setTag(holder);
		}
		else {
			holder = (ShowMeeViewHolder)convertView.getTag();
		}
		final String name = ((ContactInfo)this.owner.avatarItems.get(n)).getName();
		if (contactInfo.getAge() == 1) {
			holder.avatarBackground.setBackgroundResource(R.drawable.vip_user_max_ico);
		}
		else {
			// Resource 0 clears the background. Recycled rows need this so a VIP marker left by a
			// previous item does not stay.
			holder.avatarBackground.setBackgroundResource(0);
		}
		// The stored context is cast to MeeTraceView here, so the adapter must be built with a
		// MeeTraceView as its context.
		final ImageBinder binder = this.owner.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarMeeShow, name, (MeeTraceView)this.context);
		if (binder != null) {
			binder.bindTo(holder.avatarView, (MeeTraceView)this.context);
		}
		else {
			// Without a binder the default large icon is set, which also replaces any image left
			// on a recycled row.
			holder.avatarView.setImageResource(R.drawable.icon_default_large);
		}
		return convertView;
	}
}
