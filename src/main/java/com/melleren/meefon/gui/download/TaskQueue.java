/*
 * Public mutable bundle of a raw linked list, a count and a label.
 */
package com.melleren.meefon.gui.download;

import java.util.LinkedList;
import java.util.List;

final class TaskQueue
{
    public List items 		=new LinkedList();
	
    public int count 		=0;
	
    public String label		=null;
}
