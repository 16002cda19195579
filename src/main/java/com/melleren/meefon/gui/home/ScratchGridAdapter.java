/*
 * Turns a list of image URLs into grid cells. Each new cell is inflated from scratch_grid_item
 * with a ScratchViewHolder stored in its tag, and recycled cells reuse that holder. The URL at the
 * position is bound to the holder's image through an ImageBinder that settings supply for the
 * ScratchTASmall type.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.BaseView;

import java.util.List;

public final class ScratchGridAdapter extends BaseAdapter
{
	private List items;
	private Context context;
	private BaseView baseView;

	public ScratchGridAdapter(final Context context1, final BaseView baseView1, final List urlList)
	{
		context = context1;
		baseView = baseView1;
		items = urlList;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int index)
	{
		return items.get(index);
	}

	@Override
	public final long getItemId(int index)
	{
		return index;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent)
	{
		ScratchViewHolder holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		if (view == null)
		{
			view = inflater.inflate(R.layout.scratch_grid_item, null);
			holder = new ScratchViewHolder(this);
			holder.image = (ImageView) view.findViewById(R.id.scratchId);
			view.setTag(holder);
		}
		else
		{
			holder = (ScratchViewHolder) view.getTag();
		}

		// Items must be Strings, or this cast throws. An empty URL or a null binder leaves the
		// image as it was, so a recycled cell keeps showing its earlier picture.
		final String urlString = (String) items.get(index);
		if (!TextUtils.isEmpty(urlString))
		{
			final ImageBinder imageBinder = baseView.getBusinessLayer()
					.getSettings().getMediaDefaultView(ImageType.ScratchTASmall,
							urlString, baseView);
			if (imageBinder != null)
				imageBinder.bindTo(holder.image, baseView);
		}
		return view;
	}
}
