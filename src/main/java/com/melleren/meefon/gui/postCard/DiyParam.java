package com.melleren.meefon.gui.postCard;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What MeePostCardView hands to DiyPostcardView (type 63). The bitmap travels through the
 * UiController snapshot, so only imageName, count and text are parcelled (DiyParamCreator).
 */
final class DiyParam implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new DiyParamCreator();

	Bitmap bitmap;
	String imageName;
	int count;
	String text;

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		out.writeString(imageName);
		out.writeInt(count);
		out.writeString(text);
	}
}
