/*
 * Lays out one page of a prop grid as a vertical stack of horizontal rows, creating a PropCell
 * only for item slots that exist in the pager's item list. Each cell's id is 1000 plus its
 * row-major position on the page, and onClick turns that back into a cell index for
 * PropsPagerView2.onItemClick. A long press shows a cell's preview, and lifting or cancelling the
 * touch hides it.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melleren.meefon.gui.IntPair;

public final class PropsGridPage extends PreviewPage implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private Context context = null;
    private PropsPagerView2 pageView = null;

    private int pageIndex = 0;

    /**
     * Indexed [row][column]; slots past the last item are never created and stay null.
     */
    private PropCell[][] cells = null;
    
    private int cellWidth;
    private int cellHeight;
    private IntPair gap = null;
    
    private int rows;
    private int columns;
    
    final PropsPagerView2 owner;

    public PropsGridPage(PropsPagerView2 owner, Context context,
            PropsPagerView2 pageView, int pageIndex, int rows, int columns, IntPair cellSize, IntPair pad) {
        super(context);
        this.owner = owner;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        this.context = context;
        this.pageView = pageView;
        this.pageIndex = pageIndex;
        
        cellWidth = cellSize.first;
        cellHeight = cellSize.second;
        
        this.rows = rows;
        this.columns = columns;
        cells = new PropCell[rows][columns];
        this.gap = pad;
        buildCells();
    }

    private void buildCells() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LinearLayout layerLayout = new LinearLayout(context);
        layerLayout.setLayoutParams(layoutParams);
        layerLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(layerLayout);
        int itemCount = pageView.getItemCount();

        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, cellHeight);
            
            // Right and bottom margins come from the pad pair, and this one params object is
            // shared by every cell in the row.
            lp.setMargins(0, 0, gap.first, gap.second);
            
            for (int column = 0; column < columns; column++) {

                // Row-major global index: with 3 rows, 4 columns, page 2, row 1 and column 3 this
                // gives 2*12 + 4 + 3 = 31.
                int itemIndex = pageIndex * rows * columns + columns * row + column;

                // Once an index passes the item count, every later column and row does too, so the
                // rest of the page gets empty rows.
                if (itemIndex < 0 || itemIndex >= itemCount) {
                    break;
                }

                cells[row][column] = new PropCell(this, context);
                cells[row][column].setOnClickListener(this);
                cells[row][column].setOnLongClickListener(this);
                cells[row][column].setOnTouchListener(this);
                // ids below 1000 are ignored by onClick; the page index is left out here, so the
                // pager adds the page offset back.
                cells[row][column].setId(1000 + row * columns + column);
                cells[row][column].setLayoutParams(lp);
                rowLayout.addView(cells[row][column]);
            }

            LinearLayout.LayoutParams layerLP = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(layerLP);
            layerLayout.addView(rowLayout);
        }
    }

    public final int getRows() {
        return rows;
    }

    public final int getColumns() {
        return columns;
    }

    public final PropCell[][] getCells() {
        return cells;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id >= 1000) {
            pageView.onItemClick(this, id - 1000);
        }
    }
    
    @Override
    public final boolean onLongClick(View v) {
    	if (v instanceof PropCell) {
    		PropCell cell = (PropCell) v;
    		cell.showPreview();
    	}
    	// Returning true consumes the long press, so no click follows it.
    	return true;
    }
    
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (v instanceof PropCell) {
				PropCell cell = (PropCell) v;
				cell.hidePreview();
			}	
			break;
		}
		// Returns false so click and long-click handling still receive the event.
		return false;
	}
}
