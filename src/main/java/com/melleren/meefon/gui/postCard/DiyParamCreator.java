package com.melleren.meefon.gui.postCard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DiyParam by reading imageName, count and text, so the writer must use that
 * same order.
 */
final class DiyParamCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel in)
	{
		final DiyParam param = new DiyParam();
		param.imageName = in.readString();
		param.count = in.readInt();
		param.text = in.readString();
		return param;
	}

	@Override
	public final Object[] newArray(int len)
	{
		return new DiyParam[len];
	}
} // end class
