/*
 * Pager for props. loadProps takes a group's item list, splits it into PropsPage grids sized to a
 * third of the screen, puts them in a NavigationControl, and adds a row of page dots. On each left
 * or right slide, onSlideStateChange binds images for the visible page and moves the focused dot.
 * A cell click returns through onCellClick, which maps page and cell position to a list index and
 * hands that Result to the ChatInputView.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.model.Result;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.widget.NavigationControl;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具分页选择控件
 * 
 */
public final class PropsPagerView extends LinearLayout implements SlideStateListener {
	/** 屏幕上下文 */
	private Context context = null;

	/** 所属窗口 */
	BaseView baseView = null;

	/** 聊天输入控件 */
	private ChatInputView listener = null;

	/** 当前页编号 */
	private int loadedGroupCode = 0;

	/**
	 * Entries of the loaded group; onCellClick and onSlideStateChange cast them to Result.
	 */
	private List items = new ArrayList();

	/** 滚动控制器 */
	private NavigationControl navigation = null;

	/** 每页高度 */
	private int pageHeight = 0;

	/** 点指示器的布局管理器 */
	private LinearLayout dotsLayout;

	/** 每页的圆点标识 */
	private ImageView[] dots = null;

	/**
	 * Read by PropsPage to choose click handling; loadProps reads it but does not set it.
	 */
	BaseMessage currentGroup;

	/**
	 * @return 当前选中的节点
	 */
	public final BaseMessage getCurrentGroup(){
		return currentGroup;
	}
	
	/**
	 * @param currentGroup 设置当前的节点
	 */
	public final void setCurrentGroup(BaseMessage currentGroup){
		this.currentGroup = currentGroup;
	}
	
	public final void loadProps(BaseMessage group, List list){
		if(group == null){
			return;
		}
		//上次的节点是属于同一个的时候,才需要去保存当前的分页面位置
		if(currentGroup != null && currentGroup.getCode() != group.getCode()){
			return;
		}
		items.clear();
		int selectedPage = 0;
		//滚动控制
		if (navigation == null) {
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, ScreenConfig.screenHeight / 3);
			navigation = new NavigationControl(context, null);
			navigation.setLayoutParams(layoutparams);
			navigation.setSlideStateListener(this);
			addView(navigation);
			
			//定义圆点指示器的高度
			layoutparams = new LinearLayout.LayoutParams(-1, pageHeight);
			layoutparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			dotsLayout = new LinearLayout(context);
			dotsLayout.setLayoutParams(layoutparams);
			dotsLayout.setPadding(0, 0, 0, ScreenConfig.smallSpace);
			dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
			dotsLayout.setGravity(Gravity.CENTER);
			addView(dotsLayout);
		} else {
			//上次的节点是属于同一个的时候,才需要去保存当前的分页面位置
			if(loadedGroupCode == group.getCode()){
				selectedPage = navigation.getCurrentIndex();
			}
			dotsLayout.removeAllViews();
			navigation.removeAllViews();
		}
		loadedGroupCode = group.getCode();
		items.addAll(list);
		final int ITEM_COUNT = items.size();
		//获得当前显示中的设置
		baseView.getBusinessLayer().getSettings();
		//获得道具小图需要的图片显示的宽度与高度
		final IntPair cellSize = ImageLoader.sizeFor(ImageType.PropsSmall);
		//计算间距大小
		final IntPair gap = new IntPair(0, 0);
		//计算出每列的数量
		final int _cols = (ScreenConfig.screenWidth)/(cellSize.first);
		gap.first = (ScreenConfig.screenWidth - cellSize.first * _cols)/_cols;
		// Rows use the same third-of-screen height as the scroll area. 800 / 3 = 266 with 100 px
		// cells gives 2 rows and a gap of 66 / 2 = 33.
		final int _rows = (ScreenConfig.screenHeight / 3)/(cellSize.second);
		gap.second = (ScreenConfig.screenHeight / 3 - cellSize.second * _rows)/_rows;
		
		// Ceiling division: 11 items at 8 per page gives 1 full page plus a partial one, so 2
		// pages.
		int pageCount = ITEM_COUNT/ (_rows * _cols);
		if (ITEM_COUNT % (_cols * _rows) != 0) {
			pageCount++;
		}
		
		for (int i = 0; i < pageCount; i++) {
			// Every page receives the same cellSize and gap objects.
			PropsPage page = new PropsPage(this,context, 
					this, i, _rows, _cols, cellSize, gap);
			navigation.addView(page);
		}

		LayoutParams dotlayoutparams = new LinearLayout.LayoutParams(-2, -2);
		dotlayoutparams.setMargins(2, 0, 2, 0);
		dots = new ImageView[pageCount];
		for (int j = 0; j < pageCount; j++) {
			dots[j] = new ImageView(context);
			dots[j].setLayoutParams(dotlayoutparams);
			// All dots start unfocused; onSlideStateChange sets the focused one.
			dots[j].setImageResource(R.drawable.ic_point_unfocus);
			dotsLayout.addView(dots[j]);
		}
		navigation.slideTo(selectedPage, SlideState.RightSlidging);
	};

	/**
	 * Skips entries that are not PropCell; each matched cell is bound by the same loader and given
	 * the same chosenName.
	 */
	public final void bindImages(ImageBinder loader, String chosenName, List source){
		if(loader == null){
			return;
		}
		final int SIZE = source.size();
		for(int i = 0; i < SIZE; i++){
			Object obj = source.get(i);
			PropCell iv;
			if(obj instanceof PropCell){
				iv = (PropCell)obj;
				loader.bindTo(iv, baseView);
				iv.setImageName(chosenName);
			}
		}
	}
	
	/**
	 * 道具点击时调用的方法
	 * @param propsPage 执行事件的父控件
	 * @param cellPos 点击的项的位置
	 */
	public final void onCellClick(PropsPage propsPage, int cellPos){
		// Index = cells per page x page + cell position. With 8 per page, page 2 and position 6
		// give 22; out-of-range indexes are ignored.
		int cols = propsPage.getRows();
		int rows = propsPage.getCols();
		final int page_index = propsPage.getPageIndex();
		//计算当前item在原来的顺序列表中的编号
		int index = (cols * rows)* page_index + cellPos;
		
		if(index < items.size() && index >= 0){
			Result vi = (Result)items.get(index);
			listener.sendVoiceItem(vi);
		}
	}
	
	//构造方法
	public PropsPagerView(Context context, BaseView baseview, ChatInputView voiceeditlistener) {
		super(context);
		this.context = context;
		this.baseView = baseview;
		listener = voiceeditlistener;
		Bitmap bitmap = ImageCache.decodeResource(context, R.drawable.ic_point_focus);
		// The dots row is as high as the focused dot image plus smallSpace above and below.
		pageHeight = (ScreenConfig.smallSpace * 2 + bitmap.getHeight());
		setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.honey_word_props_bg);
	}

	/**
	 * 当页面左滑或右滑的时候进行更新
	 */
	@Override
	public final void onSlideStateChange(SlideState slidestate) {
		if (SlideState.LeftSliding == slidestate || SlideState.RightSlidging == slidestate) {
			//当前的页面的索引
			int currentIndex = navigation.getCurrentIndex();
			//当前用户查看的分页视图
			PropsPage currentDrawPage = (PropsPage)navigation.getChildAt(currentIndex);
			if (currentDrawPage != null) {
				//行数
				int cols = currentDrawPage.getRows();
				//列数
				int rows = currentDrawPage.getCols();
				//当前页的下标
				int page_index = currentDrawPage.getPageIndex();
				//获取图片请求器
				Request request = UiController.getInstance().getPageManager().createResultRequest(3, baseView);
				//当前渲染中的道具图片视图
				PropCell[][] currentCells = currentDrawPage.getCells();
				// The outer loop runs over getRows and the inner loop over getCols, so indexInList
				// matches the index buildCells used. Past the item count, the inner loop breaks
				// before the cell, which is null there, is touched.
				for(int i = 0; i< cols; i++){
					for(int j = 0; j < rows; j++){
						//取得当前的图片控件
						PropCell propCell = currentCells[i][j];
						//当前图片在原来列表中的索引值
						int indexInList = page_index * cols * rows + i * rows + j;
						if(indexInList < 0 || indexInList >= items.size()){
							break;
						}
						Result adjuncts = (Result) items.get(indexInList);
						if(adjuncts == null){
							continue;
						}
						//取出当前的图片名字
						String res = adjuncts.getTitle();
						//获得图片加载器
						ImageBinder updator = null;
						// Title must be non-null; an empty title skips the default binder and goes
						// to the request path.
						if (res.length() > 0) {
							updator = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PropsSmall, res, baseView);
						}
						propCell.setImageName(res);
						// Only cells still in state 0 are queued, and resetState marks them 1, so
						// sliding back to a page does not request the same image again. Cells that
						// have a binder are bound on every slide.
						if (updator == null && propCell.getState() == 0) {
							request.addTypedItem(res, ImageType.PropsNormal, propCell);
							propCell.resetState();
						} else if (updator != null) {
							updator.bindTo(propCell, baseView);
						}
					}
				}
				// Images queued for this page are sent together after the loop.
				request.load();
			}
			//更新页号控件被选中的状态
			if (dots != null) {
				for (int i = 0; i < dots.length; i++) {
					if (i == currentIndex)
						dots[i].setImageResource(R.drawable.ic_point_focus);
					else
						dots[i].setImageResource(R.drawable.ic_point_unfocus);
				}
			}
		}
	}
	
	/**
	 * Equals items.size(), or 0 when empty; PropsPage uses it to stop building cells.
	 */
	public final int getItemCount(){
		int count = 0;
		if(items.size() > 0){
			count = items.size();
		}
		return count;
	}

}
