/*
 * One page of the props grid. It lays out rows x cols PropCell views for its slice of the pager's
 * item list and routes cell gestures back to PropsPagerView. A click sends the cell's in-page
 * position to onCellClick, a long press opens the cell's preview, and lifting or cancelling the
 * touch closes it. For groups other than code 1, when the group is enabled and the user type is 0,
 * a click or long press shows a become-VIP choice dialog instead.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.SelectListener;

/**
 * 道具换页控件
 * 
 */
public final class PropsPage extends PreviewPage implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	/** 屏幕上下文 */
	private Context context = null;

	/**
	 * Receives cell clicks and supplies the item count; loadProps passes the same pager view as
	 * owner.
	 */
	private PropsPagerView pager = null;

	private int pageIndex = 0;

	/** 当前行数 */
	private int rows;
	/** 当前列数 */
	private int cols;
	
	/** 本页的单元格 */
	private PropCell[][] cells = null;

	/** 每个单元格的大小 */
	private IntPair cellSize;

	/** 各单元格的水平和垂直间隔 */
	private IntPair gap = null;

	final PropsPagerView owner;
	
	public PropsPage(PropsPagerView owner, Context context, 
			PropsPagerView selectpropslistener, int index, int rows, int cols,
			IntPair cellSize, IntPair gap) {
		super(context);
		this.owner = owner;
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		this.context = context;
		pager = selectpropslistener;
		pageIndex = index;
		this.cellSize = cellSize;
		this.rows = rows;
		this.cols = cols;
		cells = new PropCell[rows][cols];
		this.gap = gap;
		buildCells();
	}

	/**
	 * 创建单元格
	 */
	private void buildCells() {
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -2);
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(layoutparams);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout);
		//单元格总数
		int CELLS_COUNT = pager.getItemCount();
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
		//构建每行的表情
		for (int row = 0; row < rows; row++) {
			//第row行的装载列
			LinearLayout rowLayout = new LinearLayout(context);
			// One params object per row is shared by that row's cells; the right and bottom
			// margins equal the gaps computed by the pager.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					cellSize.first, cellSize.second);
			params.setMargins(0, 0, gap.first, gap.second);
			for (int col = 0; col < cols; col++) {
				//当前图片在原来列表中的索引值
				final int indexInList = pageIndex * rows * cols + cols * row + col;
				// Past the last item the row stops. The rest of that row's array slots, and those
				// of any later rows, stay null, and those rows stay empty.
				if(indexInList < 0 || indexInList >= CELLS_COUNT)
					break;
				cells[row][col] = new PropCell(this,context);
				cells[row][col].setOnClickListener(this);
				cells[row][col].setOnLongClickListener(this);
				cells[row][col].setOnTouchListener(this);
				// Ids start at 1000 and encode the in-page position. Row 1, col 2 with 4 cols
				// gives 1006, and onClick subtracts 1000 to get 6.
				cells[row][col].setId(cols * row + 1000 + col);
				cells[row][col].setLayoutParams(params);
				rowLayout.addView(cells[row][col]);
			}
			rowLayout.setLayoutParams(rowParams);
			layout.addView(rowLayout);
		}

	}

	public final int getRows() {
		return rows;
	}

	public final int getCols() {
		return cols;
	}

	public final PropCell[][] getCells() {
		return cells;
	}

	public final int getPageIndex() {
		return pageIndex;
	}
	
	SelectListener pageListener = new NoopListener(this);
	
	/**
	 * 道具按钮的点击事件
	 */
	@Override
	public final void onClick(View view) {
		//控件的编号
		final int viewId = view.getId();
		if(owner.currentGroup == null){
			return;
		}
		//第一组是免费道具
		if(owner.currentGroup.getCode() == 1){
			// Group 1 skips the VIP check below: any cell id of 1000 or more is forwarded.
			if(viewId >= 1000){
				pager.onCellClick(this, viewId - 1000);
			}
			return;
		}
		//需要VIP权限且当前用户不是VIP的时候
		if(owner.currentGroup.isEnabled() 
				&& owner.baseView.getBusinessLayer().getUserType() == 0){
			//显示消息对话框
			DialogHelper.showResChoiceDialog(
					1, owner.baseView,
					R.string.str_not_vip_info, R.string.button_become_vip, R.string.button_cancel_become_vip,
					new BecomeVipListener(this));
			return;
		}
		
		//单元格的id从1000开始，减去1000得到单元格在本页中的位置
		if(viewId >= 1000){
			pager.onCellClick(this, viewId - 1000);
		}
	}
	
	/**
	 * Always returns true, so a long press is not also treated as a click. The preview it opens
	 * stays up until onTouch sees the finger lift.
	 */
	@Override
	public final boolean onLongClick(View view) {
		//第一组是免费道具
		if(owner.currentGroup.getCode() == 1){
			if(view instanceof PropCell){
				final PropCell cell = (PropCell)view;
				cell.showPreview();
			}
			return true;
		}
		//需要VIP权限且当前用户不是VIP的时候
		if(owner.currentGroup.isEnabled() 
				&& owner.baseView.getBusinessLayer().getUserType() == 0){
			//显示消息对话框
			DialogHelper.showResChoiceDialog(
					1, owner.baseView,
					R.string.str_not_vip_info, R.string.button_become_vip, R.string.button_cancel_become_vip,
					new BecomeVipLongListener(this));
			return true;
		}
		if(view instanceof PropCell){
			final PropCell cell = (PropCell)view;
			cell.showPreview();
		}
		return true;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Returns false so the cell still gets its click and long-click handling. Only ACTION_UP
		// and ACTION_CANCEL act, closing any open preview.
		switch (motionevent.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(view instanceof PropCell){
				final PropCell cell = (PropCell)view;
				cell.hidePreview();
			}
			break;
		}
		return false;
	}
	
	

}
