package com.melleren.meefon.gui;

/**
 * Menu entry with id, label and icon resource. List menus pass 0 as the icon.
 */
public final class MenuItem2 {

	private int id;
	private CharSequence label;
	
	private int iconRes;
	private boolean visible;


	public MenuItem2(int itemId, CharSequence title, int imgResId) {
		this.id = itemId;
		this.label = title;
		this.iconRes = imgResId;
		this.visible = true;
	}
	
	public final int getId() {
		return id;
	}
	
	public final CharSequence getLabel() {
		return label;
	}
	
	public final int getIconRes()
	{
		return iconRes;
	}

	/**
	 * An entry holds no action of its own, so performing it does nothing; the screens act on getId().
	 */
	public final void perform() {
	}
}
