/*
 * Carries what AvatarListView draws: the cell size (width 0 means wrap content), the side margin,
 * and the items, which AvatarListView casts to MemberInfo.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.TextItem;

import java.util.ArrayList;
import java.util.List;

public final class AvatarListData extends TextItem {
	public int itemWidth;
	public int itemHeight;
	
	public int margin;
	
	public List items;
	
	public AvatarListData() { items = new ArrayList(); }
}
