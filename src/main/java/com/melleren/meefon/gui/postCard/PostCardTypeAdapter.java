/*
 * Adapter for the card-type list. Positions index straight into owner.cardTypes, whose entries are
 * KindTextPair, and each item id equals its position. Each row is a centered TextView showing the
 * type's text. The row whose kind matches the owner's current cardType is disabled and drawn in
 * nickname_color, and every other row is enabled and white.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.KindTextPair;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

public final class PostCardTypeAdapter extends BaseAdapter
{

	public PostCardTypeAdapter(MeePostCardView owner, Context context)
	{
		super();
		this.owner = owner;
		this.context = context;
	}

	final MeePostCardView owner;
	private Context context;

	@Override
	public final int getCount()
	{
		return owner.cardTypes.size();
	}

	@Override
	public final Object getItem(int paramInt)
	{
		return owner.cardTypes.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		// New rows get padding, background and font size once; recycled rows keep that styling and
		// only get their text replaced.
		if (view == null)
		{
			TextView textView = new TextView(context);
			view = textView;
			textView.setGravity(Gravity.CENTER);
			((TextView) view).setPadding(ScreenConfig.defaultSpace,
					ScreenConfig.smallSpace, ScreenConfig.defaultSpace,
					ScreenConfig.smallSpace);
			textView.setBackgroundResource(R.drawable.ic_selected_bg);
			textView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			textView.setText(((KindTextPair) owner.cardTypes.get(position)).getText());
		}
		else
		{
			((TextView) view).setText(((KindTextPair) owner.cardTypes.get(position)).getText());
		}
		// Enabled state and color are set on every call because a recycled row may have shown the
		// current type before.
		byte kind = ((KindTextPair) getItem(position)).getKind();
		if (owner.cardType != kind)
		{
			((TextView) view).setEnabled(true);
			((TextView) view).setTextColor(-1);
		}
		else
		{
			view.setEnabled(false);
			((TextView) view).setTextColor(owner.getResources().getColor(
					R.color.nickname_color));
		}

		return view;
	}
}
