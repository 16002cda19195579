/*
 * Plain mutable holder for an index, a text that starts empty, a raw list of items and a selection
 * flag.
 */
package com.melleren.meefon.gui.home;

import java.util.LinkedList;
import java.util.List;

final class HoneyWordRecord
{
	public int index;
	public String text = "";
	public List items = new LinkedList();
	public boolean selected = false;
}
