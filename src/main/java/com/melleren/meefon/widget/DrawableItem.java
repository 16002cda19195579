/*
 * Text label with an optional icon, ordered by its text. icon is private and never assigned here,
 * so getIcon always returns null.
 */
package com.melleren.meefon.widget;

import android.graphics.drawable.Drawable;

public final class DrawableItem
implements Comparable
{
	private Drawable icon = null;
	private boolean selected = true;
	private String text = "";

	public DrawableItem(String paramString)
	{
		this.text = paramString;
	}

	/**
	 * Lexicographic order by text. A null own text throws IllegalArgumentException, and the
	 * argument must be a DrawableItem.
	 */
	public final int compareTo(Object paramObject)
	{
		DrawableItem localDrawableItem = (DrawableItem)paramObject;
		if (this.text == null)
			throw new IllegalArgumentException();
		return this.text.compareTo(localDrawableItem.text);
	}

	public final Drawable getIcon()
	{
		return this.icon;
	}

	public final String getText()
	{
		return this.text;
	}
}
