/*
 * Mutable paging and position record; x, y and z start at -1, and the other ints at 0.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.gui.ResultListener;

public final class PageInfo {
    public int	type;
    public int	count;
    public int	level;
    public int	x;
    public int	y;
    public int	z;
    public int	index;
    public ResultListener view;
     
    public PageInfo(){
    	x = -1;
    	y = -1;
    	z = -1;
    	view = null;
    }
}
